package tv.melsadex.sdk.publisher;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ListView;

import tv.melsadex.adserver.adData.AdContentData;
import tv.melsadex.adserver.adData.DisplayAdContentData;
import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.logger.RemoteLog;
import tv.melsadex.sdk.adContainer.ExpandableAdapterAdContainer;
import tv.melsadex.sdk.adContainer.FullAdContainer;
import tv.melsadex.sdk.adContainer.InReadAdContainer;
import tv.melsadex.sdk.adContainer.InReadTopAdContainer;
import tv.melsadex.sdk.adContainer.SimpleAdContainer;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.FullNativeVideoAdContent;
import tv.melsadex.sdk.adContent.display.DisplayAdContent;
import tv.melsadex.sdk.adContent.views.BaseInReadTopAdView;
import tv.melsadex.sdk.adContent.views.webview.MelsadexJavascriptInterface;
import tv.melsadex.sdk.util.CompatibilityUtils;

/**
 * MelsadexAd is used for both displayOutstream and outstream ad.
 * MelsadexAdBuilder builds MelsadexAd objects.
 */

public class MelsadexAd extends BaseMelsadexAd {

    private static String TAG = MelsadexAd.class.getSimpleName();
    private MelsadexContainerType containerType;

    private boolean videoViewAdded;

    /**
     * @param activity      Should be the Activity where you intend to show your ad
     * @param viewGroup     The view the ad is shown in, like a Layout or ListView for inRead, or a MelsadexView for custom
     * @param placementId   Ad pid
     * @param containerType A MelsadexContainerType, will define the type Ad View you will show
     * @param eventListener A MelsadexAdListener if you want to listen to the SDK ad events
     * @param configuration A MelsadexConfiguration if you need some specific properties about this Ad placement
     * @param client        A WebViewClient if you need, for inRead ad format only
     * @param scrollTarget  The ViewGroup which handle the scrolling (parent of views if InRead Container)
     * @param insertionViewGroup A ViewGroup (if InRead Container) in which the view (the player) will be added
     */
    private MelsadexAd(Activity activity, ViewGroup viewGroup, String placementId,
                    MelsadexContainerType containerType, @Nullable final MelsadexAdListener eventListener,
                    @NonNull MelsadexConfiguration configuration, @Nullable WebViewClient client, @Nullable ViewGroup scrollTarget, @Nullable ViewGroup insertionViewGroup) {
        super(activity, placementId, eventListener, configuration);
        // The default for every container type. Only inReadTop overrides it below.
        this.soundEnabled = true;
        this.containerType = containerType;
        // Everything below, container creation included, runs only on a compatible device.
        // Otherwise the container stays as the base class left it, and every public method here
        // that checks isCompatible does nothing.
        if (CompatibilityUtils.isCompatible()) {

            Context context = activity.getApplicationContext();
            videoViewAdded = false;

            // Only the custom type may pass a null viewGroup, because its view can be supplied
            // later through attachView. Any other type with a null view throws
            // NullPointerException below.
            if (viewGroup != null || this.containerType == MelsadexContainerType.custom) {

                switch (this.containerType) {
                    case inRead:
                        ConsoleLog.i(TAG, "New inReadAdContainer");
                        // ListView and RecyclerView hosts get an adapter-based container. Only the
                        // other branch receives the WebViewClient, the scroll target and the
                        // insertion parent.
                        if (viewGroup instanceof ListView || viewGroup instanceof RecyclerView) {
                            container = new ExpandableAdapterAdContainer(context, this,
                                    viewGroup, this.configuration);
                        } else {
                            container = new InReadAdContainer(context, this,
                                    viewGroup, this.configuration, client, scrollTarget, insertionViewGroup);
                        }
                        break;

                    case inReadTop:
                        // Sound is turned off only for inReadTop. Every other type keeps the true
                        // set above.
                        this.soundEnabled = false;
                        ConsoleLog.i(TAG, "New InReadTopAdContainer");
                        // inReadTop accepts only a BaseInReadTopAdView. Any other class fails
                        // construction rather than falling back to another container.
                        if (viewGroup instanceof BaseInReadTopAdView) {
                            container = new InReadTopAdContainer(context, this,
                                    (BaseInReadTopAdView) viewGroup, this.configuration);
                        } else {
                            throw new IllegalArgumentException(
                                    "Unable to use inReadTop Sticky with this view class. Try using tv.melsadex.sdk.publisher.LiteAdContentVideoView");
                        }
                        break;

                    case custom:
                        ConsoleLog.i(TAG, "New SimpleAdContainer");
                        container = new SimpleAdContainer(context, this,
                                this.configuration);
                        // A non-null custom viewGroup must be a MelsadexView, otherwise this cast
                        // throws ClassCastException.
                        if (viewGroup != null) {
                            ((SimpleAdContainer) container).attachView((MelsadexView) viewGroup);
                        }
                        break;

                    // Ends construction for any type not handled above. A null type never gets
                    // here, because switching on a null enum already throws NullPointerException.
                    default:
                        throw new NullPointerException("Null NativeVideo container type.");
                }
            } else {
                throw new NullPointerException("Given view/FrameLayout is null");
            }

            // The init event is sent once per constructed instance. identityHashCode tags it with
            // this object, not with the placement.
            if (container != null) {
                // remote log of the initialization
                RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("init", "pid", this.placementId, "type", getClass().getSimpleName(), "container", container.getClass().getSimpleName(), "instanceId", System.identityHashCode(MelsadexAd.this));
            }
        }
    }

