/*
 * Moves user and score records from the older local tables into the newer local tables and uploads
 * them to the remote server, then records the outcome back in the local database. Each sync method
 * reads a batch from DatabaseHelper or DatabaseHelperScores and fills one shared model object
 * (userModel, scoresModel or user) per record, overwriting it every iteration. createUserOnline
 * reports its result only through the status field, which the user sync methods reset before each
 * record and read right after the upload. All Retrofit calls use execute(), so every method blocks
 * its calling thread until each request finishes.
 */
package com.zalravel.obesitycancer.helpers;

import android.content.Context;
import android.util.Log;

import com.zalravel.obesitycancer.interfaces.ApiInterface;
import com.zalravel.obesitycancer.model.LoggedInUser;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.model.StandardResponse;
import com.zalravel.obesitycancer.model.User;
import com.zalravel.obesitycancer.model.UserModel;
import com.zalravel.obesitycancer.services.ApiService;
import com.zalravel.obesitycancer.sql.DatabaseHelper;
import com.zalravel.obesitycancer.sql.DatabaseHelperScores;
import com.zalravel.obesitycancer.utils.Const;
import com.zalravel.obesitycancer.utils.NetworkUtil;
import com.zalravel.obesitycancer.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/*This class to be used for synchronizing data in between local DB and remote online server*/
public class Datasync {
    private static final String TAG = Datasync.class.getSimpleName();
    /**
     * Static, so the token from the latest onlineLogin is shared by every Datasync instance, not
     * just this one.
     */
    private static String accessToken = "";
    private Context mcontext;
    private SessionManager session;
    private DatabaseHelper databaseHelper;
    private DatabaseHelperScores databaseHelperScores;
    private UserModel userModel;
    private ScoresModel scoresModel;
    private LoggedInUser loggedInUser;
    private ApiInterface apiInterface;
    private User user;
    private List<ScoresModel> scoresModelList;
    private List<User> userList;
    private List<UserModel> newUserList;
    /**
     * Upload outcome written by createUserOnline and read by the calling loop to decide whether to
     * mark the local record as synced.
     */
    private Boolean status = false;
    private String networkStatus;

    public Datasync(Context context) {
        // Database helpers, session and the reusable model objects are created once here and
        // reused by every sync call on this instance.
        this.mcontext = context;
        databaseHelper = new DatabaseHelper(mcontext);
        databaseHelperScores = new DatabaseHelperScores(mcontext);
        user = new User();
        userModel = new UserModel();
        scoresModel = new ScoresModel();
        loggedInUser = new LoggedInUser();
        session = new SessionManager(mcontext);
        newUserList = new ArrayList<>();
        scoresModelList = new ArrayList<>();
        userList = new ArrayList<>();
    }
    /*Sync local device DB and online server*/
    public void localUserSync() {
        // The list is a field reused across calls, so it is cleared before reloading to avoid
        // processing records from an earlier run twice.
        userList.clear();
        userList.addAll(databaseHelper.getAllUser());
        Log.d(TAG, "Number of User in old table: " + userList);
        if (userList.size() > 0) {
            for (int u = 0; u < userList.size(); u++) {
                Log.d(TAG, "User Data: " + userList.get(u).getEmail() + "\n");
                userModel.setFirstName(userList.get(u).getFName());
                userModel.setLastName(userList.get(u).getLName());
                // Old-table dates of birth are converted to the server's year-month-day form
                // before being copied and uploaded.
                userModel.setDateOfBirth(formatDOB(userList.get(u).getDOB()));
                userModel.setMobileNumber(userList.get(u).getMobileNumber());
                userModel.setLocation(userList.get(u).getLocation());
                userModel.setEmail(userList.get(u).getEmail());
                userModel.setPassword(userList.get(u).getPassword());
                userModel.setGender(userList.get(u).getmyGender());
                userModel.setAppId("2020025");
                userModel.setAppVersion(Const.APP_VERSION);
                userModel.setFlag(0);
                // Reset per record so a success for the previous user does not mark this one as
                // synced.
                status = false;
                if (userModel != null) {
                    // The copy into the new table is keyed on email, so a user already present
                    // there is not inserted again.
                    if (!databaseHelper.checkUser(userList.get(u).getEmail()))
                    {
                        databaseHelper.addUser(userModel);
                        Log.d(TAG, "User Successfully Copy on local DB");
                    }
                    // The upload is attempted only when the connectivity string is "Wifi" or
                    // "Mobile"; otherwise status stays false and the old record is left untouched.
                    networkStatus =  NetworkUtil.getConnectivityStatusString(mcontext);
                    if(networkStatus.equals("Wifi") || networkStatus.equals("Mobile"))
                    {
                        createUserOnline(userModel);
                    }
                }
                // The old-table record is rewritten only after the server accepted the user.
                if (status) {
                    user.setId(userList.get(u).getId());
                    user.setAId(userList.get(u).getAId());
                    user.setFName(userList.get(u).getFName());
                    user.setLName(userList.get(u).getLName());
                    user.setDOB(userList.get(u).getDOB());
                    user.setMobileNumber(userList.get(u).getMobileNumber());
                    user.setLocation(userList.get(u).getLocation());
                    user.setEmail(userList.get(u).getEmail());
                    user.setPassword(userList.get(u).getPassword());
                    user.setmyGender(userList.get(u).getmyGender());
                    if (user != null) {
                        databaseHelper.updateUser(user);
                        Log.d(TAG, "User Successfully Updated in local DB");
                    }
                }
            }
        }
    }

