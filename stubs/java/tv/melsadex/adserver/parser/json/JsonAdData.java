// Stand-in for the Melsadex ad SDK's ad in a server answer: its type, its content and its settings.
package tv.melsadex.adserver.parser.json;

import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdSettings;

public class JsonAdData {

    private String type;
    private String content;
    private JsonAdSettings settings;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public JsonAdSettings getSettings() {
        return settings;
    }
}
