/*
 * Shows the session user's name and a list of their scores, taken from the server when online and
 * from the local scores database otherwise. Both sources end the same way: scoresModelList, which
 * ScoresRecyclerAdapter shares by reference, is cleared and refilled, and then the adapter is
 * notified on the main thread. The server path logs in first through PreDiabetesViewModel when no
 * token is cached. Swipe-to-refresh repeats the same online or offline choice. initViews must run
 * before initObjects, which sets up the RecyclerView that initViews finds. Both must run before a
 * fetch, which uses the view model, progress dialog and request model they create.
 */
package com.zalravel.obesitycancer.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravel.obesitycancer.R;
import com.zalravel.obesitycancer.adapters.ScoresRecyclerAdapter;
import com.zalravel.obesitycancer.adapters.UsersRecyclerAdapter;
import com.zalravel.obesitycancer.helpers.Datasync;
import com.zalravel.obesitycancer.interfaces.ApiInterface;
import com.zalravel.obesitycancer.model.LoggedInUser;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.model.User;
import com.zalravel.obesitycancer.model.UserModel;
import com.zalravel.obesitycancer.sql.DatabaseHelper;
import com.zalravel.obesitycancer.sql.DatabaseHelperScores;
import com.zalravel.obesitycancer.utils.Const;
import com.zalravel.obesitycancer.utils.CustomProgressDialog;
import com.zalravel.obesitycancer.utils.NetworkUtil;
import com.zalravel.obesitycancer.utils.SessionManager;
import com.zalravel.obesitycancer.viewmodels.PreDiabetesViewModel;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {


    SharedPreferences prf;
    /**
     * Name of the private SharedPreferences file opened into pref in onCreateView.
     */
    private static final String PREFS_NAME = "user_details";
    private static final String TAG = HistoryFragment.class.getSimpleName();
    /**
     * accessToken and email are static, so every instance of this class shares them; onCreateView
     * reloads both from the session, and a login in getScoreListFromServer replaces the token.
     */
    private static String accessToken = "";
    private static String email = "";
    private Datasync datasync;
    private CustomProgressDialog customProgressDialog;

    private AppCompatTextView textViewEName;
    private RecyclerView recyclerViewUsers;
    private List<User> listScores;
    private List<ScoresModel> scoresModelList;
    private UsersRecyclerAdapter usersRecyclerAdapter;
    private ScoresRecyclerAdapter scoresRecyclerAdapter;
    private DatabaseHelper databaseHelper;
    private DatabaseHelperScores databaseHelperScores;
    private LoggedInUser loggedInUser;
    private ScoresModel scoresModel;
    private UserModel userModel;
    SessionManager session;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PreDiabetesViewModel mViewModel;
    FragmentManager mFragmentManager;
    protected ApiInterface apiInterface;

    private SharedPreferences pref;
    private final Fragment fragment = this;
    /**
     * The latest offline read task, kept so a refresh or onDestroy can cancel it.
     */
    private LocalDbData localDbData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_history,container,false);

        session = new SessionManager(getContext());
        accessToken = session.getToken();
        email = session.getEmail();
        initViews(view);

        initObjects();

        pref = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        getFullName();

        // Only Wifi or Mobile counts as online. The progress dialog shown here is dismissed inside
        // the fetch callbacks, and every branch there ends by dismissing it.
        String status = NetworkUtil.getConnectivityStatusString(getActivity());
        if (status.equals("Wifi") || status.equals("Mobile")) {
            customProgressDialog.showProgressDialog();
            getScoreListFromServer(scoresModel);
        }else {
            // An AsyncTask can be executed only once, so a new LocalDbData is made for each read.
            localDbData = new LocalDbData();
            localDbData.execute();

        }

        return view;
    }


    private void initViews(View view) {

        textViewEName = (AppCompatTextView) view.findViewById(R.id.textViewEName);
        recyclerViewUsers = (RecyclerView) view.findViewById(R.id.recyclerViewUsers);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        mViewModel = ViewModelProviders.of(this).get(PreDiabetesViewModel.class);
        mViewModel.init();

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        String status = NetworkUtil.getConnectivityStatusString(getActivity());
                        if (status.equals("Wifi") || status.equals("Mobile")) {
                            // refresh the list here!
                            customProgressDialog.showProgressDialog();
                            getScoreListFromServer(scoresModel);
                        }else {
                            // Cancels the previous offline read; a cancelled AsyncTask skips
                            // onPostExecute, so an older read cannot overwrite the list after the
                            // newer one.
                            if (localDbData != null) {
                                localDbData.cancel(true);
                            }
                            localDbData = new LocalDbData();
                            localDbData.execute();

                        }
                        // Called right after the request starts, so the swipe spinner stops at
                        // once. Online, progress is shown by the progress dialog instead; offline,
                        // nothing shows while the database is read.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    private void initObjects() {

        listScores = new ArrayList<>();
        scoresModelList = new ArrayList<>();
        // Both adapters wrap the lists created just above, so later clear and addAll calls on
        // scoresModelList show up after notifyDataSetChanged.
        scoresRecyclerAdapter = new ScoresRecyclerAdapter(scoresModelList);
        usersRecyclerAdapter = new UsersRecyclerAdapter(listScores);
        customProgressDialog = new CustomProgressDialog(getActivity());
        datasync = new Datasync(getActivity());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerViewUsers.setLayoutManager(mLayoutManager);
        recyclerViewUsers.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells RecyclerView that its own size does not depend on the adapter's
        // contents, so list changes do not force a relayout of the parent.
        recyclerViewUsers.setHasFixedSize(true);
        recyclerViewUsers.setAdapter(scoresRecyclerAdapter);
        databaseHelperScores = new DatabaseHelperScores(getActivity().getApplicationContext());
        databaseHelper = new DatabaseHelper(getActivity().getApplicationContext());
        loggedInUser = new LoggedInUser();
        scoresModel = new ScoresModel();
        userModel = new UserModel();
        // App id and version go on the request model used by every score fetch.
        scoresModel.setAppId("YOUR_APP_ID");
        scoresModel.setAppVersion(Const.APP_VERSION);
    }

    private void getFullName() {

        // When the session holds a non-empty name it is shown upper-cased; otherwise textViewEName
        // keeps its layout text.
        if(!session.getUserName().equals("")){
            textViewEName.setText(session.getUserName().toUpperCase());
        }
    }

    private void getScoreListFromServer(ScoresModel scoresModel) {

        Log.d(TAG, "User saved Token present: " + !accessToken.equals(""));
        // Without a saved token, log in again before fetching scores
        if(accessToken.equals("")) {
            // The login request uses the email and password kept in the session.
            userModel.setAppId("YOUR_APP_ID");
            userModel.setEmail(session.getEmail());
            userModel.setPassword(session.getPassword());
            mViewModel.userLogin(userModel).observe(this, user -> {

                if (user != null) {
                    Log.d("Lead Data: ", user.getResponse() + "");
                    if (user.getStatus().equals("SUCCESS")) {
                        Log.d(TAG, "User successfully logged in on cloud server");
                        // This local userModel shadows the field, so the session is saved from the
                        // server's response rather than from the request that was sent.
                        UserModel userModel = user.getResponse();
                        loggedInUser.setAppID("YOUR_APP_ID");
                        loggedInUser.setAppVersion(Const.APP_VERSION);
                        loggedInUser.setEmailId(userModel.getEmail());
                        loggedInUser.setPassword(userModel.getPassword());
                        loggedInUser.setDisplayName(userModel.getFirstName()+" "+userModel.getLastName());
                        session.saveUserSession(loggedInUser);
                        // The token is read again from the session just saved, so the score
                        // request below and later fetches use it.
                        accessToken = session.getToken();
                        scoresModel.setEmail(email);
                        // The score fetch starts only after a SUCCESS login, inside its observer;
                        // a failed or null login leaves the list as it was and only logs
                        // bad_request.
                        mViewModel.getScore(scoresModel, accessToken).observe(this, scores -> {

                            if (scores != null) {
                                Log.d(TAG, "Score fetching from cloud: "+scores);
                                // clear then addAll keeps the same list object the adapter holds,
                                // so notifyDataSetChanged shows the new rows; assigning a new list
                                // would leave the adapter on the old one.
                                scoresModelList.clear();
                                scoresModelList.addAll(scores);
                                scoresRecyclerAdapter.notifyDataSetChanged();
                                customProgressDialog.dismissProgressDialog();
                            }else {
                                customProgressDialog.dismissProgressDialog();
                                customProgressDialog.snackBar(getActivity().findViewById(android.R.id.content), getString(R.string.no_data_found));
                            }
                        });
                    } else {
                        customProgressDialog.dismissProgressDialog();
                        Log.d(TAG, "Login Error: "+getString(R.string.bad_request));
                    }
                } else {
                    customProgressDialog.dismissProgressDialog();
                    Log.d(TAG, "Login Error: "+getString(R.string.bad_request));
                }
            });
        }else {
            // With a cached token the login step is skipped and the same score handling runs
            // directly.
            scoresModel.setEmail(email);
            mViewModel.getScore(scoresModel, accessToken).observe(this, scores -> {

                if (scores != null) {
                    Log.d(TAG, "Score fetching from cloud: "+scores);
                    scoresModelList.clear();
                    scoresModelList.addAll(scores);
                    scoresRecyclerAdapter.notifyDataSetChanged();
                    customProgressDialog.dismissProgressDialog();
                }else {
                    customProgressDialog.dismissProgressDialog();
                    customProgressDialog.snackBar(getActivity().findViewById(android.R.id.content), getString(R.string.no_data_found));
                }
            });
        }

    }

    private class LocalDbData extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and read only in onPostExecute.
         */
        private List<ScoresModel> localScores;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute Execute: "+scoresModelList);


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Log.d(TAG, " Score Displayed from local db");
            // The scores are read here; the list that the adapter shows changes on the main thread
            localScores = databaseHelperScores.getAllLocalScore(session.getEmail());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread and only if the task was not cancelled, so the shared list
            // and the adapter change here together.
            super.onPostExecute(result);
            scoresModelList.clear();
            scoresModelList.addAll(localScores);
            scoresRecyclerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Like LocalDbData, it reads the local scores for the session email. It differs in that it
     * clears and refills scoresModelList in doInBackground and only notifies the adapter in
     * onPostExecute.
     */
    private class syncLocalDataToServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute Execute: "+scoresModelList);


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Log.d(TAG, " Score Displayed from local db");
            scoresModelList.clear();
            scoresModelList.addAll(databaseHelperScores.getAllLocalScore(session.getEmail()));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            scoresRecyclerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Cancelling here makes a read that finishes later call onCancelled instead of onPostExecute,
     * so it does not touch the list or adapter of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        // A refresh cancels the LocalDbData before it, so only the last one can still be running.
        if(localDbData != null){
            localDbData.cancel(true);
        }
        super.onDestroy();

    }


}
