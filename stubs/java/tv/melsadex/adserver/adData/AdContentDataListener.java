// Stand-in for the Melsadex ad SDK's ad data listener, the other name of AdContentListener2.
package tv.melsadex.adserver.adData;

public interface AdContentDataListener extends AdContentListener2 {
}
