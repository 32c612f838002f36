// Stand-in for the Melsadex ad SDK's placement controls that the app calls on an ad.
package tv.melsadex.sdk.publisher;

public interface PublicInterface {

    void load();

    void requestResume();

    void requestPause();

    void reset();

    void clean();

    boolean isLoading();

    boolean isLoaded();

    boolean isSoundEnable();
}
