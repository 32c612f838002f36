// Stand-in for the Melsadex ad SDK's parse result: what a parsed ad gives (media, tracking and error
// URLs). The stand-in parser gives none.
package tv.melsadex.adserver.parser.xml;

import java.util.HashMap;
import java.util.List;

import tv.melsadex.adserver.adData.MediaFile;
import tv.melsadex.adserver.adData.TrackingEvent;

public interface ParseResult {

    List<MediaFile> getMediaFiles();

    MediaFile getMediaFile();

    HashMap<String, TrackingEvent> getTrackingEvents(Long adDuration);

    List<String> getErrorUrls();
}
