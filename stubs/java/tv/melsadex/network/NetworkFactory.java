// Stand-in for the Melsadex ad SDK's HTTP factory: gives the stand-in client and request builder.
package tv.melsadex.network;

public class NetworkFactory {

    public NetworkClient createNetworkClient() {
        return new NetworkClient();
    }

    public NetworkRequest.Builder createNetworkRequestBuilder() {
        return new NetworkRequest.Builder();
    }
}
