// Stand-in for the Melsadex ad SDK's display ad data: a display ad with no settings of its own.
package tv.melsadex.adserver.adData;

import tv.melsadex.adserver.parser.json.JsonAdData;
import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdSettings;
import tv.melsadex.adserver.parser.xml.ParseResult;

public class DisplayAdContentData extends AdContentData {

    public DisplayAdContentData(String pid, JsonAdData adData, AdContentDataListener listener) {
        super(pid, adData, listener);
        creativeDataType = CreativeDataType.CreativeDataDisplay;
    }

    @Override
    protected void onParsed(ParseResult parseResult) {
    }

    @Override
    protected boolean applySettings(JsonAdSettings jsonSettings) {
        return true;
    }
}
