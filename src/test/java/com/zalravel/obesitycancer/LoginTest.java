/*
 * Robolectric tests of the login screen and of the repository's login call. The logIn overload
 * here fills the form, sets remember-me and clicks the button; the base class's logIn(String) only
 * seeds the session. Tests route LOGIN answers on the mock server and poll with waitFor for a
 * started activity or a snackbar. They cover an online login that stores the token and remembers
 * the form, skipping ahead for a saved session, error messages, invalid forms that send nothing,
 * offline login against the local user table, and how HTTP codes map to status codes and messages.
 */
package com.zalravel.obesitycancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;

import com.zalravel.obesitycancer.model.StandardResponse;
import com.zalravel.obesitycancer.model.UserModel;
import com.zalravel.obesitycancer.repositories.PrediabetesRepository;
import com.zalravel.obesitycancer.sql.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WebApiTestBase {

    /**
     * Overloads the base class's logIn(String) with a full form submission; it returns right after
     * the click, so any network result must be awaited.
     */
    private LoginActivity logIn(String email, String password, boolean remember) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.textInputEditTextEmail, email);
        type(activity, R.id.textInputEditTextPassword, password);
        ((CheckBox) activity.findViewById(R.id.checkBoxRememberMe)).setChecked(remember);
        activity.findViewById(R.id.appCompatButtonLogin).performClick();
        return activity;
    }

    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textInputEditTextEmail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textInputEditTextPassword).getVisibility());
        assertEquals("Log in", text(activity, R.id.appCompatButtonLogin));
    }

    @Test
    public void onlineLoginKeepsTheTokenOpensMainAndRemembersTheForm() throws Exception {
        routes.put(LOGIN, loginOk("tok-1"));
        LoginActivity activity = logIn(EMAIL, PASSWORD, true);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertEquals("tok-1", session().getToken());
        assertEquals("Ann Lee", session().getUserName());
        // The password travels in the JSON body of the login request.
        assertEquals(PASSWORD, body(request(LOGIN)).get("password").getAsString());

        // After logout, a fresh login screen must prefill both fields and the checkbox, because
        // remember-me was checked for this login.
        session().logoutUser();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EMAIL, text(next, R.id.textInputEditTextEmail));
        assertEquals(PASSWORD, text(next, R.id.textInputEditTextPassword));
        assertTrue(((CheckBox) next.findViewById(R.id.checkBoxRememberMe)).isChecked());
    }

    @Test
    public void loggedInUserSkipsToMain() {
        // Saving the user details without any token is enough for the login screen to start
        // MainActivity and finish itself.
        logIn(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPairShowsItsMessage() throws Exception {
        routes.put(LOGIN, json(401, "{}"));
        LoginActivity activity = logIn(EMAIL, "wrong", false);
        waitFor(() -> snackbar(activity) != null);
        assertEquals("Username & Password invalid", snackbar(activity));
        assertNull(startedActivity(activity));
        // With no successful login, the token reads as an empty string, not null.
        assertEquals("", session().getToken());
    }

    @Test
    public void afterAWrongPasswordTheRightOneStillLogsIn() throws Exception {
        // Sequence: a history request with a token, then logout, then a wrong password, then the
        // right one.
        logIn("tok-1");
        routes.put("/get_hrahistory.php", json(200, "[]"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_history);
        // Logging out only after the history request has reached the server makes sure that call
        // really happened.
        waitFor(() -> !requests.isEmpty());
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), startedActivity(main));

        routes.put(LOGIN, json(401, "{}"));
        LoginActivity wrong = logIn(EMAIL, "wrong", false);
        waitFor(() -> snackbar(wrong) != null);
        routes.put(LOGIN, loginOk("tok-2"));
        LoginActivity activity = logIn(EMAIL, PASSWORD, false);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        // Exactly one login body lacks PASSWORD, namely the attempt with "wrong", so every other
        // login request sent the real password.
        assertEquals(1, requests.stream()
                .filter(r -> r.getPath().equals(LOGIN) && !body(r).toString().contains(PASSWORD)).count());
    }

    @Test
    public void badFormIsNotSent() {
        // Each invalid form sets its layout's error from string resources, and neither form may
        // reach the server.
        LoginActivity activity = logIn("not-an-email", PASSWORD, false);
        assertEquals(app().getString(R.string.error_message_email1),
                ((TextInputLayout) activity.findViewById(R.id.textInputLayoutEmail)).getError());
        activity = logIn(EMAIL, "", false);
        assertEquals(app().getString(R.string.error_message_password),
                ((TextInputLayout) activity.findViewById(R.id.textInputLayoutPassword)).getError());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void offlineLoginChecksTheLocalUserTable() throws Exception {
        UserModel user = new UserModel();
        user.setEmail(EMAIL);
        user.setPassword(PASSWORD);
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setFlag(1);
        new DatabaseHelper(app()).addUser(user);
        // From here on there is no active network, so both attempts can only be checked against
        // the local users table.
        offline();

        LoginActivity wrong = logIn(EMAIL, "wrong", false);
        waitFor(() -> snackbar(wrong) != null);
        assertNull(startedActivity(wrong));

        LoginActivity activity = logIn(EMAIL, PASSWORD, false);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertEquals(EMAIL, session().getEmail());
        assertEquals("Ann Lee", session().getUserName());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void repositoryMapsLoginErrorCodes() throws Exception {
        LoginActivity owner = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds the HTTP code served, the expected statusCode and the expected message.
        // Both 403 and 201 give "500" with the unknown-error message, so codes other than 401, 404
        // and 500 share one outcome.
        String[][] cases = {
                {"401", "401", "Username & Password invalid"},
                {"404", "404", "Endpoint not valid/changed"},
                {"500", "500", "Internal server error"},
                {"403", "500", "Unknown error found"},
                {"201", "500", "Unknown error found"}};
        for (String[] c : cases) {
            routes.put(LOGIN, json(Integer.parseInt(c[0]), "{}"));
            UserModel user = new UserModel();
            user.setEmail(EMAIL);
            user.setPassword("wrong");
            // A one-element array lets the observer lambda hand its value back to the test.
            StandardResponse[] answer = new StandardResponse[1];
            // Calls the repository directly, with the activity as the lifecycle owner; the
            // repository singleton is cleared only before each test, so the whole loop reuses one
            // instance.
            PrediabetesRepository.getInstance().userLogin(user).observe(owner, r -> answer[0] = r);
            waitFor(() -> answer[0] != null);
            // The served code is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], answer[0].getStatusCode());
            assertEquals(c[0], c[2], answer[0].getMessage());
            assertEquals("FAIL", answer[0].getStatus());
        }
    }
}
