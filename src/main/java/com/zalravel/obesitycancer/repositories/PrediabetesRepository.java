/*
 * Wraps each ApiInterface call in a LiveData. A method builds a service, enqueues the call and
 * returns the empty LiveData at once; the callback later sets a body, a locally built FAIL
 * response, or null. Login uses a one-off service with Basic credentials and stores the returned
 * x-auth-token through SessionManager. The score and content methods take a token that ApiService
 * installs as an x-auth-token interceptor on its shared client. The apiInterface field is shared
 * state: those methods reassign it, so registerUser runs on whichever service was built last, or
 * on the token-free one made at construction.
 */
package com.zalravel.obesitycancer.repositories;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Log;

import com.zalravel.obesitycancer.MainApplication;
import com.zalravel.obesitycancer.interfaces.ApiInterface;
import com.zalravel.obesitycancer.model.ContentStandardResponse;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.model.StandardResponse;
import com.zalravel.obesitycancer.model.UserModel;
import com.zalravel.obesitycancer.services.ApiService;
import com.zalravel.obesitycancer.utils.SessionManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton repository that turns Retrofit callbacks into LiveData. Each call returns its own
 * LiveData, which only that call's callback sets.
 */
public class PrediabetesRepository {
    /**
     * Created by the first getInstance call and kept in this static field from then on.
     */
    private static PrediabetesRepository prediabetesRepository;
    private static UserModel userModel;
    /**
     * Token-free service made when the singleton is built. addScore, getScore, getHelp and
     * getAbout overwrite it with a token-bearing one.
     */
    ApiInterface apiInterface = ApiService.createService(ApiInterface.class);

    private Context context = MainApplication.getAppContext();
    /**
     * Receives the token from a successful login through createUserSession.
     */
    SessionManager session = new SessionManager(context);
    private static String authToken;
    public static final String KEY_TOKEN = "token";
    public static PrediabetesRepository getInstance() {
        if (prediabetesRepository == null) {
            prediabetesRepository = new PrediabetesRepository();
        }
        return prediabetesRepository;
    }

