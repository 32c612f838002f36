// Stand-in for the Melsadex ad SDK's request hook: adds the app's fields to an ad request.
package tv.melsadex.adserver;

import java.util.Map;

public interface AdServerRequestInterceptor {

    void interceptPostRequest(Map<String, String> parameters);
}
