// Stand-in for the Melsadex ad SDK's parse outcomes.
package tv.melsadex.adserver.parser.xml;

public enum ParseErrorType {
    None, PostValidation, Timeout, XmlOpenOrDead, XmlParse, SchemaValidation, ExceededWrapperLimit
}
