// Stand-in for the Melsadex ad SDK's media file: the address of an ad's media.
package tv.melsadex.adserver.adData;

import android.net.Uri;

public class MediaFile {

    public String mediaFileURL;

    public Uri getMediaFileURI() {
        return Uri.parse(mediaFileURL);
    }
}
