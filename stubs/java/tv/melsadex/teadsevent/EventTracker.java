// Stand-in for the Melsadex ad SDK's tracking sender: no tracking server is called here, the URL is
// only logged.
package tv.melsadex.teadsevent;

import android.content.Context;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.teadsevent.model.Event;

public class EventTracker {

    private static EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void sendEvent(Context context, Event event) {
        ConsoleLog.d("EventTracker", "track " + event.url);
    }
}
