package com.zalravel.obesitycancer.services;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared static Retrofit setup. Token interceptors accumulate in the one httpClient builder, so
 * every service created later carries all earlier ones; a login's Basic credentials go on a copy
 * of the client for that login's service only. The builder is changed under the class lock.
 */
public class ApiService {

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private static HeaderInterceptor headerInterceptor;
    private static AuthenticationInterceptor interceptor;
    /**
     * The base URL ends in "/" as Retrofit requires. The system property api.base.url points it
     * at another server.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder().baseUrl(System.getProperty("api.base.url", "https://api.service.example/")).addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = builder.build();

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null, null);
    }
    /**
     * Basic credentials are routed to the four-argument overload, which puts them in the
     * Authorization header. The msg and empty arguments are only used to pick that overload.
     */
    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        if (!TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(password)) {
            String authToken = Credentials.basic(username, password);
            Log.d("API Service","Token created");
            return createService(serviceClass, authToken, "Login", "");
        }

        return createService(serviceClass, null);
    }

    public static synchronized <S> S createService(
            Class<S> serviceClass, String authToken) {
        if (!TextUtils.isEmpty(authToken)) {
            Log.d("CreateService:", "Token value received");
            headerInterceptor = new HeaderInterceptor(authToken);
            Log.d("CreateService:", "AccessToken set");
            // Interceptors are new objects each time and do not override equals, so this check
            // never matches and every call adds another interceptor.
            if (!httpClient.interceptors().contains(headerInterceptor)) {
                httpClient.addInterceptor(headerInterceptor);
                // The client must be rebuilt and Retrofit rebuilt afterward, because a built
                // Retrofit keeps the client it was given.
                builder.client(httpClient.build());
                retrofit = builder.build();
            }
        }
        return retrofit.create(serviceClass);
    }
    public static synchronized <S> S createService(
            Class<S> serviceClass, String authToken, String msg, String empty) {
        if (!TextUtils.isEmpty(authToken)) {
            Log.d("CreateService:", "Token value received");
            interceptor = new AuthenticationInterceptor(authToken);
            Log.d("CreateService:", "Login Request");
            if (!httpClient.interceptors().contains(interceptor)) {
                return retrofit.newBuilder().client(httpClient.build().newBuilder().addInterceptor(interceptor).build())
                        .build().create(serviceClass);
            }
        }
        return retrofit.create(serviceClass);
    }
}
