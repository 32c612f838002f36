// Stand-in for the Melsadex ad SDK's media downloader: there is nothing to download from here, so no
// response comes (read as a media failure).
package tv.melsadex.adserver.parser;

import tv.melsadex.adserver.adData.MediaFile;
import tv.melsadex.network.NetworkResponse;

public class NetworkDownloader {

    public static NetworkResponse download(MediaFile mediaFile) {
        return null;
    }
}