    @Override
    protected AdContent createAdContent(Activity activity, MelsadexConfiguration configuration, AdContentData adContentData) {
        AdContent adContent;
        // Display data gets display-only content with this object as listener. Any other data,
        // null included, gets native video content with this object as both its listeners.
        if (adContentData instanceof DisplayAdContentData) {
            DisplayAdContent displayAdContentNoVideo = new DisplayAdContent(activity, configuration);
            adContent = displayAdContentNoVideo;
            displayAdContentNoVideo.setListener(this);
        } else {
            FullNativeVideoAdContent fullNativeVideoAdContent = new FullNativeVideoAdContent(activity, configuration);
            adContent = fullNativeVideoAdContent;
            fullNativeVideoAdContent.setVideoListener(this);
            fullNativeVideoAdContent.setAdContentListener(this);
        }
        return adContent;
    }

    /**
     * Should be called when moving the container of this MelsadexAd, to notify the Sdk
     */
    public void containerDidMove() {
        // Only custom ads forward a move. The type check runs before the null check, so a
        // non-custom ad logs a stack trace even when no container exists.
        if (CompatibilityUtils.isCompatible() && checkCustomContainer("containerDidMove")) {
            if (container != null) {
                if (container instanceof SimpleAdContainer) {
                    ((SimpleAdContainer) container).onContainerMoved();
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // Lifecycle override
    //
    // //////////////////////////////////////////////////////////////////////////////

    @Override
    public void onResume() {
        super.onResume();
        if (adContent != null) {
            adContent.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adContent != null) {
            adContent.pause();
        }
    }

    @Override
    public void clean() {
        // Resetting the flag lets melsadexVideoViewAdded notify the container again after cleaning.
        // On an incompatible device neither this class nor the base is cleaned.
        if (CompatibilityUtils.isCompatible()) {
            videoViewAdded = false;
            super.clean();
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // ViewTracker
    //
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * You should call this method to provide the MelsadexView that will be used to show your ad
     * to the user
     *
     * @param view The MelsadexView
     */
    public void attachView(MelsadexView view) {
        // The view must be non-null, since init() is called on it after the container takes it.
        if (CompatibilityUtils.isCompatible() && container != null && checkCustomContainer("attachView")) {
            ((SimpleAdContainer) container).attachView(view);
            view.init();
        }
    }

    /**
     * You can remove the MelsadexView by calling this method
     */
    public void detachView() {
        if (CompatibilityUtils.isCompatible() && container != null && checkCustomContainer("detachView")) {
            ((SimpleAdContainer) container).detachView();
        }
    }

    /**
     * You should call this method when you are sure your MelsadexView is well added to your layout
     */
    public void melsadexVideoViewAdded() {
        if (CompatibilityUtils.isCompatible() && container != null && checkCustomContainer("melsadexVideoViewAdded")) {
            // This is one-shot until clean(). The flag is set even when no ad has loaded yet, and
            // in that case the container is never notified: a later call returns early and does
            // nothing.
            if (!videoViewAdded) {
                videoViewAdded = true;
                if (loaded && adContent != null) {
                    container.onViewReady();
                    ((SimpleAdContainer) container).onContainerMoved();
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // ListenerBridgeHandler
    //
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * You should call this method when ad view modal did expand
     */
    public void adViewDidExpand() {
        if (CompatibilityUtils.isCompatible() && container != null && checkCustomContainer("adViewDidExpand")) {
            ((SimpleAdContainer) container).onAdViewExpanded();
        }
    }

    /**
     * You should call this method when ad view modal did close
     */
    public void adViewDidClose() {
        if (CompatibilityUtils.isCompatible() && container != null && checkCustomContainer("adViewDidClose")) {
            ((SimpleAdContainer) container).onAdViewClosed();
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // View save/restore
    // 1. Create a new view
    // 2. Get MelsadexAd, then call onViewRecreated with the new View
    //
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * You can use this method if you provide a view that is recreated when the device/activity orientation is changed
     * and if you want the video state to be persistent
     *
     * @param newMelsadexView the recreated view
     */
    public void onViewRecreated(ViewGroup newMelsadexView) {
        if (CompatibilityUtils.isCompatible() && container != null) {
            // The view is restored only in persistent mode. Otherwise the call only logs.
            if (configuration.persistentView) {
                container.restoreView(newMelsadexView);
            } else {
                ConsoleLog.i(TAG, "Unable to restore view : did you forget so set persistent mode ? ");
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // InReadContainer
    //
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * Returns an MelsadexObservableWebView.OnScrollChangedCallback if the current container handle such listener
     * You can set this listener on a MelsadexObservableWebView.
     *
     * @return MelsadexObservableWebView.OnScrollChangedCallback or null if the current container doesn't handle it
     */
    @Nullable
    public MelsadexObservableWebView.OnScrollChangedCallback getWebViewScrollListener() {
        MelsadexObservableWebView.OnScrollChangedCallback listener = null;
        if (CompatibilityUtils.isCompatible()) {
            if (container != null) {
                // Only inRead with a FullAdContainer returns a listener. Every other case logs an
                // error and returns null.
                if (container instanceof FullAdContainer && containerType == MelsadexContainerType.inRead) {
                    listener = ((FullAdContainer) container).getWebViewScrollListener();
                } else {
                    ConsoleLog.e(TAG, "Unable to get a WebViewScroll listener from this container type");
                }
            }
        }
        return listener;
    }

    /**
     * Returns an MelsadexWebViewClientListener if the current container handle such listener
     * You can set this listener on a WebViewClient.
     *
     * @return MelsadexWebViewClientListener or null if the current container doesn't handle it
     */
    @Nullable
    public MelsadexWebViewClientListener getWebViewClientListener() {
        MelsadexWebViewClientListener listener = null;
        if (CompatibilityUtils.isCompatible()) {
            if (container != null) {
                if (container instanceof FullAdContainer && containerType == MelsadexContainerType.inRead) {
                    listener = ((FullAdContainer) container).getWebViewClientListener();
                } else {
                    ConsoleLog.e(TAG, "Unable to get a WebViewClient listener from this container type");
                }
            }
        }
        return listener;
    }

    @Nullable
    public MelsadexJavascriptInterface getMelsadexJavascriptInterface() {
        MelsadexJavascriptInterface javascriptInterface = null;
        if (CompatibilityUtils.isCompatible()) {
            if (container != null) {
                if (container instanceof FullAdContainer && containerType == MelsadexContainerType.inRead) {
                    javascriptInterface = ((FullAdContainer) container).getMelsadexJavascriptInterface();
                } else {
                    ConsoleLog.e(TAG, "Unable to get a MelsadexJavascriptInterface from this container type");
                }
            }
        }
        return javascriptInterface;
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // WebView jsBridge related
    //
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * Notify SDK that the current ad has been loaded
     */
    public void webviewNotifyLoad() {
        if (CompatibilityUtils.isCompatible()) {
            if (container != null) {
                // Only the type is checked here, not the container class.
                if (containerType == MelsadexContainerType.inRead) {
                    container.notifyWebViewLoaded();
                } else {
                    ConsoleLog.e(TAG, "Unable to publisherNotifyLoad from this container type");
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // Tool
    //
    // //////////////////////////////////////////////////////////////////////////////

    private boolean checkCustomContainer(String method) {
        // The exception is built and its trace printed but never thrown, so callers only get false
        // and return silently. A null containerType throws NullPointerException at the switch.
        boolean isValid = true;
        switch (containerType) {
            case custom:
                break;
            default:
                new IllegalArgumentException("You can only call " + method + " on a custom MelsadexAd.").printStackTrace();
                isValid = false;
                break;
        }
        return isValid;
    }

    /**
     * configuration defaults to a new MelsadexConfiguration. Other unset fields stay null and are
     * validated only by the constructor. Each build() creates a new MelsadexAd.
     */
    public static class MelsadexAdBuilder {

        private Activity activity;
        private String pid;
        private ViewGroup container;
        private MelsadexContainerType type;
        private MelsadexAdListener listener;
        private MelsadexConfiguration configuration;
        private WebViewClient webViewClient;
        @Nullable
        public ViewGroup mScrollTargetView;
        @Nullable
        public ViewGroup mInsertionParent;

        public MelsadexAdBuilder(Activity activity, String pid) {
            this.activity = activity;
            this.pid = pid;
            this.configuration = new MelsadexConfiguration();
        }

        public MelsadexAdBuilder viewGroup(ViewGroup container) {
            this.container = container;
            return this;
        }

        public MelsadexAdBuilder containerType(MelsadexContainerType type) {
            this.type = type;
            return this;
        }

        public MelsadexAdBuilder eventListener(MelsadexAdListener listener) {
            this.listener = listener;
            return this;
        }

        public MelsadexAdBuilder configuration(@NonNull MelsadexConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public MelsadexAdBuilder webViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public MelsadexAdBuilder scrollTargetView(ViewGroup scrollTarget) {
            this.mScrollTargetView = scrollTarget;
            return this;
        }

        public MelsadexAdBuilder insertionParent(ViewGroup insertionParent) {
            this.mInsertionParent = insertionParent;
            return this;
        }

        public MelsadexAd build() {
            // configuration(null) is still possible, because @NonNull is not enforced at runtime.
            if (configuration == null) {
                configuration = new MelsadexConfiguration();
            }
            return new MelsadexAd(activity, container, pid, type,
                    listener, configuration, webViewClient, mScrollTargetView, mInsertionParent);
        }
    }
}
