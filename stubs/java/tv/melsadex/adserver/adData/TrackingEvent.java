// Stand-in for the Melsadex ad SDK's tracking event: an event name and the URLs to hit for it.
package tv.melsadex.adserver.adData;

import java.util.List;

public class TrackingEvent {

    private final String name;
    private final List<String> urls;

    public TrackingEvent(String name, List<String> urls) {
        this.name = name;
        this.urls = urls;
    }

    public String getName() {
        return name;
    }

    public List<String> getUrls() {
        return urls;
    }
}
