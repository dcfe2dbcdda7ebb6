/*
 * Robolectric tests of syncing local data with the server. oldUser writes a row into a legacy
 * userdetails table. The first test also writes a legacy userscores row, logs in, and checks three
 * things: the legacy user is registered on the server, the score is posted to the sync path with a
 * sync key and no Authorization header, and the rows are flagged 1 in both old and new tables. The
 * second test drives Datasync directly and checks that a rejected register leaves the copied user
 * unsynced.
 */
package com.zalravel.obesitycancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.zalravel.obesitycancer.helpers.Datasync;
import com.zalravel.obesitycancer.sql.DatabaseHelper;
import com.zalravel.obesitycancer.sql.DatabaseHelperScores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends WebApiTestBase {

    /**
     * Inserts through the legacy column names, with the date of birth as day/month/year. It closes
     * the helper so later opens see the row, and returns the helper for column queries.
     */
    private static DatabaseHelper oldUser() {
        DatabaseHelper users = new DatabaseHelper(app());
        ContentValues oldUser = new ContentValues();
        oldUser.put("user_fname", "Old");
        oldUser.put("user_lname", "User");
        oldUser.put("user_email", "old@mail.example");
        oldUser.put("user_password", "pw");
        oldUser.put("user_dateofbirth", "01/02/1980");
        SQLiteDatabase db = users.getWritableDatabase();
        db.insert("userdetails", null, oldUser);
        users.close();
        return users;
    }

    @Test
    public void loginSyncsTheOldTablesAndUnsyncedDataWithTheServer() throws Exception {
        DatabaseHelper users = oldUser();
        DatabaseHelperScores scores = new DatabaseHelperScores(app());
        ContentValues oldScore = new ContentValues();
        oldScore.put("user_score", 7);
        // Only user_score is set; the other columns take their defaults.
        scores.getWritableDatabase().insert("userscores", null, oldScore);
        scores.close();

        routes.put(LOGIN, loginOk("tok-1"));
        routes.put("/register_hraprofile.php", status("200"));
        routes.put("/assessment-scores/sync", status("200"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.textInputEditTextEmail, EMAIL);
        type(activity, R.id.textInputEditTextPassword, PASSWORD);
        activity.findViewById(R.id.appCompatButtonLogin).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedActivity(activity));

        JsonObject registered = body(request("/register_hraprofile.php"));
        assertEquals("old@mail.example", registered.get("email").getAsString());
        // Every register request, not only the first, must carry the date of birth reordered from
        // "01/02/1980" to "1980-02-01".
        for (RecordedRequest request : requests) {
            if (request.getPath().equals("/register_hraprofile.php")) {
                assertEquals("1980-02-01", body(request).get("dateOfBirth").getAsString());
            }
        }
        RecordedRequest sync = request("/assessment-scores/sync");
        assertNull(request("/register_hraprofile.php").getHeader("Authorization"));
        assertNull(sync.getHeader("Authorization"));
        assertEquals("YOUR_API_KEY", sync.getHeader("x-sync-key"));
        assertEquals(EMAIL, body(sync).get("email").getAsString());
        assertEquals("7", body(sync).get("score").getAsString());

        // After a successful register, the legacy row and the user copied into users are both
        // flagged 1.
        assertEquals(Collections.singletonList("1"), column(users, "SELECT flag FROM userdetails"));
        assertEquals(Collections.singletonList("1"), column(users, "SELECT flag FROM users WHERE email = ?", "old@mail.example"));
        assertEquals(Collections.singletonList("1"), column(scores, "SELECT flag FROM userscores"));
        // UNION ALL lists the email column and then the flag column, so [EMAIL, "1"] proves that
        // scores holds exactly one row: the legacy score, copied with the logged-in email and
        // flagged.
        assertEquals(Arrays.asList(EMAIL, "1"),
                column(scores, "SELECT email FROM scores UNION ALL SELECT flag FROM scores"));
    }

    @Test
    public void aUserThatTheServerRejectsStaysUnsynced() {
        // The register route answers 200 while localUserSync runs and 500 by the time
        // onlineUserSync runs, so the copied user keeps flag 0.
        DatabaseHelper users = oldUser();
        routes.put("/register_hraprofile.php", status("200"));
        Datasync datasync = new Datasync(app());
        datasync.localUserSync();
        routes.put("/register_hraprofile.php", json(500, "{}"));
        datasync.onlineUserSync();
        assertEquals(Collections.singletonList("0"), column(users, "SELECT flag FROM users"));
    }
}
