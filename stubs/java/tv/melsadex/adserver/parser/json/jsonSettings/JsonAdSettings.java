// Stand-in for the Melsadex ad SDK's ad settings in a server answer: no setting is read here.
package tv.melsadex.adserver.parser.json.jsonSettings;

public class JsonAdSettings {
}
