/*
 * Runs the sign-up screen: it collects name, birth date, phone, location, email, password and
 * gender, checks them in a fixed order, and when the device reports Wifi or Mobile it sends them
 * to the server through the view model. On a successful registration the same user object is saved
 * to the local SQLite table when its email isn't already stored, a login call follows, and its
 * answer is saved as the session before the main screen opens. The location fields are filled from
 * the "user_details" preferences file when the location screen returns. That file also receives
 * the full name on every register tap. One shared UserModel carries the form values through server
 * registration, local save and login.
 */
package com.zalravel.obesitycancer;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalravel.obesitycancer.helpers.InputValidation;
import com.zalravel.obesitycancer.model.LoggedInUser;
import com.zalravel.obesitycancer.model.User;
import com.zalravel.obesitycancer.model.UserModel;
import com.zalravel.obesitycancer.sql.DatabaseHelper;
import com.zalravel.obesitycancer.statics.LocationActivity;
import com.zalravel.obesitycancer.utils.Const;
import com.zalravel.obesitycancer.utils.CustomProgressDialog;
import com.zalravel.obesitycancer.utils.NetworkUtil;
import com.zalravel.obesitycancer.utils.SessionManager;
import com.zalravel.obesitycancer.viewmodels.PreDiabetesViewModel;

