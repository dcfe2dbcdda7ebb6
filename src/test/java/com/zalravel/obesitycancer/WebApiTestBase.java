/*
 * Holds the mock web server shared by every test in a JVM, the route table it answers from, the
 * requests it recorded, and the helpers the tests use. startServer runs before each test. It
 * starts the server once and points the api.base.url system property at it. It then clears the
 * routes, the requests and two static singletons, so nothing carries over between tests. Tests put
 * responses into routes, act on activities, poll with waitFor, and then inspect traffic with
 * request and body.
 */
package com.zalravel.obesitycancer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalravel.obesitycancer.model.LoggedInUser;
import com.zalravel.obesitycancer.repositories.PrediabetesRepository;
import com.zalravel.obesitycancer.utils.SessionManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The web API as a MockWebServer that answers by path, with api.base.url pointed at it, and what
 * the tests share. Surefire gives each test class a fresh JVM, since ApiService keeps static state.
 */
abstract class WebApiTestBase {
    static final String EMAIL = "ann@mail.example";
    static final String PASSWORD = "secret1";
    static final String LOGIN = "/login_hraprofile.php";

    /**
     * Keyed by path without the query string; concurrent because the dispatcher reads it on the
     * server's thread while the test thread writes.
     */
    static final Map<String, MockResponse> routes = new ConcurrentHashMap<>();
    /**
     * Appended in arrival order on the server's thread; copy-on-write lets the test thread iterate
     * while new requests arrive.
     */
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Created on the first startServer and never shut down, so later tests in the same JVM reuse
     * it.
     */
    private static MockWebServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    requests.add(request);
                    // The query string is cut off, so "/get_hrahistory.php?email=x" finds the
                    // "/get_hrahistory.php" route; any unrouted path gets a 404.
                    MockResponse response = routes.get(request.getPath().split("\\?")[0]);
                    return response != null ? response : new MockResponse().setResponseCode(404);
                }
            });
            server.start();
            System.setProperty("api.base.url", server.url("/").toString());
        }
        // The server persists across tests, but its routes and recorded requests start empty for
        // each test.
        routes.clear();
        requests.clear();
        // Singletons outlive a test: the repository keeps the first test's session, and the
        // snackbar manager a snackbar of an earlier test, which the next one would wait behind
        clearSingleton(PrediabetesRepository.class, "prediabetesRepository");
        clearSingleton(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager");
    }

    /**
     * Nulls a private static field through reflection; it throws if the named field does not
     * exist.
     */
    private static void clearSingleton(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Always HTTP 200; the outcome travels in the body's statusCode, as with status("409").
     */
    static MockResponse status(String statusCode) {
        return json(200, "{\"status\":\"SUCCESS\",\"statusCode\":\"" + statusCode + "\"}");
    }

    /**
     * The token goes in the x-auth-token header, and the body echoes EMAIL, PASSWORD and the names
     * that make the display name "Ann Lee".
     */
    static MockResponse loginOk(String token) {
        return json(200, "{\"status\":\"SUCCESS\",\"statusCode\":\"200\",\"response\":{\"email\":\"" + EMAIL
                + "\",\"password\":\"" + PASSWORD + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\"}}")
                .setHeader("x-auth-token", token);
    }

    /** The first request to the path. */
    static RecordedRequest request(String path) {
        // Requests are stored in arrival order, so the first match is the earliest request to the
        // path.
        for (RecordedRequest request : requests) {
            if (request.getPath().split("\\?")[0].equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path + " in " + requests);
    }

    static JsonObject body(RecordedRequest request) {
        // Reading a clone leaves the recorded buffer unconsumed, so the same body can be parsed
        // again.
        return new JsonParser().parse(request.getBody().clone().readUtf8()).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds; background work and HTTP go on meanwhile. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // After 10 seconds the assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs only main-looper tasks; the 10 ms sleep gives background threads and the
            // server time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SessionManager session() {
        // A new SessionManager on every call reads whatever state is currently stored.
        return new SessionManager(app());
    }

    /**
     * Saves the user details always, and a token session only when the token is not null.
     */
    static void logIn(String token) {
        LoggedInUser user = new LoggedInUser();
        user.setEmailId(EMAIL);
        user.setPassword(PASSWORD);
        user.setDisplayName("Ann Lee");
        session().saveUserSession(user);
        if (token != null) {
            session().createUserSession(token);
        }
    }

    static void offline() {
        // A null active network makes the device appear offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Returns null when the view is not found.
        return view == null ? null : view.getText().toString();
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static String snackbar(Activity activity) {
        return text(activity, R.id.snackbar_text);
    }

    static String startedActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so a second call gives the next started
        // activity or null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The first column of each row that the query gives. */
    static List<String> column(SQLiteOpenHelper helper, String sql, String... args) {
        List<String> values = new ArrayList<>();
        // The args fill the query's ? placeholders in order.
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        // The helper is closed after reading, so each call reopens the database.
        helper.close();
        return values;
    }
}
