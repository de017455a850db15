/*
 * Facade over the Retrofit service interfaces: it creates Sync and Profile on the first Retrofit,
 * Premium and Authorize on the second, and BlogApi on the fourth, then exposes one method per
 * request. Each method builds the request object, calls the service and reshapes the reply.
 * Observable results are passed through and retyped to a shared interface, while calls whose body
 * is not needed become Completables. Nothing runs until a caller subscribes, and no scheduler is
 * set here.
 */
package ru.ralmezo.everhelpersdk;

import android.content.Context;
import android.webkit.MimeTypeMap;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.io.FilenameUtils;

import retrofit2.Retrofit;

import ru.ralmezo.everhelpersdk.models.req.ChallengeReqObj;
import ru.ralmezo.everhelpersdk.models.req.CognitoTokenReqObj;
import ru.ralmezo.everhelpersdk.models.req.ForgotPasswordReqObj;
import ru.ralmezo.everhelpersdk.models.req.ProfileReqObj;
import ru.ralmezo.everhelpersdk.models.req.SignInReqObj;
import ru.ralmezo.everhelpersdk.models.req.SignUpReqObj;
import ru.ralmezo.everhelpersdk.models.req.UpdateProfileReqObj;
import ru.ralmezo.everhelpersdk.models.res.BlogWpResObj;
import ru.ralmezo.everhelpersdk.services.Authorize;
import ru.ralmezo.everhelpersdk.services.BlogApi;
import ru.ralmezo.everhelpersdk.services.Premium;
import ru.ralmezo.everhelpersdk.services.Profile;
import ru.ralmezo.everhelpersdk.services.Sync;
import ru.ralmezo.resources.beans.interfaces.IBlog;
import ru.ralmezo.resources.beans.interfaces.IToken;
import ru.ralmezo.resources.beans.interfaces.common.INimbusToken;
import ru.ralmezo.resources.beans.interfaces.common.IProfileInfo;

public class EverHelperApi {

    private Authorize    authorize;
    private Premium      premium;
    private Profile      profile;
    private Sync         sync;
    private Context      context;
    private BlogApi      blogApi;

    /**
     * EverHelperProvider passes Retrofit instances built on the sync, everhelper, nimbus and blog
     * base URLs, in that order.
     */
    public EverHelperApi(
            Context context,
            Retrofit retrofitSync,
            Retrofit retrofitEverhelper,
            Retrofit retrofitLorreTia,
            Retrofit retrofitNimbusBlog) {
        this.context = context;
        sync = retrofitSync.create(Sync.class);
        blogApi = retrofitNimbusBlog.create(BlogApi.class);
        profile = retrofitSync.create(Profile.class);
        premium = retrofitEverhelper.create(Premium.class);
        authorize = retrofitEverhelper.create(Authorize.class);
    }

    /**
     * flatMap with Observable::just re-emits each response unchanged; it only lets the result be
     * typed as the IToken interface.
     */
    public Observable<IToken> getCognitoGuestToken() {
        return sync.getCognitoGuestToken(new CognitoTokenReqObj())
                .flatMap(Observable::just);
    }

    /**
     * Uses the same service method as the guest token, adding the user argument and a request
     * object built with false.
     */
    public Observable<IToken> getCognitoUserToken(String user) {
        return sync.getCognitoGuestToken(user, new CognitoTokenReqObj(false))
                .flatMap(Observable::just);
    }

    public Observable<INimbusToken> makeSingIn(String login, String pass) {
        return authorize.makeNativeSignIn(new SignInReqObj(login, pass))
                .flatMap(Observable::just);
    }

    public Observable<INimbusToken> makeChallenge(String challenge, String code) {
        return authorize.makeChallenge(new ChallengeReqObj(challenge, code))
                .flatMap(Observable::just);
    }

    public Observable<INimbusToken> makeSingUp(final String email, final String pass, String firstName, String lastName) {
        return authorize.makeNativeSignUp(new SignUpReqObj(email, pass, firstName, lastName))
                .flatMap(Observable::just);
    }

