package cn.com.syrevan.photovoltaic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the server stand-in for the tests: one StubServer for the test JVM, with the setting
 * "photovoltaic.server" pointing at it, back at its seed before each test. Also the waits and
 * screen look-ups the test classes share.
 * Use: {@code @Rule public final ServerRule server = new ServerRule();} then {@code server.get()}.
 */
public class ServerRule extends ExternalResource {
    private static StubServer server;

    /** The running server; starts it and sets the setting on first use. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("photovoltaic.server", server.url());
        return server;
    }

    public StubServer get() {
        return server();
    }

    /** Points the app at a port nothing listens on (port 1), so its requests fail as offline. */
    public static void unreachable() {
        System.setProperty("photovoltaic.server", "http://127.0.0.1:1");
    }

    /** Starts a server that answers every request with body, and points the app at it. */
    public static HttpServer answering(String body) throws IOException {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fake.start();
        System.setProperty("photovoltaic.server", "http://127.0.0.1:" + fake.getAddress().getPort());
        return fake;
    }

    @Override
    protected void before() {
        server().reset();
    }

    /**
     * Idles the (paused) main looper, 10 ms at a time, with short sleeps for the network and Rx
     * threads, until the condition holds; fails after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        for (long waited = 0; !condition.getAsBoolean(); waited += 10) {
            if (waited >= timeoutMs) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Idles the main looper 300 ms more, so the answers to requests already sent land before the
     * test goes on: a page whose first load starts twice gets its second answer late.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() >= end, 1_000);
    }

    /** The text of the app's last toast (ToastUtils' own view), or null. */
    public static String toastText() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Waits (up to 10 s) for the activity to start another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10_000);
        return next[0];
    }

    /** The view showing exactly this text under root, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
