/*
 * Declares the Retrofit endpoints for login, registration, saving and reading scores, offline
 * sync, and help and about content. Each method returns an unstarted Call that the caller
 * enqueues. Paths start with "/", so Retrofit resolves them from the host root of the base URL.
 */
package com.zalravel.obesitycancer.interfaces;

import com.zalravel.obesitycancer.model.ContentStandardResponse;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.model.StandardResponse;
import com.zalravel.obesitycancer.model.UserModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * HeaderInterceptor compares request paths with this to tell a 401 from login apart from any
     * other 401.
     */
    String LOGIN_PATH = "/login_hraprofile.php";
    @POST(LOGIN_PATH)
    Call<StandardResponse> userLogin(@Body UserModel userModel);
    @GET("/get_hrahistory.php?")
    Call<List<ScoresModel>> getScore(@Query("appId") String appId, @Query("appVersion") String appVersion, @Query("email") String email);
    @POST("/register_hraprofile.php")
    Call<StandardResponse> registerUser(@Body UserModel userModel);
    @POST("/save_userscore.php")
    Call<StandardResponse> addScore(@Body ScoresModel scoresModel);
    @POST("/assessment-scores/sync")
    Call<StandardResponse> syncOfflineRecord(@Body ScoresModel scoresModel, @Header("x-sync-key") String token);
    /**
     * The fixed key=help query stays in the path, and Retrofit appends appId and appVersion after
     * it.
     */
    @GET("/contents?key=help")
    Call<ContentStandardResponse> getHelp(@Query("appId") String appId, @Query("appVersion") String appVersion);
    @GET("/contents?key=about")
    Call<ContentStandardResponse> getAbout(@Query("appId") String appId, @Query("appVersion") String appVersion);

}
