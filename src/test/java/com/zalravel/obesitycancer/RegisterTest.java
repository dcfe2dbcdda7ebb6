/*
 * Robolectric tests of the registration form, the location picker that fills it, and the input
 * validation helper. The helper form fills every field with fixed values except the first name,
 * picks female and clicks register. Tests route answers for the register and login paths, then
 * check the JSON sent, the local users table, the session and the snackbar. The Geocoder is
 * shadowed to return one preset address, so the location lookup is deterministic. The location
 * test runs LocationActivity itself and then returns its intent to the form as a result.
 */
package com.zalravel.obesitycancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;

import com.google.gson.JsonObject;
import com.zalravel.obesitycancer.helpers.InputValidation;
import com.zalravel.obesitycancer.sql.DatabaseHelper;
import com.zalravel.obesitycancer.statics.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegisterTest.OneAddressGeocoder.class)
public class RegisterTest extends WebApiTestBase {
    private static final String REGISTER = "/register_hraprofile.php";

    /** The device's geocoder, knowing one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Static, so a test can set it before LocationActivity runs; until then the returned list
         * holds null.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(address);
        }
    }

    /**
     * Only the first name varies, so an empty one makes the form fail validation while every other
     * field stays valid.
     */
    private RegisterActivity form(String firstName) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.textInputEditTextFName, firstName);
        type(activity, R.id.textInputEditTextLName, "Lee");
        // The date is typed as day/month/year, and the register body is expected to carry the same
        // date reordered as year-month-day.
        type(activity, R.id.textInputEditTextDOB, "31/05/1990");
        type(activity, R.id.textInputEditTextMobileNumber, "5550100");
        type(activity, R.id.textInputEditTextLocation, "1 Main St");
        type(activity, R.id.textInputEditTextEmail, EMAIL);
        type(activity, R.id.textInputEditTextPassword, PASSWORD);
        type(activity, R.id.textInputEditTextConfirmPassword, PASSWORD);
        activity.findViewById(R.id.female).performClick();
        activity.findViewById(R.id.appCompatButtonRegister).performClick();
        return activity;
    }

    @Test
    public void registrationSendsTheFormStoresTheUserLogsInAndOpensMain() throws Exception {
        // Success needs statusCode "200" in the register body and a successful login answer; only
        // then does MainActivity start.
        routes.put(REGISTER, status("200"));
        routes.put(LOGIN, loginOk("tok-2"));
        RegisterActivity activity = form("Ann");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedActivity(activity));

        JsonObject sent = body(request(REGISTER));
        assertEquals("Ann", sent.get("firstName").getAsString());
        assertEquals("1990-05-31", sent.get("dateOfBirth").getAsString());
        assertEquals("Female", sent.get("gender").getAsString());
        assertEquals(EMAIL, sent.get("email").getAsString());
        assertEquals("YOUR_APP_ID", sent.get("appId").getAsString());
        // The user is stored locally with the password, and the date of birth is stored in its
        // year-month-day form.
        assertTrue(new DatabaseHelper(app()).checkUser(EMAIL, PASSWORD));
        assertEquals(Collections.singletonList("1990-05-31"),
                column(new DatabaseHelper(app()), "SELECT dateOfBirth FROM users WHERE email = ?", EMAIL));
        assertEquals("tok-2", session().getToken());
        assertEquals("Ann Lee", session().getUserName());
    }

    @Test
    public void alreadyRegisteredEmailIsReported() throws Exception {
        // An HTTP 200 whose body carries statusCode "409" is reported as already registered, and
        // no local user is stored.
        routes.put(REGISTER, status("409"));
        RegisterActivity activity = form("Ann");
        waitFor(() -> snackbar(activity) != null);
        assertEquals("User already Registered", snackbar(activity));
        assertNull(startedActivity(activity));
        assertFalse(new DatabaseHelper(app()).checkUser(EMAIL));
    }

    @Test
    public void registrationRejectedByTheServerIsReported() throws Exception {
        // An HTTP-level 500 gives the generic something-wrong message instead of a specific one.
        routes.put(REGISTER, json(500, "{}"));
        RegisterActivity activity = form("Ann");
        waitFor(() -> snackbar(activity) != null);
        assertEquals(app().getString(R.string.something_wrong), snackbar(activity));
        assertFalse(new DatabaseHelper(app()).checkUser(EMAIL));
    }

    @Test
    public void emptyFirstNameShowsItsErrorAndSendsNothing() {
        RegisterActivity activity = form("");
        assertEquals("Enter First Name", ((TextInputLayout) activity.findViewById(R.id.textInputLayoutFName)).getError());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void locationFillsTheRegisterForm() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.findViewById(R.id.textInputEditTextLocation).performClick();
        // Clicking the location field starts LocationActivity; the intent is kept so it can launch
        // that activity and later come back as the result.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        // the user takes a while to pick the location
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // Permission, the last known GPS location and the geocoder's address must all be in place
        // before LocationActivity is built, because it finishes during setup.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        address.setLocality("Springfield");
        address.setAdminArea("Lincoln");
        address.setCountryName("Utopia");
        address.setSubAdminArea("Riverside");
        OneAddressGeocoder.address = address;
        assertTrue(Robolectric.buildActivity(LocationActivity.class, intent).setup().get().isFinishing());

        // The result arrives as RESULT_CANCELED with no data, yet the fields are expected to fill,
        // so the form gets the values from somewhere other than the result's data.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("1 Main St", text(activity, R.id.textInputEditTextLocation));
        assertEquals("Springfield", text(activity, R.id.textInputEditTextCity));
        assertEquals("Lincoln", text(activity, R.id.textInputEditTextState));
        assertEquals("Utopia", text(activity, R.id.textInputEditTextCountry));
        assertEquals("Riverside", text(activity, R.id.textInputEditTextArea1));
    }

    @Test
    public void deniedLocationSavesNothing() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // LocationActivity asks for fine location permission as soon as it is set up.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // When permission is denied, the activity must finish and leave no "location" entry in the
        // "user_details" preferences.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertFalse(app().getSharedPreferences("user_details", 0).contains("location"));
    }

    @Test
    public void inputValidationChecks() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        InputValidation validation = new InputValidation(activity);
        TextInputEditText first = (TextInputEditText) activity.findViewById(R.id.textInputEditTextPassword);
        TextInputEditText second = (TextInputEditText) activity.findViewById(R.id.textInputEditTextConfirmPassword);
        TextInputLayout layout = (TextInputLayout) activity.findViewById(R.id.textInputLayoutPassword);

        // Text of only spaces counts as empty; text with surrounding spaces counts as filled and
        // clears the error.
        first.setText("   ");
        assertFalse(validation.isInputEditTextFilled(first, layout, "empty"));
        assertEquals("empty", layout.getError());
        first.setText(" pw ");
        assertTrue(validation.isInputEditTextFilled(first, layout, "empty"));
        assertNull(layout.getError());

        // " pw " fails the email check and sets that error on the layout.
        assertFalse(validation.isInputEditTextEmail(first, layout, "bad email"));
        assertEquals("bad email", layout.getError());
        first.setText(EMAIL);
        assertTrue(validation.isInputEditTextEmail(first, layout, "bad email"));

        // Matching is case-sensitive, so the upper-case copy fails, while the copy with a leading
        // space passes.
        second.setText(EMAIL.toUpperCase());
        assertFalse(validation.isInputEditTextMatches(first, second, layout, "no match"));
        assertEquals("no match", layout.getError());
        second.setText(" " + EMAIL);
        assertTrue(validation.isInputEditTextMatches(first, second, layout, "no match"));

        // validateEmail returns a message rather than a boolean, with "No Error" for a valid
        // address.
        assertEquals("Field can't be empty", validation.validateEmail(""));
        assertEquals("Please enter a valid email address", validation.validateEmail("ann@"));
        assertEquals("No Error", validation.validateEmail(EMAIL));
    }
}
