// Stand-in for the Melsadex ad SDK's placement kinds: in a page, sticky at its top, or in the app's own
// MelsadexView.
package tv.melsadex.sdk.publisher;

public enum MelsadexContainerType {
    inRead, inReadTop, custom
}
