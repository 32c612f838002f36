// Stand-in for the Melsadex ad SDK's touch listener type. No touch is followed here.
package tv.melsadex.sdk.adContainer.layout.touch;

public interface TouchEventListener {
}
