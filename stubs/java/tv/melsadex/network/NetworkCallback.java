// Stand-in for the Melsadex ad SDK's HTTP callback: one outcome per call.
package tv.melsadex.network;

import java.io.IOException;

public interface NetworkCallback {

    void onFailure(NetworkCall call, Exception exception);

    void onResponse(NetworkCall call, NetworkResponse response) throws IOException;
}
