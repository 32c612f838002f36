// Stand-in for the Melsadex ad SDK's HTTP request: the URL, form fields and headers of an ad request.
package tv.melsadex.network;

import java.util.HashMap;
import java.util.Map;

public class NetworkRequest {

    public final String url;
    public final Map<String, String> params;
    public final Map<String, String> headers;

    private NetworkRequest(Builder builder) {
        url = builder.url;
        params = builder.params;
        headers = builder.headers;
    }

    public static class Builder {

        private String url;
        private Map<String, String> params;
        private final Map<String, String> headers = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder post(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public NetworkRequest build() {
            return new NetworkRequest(this);
        }
    }
}
