/*
 * Robolectric tests of the main activity's about, help and logout menu items. The helper open
 * builds the activity, clicks an item and idles the main looper once, so only network-dependent
 * results need waitFor. About fetches text from /contents with key about, shows it line by line
 * and saves it in the session. Help shows fixed text, and a toast when offline. Logout clears the
 * session and starts the login screen.
 */
package com.zalravel.obesitycancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends WebApiTestBase {

    /**
     * A single idle runs the work posted to the main thread, which is enough for screens that do
     * not wait on the network.
     */
    private static MainActivity open(int menuItem) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(menuItem);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aboutShowsTheFetchedTextOnceAndSavesIt() throws Exception {
        logIn(null);
        // A saved text is stored first, so the assertions show that the fetched text replaces it
        // in both the view and the session, and is shown only once.
        session().saveAbout("Saved text");
        routes.put("/contents", json(200, "{\"status\":\"SUCCESS\",\"response\":{\"key\":\"about\",\"value\":\"First line\\nSecond line\"}}"));
        MainActivity activity = open(R.id.action_about);
        waitFor(() -> text(activity, R.id.abouttext1).contains("Second line"));
        // Each fetched line is followed by a newline in the view: the stored "First line\nSecond
        // line" is shown with one extra trailing "\n".
        assertEquals("First line\nSecond line\n", text(activity, R.id.abouttext1));
        assertEquals("First line\nSecond line", session().getAbout());
        assertEquals("about", request("/contents").getRequestUrl().queryParameter("key"));
    }

    @Test
    public void helpShowsItsTextAndOfflineTheCheckInternetToast() {
        MainActivity activity = open(R.id.action_help);
        assertTrue(text(activity, R.id.maintext9).startsWith("Bladder cancer is one of the most common cancers"));
        // While online, help shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // The same activity is reused, and help is clicked again after the network is removed.
        offline();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        ShadowLooper.idleMainLooper();
        assertEquals(app().getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        logIn("tok-6");
        MainActivity activity = open(R.id.action_logout);
        assertFalse(session().isLoggedIn());
        assertEquals("", session().getToken());
        assertEquals(LoginActivity.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
    }
}
