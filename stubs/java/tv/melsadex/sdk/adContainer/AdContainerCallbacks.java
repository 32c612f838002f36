// Stand-in for the Melsadex ad SDK's container callbacks: what a container tells its ad about the slot.
package tv.melsadex.sdk.adContainer;

import tv.melsadex.utils.MelsadexError;

public interface AdContainerCallbacks {

    /** 1 if a slot is available, 0 if a slot will be requested, -1 if no slot is available. */
    void onSlotAvailability(int availability);

    void onSlotReached();

    void onContainerError(MelsadexError error);
}
