/*
 * Builds and drives one video ad placement: the builder gathers activity, placement id, view,
 * container type, listener and configuration, and build() hands them to the private constructor.
 * The constructor picks an ad container from the container type and the view's class, attaches a
 * custom view if one is given, and sends a remote init event. Later calls go through that
 * container: custom-only methods first pass checkCustomContainer, the inRead web view getters
 * return the container's hooks or null, and onResume and onPause forward to native video content.
 * On an incompatible device the constructor creates no container and most public methods do
 * nothing.
 */
package tv.melsadex.sdk.publisher;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
 * Mirrors MelsadexAd, with autoPlay in place of soundEnabled. Unlike MelsadexAd, the custom-only methods
 * here do not null-check the container.
 */
@Deprecated
public class MelsadexVideo extends BaseMelsadexVideo {

    private static String TAG = MelsadexVideo.class.getSimpleName();
    /**
     * Set once in the constructor. It decides which container is built, and checkCustomContainer
     * and the inRead getters compare against it on every call.
     */
    private MelsadexContainerType containerType;

    /**
     * Guards melsadexVideoViewAdded so that it notifies the container at most once between
     * construction and the next clean().
     */
    private boolean videoViewAdded;

    /**
     * Preconditions: the view must be non-null unless the type is custom. A null view with a
     * non-custom type throws NullPointerException. The ViewPager listener is accepted here but is
     * not read anywhere in this class.
     */
    private MelsadexVideo(Activity activity, ViewGroup view, String pid,
                       MelsadexContainerType type, @Nullable final MelsadexVideoEventListener videoEventListener,
                       @NonNull MelsadexConfiguration configuration, final ViewPager.OnPageChangeListener listener, @Nullable WebViewClient client, @Nullable ViewGroup scrollTarget, @Nullable ViewGroup insertionViewGroup) {
        super(activity, pid, videoEventListener, configuration);
        // Defaults to true; only the inReadTop branch below turns it off.
        this.autoPlay = true;
        this.containerType = type;
        if (CompatibilityUtils.isCompatible()) {

            Context context = activity.getApplicationContext();
            videoViewAdded = false;

            // A null view is accepted only for custom, because a SimpleAdContainer can get its
            // MelsadexView later through attachView.
            if (view != null || this.containerType == MelsadexContainerType.custom) {

                switch (containerType) {
                    // A ListView or RecyclerView gets the adapter-based expandable container. Any
                    // other ViewGroup gets InReadAdContainer, which is the only container given
                    // the WebViewClient, the scroll target and the insertion parent.
                    case inRead:
                        ConsoleLog.i(TAG, "New inReadAdContainer");
                        if (view instanceof ListView || view instanceof RecyclerView) {
                            adContainer = new ExpandableAdapterAdContainer(context, this,
                                    view, this.configuration);
                        } else {
                            adContainer = new InReadAdContainer(context, this,
                                    view, this.configuration, client, scrollTarget, insertionViewGroup);
                        }
                        break;

                    case inReadTop:
                        // autoPlay is cleared before the view class is checked, so it stays false
                        // even when the IllegalArgumentException below is thrown.
                        this.autoPlay = false;
                        ConsoleLog.i(TAG, "New InReadTopAdContainer");
                        if (view instanceof BaseInReadTopAdView) {
                            adContainer = new InReadTopAdContainer(context, this,
                                    (BaseInReadTopAdView) view, this.configuration);
                        } else {
                            throw new IllegalArgumentException(
                                    "Unable to use inReadTop Sticky with this view class. Try using tv.melsadex.sdk.publisher.LiteAdContentVideoView");
                        }
                        break;

                    case custom:
                        ConsoleLog.i(TAG, "New SimpleAdContainer");
                        adContainer = new SimpleAdContainer(context, this,
                                this.configuration);
                        // A non-null custom view must be a MelsadexView, otherwise this cast throws
                        // ClassCastException.
                        if (view != null) {
                            ((SimpleAdContainer) adContainer).attachView((MelsadexView) view);
                        }
                        break;

                    default:
                        // Reached only for enum constants without a case. A null type with a
                        // non-null view never gets here, because Java's switch on a null enum
                        // throws NullPointerException itself.
                        throw new NullPointerException("Null NativeVideo container type.");
                }
            } else {
                throw new NullPointerException("Given view/FrameLayout is null");
            }

            // Each branch above either assigns adContainer or throws. On a compatible device the
            // init event is therefore sent once per constructed object, carrying the placement id,
            // both class names and the identity hash that tells instances apart.
            if (adContainer != null ) {
                // remote log of the initialization
                RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("init", "pid", this.placementId, "type", getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(), "instanceId", System.identityHashCode(MelsadexVideo.this));
            }
        }
    }

