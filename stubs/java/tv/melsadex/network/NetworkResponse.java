// Stand-in for the Melsadex ad SDK's HTTP response. No call is made here, so none is ever built.
package tv.melsadex.network;

import java.io.IOException;

public interface NetworkResponse {

    boolean isSuccessful();

    int code();

    Body body();

    interface Body {

        byte[] bytes() throws IOException;

        void close();
    }
}
