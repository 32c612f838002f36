// Stand-in for the Melsadex ad SDK's HTTP client: makes calls that are never sent (no ad server here),
// so it has no timeout to apply.
package tv.melsadex.network;

import java.util.concurrent.TimeUnit;

public class NetworkClient {

    public void setTimeout(long timeout, TimeUnit unit) {
    }

    public NetworkCall newCall(NetworkRequest request) {
        return new NetworkCall(request);
    }
}
