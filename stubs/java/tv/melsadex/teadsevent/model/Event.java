// Stand-in for the Melsadex ad SDK's tracking event: the tracking URL to hit.
package tv.melsadex.teadsevent.model;

public class Event {

    public final String url;

    public Event(String url) {
        this.url = url;
    }
}
