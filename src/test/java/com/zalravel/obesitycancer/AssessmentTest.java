/*
 * Robolectric tests of the assessment screen in MainActivity, run against the routes and recorded
 * requests of WebApiTestBase. Each test logs in or goes offline, checks options through submit,
 * and then asserts the shown score text, what reached the server and what DatabaseHelperScores
 * holds. Tests that send wait with waitFor, because the sending and storing finish after the click
 * returns.
 */
package com.zalravel.obesitycancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.sql.DatabaseHelperScores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest extends WebApiTestBase {
    private static final String SAVE = "/save_userscore.php";
    /** Each question's option weights; x: the half point of question 7, truncated in an int total. */
    private static final String WEIGHTS = "00000 00 10 10 01 1110 0x1 10 10 10 10 10 10 01 01 10 10 10 01233"
            + " 10 10 10 10 10 10 10 10 10 10 10 10 10 10 10 10 10";

    private static RadioButton option(Activity activity, int question, int option) {
        return (RadioButton) activity.findViewById(activity.getResources().getIdentifier(
                "q" + question + "option" + option, "id", activity.getPackageName()));
    }

    /** Checks the options given as question, option pairs, submits, and gives the result text. */
    private static String submit(Activity activity, int... pairs) {
        // Options stay checked after submit, so within one activity later totals add to earlier
        // ones; pairs must have an even length.
        for (int i = 0; i < pairs.length; i += 2) {
            option(activity, pairs[i], pairs[i + 1]).setChecked(true);
        }
        activity.findViewById(R.id.btnDisplay).performClick();
        return text(activity, R.id.result);
    }

    private static List<ScoresModel> unsynced() {
        return new DatabaseHelperScores(app()).getAllNewScores();
    }

    @Test
    public void onlineScoreIsShownSentAndStored() throws Exception {
        logIn("tok-3");
        routes.put(SAVE, status("200"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pairs 3-1, 4-1, 5-2, 6-1 and 19-2 each weigh 1 in WEIGHTS (tokens 10, 10, 01, 1110,
        // 01233), which gives a total of 5 and already counts as high risk.
        String result = submit(activity, 3, 1, 4, 1, 5, 2, 6, 1, 19, 2);
        assertTrue(result, result.startsWith("Your Total Score is: 5. High Risk."));
        DatabaseHelperScores scores = new DatabaseHelperScores(app());
        waitFor(() -> !scores.getAllLocalScore(EMAIL).isEmpty());

        RecordedRequest sent = request(SAVE);
        assertEquals("tok-3", sent.getHeader("x-auth-token"));
        JsonObject score = body(sent);
        assertEquals("5", score.get("score").getAsString());
        assertEquals(EMAIL, score.get("email").getAsString());
        // There are 36 answers although only five were checked: every question goes into the body,
        // answered or not.
        assertEquals(36, score.getAsJsonArray("questionAnswers").size());
        assertEquals("5", scores.getAllLocalScore(EMAIL).get(0).getScore());
        // An empty unsynced list shows that the stored row counts as sent.
        assertTrue(unsynced().isEmpty());
    }

    @Test
    public void offlineScoreIsStoredWithFlagZeroAndNothingIsSent() {
        logIn("tok-3");
        offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String result = submit(activity, 3, 1);
        assertTrue(result, result.startsWith("Your Total Score is: 1. Low Risk."));
        assertEquals(1, unsynced().size());
        assertEquals("1", unsynced().get(0).getScore());
        assertEquals(EMAIL, unsynced().get(0).getEmail());
        assertEquals("2020025", unsynced().get(0).getAppId());
        assertEquals("1.2", unsynced().get(0).getAppVersion());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void failedSubmitsAreReportedAndTheirAnswersAreNotSentAgain() throws Exception {
        // The first submit meets the LOGIN route answered with 401 and must end in the generic
        // something_wrong snackbar.
        logIn(null);
        routes.put(LOGIN, json(401, "{}"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        submit(activity, 3, 1);
        waitFor(() -> snackbar(activity) != null);
        assertEquals(app().getString(R.string.something_wrong), snackbar(activity));

        routes.put(LOGIN, loginOk("tok-7"));
        routes.put(SAVE, json(500, "{}"));
        submit(activity, 3, 1);
        waitFor(() -> requests.stream().anyMatch(r -> r.getPath().equals(SAVE))
                && !ShadowProgressDialog.getLatestDialog().isShowing());

        // This submit succeeds, and its body must still hold 36 answers, so answers from the two
        // failed attempts must not pile up in the list.
        routes.put(SAVE, status("200"));
        submit(activity, 3, 1);
        waitFor(() -> !new DatabaseHelperScores(app()).getAllLocalScore(EMAIL).isEmpty());
        assertEquals(36, body(requests.get(requests.size() - 1)).getAsJsonArray("questionAnswers").size());
    }

    @Test
    public void aReplyAfterLeavingTheAssessmentIsDropped() throws Exception {
        logIn(null);
        // The reply is held back 300 ms so that it arrives after the menu has switched to the help
        // screen.
        routes.put(LOGIN, json(401, "{}").setBodyDelay(300, TimeUnit.MILLISECONDS));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        submit(activity, 3, 1);
        shadowOf(activity).clickMenuItem(R.id.action_help);
        ShadowLooper.idleMainLooper();
        long end = System.currentTimeMillis() + 1000;
        // waitFor serves as a one-second pause that gives a late reply time to cause more traffic;
        // only the login request may be recorded.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, requests.size());
    }

    @Test
    public void riskThresholdAndQuestionWeights() {
        offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Questions 3, 4, 5 and 6 at weight 1 each give 4, still low risk. Those checks stay, so
        // adding question 8 option 1 makes 5, high risk, which puts the threshold between 4 and 5.
        assertTrue(submit(activity, 3, 1, 4, 1, 5, 2, 6, 1).startsWith("Your Total Score is: 4. Low Risk."));
        assertTrue(submit(activity, 8, 1).startsWith("Your Total Score is: 5. High Risk."));

        String[] questions = WEIGHTS.split(" ");
        // Clears the answers left by the two submits above, so that each later total is the weight
        // of a single option.
        for (int q = 1; q <= 36; q++) {
            ((RadioGroup) option(activity, q, 1).getParent()).clearCheck();
        }
        for (int q = 1; q <= 36; q++) {
            // Checking an option unchecks the previous one in its RadioGroup, so question 19's
            // token 01233 expects totals 0, 1, 2, 3 and 3 for options 1 to 5.
            for (int o = 1; o <= questions[q - 1].length(); o++) {
                char weight = questions[q - 1].charAt(o - 1);
                if (weight == 'x') {
                    continue;
                }
                Matcher total = Pattern.compile("Score is: (\\d+)\\.").matcher(submit(activity, q, o));
                assertTrue(total.find());
                // weight - '0' turns the digit character into its int value, so '3' gives 3.
                assertEquals("question " + q + " option " + o, weight - '0', Integer.parseInt(total.group(1)));
            }
            ((RadioGroup) option(activity, q, 1).getParent()).clearCheck();
        }
    }
}