    @Override
    protected AdContent createAdContent(Activity activity, MelsadexConfiguration configuration, AdContentData adContentData) {
        AdContent adContent;
        // Display data gets display-only content. Any other data, null included, gets native video
        // content with this object as both its listeners.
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
     * Should be called when moving the container of this MelsadexVideo, to notify the Sdk
     */
    public void containerDidMove() {
        // The type check comes first, so a non-custom instance prints a stack trace even when it
        // has no container. A custom instance always holds a SimpleAdContainer from the
        // constructor.
        if (CompatibilityUtils.isCompatible() && checkCustomContainer("containerDidMove")) {
            if (adContainer != null) {
                if (adContainer instanceof SimpleAdContainer) {
                    ((SimpleAdContainer) adContainer).onContainerMoved();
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
        // The instanceof test already rules out null. DisplayAdContent is never resumed here, only
        // native video content.
        if (adContent != null && adContent instanceof FullNativeVideoAdContent) {
            adContent.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause side mirrors onResume: display content is skipped and only
        // FullNativeVideoAdContent is paused.
        if (adContent != null && adContent instanceof FullNativeVideoAdContent) {
            adContent.pause();
        }
    }

    @Override
    public void clean() {
        // On an incompatible device nothing runs, super.clean() included.
        if (CompatibilityUtils.isCompatible()) {
            // Resetting the flag lets melsadexVideoViewAdded notify again after cleaning.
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
        // The container takes the view before view.init() caches the display, so the view is
        // already owned when it initialises. On a non-custom instance the call only prints a stack
        // trace.
        if (CompatibilityUtils.isCompatible() && checkCustomContainer("attachView")) {
            ((SimpleAdContainer) adContainer).attachView(view);
            view.init();
        }
    }

    /**
     * You can remove the MelsadexView by calling this method
     */
    public void detachView() {
        // Only the custom container is told to drop its view. Nothing is reset in this class, so
        // videoViewAdded keeps its value.
        if (CompatibilityUtils.isCompatible() && checkCustomContainer("detachView")) {
            ((SimpleAdContainer) adContainer).detachView();
        }
    }

    /**
     * You should call this method when you are sure your MelsadexView is well added to your layout
     */
    public void melsadexVideoViewAdded() {
        if (CompatibilityUtils.isCompatible() && checkCustomContainer("melsadexVideoViewAdded")) {
            // Example: a call made before loading finishes sets the flag but notifies nothing. A
            // second call after loading then also does nothing, until clean() clears the flag.
            if (!videoViewAdded) {
                videoViewAdded = true;
                if (loaded && adContent != null) {
                    // onViewReady runs before onContainerMoved, so the container learns the view
                    // is ready before it recomputes its position.
                    adContainer.onViewReady();
                    ((SimpleAdContainer) adContainer).onContainerMoved();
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
        // For a custom instance this forwards the expand event to the SimpleAdContainer. Any other
        // type only prints a stack trace.
        if (CompatibilityUtils.isCompatible() && checkCustomContainer("adViewDidExpand")) {
            ((SimpleAdContainer) adContainer).onAdViewExpanded();
        }
    }

    /**
     * You should call this method when ad view modal did close
     */
    public void adViewDidClose() {
        // The close event mirrors adViewDidExpand: it reaches only a custom SimpleAdContainer.
        if (CompatibilityUtils.isCompatible() && checkCustomContainer("adViewDidClose")) {
            ((SimpleAdContainer) adContainer).onAdViewClosed();
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // View save/restore
    // 1. Create a new view
    // 2. Get MelsadexVideo, then call onViewRecreated with the new View
    //
    // //////////////////////////////////////////////////////////////////////////////

    /**
     * You can use this method if you provide a view that is recreated when the device/activity orientation is changed
     * and if you want the video state to be persistent
     *
     * @param newMelsadexView the recreated view
     */
    public void onViewRecreated(ViewGroup newMelsadexView) {
        if (CompatibilityUtils.isCompatible()) {
            // Restoring needs configuration.persistentView. Without it, the new view is ignored
            // and only an info message is logged.
            if (configuration.persistentView) {
                if (adContainer != null) {
                    adContainer.restoreView(newMelsadexView);
                }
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
            // A null adContainer fails the instanceof test, so this path logs an error and returns
            // null. Non-inRead types do the same.
            if (adContainer instanceof FullAdContainer && containerType == MelsadexContainerType.inRead) {
                listener = ((FullAdContainer) adContainer).getWebViewScrollListener();
            } else {
                ConsoleLog.e(TAG, "Unable to get a WebViewScroll listener from this container type");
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
            // Same rule as the scroll listener: the instance must be inRead and its container a
            // FullAdContainer, otherwise the result is null after an error log.
            if (adContainer instanceof FullAdContainer && containerType == MelsadexContainerType.inRead) {
                listener = ((FullAdContainer) adContainer).getWebViewClientListener();
            } else {
                ConsoleLog.e(TAG, "Unable to get a WebViewClient listener from this container type");
            }
        }
        return listener;
    }

    @Nullable
    public MelsadexJavascriptInterface getMelsadexJavascriptInterface() {
        MelsadexJavascriptInterface javascriptInterface = null;
        if (CompatibilityUtils.isCompatible()) {
            // The JavaScript interface comes only from an inRead FullAdContainer. In every other
            // case the method logs an error and returns null.
            if (adContainer instanceof FullAdContainer && containerType == MelsadexContainerType.inRead) {
                javascriptInterface = ((FullAdContainer) adContainer).getMelsadexJavascriptInterface();
            } else {
                ConsoleLog.e(TAG, "Unable to get a MelsadexJavascriptInterface from this container type");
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
            // Only the type is checked here, not the container's class. Every inRead container
            // built by the constructor receives notifyWebViewLoaded.
            if (containerType == MelsadexContainerType.inRead) {
                adContainer.notifyWebViewLoaded();
            } else {
                ConsoleLog.e(TAG, "Unable to publisherNotifyLoad from this container type");
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // Tool
    //
    // //////////////////////////////////////////////////////////////////////////////

    private boolean checkCustomContainer(String method) {
        // Returns true only for custom. Other types get an IllegalArgumentException whose stack
        // trace is printed but not thrown, so callers just skip their work.
        boolean isValid = true;
        switch (containerType) {
            case custom:
                break;
            default:
                new IllegalArgumentException("You can only call " + method + " on a custom MelsadexVideo.").printStackTrace();
                isValid = false;
                break;
        }
        return isValid;
    }

    /**
     * The configuration starts as a fresh MelsadexConfiguration, and other unset fields stay null
     * until the constructor checks them. Each build() call creates a separate MelsadexVideo from
     * the builder's current values.
     */
    public static class MelsadexVideoBuilder {

        private Activity activity;
        private String pid;
        private ViewGroup container;
        private MelsadexContainerType type;
        private MelsadexVideoEventListener listener;
        private MelsadexConfiguration configuration;
        private ViewPager.OnPageChangeListener onPageChangeListener;
        private WebViewClient webViewClient;
        /**
         * These two are public, so they can be set directly as well as through scrollTargetView
         * and insertionParent. Only InReadAdContainer uses them.
         */
        @Nullable
        public ViewGroup mScrollTargetView;
        @Nullable
        public ViewGroup mInsertionParent;

        public MelsadexVideoBuilder(Activity activity, String pid) {
            this.activity = activity;
            this.pid = pid;
            this.configuration = new MelsadexConfiguration();
        }

        public MelsadexVideoBuilder viewGroup(ViewGroup container) {
            this.container = container;
            return this;
        }

        public MelsadexVideoBuilder containerType(MelsadexContainerType type) {
            this.type = type;
            return this;
        }

        public MelsadexVideoBuilder eventListener(MelsadexVideoEventListener listener) {
            this.listener = listener;
            return this;
        }

        public MelsadexVideoBuilder configuration(@NonNull MelsadexConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public MelsadexVideoBuilder onPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public MelsadexVideoBuilder webViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public MelsadexVideoBuilder scrollTargetView(ViewGroup scrollTarget) {
            this.mScrollTargetView = scrollTarget;
            return this;
        }

        public MelsadexVideoBuilder insertionParent(ViewGroup insertionParent) {
            this.mInsertionParent = insertionParent;
            return this;
        }

        public MelsadexVideo build() {
            // A null passed to configuration() is replaced here, so the constructor always
            // receives a configuration.
            if (configuration == null) {
                configuration = new MelsadexConfiguration();
            }
            return new MelsadexVideo(activity, container, pid, type,
                    listener, configuration, onPageChangeListener, webViewClient, mScrollTargetView, mInsertionParent);
        }
    }
}
