/*
 * Adds the token it was built with as the x-auth-token header, then inspects the response. A 401
 * on any path other than the login path starts an asynchronous login with the email and password
 * kept in SessionManager, and saves the new token from it. The failing response is still returned
 * unchanged, so the caller sees the 401. Other error codes are only logged.
 */
package com.zalravel.obesitycancer.services;

import android.content.Context;
import android.util.Log;

import com.zalravel.obesitycancer.MainApplication;
import com.zalravel.obesitycancer.interfaces.ApiInterface;
import com.zalravel.obesitycancer.model.StandardResponse;
import com.zalravel.obesitycancer.model.UserModel;
import com.zalravel.obesitycancer.utils.SessionManager;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class HeaderInterceptor implements Interceptor {
    private String authToken;
    private Context context;
    private SessionManager sessionManager;
    ApiInterface apiInterface;
    public HeaderInterceptor(String token) {
        authToken = token;
        context = MainApplication.getAppContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any earlier x-auth-token. When several of these interceptors sit on
        // one client, the one added last runs last, so its token is the one sent.
        Request request = chain.request().newBuilder()
                .header("x-auth-token", authToken)
                .build();
        Response response = chain.proceed(request);
        Log.d("HeaderInterceptor: ", "Response : " + response);
        context = MainApplication.getAppContext();
        // A fresh SessionManager is built for each response, so the credentials below are the ones
        // stored at that moment.
        sessionManager = new SessionManager(context);
        // The login path check is needed because the login service is copied from the shared
        // client and passes through these interceptors too. Without it, a 401 on login would start
        // another login.
        if (response.isSuccessful() && response.code() == 200) {
        } else if (response.code() == 401 && !request.url().encodedPath().equals(ApiInterface.LOGIN_PATH)) {
            // A 401 that does not answer a login: log in again with the stored credentials, and
            // later calls use the new token
            Log.d("HeaderInterceptor", "Username & Password invalid: " + sessionManager.getEmail());
            // The stored credentials go in this login's Authorization header only, as in the
            // repository's login
            apiInterface = ApiService.createService(ApiInterface.class, sessionManager.getEmail(), sessionManager.getPassword());
            // If the stored email or password is empty, createService above falls back to a
            // service without Basic credentials.
            UserModel userModel = new UserModel();
            userModel.setEmail(sessionManager.getEmail());
            userModel.setPassword(sessionManager.getPassword());
            userModel.setAppId("2020025");
            // enqueue returns at once, so intercept has already returned the 401 by the time the
            // session receives the new token.
            apiInterface.userLogin(userModel).enqueue(new Callback<StandardResponse>() {
                @Override
                public void onResponse(final Call<StandardResponse> call, retrofit2.Response<StandardResponse> responseTemp) {
                    if (responseTemp.isSuccessful() && responseTemp.code() == 200) {
                        String token;
                        token = responseTemp.headers().get("x-auth-token");
                        // A 200 without the header stores null, as in the repository's login.
                        sessionManager.createUserSession(token);
                    }
                }
                @Override
                public void onFailure(Call<StandardResponse> call, Throwable t) {
                    Log.d("Interceptor Error", "Error: " + t.getMessage());
                }
            });
        } else if (response.code() == 404) {
            Log.d("HeaderInterceptor ", "URL not Found");
        } else if (response.code() == 500) {
            Log.d("HeaderInterceptor ", "Server Broken Found");
        } else {
            Log.d("HeaderInterceptor ", "Unknown Error Found");
        }
        return response;
    }

    /**
     * Returns OkHttp's Basic form: "Basic " followed by base64 of "username:password".
     */
    public static String getAuthorizationHeader(String Username, String Password) {
        return Credentials.basic(Username, Password);
    }
}
