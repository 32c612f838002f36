// Stand-in for the Melsadex ad SDK's request timer: calls onTimeout on the main thread once the time
// has run out, unless cancelled first.
package tv.melsadex.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class TimeoutCountdownTimer {

    private final int millis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean timeout;

    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            timeout = true;
            onTimeout();
        }
    };

    public TimeoutCountdownTimer(int millis) {
        this.millis = millis;
    }

    protected abstract void onTimeout();

    public void start() {
        handler.postDelayed(expire, millis);
    }

    public void cancel() {
        handler.removeCallbacks(expire);
    }

    public boolean isTimeout() {
        return timeout;
    }
}
