// Stand-in for the Melsadex ad SDK's ad setting group ContentComponents: no setting is read here.
package tv.melsadex.adserver.adData.setting;

public class ContentComponents {
}
