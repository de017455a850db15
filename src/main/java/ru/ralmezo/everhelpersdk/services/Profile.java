/*
 * Retrofit calls for the user profile, each sent under the session header. Reading and updating
 * both post to the root path, with the action named inside the JSON body, so the request object
 * decides what happens. A file is uploaded as a multipart part to files:preupload.
 */
package ru.ralmezo.everhelpersdk.services;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import ru.ralmezo.everhelpersdk.models.req.ProfileReqObj;
import ru.ralmezo.everhelpersdk.models.req.UpdateProfileReqObj;
import ru.ralmezo.everhelpersdk.models.res.EmptyResObj;
import ru.ralmezo.everhelpersdk.models.res.ProfileInfoResObj;
import ru.ralmezo.everhelpersdk.models.res.UploadFileResObj;

public interface Profile {

    @POST("/")
    Observable<ProfileInfoResObj> getProfileInfo(@Header("EverHelper-Session-ID") String sessionId, @Body ProfileReqObj body);


    @POST("/")
    Observable<EmptyResObj> updateProfileInfo(@Header("EverHelper-Session-ID") String sessionId, @Body UpdateProfileReqObj body);

    @Multipart
    @POST("/files:preupload")
    Observable<UploadFileResObj> uploadFile(@Header("EverHelper-Session-ID") String sessionId, @Part MultipartBody.Part file);


}
