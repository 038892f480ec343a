/*
 * Base class for Robolectric app tests. A local HTTP server answers the app from a table of canned
 * responses that each test sets up, and it records every request. A test registers answers with
 * serve or serveStatus, starts the app with startApp or openTab, and lets background tasks finish
 * through the waitFor-based helpers before checking lists, stubs and requests.
 */
package com.garrelix.beppegrillo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrelix.beppegrillo.activities.BlogActivity;
import com.garrelix.beppegrillo.activities.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Serves the feeds and pages on 127.0.0.1:80 (the hosts file maps the app's hosts there) and
 * starts the app from its splash.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** uri, or its path alone, -> {status, content type, body bytes} */
    private static final Map<String, Object[]> responses = new ConcurrentHashMap<>();
    /** each request as {method, uri, host, body} */
    protected static final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * There is one server per test class; the static responses and requests are cleared before
     * each test.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // Every path reaches this handler, and the request is recorded before an answer is chosen,
        // so requestsTo also sees requests that got a 404.
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(new String[] {exchange.getRequestMethod(), uri,
                    exchange.getRequestHeaders().getFirst("Host"),
                    new String(exchange.getRequestBody().readAllBytes(), UTF_8)});
            // The full URI with its query wins over the bare path, so for "/feed?p=2" a response
            // for "/feed" is used only when no entry matches the full string. Anything else gets a
            // 404 text reply.
            Object[] response = responses.getOrDefault(uri, responses.getOrDefault(exchange.getRequestURI().getPath(),
                    new Object[] {404, "text/plain", "not found".getBytes(UTF_8)}));
            byte[] body = (byte[]) response[2];
            exchange.getResponseHeaders().set("Content-Type", (String) response[1]);
            // This length becomes Content-Length; HttpServer treats 0 as a chunked reply of any
            // length, so an empty body is sent chunked.
            exchange.sendResponseHeaders((Integer) response[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A pool lets the server answer several background tasks at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void clearServer() {
        responses.clear();
        requests.clear();
    }

    protected static void serve(String uri, String contentType, String body) {
        serve(uri, contentType, body.getBytes(UTF_8));
    }

    protected static void serve(String uri, String contentType, byte[] body) {
        responses.put(uri, new Object[] {200, contentType, body});
    }

    protected static void serveStatus(String uri, int status) {
        // The body is "error " plus the status, for example "error 500".
        responses.put(uri, new Object[] {status, "text/plain", ("error " + status).getBytes(UTF_8)});
    }

    protected static List<String[]> requestsTo(String uri) {
        List<String[]> found = new ArrayList<>();
        // Iterating a synchronizedList needs the list's own lock, because server threads may add
        // requests while the test reads.
        synchronized (requests) {
            for (String[] request : requests) {
                if (request[1].equals(uri)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The activity's pull-to-refresh list once its feed has filled it. */
    protected static ListView filledList(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // More than one row is required, because the count of a list with a header view includes
        // the pull-to-refresh header.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    /** Pulls the list down to refresh it, then waits for the adapter that the reload sets. */
    protected static void pull(ListView list) {
        ListAdapter before = list.getAdapter();
        drag(list);
        // BlogActivity sets a new adapter only when the reload returns posts, so a reload that
        // comes back empty makes this wait time out.
        waitFor(() -> list.getAdapter() != before);
    }

    /** Pulls the list down far enough to refresh it, and lets go. */
    protected static void drag(ListView list) {
        long now = SystemClock.uptimeMillis();
        // Down at y 10, a move to y 600, and up there 100 ms later: a pull of 590 pixels.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Takes the device's network away, or gives it back. */
    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what Utils.isNetworkAvailable treats as offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The message that the activity's empty stub shows once its feed came back empty. */
    protected static String stubMessage(Activity activity) {
        FrameLayout stub = activity.findViewById(android.R.id.empty);
        // Waits until the stub holds exactly one child before reading its message.
        waitFor(() -> stub.getChildCount() == 1);
        return ((TextView) stub.findViewById(R.id.txt_stub_message)).getText().toString();
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds and checks every 20 ms. Each pass first runs all queued
        // main-thread work, such as onPostExecute and dialogs posted by Utils.displayAlertDialog.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app from its start: the splash, then the blog list it opens. */
    protected static BlogActivity startApp() {
        // The cast fails if the splash starts anything other than BlogActivity.
        return (BlogActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** The app from its start, then a tap on the tab at index of the blog list's tab bar. */
    protected static Activity openTab(int index) {
        // Tab indexes follow the children of the bar that holds the current tab's view, which is
        // the order in which TabView.render added them.
        BlogActivity blog = startApp();
        ((ViewGroup) blog.getCurrentTabView().getParent()).getChildAt(index).performClick();
        return next(blog);
    }

    /** Creates the activity that the given one started last. */
    protected static Activity next(Activity from) {
        // peek waits without consuming; the get below takes the intent off the queue, so a second
        // call finds the next started activity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the intent passes its extras to the new activity, and setup runs it
            // through create, start and resume.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
