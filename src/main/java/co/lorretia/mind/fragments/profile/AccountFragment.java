/*
 * Runs the profile screen: user name, avatar, log-in and log-out controls, statistic counters with
 * a tabbed statistic pager, and links to the downloads, favorites, recent and reminders screens.
 * After the fragment is registered as an observer it sends profile and statistic requests, and
 * onUpdateData takes the models that come back and switches the views between the guest and
 * signed-in layouts. Log-in starts AuthorizeActivity, and a successful result repeats the
 * requests. Log-out shows a loading dialog until a LogOutModel or an error arrives. A new avatar
 * comes from the choice dialog through the camera or the gallery picker, each gated by a storage
 * permission. onActivityResult turns that result into a file path for onGetAvatar.
 */
package co.lorretia.mind.fragments.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import co.lorretia.mind.AuthorizeActivity;
import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterStatistic;
import co.lorretia.mind.dialogs.DialogChoiceImage;
import co.lorretia.mind.dialogs.DialogLoading;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.SystemCameraCallHelper;
import co.lorretia.mind.utils.ThemeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivel.datacontroller.account_manager.DefaultAppAccount;
import com.bravivel.datacontroller.actions.auth.LogOutAction;
import com.bravivel.datacontroller.actions.profile.GetProfileInfoAction;
import com.bravivel.datacontroller.actions.profile.GetStatisticAction;
import com.bravivel.datacontroller.actions.profile.UpdateAnalyticInfoAction;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;
import com.bravivel.datacontroller.models._interfaces.LogOutModelID;
import com.bravivel.datacontroller.models._interfaces.ProfileInfoModelID;
import com.bravivel.datacontroller.models._interfaces.StatisticModelID;
import com.bravivel.datacontroller.models.auth.LogOutModel;
import com.bravivel.datacontroller.models.profile.ProfileInfoModel;
import com.bravivel.datacontroller.models.profile.StatisticModel;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.google.android.material.tabs.TabLayout;
import com.mindorks.paracamera.Camera;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IStatistic;
import ru.ralmezo.resources.beans.interfaces.common.IProfileInfo;

