// Stand-in for the Melsadex ad SDK's remote log form: the fields of one log entry.
package tv.melsadex.logger;

import java.util.HashMap;
import java.util.Map;

public class MultipartForm {

    public Map<String, String> map = new HashMap<>();
}
