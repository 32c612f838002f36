// Stand-in for the Melsadex ad SDK's ad content parser: this stand-in reads no XML, so it holds nothing.
package tv.melsadex.adserver.parser.xml;

public class ContentParser {
}
