package cn.com.syrevan.photovoltaic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the server stand-in for the tests: one StubServer for the test JVM, with the setting
 * "photovoltaic.server" pointing at it, back at its seed before each test.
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
}
