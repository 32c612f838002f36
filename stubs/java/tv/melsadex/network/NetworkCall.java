// Stand-in for the Melsadex ad SDK's HTTP call: there is no ad server here, so the call is not sent
// and its callback hears a failure.
package tv.melsadex.network;

import java.io.IOException;

public class NetworkCall {

    private final NetworkRequest request;

    NetworkCall(NetworkRequest request) {
        this.request = request;
    }

    public void enqueue(NetworkCallback callback) {
        callback.onFailure(this, new IOException("No ad server here: " + request.url));
    }

    public void cancel() {
    }
}
