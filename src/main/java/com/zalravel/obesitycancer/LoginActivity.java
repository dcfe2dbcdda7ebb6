/*
 * Runs the login screen and picks one of two login paths. When the session already holds a login,
 * onCreate goes straight to MainActivity; otherwise it wires the form and, with remember-me on,
 * refills it. A login click validates the fields and saves the remember-me choice, then asks
 * NetworkUtil for the connection. Online, the view model's userLogin LiveData gives the answer;
 * offline, DatabaseHelper checks the pair. Both successes meet in loggedIn, which stores the
 * session and starts SyncTask, and only SyncTask's onPostExecute opens MainActivity and closes
 * this screen.
 */
package com.zalravel.obesitycancer;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CheckBox;

import com.zalravel.obesitycancer.helpers.Datasync;
import com.zalravel.obesitycancer.helpers.InputValidation;
import com.zalravel.obesitycancer.model.LoggedInUser;
import com.zalravel.obesitycancer.model.UserModel;
import com.zalravel.obesitycancer.sql.DatabaseHelper;
import com.zalravel.obesitycancer.sql.DatabaseHelperScores;
import com.zalravel.obesitycancer.utils.Const;
import com.zalravel.obesitycancer.utils.CustomProgressDialog;
import com.zalravel.obesitycancer.utils.NetworkUtil;
import com.zalravel.obesitycancer.utils.SessionManager;
import com.zalravel.obesitycancer.viewmodels.PreDiabetesViewModel;

/**
 * The launcher: logs in online through the web API, or offline against the local user table,
 * then syncs the local data and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextInputLayout textInputLayoutEmail, textInputLayoutPassword;
    private TextInputEditText textInputEditTextEmail, textInputEditTextPassword;
    private CheckBox checkBoxRememberMe;

    private InputValidation inputValidation;
    private DatabaseHelper databaseHelper;
    private SessionManager session;
    private CustomProgressDialog customProgressDialog;
    private PreDiabetesViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        // The return keeps the rest of onCreate from running after finish(): no layout is set on
        // this path, so the lookups below would give null and setOnClickListener would throw.
        if (session.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        // ViewModelProviders scopes the model to this activity, so a rotation hands back the same
        // instance instead of a new one.
        mViewModel = ViewModelProviders.of(this).get(PreDiabetesViewModel.class);
        mViewModel.init();

        textInputLayoutEmail = (TextInputLayout) findViewById(R.id.textInputLayoutEmail);
        textInputLayoutPassword = (TextInputLayout) findViewById(R.id.textInputLayoutPassword);
        textInputEditTextEmail = (TextInputEditText) findViewById(R.id.textInputEditTextEmail);
        textInputEditTextPassword = (TextInputEditText) findViewById(R.id.textInputEditTextPassword);
        checkBoxRememberMe = (CheckBox) findViewById(R.id.checkBoxRememberMe);
        AppCompatButton appCompatButtonLogin = (AppCompatButton) findViewById(R.id.appCompatButtonLogin);
        AppCompatTextView textViewLinkRegister = (AppCompatTextView) findViewById(R.id.textViewLinkRegister);
        appCompatButtonLogin.setOnClickListener(this);
        textViewLinkRegister.setOnClickListener(this);

        inputValidation = new InputValidation(this);
        databaseHelper = new DatabaseHelper(this);
        customProgressDialog = new CustomProgressDialog(this);

        if (session.rememberMe()) {
            textInputEditTextEmail.setText(session.getLoggedInUser());
            textInputEditTextPassword.setText(session.getLoggedInPassword());
            checkBoxRememberMe.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both views and the view id picks the action; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.appCompatButtonLogin:
                login(v);
                break;
            case R.id.textViewLinkRegister:
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                break;
        }
    }

    private void login(View v) {
        // The || short-circuits: when the email check fails the password check never runs, so that
        // click shows only the email error.
        if (!inputValidation.isInputEditTextEmail(textInputEditTextEmail, textInputLayoutEmail, getString(R.string.error_message_email1))
                || !inputValidation.isInputEditTextFilled(textInputEditTextPassword, textInputLayoutPassword, getString(R.string.error_message_password))) {
            return;
        }
        String email = textInputEditTextEmail.getText().toString().trim();
        String password = textInputEditTextPassword.getText().toString().trim();
        // Saved before any attempt, so the remember-me choice is kept even when the login then
        // fails.
        session.saveRemember(email, password, checkBoxRememberMe.isChecked());

        String status = NetworkUtil.getConnectivityStatusString(getApplicationContext());
        // Only the exact texts Wifi and Mobile from NetworkUtil count as online; any other text
        // sends the login to the local table.
        if (status.equals("Wifi") || status.equals("Mobile")) {
            UserModel userModel = new UserModel();
            userModel.setEmail(email);
            userModel.setPassword(password);
            userModel.setAppId("YOUR_APP_ID");
            customProgressDialog.showProgressDialog();
            // The observer is tied to this activity's lifecycle. The dialog is dismissed first so
            // that it closes on every outcome: null info shows the generic error, status SUCCESS
            // logs in with the server's user, and any other status shows the server's message.
            mViewModel.userLogin(userModel).observe(this, info -> {
                customProgressDialog.dismissProgressDialog();
                if (info == null) {
                    customProgressDialog.snackBar(v, getString(R.string.something_wrong));
                } else if (info.getStatus().equals("SUCCESS")) {
                    loggedIn(info.getResponse());
                } else {
                    customProgressDialog.snackBar(v, info.getMessage());
                }
            });
        } else if (databaseHelper.checkUser(email, password)) {
            loggedIn(databaseHelper.getUserByEmail(email));
        } else {
            customProgressDialog.snackBar(v, "Wrong email or password");
        }
    }

    /**
     * Both paths end here, and the display name joins first and last name with one space, so A and
     * B give "A B".
     */
    private void loggedIn(UserModel userModel) {
        LoggedInUser loggedInUser = new LoggedInUser();
        loggedInUser.setAppID("YOUR_APP_ID");
        loggedInUser.setAppVersion(Const.APP_VERSION);
        loggedInUser.setEmailId(userModel.getEmail());
        loggedInUser.setPassword(userModel.getPassword());
        loggedInUser.setDisplayName(userModel.getFirstName() + " " + userModel.getLastName());
        session.saveUserSession(loggedInUser);
        // MainActivity is opened in SyncTask.onPostExecute rather than here, so the user leaves
        // only after the sync calls return.
        new SyncTask(loggedInUser).execute();
    }

    /**
     * Syncs the old tables, the unsynced users and the unsynced scores with the web API, off the
     * main thread, then opens MainActivity.
     */
    private class SyncTask extends AsyncTask<Void, Void, Void> {
        private final LoggedInUser loggedInUser;
        private final Datasync datasync = new Datasync(getApplicationContext());
        private final DatabaseHelperScores databaseHelperScores = new DatabaseHelperScores(getApplicationContext());

        SyncTask(LoggedInUser loggedInUser) {
            this.loggedInUser = loggedInUser;
        }

        @Override
        protected void onPreExecute() {
            customProgressDialog.showDataSyncDialog();
        }

        /**
         * Runs on a worker thread, with the calls made in sequence: the two local syncs, then the
         * email update for this user, then the two online syncs.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            datasync.localUserSync();
            datasync.localScoreSync();
            databaseHelperScores.updateScoreEmailOnLogin(loggedInUser);
            datasync.onlineUserSync();
            datasync.onlineScoreSync();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread; finish() removes the login screen, so Back from
            // MainActivity does not return to it.
            customProgressDialog.dismissDataSyncDialog();
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }
}