public class AccountFragment extends NimbusFragment
        implements LogOutModelID, ProfileInfoModelID, StatisticModelID {

    private View ivBack;
    private ImageView ivAvatar;
    private ImageView ivPhotoIco;
    private View progress;
    private TextView tvName;
    private TextView tvLogOut;
    private View tvLogInHint;
    private View btnLogIn;

    private TextView tvSessions;
    private TextView tvMinutes;
    private TextView tvDays;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AdapterStatistic adapter;

    /**
     * IMAGE_CAPTURE_REQ is the code given to the gallery picker, and ACTIVITY_LOGIN_REQ is the
     * code for AuthorizeActivity. The camera uses Camera.REQUEST_TAKE_PHOTO. onActivityResult
     * tests the three codes in separate if blocks, so they must all differ or one result would run
     * two branches.
     */
    private final int IMAGE_CAPTURE_REQ = 201;
    private final int ACTIVITY_LOGIN_REQ = 202;
    private View llContainerDownloads;
    private View llContainerFavorites;
    private View llContainerRecent;

    private View llContainerReminders;

    /**
     * dialogLoading is created lazily by getLoadingDialog. dialogChoiceImage stays null until
     * iniDialog runs, so an avatar tap before registration does nothing.
     */
    private DialogLoading dialogLoading;
    private DialogChoiceImage dialogChoiceImage;
    /**
     * refreshCamera rebuilds the camera before each capture so every photo gets a new file name.
     * onActivityResult reads the path from this same instance, so it must not be rebuilt between
     * takePicture and the result.
     */
    private Camera camera;

    /**
     * Set only when a ProfileInfoModel arrives. It is true for any profile data that is not a
     * DefaultAppAccount.
     */
    boolean isAuth;

    @Override
    protected void initUI(View view) {
        ivBack = view.findViewById(R.id.iv_back);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        ivPhotoIco = view.findViewById(R.id.iv_empty_holder);
        progress = view.findViewById(R.id.r_progress);
        tvName = view.findViewById(R.id.tv_name);
        tvLogOut = view.findViewById(R.id.tv_logout);
        tvLogInHint = view.findViewById(R.id.tv_login_hint);
        btnLogIn = view.findViewById(R.id.btn_login);
        llContainerDownloads = view.findViewById(R.id.ll_container_downloads);
        llContainerFavorites = view.findViewById(R.id.ll_container_favorites);
        llContainerRecent = view.findViewById(R.id.ll_container_recent);
        llContainerReminders = view.findViewById(R.id.ll_container_reminders);
        tvSessions = view.findViewById(R.id.tv_sessions);
        tvMinutes = view.findViewById(R.id.tv_minutes);
        tvDays = view.findViewById(R.id.tv_days);
        viewPager = view.findViewById(R.id.vp_content);
        tabLayout = view.findViewById(R.id.tab_layout);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        // The loading dialog shown here is dismissed either in the LogOutModel branch of
        // onUpdateData or in onError.
        tvLogOut.setOnClickListener(v -> {
            showProgress();
            sendAction(new LogOutAction(getObserverTag()));
        });
        btnLogIn.setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), AuthorizeActivity.class), ACTIVITY_LOGIN_REQ);
        });
        ivAvatar.setOnClickListener(v -> {
            if (dialogChoiceImage != null)
                dialogChoiceImage.showAllowingStateLoss(getChildFragmentManager(), "DialogChoiceImage");
        });

        llContainerDownloads.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.MY_DOWNLOADS_FRAGMENT)));
        llContainerFavorites.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.FAVORITES_FRAGMENT)));
        llContainerRecent.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.RECENT_FRAGMENT)));
        llContainerReminders.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.REMINDERS_LIST_FRAGMENT)));
    }

    /**
     * The camera and the choice dialog are built before the two requests are sent. After a
     * successful log-in the same statistic request is sent with true instead of false.
     */
    @Override
    protected void onFragmentRegisteredAsObserver() {
        refreshCamera();
        iniDialog();
        sendAction(new GetProfileInfoAction(getObserverTag()));
        sendAction(new GetStatisticAction(getObserverTag(), false));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_account;
    }

    @Override
    public void onUpdateData(Model model) {
        // After log-out the profile and statistics are fetched again so the screen shows the guest
        // state, and the user name is cleared here. The guest branch below hides the name views
        // but never resets the name text.
        if (model instanceof LogOutModel) {
            hideProgress();
            sendAction(new GetProfileInfoAction(getObserverTag()));
            sendAction(new GetStatisticAction(getObserverTag(), false));
            sendAction(new UpdateAnalyticInfoAction(getObserverTag(), UpdateAnalyticInfoAction.Action.LOGOUT));
            updateUserName("");
        } else if (model instanceof ProfileInfoModel) {
            IProfileInfo data = ((ProfileInfoModel) model).getData();
            // Example: a DefaultAppAccount gives isAuth false. The log-in button and hint then
            // show, log-out and the avatar hide, the photo icon hides, and the method returns
            // before the name or avatar is touched.
            isAuth = !(data instanceof DefaultAppAccount);

            // When signed in, INVISIBLE rather than GONE keeps the button's layout space.
            // Disabling it also blocks clicks on the hidden button.
            btnLogIn.setVisibility(isAuth ? View.INVISIBLE : View.VISIBLE);
            btnLogIn.setEnabled(!isAuth);
            tvLogInHint.setVisibility(isAuth ? View.GONE : View.VISIBLE);
            tvLogOut.setVisibility(isAuth ? View.VISIBLE : View.GONE);
            ivAvatar.setVisibility(isAuth ? View.VISIBLE : View.GONE);

            if (!isAuth) {
                ivPhotoIco.setVisibility(View.GONE);
                return;
            }

            updateUserName(data.getUserName());
            updateAvatar(data.getAvatar());
        } else if (model instanceof StatisticModel) {
            updateStatistic(((StatisticModel) model).getData());
        }
    }

    @Override
    public void onError(ErrorData errorData) {
        // Any error dismisses the loading dialog, so a failed log-out does not leave it on screen.
        super.onError(errorData);
        hideProgress();
    }

    /**
     * Both choices go through openCamera or openGallery, and those methods check the storage
     * permission first.
     */
    private void iniDialog() {
        dialogChoiceImage = new DialogChoiceImage();
        dialogChoiceImage.setListener(new DialogChoiceImage.DialogAddPhotoListener() {
            @Override
            public void onChoiceTakePhoto() {
                openCamera();
            }

            @Override
            public void onChoiceTakePicture() {
                openGallery();
            }
        });
    }

    private void refreshCamera() {
        // The current-millis suffix makes each build write to a new file. Photos are saved as JPEG
        // at compression 75 with an image height of 1000.
        camera = new Camera.Builder()
                .resetToCorrectOrientation(true)
                .setTakePhotoRequestCode(Camera.REQUEST_TAKE_PHOTO)
                .setDirectory("pics")
                .setName("nim_" + System.currentTimeMillis())
                .setImageFormat("jpeg")
                .setCompression(75)
                .setImageHeight(1000)
                .build(this);
    }

    /**
     * The gallery is opened only when the permission was granted.
     */
    @Override
    protected void onRequestReadPermission(boolean isGranted) {
        // openGallery checks the permission again, so a grant goes straight to the picker.
        if (isGranted)
            openGallery();
    }

    /**
     * The camera is opened only when the permission was granted.
     */
    @Override
    protected void onRequestWritePermission(boolean isGranted) {
        // openCamera checks the permission again, then rebuilds the camera and starts the capture.
        if (isGranted)
            openCamera();
    }

    private void updateUserName(String name) {
        tvName.setText(name);
    }

    /**
     * A non-empty url shows the spinner, hides the placeholder icon and loads the image into
     * ivAvatar with Glide. An empty or null url shows the icon and fills the avatar with the theme
     * color nimbus_color_bg_third.
     */
    private void updateAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            progress.setVisibility(View.VISIBLE);
            ivPhotoIco.setVisibility(View.GONE);

            // The same path also receives local file paths from onGetAvatar, not only remote urls.
            Glide.with(getActivity())
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Both callbacks hide the spinner. Only a failure brings the
                            // placeholder icon back.
                            progress.setVisibility(View.GONE);
                            ivPhotoIco.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still apply its own result or error
                            // handling to the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            ivPhotoIco.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(ivAvatar);
        } else {
            ivPhotoIco.setVisibility(View.VISIBLE);
            // If resolving the attribute throws, the exception is swallowed, the avatar drawable
            // is left as it was and the icon stays visible.
            try {
                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.nimbus_color_bg_third, typedValue, true);
                @ColorInt int color = typedValue.data;
                ivAvatar.setImageDrawable(new ColorDrawable(color));
            } catch (Exception e) {
            }
        }
    }

    private void updateStatistic(IStatistic data) {
        // Each count is turned into a String first, because TextView.setText(int) would read the
        // number as a resource id.
        tvSessions.setText(data.getSessions() + "");
        tvMinutes.setText(data.getMinutesDuration() + "");
        tvDays.setText(data.getDaysCount() + "");

        // A new adapter is built for every StatisticModel. setOffscreenPageLimit(3) keeps up to
        // three pages on each side alive, and setupWithViewPager rebuilds the tabs from the new
        // adapter.
        adapter = new AdapterStatistic(getActivity(), data);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The chosen image is shown locally at once, and its path is then sent to the profile update.
     */
    private void onGetAvatar(String path) {
        updateAvatar(path);
        sendAction(new UpdateProfileInfoAction(getObserverTag(), path));
    }

    private void openCamera() {
        // Returns when the fragment is detached, since the permission check and camera need an
        // Activity.
        if (getActivity() == null)
            return;

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If WRITE_EXTERNAL_STORAGE is missing, the camera opens only after a grant, through
            // onRequestWritePermission.
            requestWritePermissions();
        } else {
            refreshCamera();

            try {
                camera.takePicture();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like openCamera but checks READ_EXTERNAL_STORAGE. It opens the picker for one image
     * only, themed to match the current app theme, portrait only, with four columns and Picasso
     * thumbnails.
     */
    private void openGallery() {
        if (getActivity() == null)
            return;

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestReadPermissions();
        } else {
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .maxSelectable(1)
                    .theme(ThemeUtils.getCurrentTheme().equals(ThemeUtils.Theme.Dark) ? R.style.Matisse_Dracula : R.style.Matisse_Zhihu)
                    .capture(false)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .spanCount(4)
                    .imageEngine(new PicassoEngine())
                    .forResult(IMAGE_CAPTURE_REQ);
        }
    }

    /**
     * Every show and hide call goes through this getter, so only one DialogLoading instance
     * exists.
     */
    private DialogLoading getLoadingDialog() {
        if (dialogLoading == null) {
            dialogLoading = new DialogLoading();
        }

        return dialogLoading;
    }

    private void showProgress() {
        // The isAdded check stops a second log-out tap from showing the dialog twice. It uses
        // getFragmentManager, while the choice dialog uses the child manager.
        if (!getLoadingDialog().isAdded())
            getLoadingDialog().showAllowingStateLoss(getFragmentManager(), "DialogLoading");
    }

    private void hideProgress() {
        // The dialog is dismissed only when it is both added and visible, so an error with no
        // dialog showing is a no-op.
        if (getLoadingDialog().isAdded() && getLoadingDialog().isVisible())
            getLoadingDialog().dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_LOGIN_REQ) {
            // Only RESULT_OK refreshes the screen. A cancelled log-in leaves the guest state in
            // place.
            if (resultCode == Activity.RESULT_OK) {
                sendAction(new GetProfileInfoAction(getObserverTag()));
                sendAction(new GetStatisticAction(getObserverTag(), true));
                sendAction(new UpdateAnalyticInfoAction(getObserverTag(), UpdateAnalyticInfoAction.Action.LOGIN));
            }
        }

        // resultCode is not checked in this branch. The avatar changes only when the camera
        // reports a non-empty path, and any exception leaves it unchanged.
        if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
            try {
                if (!TextUtils.isEmpty(camera.getCameraBitmapPath()))
                    onGetAvatar(camera.getCameraBitmapPath());
            } catch (Exception e) {
            }
        }

        if (requestCode == IMAGE_CAPTURE_REQ) {
            try {
                List<Uri> data1 = Matisse.obtainResult(data);
                // Only the first selected Uri is used, converted to a file path. An empty list
                // makes get(0) throw, and that is caught, so the avatar stays unchanged.
                onGetAvatar(SystemCameraCallHelper.getPhotoPath(data1.get(0), getActivity()));
            } catch (Exception e) {
            }
        }
    }
}