    /**
     * Reads every stored score row from the old score table (as User objects), copies each into
     * the new score table under a fresh id with flag 0, then writes the same values back to the
     * old row.
     */
    public void localScoreSync() {
        userList.clear();
        userList.addAll(databaseHelperScores.getAllScores());
        Log.d(TAG, "Number of  User Scores in Local DB: " + newUserList);
        if (userList.size() > 0) {
            for (int u = 0; u < userList.size(); u++) {
                Log.d(TAG, " User Score Data: " + userList.get(u).getScore() +  " | " + userList.get(u).getCreatedAt() + "\n");
                // A new random id is generated for every record on every call, so running this
                // twice gives the same score two different ids.
                scoresModel.setScoreId(UUID.randomUUID().toString());
                scoresModel.setDateTime(userList.get(u).getCreatedAt());
                scoresModel.setAppId("2020025");
                scoresModel.setAppVersion(Const.APP_VERSION);
                scoresModel.setFlag(0);

                scoresModel.setEmail("placeholder@mail.example");
                scoresModel.setScore(userList.get(u).getScore());
                if (scoresModel != null) {
                    databaseHelperScores.addScore(scoresModel);
                    Log.d(TAG, "Score Successfully copy on local DB");
                }

                    /*Update individual score information*/
                user.setAId(userList.get(u).getAId());
                // AId identifies the old score row that updateScore rewrites with the same score
                // and timestamp.
                user.setScore(userList.get(u).getScore());
                user.setCreatedAt(userList.get(u).getCreatedAt());
                if (user != null) {
                    databaseHelperScores.updateScore(user);
                    Log.d(TAG, "Score Successfully Updated" );
                }
            }
        }
    }
    /*This method to be used to sync local device records to online server*/
    private void createUserOnline(UserModel userModel) {
        // status becomes true only when the HTTP call succeeds and the body reports "SUCCESS"; any
        // thrown exception forces it to false.
        try {
            apiInterface = ApiService.createService(ApiInterface.class);
            Response<StandardResponse> response = apiInterface.registerUser(userModel).execute();
            // A non-2xx response sets nothing, leaving status at the false value the caller
            // assigned before the call.
            if (response.isSuccessful()) {
                StandardResponse details = response.body();
                if (details.status.equals("SUCCESS")) {
                    Log.d(TAG, "User successfully created on cloud server");
                    status = true;
                } else {
                    Log.d(TAG, details.getMessage());
                    status = false;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Error: " + e.getMessage());
            status = false;
        }
    }
    /*This method to be used to sync local device and online server when user login*/
    public void onlineUserSync () {
        Log.d(TAG, "Logged in User Address : " + session.getEmail());
        // Loads users from the new local table; unlike localUserSync, these already carry the new
        // table's id, which is copied into userModel.
        newUserList.clear();
        newUserList.addAll(databaseHelper.getNewAllUser());
        Log.d(TAG, "Number of User Score  in New local DB: " + newUserList);
        if (newUserList.size() > 0)
        {
            for (int u = 0; u < newUserList.size(); u++)
            {
                Log.d(TAG, " User Data: " + newUserList.get(u).getEmail() + "\n");
               userModel.setId(newUserList.get(u).getId());
               userModel.setFirstName(newUserList.get(u).getFirstName());
                userModel.setLastName(newUserList.get(u).getLastName());
                // New-table dates are usually already in year-month-day form, which formatDOB
                // passes through unchanged.
                userModel.setDateOfBirth(formatDOB(newUserList.get(u).getDateOfBirth()));
                userModel.setMobileNumber(newUserList.get(u).getMobileNumber());
                userModel.setLocation(newUserList.get(u).getLocation());
                userModel.setEmail(newUserList.get(u).getEmail());
                userModel.setPassword(newUserList.get(u).getPassword());
                userModel.setGender(newUserList.get(u).getGender());
                userModel.setAppId("2020025");
                userModel.setAppVersion(Const.APP_VERSION);
                userModel.setFlag(0);
                status = false;
                if (userModel != null) {
                    if (!databaseHelper.checkUser(newUserList.get(u).getEmail()))
                    {
                        databaseHelper.addUser(userModel);
                        Log.d(TAG, "User Successfully Copy on local DB");
                    }
                    networkStatus =  NetworkUtil.getConnectivityStatusString(mcontext);
                    if(networkStatus.equals("Wifi") || networkStatus.equals("Mobile"))
                    {
                        createUserOnline(userModel);
                    }
                }
                if (status) {
                if (userModel != null) {
                    // Marks the new-table row as synced through updateNewUser, only after
                    // createUserOnline set status to true.
                    databaseHelper.updateNewUser(userModel);
                    Log.d(TAG, "User Successfully Updated in local DB");
                }
            }
        }
    }
}


    /**
     * Uploads each score from the new score table with flag 1 and marks it locally through
     * updateNewUserScore only when the server replies "SUCCESS".
     */
    public void onlineScoreSync() {
        /*The following method to be used to sync local user scores WHEN user logged into the system */
        Log.d(TAG, "Logged in User Address : " + session.getEmail() );
         scoresModelList.clear();
         scoresModelList.addAll(databaseHelperScores.getAllNewScores());
        Log.d(TAG, "Number of User Scores in New Local DB: " + scoresModelList);
        if (scoresModelList.size() > 0) {
            for (int u = 0; u < scoresModelList.size(); u++) {
                Log.d(TAG, " User Score Data: " + scoresModelList.get(u).getScore() +  " | " + scoresModelList.get(u).getEmail() + "\n");
                scoresModel.setId(scoresModelList.get(u).getId());
                scoresModel.setScoreId(scoresModelList.get(u).getScoreId());
                scoresModel.setDateTime(scoresModelList.get(u).getDateTime());
                scoresModel.setAppId("2020025");
                scoresModel.setAppVersion(Const.APP_VERSION);
                scoresModel.setFlag(1);
                // Scores stored without an email are attributed to the currently logged-in session
                // user.
                if (scoresModelList.get(u).getEmail() == null) {
                    scoresModel.setEmail(session.getEmail());
                } else {
                    scoresModel.setEmail(scoresModelList.get(u).getEmail());
                }
                scoresModel.setScore(scoresModelList.get(u).getScore());
                apiInterface = ApiService.createService(ApiInterface.class);
                try {
                    // One synchronous request per score, so a failure on one record does not stop
                    // the rest of the batch.
                    Response<StandardResponse> response = apiInterface.syncOfflineRecord(scoresModel,"YOUR_API_KEY").execute();
                    if (response.isSuccessful()) {
                        StandardResponse details = response.body();
                        if (details.status.equals("SUCCESS")) {
                            databaseHelperScores.updateNewUserScore(scoresModel);
                            Log.d(TAG, "User Score synced successfully");
                        } else {
                            Log.d(TAG, "Score Syncing issues " + details.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; the loop moves on and this record is not marked
                    // as synced.
                    Log.d(TAG, "Error: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Authenticates with the email and password held in the session, stores the returned user in
     * the session, and returns the session token, or the reset value when login fails at any step.
     */
    public String onlineLogin() {
        /*Logs the session user in on the online server and returns the access token*/
        Log.d(TAG, "User Logging.............. " + session.getEmail());
        // Reset first so a failed attempt never returns a token left over from an earlier call.
        accessToken = "";
        try {
            // This service is built with the session credentials, unlike the other calls, which
            // use the plain createService.
            apiInterface = ApiService.createService(ApiInterface.class,session.getEmail(),session.getPassword());
            UserModel userModel = new UserModel();
            userModel.setEmail(session.getEmail());
            userModel.setPassword(session.getPassword());
            userModel.setAppId("2020025");
            Call<StandardResponse> call = apiInterface.userLogin(userModel);
            Log.d(TAG, "#############################" );
            Response<StandardResponse> obj_response = call.execute();
            Log.d(TAG, "@@@@@@@@@@@@@@@@@@@" );
            if (obj_response.isSuccessful()){
                StandardResponse response_data = obj_response.body();
                if(response_data.status.equals("SUCCESS")){
                    Log.d(TAG, "User successfully logged in on cloud server");
                    UserModel data = response_data.getResponse();
                    loggedInUser.setAppID("2020025");
                    loggedInUser.setAppVersion(Const.APP_VERSION);
                    loggedInUser.setEmailId(data.getEmail());
                    loggedInUser.setPassword(data.getPassword());
                    // The session is saved before the token is read, so getToken reflects the
                    // session just stored.
                    session.saveUserSession(loggedInUser);
                    accessToken = session.getToken();
                } else {
                    Log.d(TAG, response_data.getMessage());
                }
            }else{
                Log.d(TAG, "Failed: "+obj_response.message() );
            }
        } catch (Exception e) {
            Log.d(TAG, "Error: " + e.getMessage());
        }
        return accessToken;
    }
    /**
     * Turns day/month/year into year-month-day, keeps strings that already split into three parts
     * on "-", and returns an empty string for null or any other shape.
     */
    private String formatDOB(String dateObj ) {
        String formatedDate = "";
        if(dateObj!=null) {
            String[] parts = dateObj.split("/");
            // Example: "25/12/1990" splits into ["25","12","1990"] and becomes "1990-12-25";
            // "1990-12-25" splits on "/" into one part and falls to the next branch.
            if (parts.length == 3) {
                formatedDate = parts[2] + "-" + parts[1] + "-" + parts[0];
            } else if (dateObj.split("-").length == 3) {
                // already in the server's YYYY-MM-DD form, as the new user table keeps it
                formatedDate = dateObj;
            }
        }
            return formatedDate;
    }
}
