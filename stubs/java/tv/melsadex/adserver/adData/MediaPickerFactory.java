// Stand-in for the Melsadex ad SDK's parser factory: gives the stand-in parser and media picker.
package tv.melsadex.adserver.adData;

import android.util.DisplayMetrics;

import tv.melsadex.adserver.parser.xml.ContentParser;
import tv.melsadex.adserver.parser.xml.MediaPicker;

public class MediaPickerFactory {

    public static ContentParser createContentParser(AdContentData adContentData, DisplayMetrics metrics) {
        return new ContentParser();
    }

    public static MediaPicker createMediaPicker(AdContentData adContentData, ContentParser parser) {
        return new MediaPicker(parser);
    }
}