    /**
     * Uses a local service, not the shared field, so the Basic credentials reach only this login
     * request. Retrofit on Android runs callbacks on the main thread, which is why setValue can be
     * used in them.
     */
    public MutableLiveData<StandardResponse> userLogin(UserModel userModel) {
        MutableLiveData<StandardResponse> userData = new MutableLiveData<>();
        // userModel and its email must be non-null, because they are read before any request is
        // made.
        Log.d("Repository: ",userModel.getEmail());
        // Builds Basic credentials from the email and password, for this login's service only. If
        // either is empty, the service is created with no auth header.
        ApiInterface apiInterface = ApiService.createService(ApiInterface.class, userModel.getEmail(),userModel.getPassword());
        apiInterface.userLogin(userModel).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(final Call<StandardResponse> call, Response<StandardResponse> response) {
                // isSuccessful accepts 200 to 299, so a 201 or 204 falls to the else branch and
                // ends in the switch's default case.
                if (response.isSuccessful() && response.code() == 200) {
                    Log.d("Login ", "User Successfully Login: " + String.valueOf(response.body()));
                    String token;
                    // OkHttp returns null for an absent header, so a 200 without x-auth-token
                    // passes null to createUserSession.
                    token = response.headers().get("x-auth-token");
                    Log.d("Login", "Assigned Token received");
                    session.createUserSession(token);
                    // The session is updated before observers are notified.
                    userData.setValue(response.body());
                }else{
                    Log.d("Error",response.message());
                    // The error body is not read. Observers get a built object with status "FAIL"
                    // and a status code string instead.
                    StandardResponse standardResponse = new StandardResponse();
                    // Only 401, 404 and 500 keep their own code. For example, a 403 is reported as
                    // "Unknown error found" with statusCode "500".
                    switch (response.code()){
                        case 401: Log.d("Interceptor", "Username & Password invalid: " + response.message());
                                    standardResponse.setMessage("Username & Password invalid");
                                    standardResponse.setResponse(null);
                                    standardResponse.setStatus("FAIL");
                                    standardResponse.setStatusCode("401");
                                    userData.setValue(standardResponse);
                                    break;
                        case 404: Log.d("HeaderInterceptor ", "Endpoint not valid/changed");
                            standardResponse.setMessage("Endpoint not valid/changed");
                            standardResponse.setResponse(null);
                            standardResponse.setStatus("FAIL");
                            standardResponse.setStatusCode("404");
                            userData.setValue(standardResponse);
                            break;
                        case 500: Log.d("HeaderInterceptor ", "Internal server error");
                            standardResponse.setMessage("Internal server error");
                            standardResponse.setResponse(null);
                            standardResponse.setStatus("FAIL");
                            standardResponse.setStatusCode("500");
                            userData.setValue(standardResponse);
                            break;
                        default:
                            Log.d("HeaderInterceptor ", "Unknown Error Found");
                            standardResponse.setMessage("Unknown error found");
                            standardResponse.setResponse(null);
                            standardResponse.setStatus("FAIL");
                            standardResponse.setStatusCode("500");
                            userData.setValue(standardResponse);
                            break;

                    }
                }
            }
            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.d("PreDiabetesRepository", "Error: " + t.getMessage());
                // Null means there was no usable HTTP response: no connection, a timeout, or a
                // body Gson could not parse. This differs from the FAIL object that HTTP errors
                // produce.
                userData.setValue(null);
            }
        });
        return userData;
    }

    /**
     * Uses the shared apiInterface field, so the request carries any x-auth-token that an earlier
     * token-taking method installed.
     */
    public MutableLiveData<StandardResponse> registerUser(UserModel userModel) {
        MutableLiveData<StandardResponse> registerData = new MutableLiveData<>();
        apiInterface.registerUser(userModel).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                // A non-successful HTTP response sets null, as a network failure does.
                if (response.isSuccessful()) {
                    Log.d("Response User Request:", "" + String.valueOf(response.body()));
                    registerData.setValue(response.body());
                } else {
                    // Any HTTP error yields null, so observers cannot tell a 400 from a 500 or
                    // from a network failure.
                    registerData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.d("PreDiabetesRepository", "Error: " + t.getMessage());
                registerData.setValue(null);
            }
        });
        return registerData;
    }


    /**
     * Replaces the shared apiInterface with a service built for token. ApiService adds the token's
     * interceptor to its shared client, so services created afterwards also send it.
     */
    public MutableLiveData<StandardResponse> addScore(ScoresModel scoresModel, String token) {
        MutableLiveData<StandardResponse> newScoreData = new MutableLiveData<>();
        apiInterface = ApiService.createService(ApiInterface.class, token);

        apiInterface.addScore(scoresModel).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Addscore:", "Response addScore Request " + String.valueOf(response.body()));
                    newScoreData.setValue(response.body());
                } else {
                    newScoreData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                Log.d("PreDiabetesRepository", "Error: " + t.getMessage());
                newScoreData.setValue(null);
            }
        });
        return newScoreData;
    }

    // get score
    public MutableLiveData<List<ScoresModel>> getScore(ScoresModel scoresModel, String token) {
        MutableLiveData<List<ScoresModel>> scoreData = new MutableLiveData<>();
        apiInterface = ApiService.createService(ApiInterface.class,token);
        apiInterface.getScore(scoresModel.getAppId(), scoresModel.getAppVersion(), scoresModel.getEmail()).enqueue(new Callback<List<ScoresModel>>() {
            @Override
            public void onResponse(Call<List<ScoresModel>> call, Response<List<ScoresModel>> response) {
                if (response.isSuccessful()) {
                    Log.d("Response User Request:", "" + String.valueOf(response.body()));
                    scoreData.setValue(response.body());
                } else {
                    scoreData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<List<ScoresModel>> call, Throwable t) {
                Log.d("PreDiabetesRepository", "Error: " + t.getMessage());
                scoreData.setValue(null);
            }
        });
        return scoreData;
    }


    // get help content
    public MutableLiveData<ContentStandardResponse> getHelp(ScoresModel helpModel, String token) {
        MutableLiveData<ContentStandardResponse> contentData = new MutableLiveData<>();
        apiInterface = ApiService.createService(ApiInterface.class,token);
        apiInterface.getHelp(helpModel.getAppId(), helpModel.getAppVersion()).enqueue(new Callback<ContentStandardResponse>() {
            @Override
            public void onResponse(Call<ContentStandardResponse> call, Response<ContentStandardResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response User Request:", "" + String.valueOf(response.body()));
                    contentData.setValue(response.body());
                } else {
                    contentData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ContentStandardResponse> call, Throwable t) {
                Log.d("PreDiabetesRepository", "Error: " + t.getMessage());
                contentData.setValue(null);
            }
        });
        return contentData;
    }

    // get about content
    public MutableLiveData<ContentStandardResponse> getAbout(ScoresModel helpModel, String token) {
        MutableLiveData<ContentStandardResponse> contentData = new MutableLiveData<>();
        apiInterface = ApiService.createService(ApiInterface.class,token);
        apiInterface.getAbout(helpModel.getAppId(), helpModel.getAppVersion()).enqueue(new Callback<ContentStandardResponse>() {
            @Override
            public void onResponse(Call<ContentStandardResponse> call, Response<ContentStandardResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response User Request:", "" + String.valueOf(response.body()));
                    contentData.setValue(response.body());
                } else {
                    contentData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ContentStandardResponse> call, Throwable t) {
                Log.d("PreDiabetesRepository", "Error: " + t.getMessage());
                contentData.setValue(null);
            }
        });
        return contentData;
    }


}
