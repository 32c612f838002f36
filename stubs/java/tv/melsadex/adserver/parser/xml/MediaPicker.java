// Stand-in for the Melsadex ad SDK's media picker: this stand-in reads no VAST/XML, so parsing gives
// no result and the ad data reports an XML parsing error.
package tv.melsadex.adserver.parser.xml;

public class MediaPicker {

    public MediaPicker(ContentParser parser) {
    }

    public ParseErrorType parse(String content) {
        return ParseErrorType.XmlParse;
    }

    public ParseResult getParseResult() {
        return null;
    }
}