    public Observable<INimbusToken> makeFacebookSighIn(String accessToken) {
        return authorize.makeFacebookSighIn(accessToken)
                .flatMap(Observable::just);
    }

    public Observable<INimbusToken> makeGoogleSighIn(String accessToken) {
        return authorize.makeGoogleSighIn(accessToken)
                .flatMap(Observable::just);
    }

    /**
     * The reply body is dropped. The Completable finishes once the request completes and passes on
     * its error otherwise.
     */
    public Completable forgotPassword(String email) {
        return authorize.forgotPassword(new ForgotPasswordReqObj(email))
                .flatMapCompletable(emptyResObj -> Completable.complete());
    }

    /**
     * Fills in the blog's preview and emits that same, now changed, instance. When getWpLink() is
     * null, it emits the blog at once without a request.
     */
    public Observable<IBlog> getPreviewForBlog(IBlog blog) {
        if (blog.getWpLink() == null) {
            return Observable.just(blog);
        }

        // Featured media answers with one object. Otherwise the link returns a list, and only its
        // first element's preview is used, cast to BlogWpResObj. A null or empty reply leaves the
        // preview unchanged.
        if (blog.isFeaturedMedia()) {
            return blogApi.getBlogWpObj(blog.getWpLink())
                    .flatMap(blogWpResObj -> {
                        if (blogWpResObj != null) {
                            blog.setPreview(blogWpResObj.getPreview());
                        }
                        return Observable.just(blog);
                    });
        } else {
            return blogApi.getBlogWp(blog.getWpLink())
                    .flatMap(blogWpResList -> {
                        if (blogWpResList != null && !blogWpResList.isEmpty()) {
                            blog.setPreview(((BlogWpResObj) blogWpResList.get(0)).getPreview());
                        }
                        return Observable.just(blog);
                    });
        }
    }

    public Observable<List<IBlog>> getBlogList() {
        // Copying into ArrayList<IBlog> turns the service's list into a List<IBlog>; the later
        // flatMap passes it on unchanged.
        return blogApi.getBlogList()
                .map(ArrayList<IBlog>::new)
                .flatMap(Observable::just);
    }

    public Observable<List<IBlog>> getBlogList(int itemId) {
        return blogApi.getBlogList(itemId)
                .map(ArrayList<IBlog>::new)
                .flatMap(Observable::just);
    }

    /**
     * The token goes to the service together with a new ProfileReqObj.
     */
    public Observable<IProfileInfo> getProfileInfo(String token) {
        return profile.getProfileInfo(token, new ProfileReqObj())
                .flatMap(Observable::just);
    }

    /**
     * Completes after the server replies; the reply itself is discarded.
     */
    public Completable updateProfileInfo(UpdateProfileReqObj reqObj, String token) {
        return profile.updateProfileInfo(token, reqObj)
                .flatMapCompletable(updateProfileResObj -> Completable.complete());
    }

    /**
     * Adds the app's package name, taken from the stored Context, to the purchase details before
     * sending them.
     */
    public Completable unlockPremium(String token, String purchaseToken, String orderId, String signature, String data) {
        return premium.unlockPremium(token, context.getPackageName(), purchaseToken, orderId, signature, data)
                .flatMapCompletable(premiumResObj -> Completable.complete());
    }

    /**
     * Builds the upload inside Observable.create, so the file part is made only on subscription.
     * The MIME type comes from the file extension, so "a.png" gives image/png, and falls back to
     * application/octet-stream when the extension is unknown. The part is sent under the form
     * field "file1", and the stream emits the file name from the server's reply.
     */
    public Observable<String> uploadFile(String filePath, String token) {
        Observable<String> fileNameOO = Observable.create(emitter -> {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(filePath));
            File file = new File(filePath);
            emitter.onNext(MultipartBody.Part.createFormData("file1", file.getName(), RequestBody.create(MediaType.parse(mimeType != null ? mimeType : "application/octet-stream"), file)));
            emitter.onComplete();
        }).flatMap(filePart -> profile
                .uploadFile(token, (MultipartBody.Part) filePart)
                .flatMap(uploadFileResObj -> Observable.just(uploadFileResObj.getFileName())));

        return fileNameOO;
    }

}
