package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pixplicity.easyprefs.library.Prefs;
import com.sun.net.httpserver.HttpServer;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.WebServiceStandIn;

/**
 * Starts the web-service stand-in for each test and points the app's service setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected WebServiceStandIn service;
    private HttpServer only;

    @Before
    public void startService() throws Exception {
        service = WebServiceStandIn.start();
        // clearRetrofit follows so the next client is built with this BASE_URL rather than the one
        // from an earlier test.
        AppConstants.BASE_URL = service.baseUrl();
        RetrofitClientInstance.clearRetrofit();
    }

    @After
    public void stopService() {
        service.stop();
        // Set only by tests that called serveOnly.
        if (only != null) {
            only.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this HTTP status and body. */
    protected void serveOnly(int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below.
        only = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        only.createContext("/", exchange -> {
            // For HttpServer, a length of -1 means no body, while 0 would mean a chunked reply.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        only.start();
        // Retrofit requires the base URL to end in a slash.
        AppConstants.BASE_URL = "http://127.0.0.1:" + only.getAddress().getPort() + "/webservice/";
        RetrofitClientInstance.clearRetrofit();
    }

    /** Waits for the toast that an HTTP 500 reply shows, and checks that no loader is left up. */
    public static void waitForServerError() {
        waitForToast("HTTP 500 Internal Server Error");
        // Reset so a later waitForServerError cannot match this same toast.
        ShadowToast.reset();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing());
    }

    /** Runs the main looper until the condition holds; replies arrive from network threads. */
    public static void waitFor(BooleanSupplier condition) {
        // A 15 s limit; each pass idles the main looper, then sleeps 10 ms so network threads can
        // deliver replies.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due on the main looper now: posted work, fragment commits, delivered replies. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with exactly this text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores the seeded user as signed in, as a successful login does. */
    public static void signInSeedUser() {
        Prefs.putString("UserId", "1");
        Prefs.putString("Name", "Demo Midwife");
        Prefs.putString("Email", "demo@midwives.test");
    }

    /** The activity the given one started last, created and resumed. */
    public static <T extends Activity> T startedFrom(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares class names because the intent carries the component name, not the class.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        // Built from the same intent so the new activity sees its extras.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays a view (say a RecyclerView, so it creates and binds its rows) out on a tall screen. */
    public static <T extends View> T layOut(T view) {
        // An exact 1080 x 5000 px, so a list creates and binds many rows in one pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        return view;
    }

    /** Lays the list out (the paused looper runs no layout frames) and returns its row at position. */
    public static View row(RecyclerView list, int position) {
        return layOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
