/*
 * Robolectric tests of the history screen opened from the main activity's menu. Each test seeds
 * the session with logIn, sets the mock server's answer for the history path, opens the screen,
 * and polls with waitFor until the list shows the expected row count. The online cases check the
 * displayed name, the token header and the email query parameter. The token-less and 401 cases
 * check that a login request is made and that its token is then used or stored. The offline case
 * seeds the local scores table and expects no request at all.
 */
package com.zalravel.obesitycancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.sql.DatabaseHelperScores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends WebApiTestBase {
    private static final String HISTORY = "/get_hrahistory.php";

    /**
     * Builds a fully set-up MainActivity and clicks the history item without idling the looper, so
     * callers must poll with waitFor for any result.
     */
    private static MainActivity openHistory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_history);
        return activity;
    }

    /**
     * Gives -1 when the list view is absent, so a wait for a positive count keeps polling, and 0
     * still means an empty list that was found.
     */
    private static int rows(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewUsers);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Builds a 200 JSON array of count score objects; scores(2) gives ids "s0" and "s1" and scores
     * "0" and "1". The day is made by appending i + 1 after a fixed prefix ending in "0", so it
     * forms a two-digit day only for counts up to 9.
     */
    private static MockResponse scores(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            // A comma goes before every object but the first, which keeps the array valid JSON.
            json.append(i == 0 ? "" : ",").append("{\"scoreId\":\"s").append(i).append("\",\"email\":\"")
                    .append(EMAIL).append("\",\"score\":\"").append(i).append("\",\"dateTime\":\"2026-01-0")
                    .append(i + 1).append(" 10:00:00\"}");
        }
        return json(200, json.append("]").toString());
    }

    @Test
    public void onlineHistoryListsTheServersScoresAndTheUsersName() throws Exception {
        logIn("tok-4");
        routes.put(HISTORY, scores(2));
        MainActivity activity = openHistory();
        waitFor(() -> rows(activity) == 2);
        // The name is expected in upper case, although logIn saves "Ann Lee".
        assertEquals("ANN LEE", text(activity, R.id.textViewEName));
        assertEquals("tok-4", request(HISTORY).getHeader("x-auth-token"));
        assertEquals(EMAIL, request(HISTORY).getRequestUrl().queryParameter("email"));
    }

    @Test
    public void withoutTokenHistoryLogsInFirstAndUsesTheNewToken() throws Exception {
        logIn(null);
        routes.put(LOGIN, loginOk("tok-5"));
        routes.put(HISTORY, scores(1));
        MainActivity activity = openHistory();
        waitFor(() -> rows(activity) == 1);
        assertEquals("tok-5", request(HISTORY).getHeader("x-auth-token"));
    }

    @Test
    public void failedLoginClosesTheProgressDialog() throws Exception {
        logIn(null);
        routes.put(LOGIN, json(401, "{}"));
        MainActivity activity = openHistory();
        // Waiting for a recorded request first makes sure the login attempt has happened before
        // the dialog's state is checked.
        waitFor(() -> !requests.isEmpty() && !ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(0, rows(activity));
    }

    @Test
    public void historyAnswered401RenewsTheSessionToken() throws Exception {
        logIn("stale");
        routes.put(HISTORY, json(401, "{}"));
        routes.put(LOGIN, loginOk("tok-6"));
        openHistory();
        waitFor(() -> "tok-6".equals(session().getToken()));
        // The history request carried the stale token, and the session ends up holding the token
        // from the renewing login's answer.
        assertEquals("stale", request(HISTORY).getHeader("x-auth-token"));
        // the stored password goes in the renewing login's Authorization header alone
        assertTrue(request(LOGIN).getHeader("Authorization").startsWith("Basic "));
        assertFalse(request(LOGIN).getHeader("x-auth-token").startsWith("Basic "));
    }

    @Test
    public void offlineHistoryListsTheUsersLocalScores() throws Exception {
        logIn(null);
        DatabaseHelperScores scores = new DatabaseHelperScores(app());
        // Two rows belong to the logged-in email and one to another address, so the expected count
        // of 2 shows that only the user's own rows are listed.
        for (String email : new String[]{EMAIL, EMAIL, "other@mail.example"}) {
            ScoresModel score = new ScoresModel();
            score.setEmail(email);
            score.setScore("3");
            score.setDateTime("2026-01-01 10:00:00");
            scores.addScore(score);
        }
        offline();
        MainActivity activity = openHistory();
        waitFor(() -> rows(activity) == 2);
        // Offline, not a single request reaches the mock server.
        assertEquals(0, requests.size());
    }
}
