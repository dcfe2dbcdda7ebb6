/*
 * Sets the Authorization header of each request to the string it was built with, passes the
 * request on, and logs the request and the response.
 */
package com.zalravel.obesitycancer.services;

import android.content.Context;
import android.util.Log;

import com.zalravel.obesitycancer.interfaces.ApiInterface;
import com.zalravel.obesitycancer.utils.CustomProgressDialog;
import com.zalravel.obesitycancer.utils.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthenticationInterceptor implements Interceptor {
    private ApiInterface apiInterface;

    private String authToken;
    private Context context;
    private SessionManager sessionManager;
    private CustomProgressDialog customProgressDialog;
    public AuthenticationInterceptor(String token) {
        this.authToken = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // header() replaces any Authorization header already present. The string is sent as given,
        // so it must already be in header form, like the Basic credentials that ApiService builds.
        Request.Builder builder = original.newBuilder()
                .header("Authorization", authToken);

        Request request = builder.build();
        Response response= chain.proceed(request);
        // Logs are written after proceed. OkHttp prints a request as its method, URL and tags,
        // without the headers.
        Log.d("Interceptor: ", "AuthenticationInterceptor Request : "+request);
        Log.d("Interceptor: ", "AuthenticationInterceptor Response AuthToken: "+response);

        return response;
    }

}