/**
 * The activity itself is the click listener for the register button, the login link and the
 * location field, and onClick tells them apart by view id.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    /**
     * Passed to InputValidation and DatabaseHelper in initObjects as their context.
     */
    private final AppCompatActivity activity = RegisterActivity.this;

    private NestedScrollView nestedScrollView;

    private TextInputLayout textInputLayoutFName, textInputLayoutLName, textInputLayoutDOB, textInputLayoutMobileNumber,
            textInputLayoutLocation, textInputLayoutEmail, textInputLayoutPassword, textInputLayoutConfirmPassword;

    private TextInputEditText textInputEditTextFName, textInputEditTextLName, textInputEditTextDOB, textInputEditTextMobileNumber,
            textInputEditTextEmail, textInputEditTextPassword, textInputEditTextConfirmPassword;

    private RadioGroup gender;
    private RadioButton Female;
    private RadioButton Male;

    private AppCompatButton appCompatButtonRegister;
    private AppCompatTextView appCompatTextViewLoginLink;

    private InputValidation inputValidation;
    private DatabaseHelper databaseHelper;
    private User user;
    private UserModel userModel;
    private LoggedInUser loggedInUser;
    private SessionManager session;
    private PreDiabetesViewModel mViewModel;

    private CustomProgressDialog customProgressDialog;

    /**
     * Preferences file read by getLocationData (keys location, City, state, country, area1) and
     * written by setSharedPreferenceData (key "Full Name").
     */
    private static final String PREFS_NAME = "user_details";

    private AppCompatButton appCompatButtonLocation;

    private ImageView imageView;

    /**
     * Request codes checked in onActivityResult; they differ (1 and 2), so a returning result
     * matches at most one branch.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private static final int REQUEST_LOCATION = 2;

     /**
      * The city, state, country and area fields are not checked by checkEmptyValue, but
      * postToServer sends their trimmed text, which may be empty.
      */
     public TextInputEditText textInputEditTextLocation,textInputEditTextCity,textInputEditTextCountry,textInputEditTextArea1,textInputEditTextState;

     private SharedPreferences pref;

     Intent intentMain;
     Intent intentHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        getSupportActionBar().hide();

        pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // The view model is scoped to this activity, and init runs here once, before any register
        // or login call can come from a click.
        mViewModel = ViewModelProviders.of(this).get(PreDiabetesViewModel.class);
        mViewModel.init();

        // Views must be found before initListeners attaches listeners to them; the helper objects
        // are first needed only on a click.
        initViews();
        initListeners();
        initObjects();
    }

    /**
     * This method is to initialize views
     */
    private void initViews() {

        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        textInputLayoutFName = (TextInputLayout) findViewById(R.id.textInputLayoutFName);
        textInputLayoutLName = (TextInputLayout) findViewById(R.id.textInputLayoutLName);
        textInputLayoutDOB = (TextInputLayout) findViewById(R.id.textInputLayoutDOB);
        textInputLayoutMobileNumber = (TextInputLayout) findViewById(R.id.textInputLayoutMobileNumber);
        textInputLayoutLocation = (TextInputLayout) findViewById(R.id.textInputLayoutLocation);
        textInputLayoutEmail = (TextInputLayout) findViewById(R.id.textInputLayoutEmail);
        textInputLayoutPassword = (TextInputLayout) findViewById(R.id.textInputLayoutPassword);
        textInputLayoutConfirmPassword = (TextInputLayout) findViewById(R.id.textInputLayoutConfirmPassword);

        textInputEditTextFName = (TextInputEditText) findViewById(R.id.textInputEditTextFName);
        textInputEditTextLName = (TextInputEditText) findViewById(R.id.textInputEditTextLName);
        textInputEditTextDOB = (TextInputEditText) findViewById(R.id.textInputEditTextDOB);
        textInputEditTextMobileNumber = (TextInputEditText) findViewById(R.id.textInputEditTextMobileNumber);
        textInputEditTextLocation = (TextInputEditText) findViewById(R.id.textInputEditTextLocation);

        textInputEditTextCity = (TextInputEditText) findViewById(R.id.textInputEditTextCity);
        textInputEditTextState = (TextInputEditText) findViewById(R.id.textInputEditTextState);
        textInputEditTextCountry = (TextInputEditText) findViewById(R.id.textInputEditTextCountry);
        textInputEditTextArea1 = (TextInputEditText) findViewById(R.id.textInputEditTextArea1);

        textInputEditTextEmail = (TextInputEditText) findViewById(R.id.textInputEditTextEmail);
        textInputEditTextPassword = (TextInputEditText) findViewById(R.id.textInputEditTextPassword);
        textInputEditTextConfirmPassword = (TextInputEditText) findViewById(R.id.textInputEditTextConfirmPassword);

        gender = (RadioGroup) findViewById(R.id.gender);
        Female = (RadioButton) findViewById(R.id.female);
        Male   = (RadioButton) findViewById(R.id.male);

        appCompatButtonRegister = (AppCompatButton) findViewById(R.id.appCompatButtonRegister);
        appCompatTextViewLoginLink = (AppCompatTextView) findViewById(R.id.appCompatTextViewLoginLink);

    }

    /**
     * This method is to initialize listeners
     */
    private void initListeners() {
        appCompatButtonRegister.setOnClickListener(this);
        // Tapping the location field opens the location screen instead of only taking typed input.
        textInputEditTextLocation.setOnClickListener(this);
        appCompatTextViewLoginLink.setOnClickListener(this);
    }

    /**
     * This method is to initialize objects to be used
     */
    private void initObjects() {
        inputValidation = new InputValidation(activity);
        databaseHelper = new DatabaseHelper(activity);
        user = new User();
        userModel = new UserModel();
        customProgressDialog = new CustomProgressDialog(this);
        session = new SessionManager(this);
        loggedInUser = new LoggedInUser();
    }

    /**
     * Copies each saved location value into its field only when the key exists, so a missing key
     * leaves that field's current text as it is.
     */
    private void getLocationData(){
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (sharedPreferences.contains("location")) {
            String locationDetails = sharedPreferences.getString("location", "not found.");
            textInputEditTextLocation.setText(locationDetails);
        }

        if (sharedPreferences.contains("City")) {
            String cityDetails = sharedPreferences.getString( "City","not found.");
            textInputEditTextCity.setText(cityDetails);
        }

        if (sharedPreferences.contains("state")) {
            String stateDetails = sharedPreferences.getString( "state","not found.");
            textInputEditTextState.setText(stateDetails);
        }

        if (sharedPreferences.contains("country")) {
            String countryDetails = sharedPreferences.getString("country", "not found.");
            textInputEditTextCountry.setText(countryDetails);
        }

        if (sharedPreferences.contains("area1")) {
            String area1Details = sharedPreferences.getString( "area1","not found.");
            textInputEditTextArea1.setText(area1Details);
        }
    }


    /**
     * Stores "First Last" under "Full Name" when both name fields have text (for example "Ana" and
     * "Ruiz" give "Ana Ruiz"), and the literal "not found" otherwise.
     */
    private void setSharedPreferenceData(){
        SharedPreferences.Editor editor = pref.edit();

        if(textInputEditTextFName.getText().length()>0 && textInputEditTextLName.getText().length()>0 ) {
            String fullName =  textInputEditTextFName.getText().toString() + " " + textInputEditTextLName.getText().toString();
            editor.putString("Full Name", fullName);
            editor.apply();
            editor.commit();
        } else {
            String fullName = "not found";
            editor.putString("Full Name", fullName);
            editor.apply();
            editor.commit();
        }
    }

    /**
     * This implemented method is to listen the click on view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appCompatButtonRegister:
                // This runs before validation, so the full name is written on every tap, even when
                // the form is invalid or the device is offline.
                setSharedPreferenceData();
                // Only the exact strings "Wifi" and "Mobile" count as connected; any other status
                // shows the check-internet snackbar and nothing is sent.
                String connectStatusLogin = NetworkUtil.getConnectivityStatusString(getApplicationContext());
                // When validation fails, InputValidation has already set the error on the first
                // failing field, so this case just stops.
                if (checkEmptyValue()) {
                    if (connectStatusLogin.equals("Wifi") || connectStatusLogin.equals("Mobile")) {
                        postToServer(v);
                        break;
                    }
                    else {
                        Log.d(TAG, getString(R.string.check_internet));
                        customProgressDialog.snackBar(v, getString(R.string.check_internet));
                        break;
                    }
                } else {
                    break;
                }

            case R.id.appCompatTextViewLoginLink:
                // Navigate to LoginActivity
                Intent intentLoginActivity = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intentLoginActivity);
                break;

            case R.id.textInputEditTextLocation:
                Intent intentLocationActivity = new Intent(getApplicationContext(), LocationActivity.class);
                // The location saved by LocationActivity is read back when it finishes
                startActivityForResult(intentLocationActivity, REQUEST_LOCATION);
                break;

        }
    }

    /**
     * Runs the checks in order: first name, last name, birth date, mobile, location, email filled,
     * email format, password filled, password match. It returns false at the first failure, so
     * only one error shows per tap. The birth date is only checked for being non-empty here; its
     * format is not checked.
     */
    private Boolean checkEmptyValue(){
        boolean isValid = true;

        // check if its an empty or non-empty
        if(!inputValidation.isInputEditTextFilled(textInputEditTextFName, textInputLayoutFName, "Enter First Name")){
            isValid = false;
            return isValid;
        }
        if(!inputValidation.isInputEditTextFilled(textInputEditTextLName, textInputLayoutLName, "Enter Last Name")){
            isValid = false;
            return isValid;
        }
        if(!inputValidation.isInputEditTextFilled(textInputEditTextDOB, textInputLayoutDOB, "Enter Date of Birth (in DD/MM/YYYY Format Only)")){
            isValid = false;
            return isValid;
        }
        if(!inputValidation.isInputEditTextFilled(textInputEditTextMobileNumber, textInputLayoutMobileNumber, "Enter Mobile Number")){
            isValid = false;
            return isValid;
        }
        if(!inputValidation.isInputEditTextFilled(textInputEditTextLocation, textInputLayoutLocation, "Enter Location")){
            isValid = false;
            return isValid;
        }
        if(!inputValidation.isInputEditTextFilled(textInputEditTextEmail, textInputLayoutEmail, getString(R.string.error_message_email1))){
            isValid = false;
            return isValid;
        }
        if(!inputValidation.isInputEditTextEmail(textInputEditTextEmail, textInputLayoutEmail, getString(R.string.error_message_email1))){
            isValid = false;
            return isValid;
        }
        if(!inputValidation.isInputEditTextFilled(textInputEditTextPassword, textInputLayoutPassword, getString(R.string.error_message_password))){
            isValid = false;
            return isValid;
        }
        if(!inputValidation.isInputEditTextMatches(textInputEditTextPassword, textInputEditTextConfirmPassword,
                textInputLayoutConfirmPassword, getString(R.string.error_password_match))){
            isValid = false;
            return isValid;
        }
        return isValid;
    }

    /**
     * This method is to save the user to SQLite if the email is not stored yet
     */
    private Boolean postDataToSQLite() {

        // Looks up the trimmed email; the user is only added when no row has it yet, and the
        // method returns false otherwise without touching the form.
        if (!databaseHelper.checkUser(textInputEditTextEmail.getText().toString().trim())) {

            userModel.setFirstName(textInputEditTextFName.getText().toString().trim());
            userModel.setLastName(textInputEditTextLName.getText().toString().trim());

            String dobString = textInputEditTextDOB.getText().toString().trim();
            String dateServer = "";
            // A birth date such as "05/11/1990" splits into "05", "11", "1990" and becomes
            // "1990-11-05"; any input without exactly three slash-separated parts stores an empty
            // string.
            String dobArray[] = dobString.split("/");
            if(dobArray.length == 3){
                dateServer = dobArray[2]+"-"+dobArray[1]+"-"+dobArray[0];
            }
            userModel.setDateOfBirth(dateServer);

            userModel.setMobileNumber(textInputEditTextMobileNumber.getText().toString().trim());
            userModel.setLocation(textInputEditTextLocation.getText().toString().trim());
            userModel.setEmail(textInputEditTextEmail.getText().toString().trim());
            userModel.setPassword(textInputEditTextPassword.getText().toString().trim());

            // Takes the text of whichever gender radio button is checked as the stored gender
            // value.
            String checkedRadioButtonValue = ((RadioButton) findViewById(gender.getCheckedRadioButtonId())).getText().toString();
            userModel.setGender(checkedRadioButtonValue);
            // Flag 1 is set on the local copy only; postToServer does not set it.
            userModel.setFlag(1);

            databaseHelper.addUser(userModel);

            // Clearing happens after addUser, so the form is emptied only when a new local row was
            // written.
            emptyInputEditText();
            return true;
        } else {
            return false;
        }
    }


    private void postToServer(View v){
        
        String checkedRadioButtonValue = ((RadioButton) findViewById(gender.getCheckedRadioButtonId())).getText().toString();

        // This converted value is only logged beside the raw input; the payload uses dateServer,
        // built the same way as in postDataToSQLite.
        String dobNet = NetworkUtil.getDOB(textInputEditTextDOB.getText().toString().trim());
        Log.d(TAG, "Date of birth:" + dobNet + " => " + textInputEditTextDOB.getText().toString().trim());
        String dobString = textInputEditTextDOB.getText().toString().trim();
        String dateServer = "";
        String dobArray[] = dobString.split("/");
        if(dobArray.length == 3){
            dateServer = dobArray[2]+"-"+dobArray[1]+"-"+dobArray[0];
        }
        userModel.setFirstName(textInputEditTextFName.getText().toString().trim());
        userModel.setLastName(textInputEditTextLName.getText().toString().trim());
        userModel.setDateOfBirth(dateServer);
        userModel.setMobileNumber(textInputEditTextMobileNumber.getText().toString().trim());
        userModel.setLocation(textInputEditTextLocation.getText().toString().trim());

        userModel.setCity(textInputEditTextCity.getText().toString().trim());
        userModel.setState(textInputEditTextState.getText().toString().trim());
        userModel.setCountry(textInputEditTextCountry.getText().toString().trim());
        userModel.setArea(textInputEditTextArea1.getText().toString().trim());

        userModel.setEmail(textInputEditTextEmail.getText().toString().trim());
        userModel.setPassword(textInputEditTextPassword.getText().toString().trim());
        userModel.setGender(checkedRadioButtonValue);
        userModel.setAppId("YOUR_APP_ID");
        userModel.setAppVersion(Const.APP_VERSION);

        // The dialog stays up through the nested login call; every final branch of both observers
        // dismisses it.
        customProgressDialog.showProgressDialog();
        // registerUser returns observable data tied to this activity's lifecycle; a null info
        // means no usable answer and shows the something-wrong snackbar.
        mViewModel.registerUser(userModel).observe(this, info -> {
            if (info != null) {
                Log.d("Lead Data: ", "" + info.getResponse());
                if (info.getStatus().equals("SUCCESS")) {
                    // A SUCCESS status with any status code other than "409" is treated as a new
                    // registration.
                    if (info.getStatusCode().equals("409")) {
                        // 409 = User already exists.
                        customProgressDialog.dismissProgressDialog();
                        customProgressDialog.snackBar(v, "User already Registered");
                    } else {
                        customProgressDialog.snackBar(v, "User Successfully Register");
                        // postDataToSQLite reloads userModel from the fields, which still hold the
                        // same text, and may then clear the form. The login below reads userModel,
                        // not the fields, so it still has the email and password.
                        postDataToSQLite();

                        userModel.setAppId("YOUR_APP_ID");
                        // Logs in with the same userModel; this observer is nested, so it only
                        // runs after a successful registration.
                        mViewModel.userLogin(userModel).observe(this, infoLogin -> {
                            if (infoLogin != null) {
                                Log.d("Lead Data: ", "" + infoLogin.getResponse());
                                if (infoLogin.getStatus().equals("SUCCESS")) {
                                    // This local variable shadows the field and holds the user
                                    // returned by the login answer.
                                    UserModel userModel = infoLogin.getResponse();

                                    loggedInUser.setAppID("YOUR_APP_ID");
                                    loggedInUser.setAppVersion(Const.APP_VERSION);
                                    loggedInUser.setEmailId(userModel.getEmail());
                                    loggedInUser.setPassword(userModel.getPassword());
                                    // The display name joins the returned first and last name with
                                    // one space, like "Ana Ruiz".
                                    loggedInUser.setDisplayName(userModel.getFirstName() + " " + userModel.getLastName());
                                    // The session must be saved before MainActivity starts, which
                                    // is the next step after the dialog closes.
                                    session.saveUserSession(loggedInUser);

                                    customProgressDialog.dismissProgressDialog();
                                    Intent intent = new Intent(this, MainActivity.class);
                                    startActivity(intent);
                                } else {
                                    customProgressDialog.dismissProgressDialog();
                                    // A failed login still leaves the user registered, so the
                                    // server message is shown and the login screen opens for a
                                    // manual retry.
                                    Toast.makeText(getApplication(), infoLogin.getMessage(), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                customProgressDialog.dismissProgressDialog();
                                customProgressDialog.snackBar(v, getString(R.string.bad_request));
                            }
                        });
                    }
                } else {
                    customProgressDialog.dismissProgressDialog();
                    // Any status other than SUCCESS from registration ends here; the server
                    // message goes only to the log.
                    customProgressDialog.snackBar(v, getString(R.string.server_error));
                    Log.d(TAG, "Login Failed" + info.getMessage());
                }
            } else {
                customProgressDialog.dismissProgressDialog();
                customProgressDialog.snackBar(v, getString(R.string.something_wrong));
            }
        });
    }

    /**
     * Exposes the scrolling root view of the layout.
     */
    public View getView() {
        return nestedScrollView;
    }

    /**
     * This method is to empty all input edit text
     */
    private void emptyInputEditText() {
        textInputEditTextFName.setText(null);
        textInputEditTextLName.setText(null);
        textInputEditTextDOB.setText(null);
        textInputEditTextMobileNumber.setText(null);
        textInputEditTextLocation.setText(null);
        textInputEditTextEmail.setText(null);
        textInputEditTextPassword.setText(null);
        textInputEditTextConfirmPassword.setText(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The location request reloads the saved values whatever the result code, so even a
        // cancelled location screen refreshes the fields from preferences.
        if (requestCode == REQUEST_LOCATION) {
            getLocationData();
        }
        // The image branch needs RESULT_OK and a non-null intent, because the selected image's
        // address comes from data.getData().
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)
        {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // Asks the media provider for the file path column of the chosen image and reads it
            // from the first row of the cursor.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
        }
    }
}
