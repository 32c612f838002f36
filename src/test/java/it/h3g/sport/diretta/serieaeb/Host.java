/*
 * Starts a local Backend over a folder of feeds, points the app's Constants URLs at it, and drives
 * Robolectric's main looper while the backend answers on other threads. Tests call start before
 * building any activity, or point for a Backend built by hand. After each action that fetches,
 * they call await or idle.
 */
package it.h3g.sport.diretta.serieaeb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The host's part for tests and the start: the backend stand-in on this machine, Constants pointed at it, and
 * the main looper idled while the network answers.
 */
public class Host {

    /** Starts the backend on feeds, with this app known to its messaging part, and points the app at it. */
    public static Backend start(File feeds) throws IOException {
        Backend backend = new Backend(feeds);
        backend.addApp(RuntimeEnvironment.getApplication().getPackageName());
        point(backend);
        return backend;
    }

    public static void point(Backend backend) {
        // Constants holds static fields, so every request the app builds after this goes to this
        // backend until point is called again.
        Constants.BASE_REQUEST_URL = backend.url() + "/data";
        Constants.BASE_URL = backend.url() + "/";
        Constants.MESSAGING_ENDPOINT = backend.url() + "/messaging";
    }

    /** Idles the main looper until cond holds, for at most ten seconds. */
    public static void await(BooleanSupplier cond) {
        // Two hundred rounds with a 50 ms sleep give the ten-second limit. The looper is idled
        // before each check, so callbacks posted by network threads run before cond is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean())
                return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set. The loop goes on with its remaining rounds.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only when all 200 checks returned false.
        fail("condition not met in time");
    }

    public static void idle() {
        // Runs five rounds of idle plus a 20 ms sleep, about 100 ms, with no condition to wait
        // for. Tests use it where nothing more is expected to arrive, or just to let pending work
        // run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
