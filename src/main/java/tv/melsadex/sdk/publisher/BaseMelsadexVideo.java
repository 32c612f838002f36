/*
 * Runs one video ad placement from load to cleanup and receives every callback for it. load checks
 * platform support and connectivity, then asks the container to detect a slot. The container's
 * slot result in onSlotAvailability triggers requestAd, which asks the ad server client for data
 * and hands it to the subclass's createAdContent. Content, container and server then report back
 * through the listener methods here. Each callback updates the shared loading, loaded and
 * pendingContainerReset flags, forwards a matching event to the optional public listener, and
 * often sends a remote log event tagged with the placement id, class names and identity hash.
 * reset and clean cancel the request, release the content and clear the flags; clean also drops
 * the activity, after which load does nothing.
 */
package tv.melsadex.sdk.publisher;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import tv.melsadex.adserver.AdServerClient;
import tv.melsadex.adserver.AdServerListener;
import tv.melsadex.adserver.AdServerRequestInterceptor;
import tv.melsadex.adserver.AdServerResponseListener;
import tv.melsadex.adserver.AsynchronousParameterManager;
import tv.melsadex.adserver.FunnelTracker;
import tv.melsadex.adserver.adData.AdContentData;
import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.logger.LogSettingsInterceptor;
import tv.melsadex.logger.MultipartForm;
import tv.melsadex.logger.RemoteLog;
import tv.melsadex.sdk.adContainer.AdContainer;
import tv.melsadex.sdk.adContainer.AdContainerCallbacks;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.AdContentListener;
import tv.melsadex.sdk.adContent.video.VideoAdContent;
import tv.melsadex.sdk.adContent.video.VideoAdContentListener;
import tv.melsadex.sdk.util.CompatibilityUtils;
import tv.melsadex.teadsevent.EventTracker;
import tv.melsadex.teadsevent.model.Event;
import tv.melsadex.utils.DeviceUtility;
import tv.melsadex.utils.MelsadexError;
import tv.melsadex.utils.MelsadexRes;

/**
 * Implements the server, container, content and video listener interfaces itself, so a single
 * object is the callback target for its whole placement; subclasses only decide which concrete
 * content to build.
 */
@Deprecated
public abstract class BaseMelsadexVideo implements AdServerListener,
        AdContainerCallbacks,
        AdContentListener,
        VideoAdContentListener,
        PublicInterface {

    /**
     * Built from the base class literal, so every subclass logs under the same tag rather than its
     * own simple name.
     */
    public static final String LOG_TAG = BaseMelsadexVideo.class.getSimpleName();

    /**
     * Set to null by clean. Callbacks that call getApplicationContext on it without a null check
     * need clean not to have run yet.
     */
    protected Activity activity;
    protected AdContainer adContainer;
    /**
     * Stays null until a server success produces non-null content from createAdContent; reset and
     * clean release it and set it back to null.
     */
    @Nullable
    protected AdContent adContent;
    @NonNull
    protected MelsadexConfiguration configuration;

    /**
     * A new instance is made on each load, and reset and clean set it to null, so every funnel
     * call below is guarded by a null check.
     */
    protected FunnelTracker funnelTracker;
    /**
     * Passed to the content together with its data in the server success path; this class never
     * assigns it, so it keeps the default false unless a subclass sets it.
     */
    protected boolean autoPlay;
    /**
     * Becomes true only in adDidLoad. It blocks both load and requestAd, and isSoundEnable needs
     * it.
     */
    protected boolean loaded;
    /**
     * Set by load before slot detection starts, so a second load during detection or the server
     * request returns early; every failure path and adDidLoad clear it.
     */
    protected boolean loading;
    protected String placementId;
    /**
     * Set when a load ends, in adDidLoad, adLoadingFailed and adPlayerError, so the next load
     * first resets the container left from that attempt; load clears it once the reset has run,
     * and reset and clean leave it as it is.
     */
    protected boolean pendingContainerReset;

    /**
     * Created only on a supported platform and null otherwise, which is why reset and clean check
     * it before cancelling.
     */
    private AdServerClient adServerClient;
    /**
     * Optional; every forward to it is skipped while it is null.
     */
    @Nullable
    private MelsadexVideoEventListener eventListener;


    /**
     * Stores the arguments, installs the remote log interceptor and, on a supported platform,
     * builds and configures the ad server client. Nothing is requested until load is called.
     */
    protected BaseMelsadexVideo(Activity activity, String placementId, @Nullable MelsadexVideoEventListener melsadexVideoEventListener, @NonNull final MelsadexConfiguration configuration) {
        this.activity = activity;
        this.placementId = placementId;
        this.configuration = configuration;

        eventListener = melsadexVideoEventListener;


        // Read once from a string resource looked up by name, and kept final so both anonymous
        // interceptors can capture it.
        final String flavorName;
        final Context context = activity.getApplicationContext();
        flavorName = context.getString(MelsadexRes.getResId(context, "string", "melsadex_flavor_name"));
        if (activity != null) {
            // The interceptor adds app, device, network and location fields to each multipart form
            // the remote logger posts. The values are read when the form is posted, not here, so
            // network type and location reflect the moment of sending.
            RemoteLog.getInstance(activity, "https://cdn.example/media/sdk/1.0.2/sumologic.json").setInterceptor(new LogSettingsInterceptor() {
                @Override public void interceptPostRequest(MultipartForm multipartForm) {
                    multipartForm.map.put("appId", DeviceUtility.getAppId(context));
                    multipartForm.map.put("appVersion", DeviceUtility.getAppVersion(context));
                    multipartForm.map.put("carrier", DeviceUtility.getCarrier(context));
                    multipartForm.map.put("country", DeviceUtility.getCountry(context));
                    multipartForm.map.put("locale", DeviceUtility.getDeviceLocale(context));
                    multipartForm.map.put("network", DeviceUtility.getNetworkType(context));
                    multipartForm.map.put("sdkVersion", "2.2.16");
                    multipartForm.map.put("location", AsynchronousParameterManager.getLocation());
                    multipartForm.map.put("deviceType", DeviceUtility.getDeviceType());
                    multipartForm.map.put("deviceFamily", (DeviceUtility.getAppDeviceFamily(context)));
                    multipartForm.map.put("deviceModel", (DeviceUtility.getDeviceModel()));
                    multipartForm.map.put("osVersion", (DeviceUtility.getPlatformVersion()));
                    multipartForm.map.put("service", "sdk");
                    multipartForm.map.put("sdkType", flavorName);
                }
            });
        }

        // On an unsupported platform the client is never created; only an "unsupported" event and
        // a console warning are emitted, and the public methods return early on the same check.
        if (!CompatibilityUtils.isSupported()) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("unsupported", "pid", this.placementId, "type", this.getClass().getSimpleName(), "instanceId", System.identityHashCode(this));
            ConsoleLog.w(LOG_TAG, "This android version is not supported by Example Android SDK (<16)");
        }
        // Initializing server Ad Server if API version isn't < 16
        else {
            // Passing this as the server listener is what routes onTrackUrl back here.
            adServerClient = new AdServerClient(context, this, 7000);
            // Runs for each ad request and fills the parameter map at that moment. Screen height
            // and width come from the activity's display metrics, while location and userId are
            // read straight from static fields of AsynchronousParameterManager, so they hold
            // whatever those fields contain when the request is built.
            adServerClient.setInterceptor(new AdServerRequestInterceptor() {
                @Override
                public void interceptPostRequest(Map<String, String> adParameters) {
                    adParameters.put("appId", DeviceUtility.getAppId(BaseMelsadexVideo.this.activity));
                    adParameters.put("appVersion", DeviceUtility.getAppVersion(BaseMelsadexVideo.this.activity));
                    adParameters.put("carrier", DeviceUtility.getCarrier(BaseMelsadexVideo.this.activity));
                    adParameters.put("country", DeviceUtility.getCountry(BaseMelsadexVideo.this.activity));
                    adParameters.put("locale", DeviceUtility.getDeviceLocale(BaseMelsadexVideo.this.activity));
                    adParameters.put("network", DeviceUtility.getNetworkType(BaseMelsadexVideo.this.activity));
                    adParameters.put("location", AsynchronousParameterManager.sLocation);
                    adParameters.put("sdkVersion", "2.2.16");
                    adParameters.put("deviceType", DeviceUtility.getDeviceType());
                    adParameters.put("deviceFamily", (DeviceUtility.getAppDeviceFamily(BaseMelsadexVideo.this.activity)));
                    adParameters.put("deviceModel", (DeviceUtility.getDeviceModel()));
                    adParameters.put("osVersion", (DeviceUtility.getPlatformVersion()));
                    adParameters.put("service", "sdk");
                    adParameters.put("sdkType", flavorName);
                    adParameters.put("supportedOrientations", DeviceUtility.getSupportedOrientations());
                    adParameters.put("userId", AsynchronousParameterManager.sAdvertisingId);
                    adParameters.put("os", "Android");
                    adParameters.put("screenHeight", String.valueOf(DeviceUtility.getDisplayMetrics(BaseMelsadexVideo.this.activity).heightPixels));
                    adParameters.put("screenWidth", String.valueOf(DeviceUtility.getDisplayMetrics(BaseMelsadexVideo.this.activity).widthPixels));

                }
            });
            // The placement type sent is native video for every subclass.
            adServerClient.setPlacement(this.placementId, AdContent.PlacementAdType.PlacementAdTypeNativeVideo.toString());
        }

    }

    /**
     * Builds the concrete content from the server data. A null return ends the success path before
     * any data, funnel event or log is handled, and no flag is changed.
     */
    protected abstract AdContent createAdContent(Activity activity, MelsadexConfiguration configuration, AdContentData adContentData);


    /*+-----------------------------------------------------+*/
    // region Public methods
    /*+-----------------------------------------------------+*/
    public void setMelsadexVideoEventListener(@Nullable MelsadexVideoEventListener melsadexVideoEventListener) {
        // Replaces any earlier listener; passing null stops all further forwarding.
        eventListener = melsadexVideoEventListener;
    }

    /**
     * Forwards to the container only when both content and container exist, so a pause before any
     * ad arrives is ignored.
     */
    public void onPause() {
        if (adContent == null || adContainer == null) {
            return;
        }
        adContainer.onPause();
    }

    /**
     * Only the content is checked here, so this relies on the container being set whenever content
     * exists.
     */
    public void onResume() {
        if (adContent == null) {
            return;
        }
        adContainer.onResume();
    }

    /**
     * Returns without effect while a load is in progress, after success, on an unsupported
     * platform or after clean has cleared the activity. A missing or disconnected network fails at
     * once through adLoadingFailed with ConnectionError. No ad is requested here:
     * startSlotDetection leads to onSlotAvailability, and requestAd runs only when that reports an
     * available slot.
     */
    @Override
    public void load() {
        if (loading || loaded || !CompatibilityUtils.isSupported() || activity == null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            adLoadingFailed(MelsadexError.ConnectionError);
            return;
        }
        ConsoleLog.i(LOG_TAG, "Load...");
        // A previous attempt that ended in success or failure left the container in its finished
        // state; it is reset once before slot detection restarts.
        if (this.pendingContainerReset) {
            adContainer.reset();
            this.pendingContainerReset = false;
        }
        // A new tracker is made for each load attempt, and the placement call is tracked right
        // away.
        funnelTracker = new FunnelTracker(this);

        // Set before slot detection starts so the re-entry guard above already holds if the
        // container answers synchronously.
        this.loading = true;
        funnelTracker.trackPlacementCallSDK(activity, placementId);
        adContainer.startSlotDetection();
        RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("load", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(), "instanceId", System.identityHashCode(this));
    }

    /**
     * Called only from onSlotAvailability when the slot is available. The client is non-null here
     * because the support check matches the one that decided whether to create it.
     */
    private void requestAd() {
        if (loaded || !CompatibilityUtils.isSupported()) {
            return;
        }
        ConsoleLog.i(LOG_TAG, "requestAd");


        if (activity != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("requestAd",
                    "pid",
                    placementId,
                    "type",
                    this.getClass().getSimpleName(),
                    "container",
                    adContainer.getClass().getSimpleName(),
                    "instanceId",
                    System.identityHashCode(this));
        }
        // The listener answers once per request with either success or failure; reset and clean
        // cancel it through the client.
        adServerClient.getAd(new AdServerResponseListener() {
            @Override
            public void onSuccess(AdContentData adContentData) {
                // loaded is not set on this path; it becomes true only when adDidLoad is called
                // later.
                adContent = createAdContent(activity, configuration, adContentData);
                if (adContent == null) {
                    return;
                }
                // The content receives the raw data and the autoPlay flag together, before the
                // funnel and remote log record that an ad is available.
                adContent.setAdData(adContentData, autoPlay);
                if (activity != null && funnelTracker != null) {
                    funnelTracker.trackAdAvailable(activity, placementId);
                }

                if (activity != null) {
                    RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("adRequestResult",
                            "pid",
                            placementId,
                            "type", BaseMelsadexVideo.this.getClass().getSimpleName(),
                            "container",
                            adContainer.getClass().getSimpleName(),
                            "instanceId", System.identityHashCode(BaseMelsadexVideo.this),
                            "success", true,
                            "mediafile", adContentData.getMediaFile());
                }

            }

            @Override
            public void onFailure(MelsadexError serverError) {
                ConsoleLog.i(LOG_TAG, "Fail to load the Ad : " + serverError.toString());
                // The flags are cleared and the container is told before adLoadingFailed runs;
                // adLoadingFailed clears them again, sets pendingContainerReset and notifies the
                // listener.
                BaseMelsadexVideo.this.loading = false;
                loaded = false;
                adContainer.onAdRequestFailed();
                if (activity != null && funnelTracker != null) {
                    funnelTracker.trackError(activity, placementId, serverError);
                }

                adLoadingFailed(serverError);
            }
        });
    }

    /**
     * Hands playback back to automatic control. The video is resumed immediately only if the
     * container is visible; otherwise only the control mode changes. Non-video content is left
     * alone.
     */
    @Override
    public void requestResume() {
        if (!CompatibilityUtils.isSupported()) {
            return;
        }
        ConsoleLog.d(LOG_TAG, "requestResume");
        if (adContainer.getAdContent() != null && CompatibilityUtils.isSupported() && adContainer.getAdContent() instanceof VideoAdContent) {
            ((VideoAdContent) adContainer.getAdContent()).setPlaybackControl(AdContent.PlaybackControl.AUTOMATIC);
            if (adContainer.isVisible()) {
                ((VideoAdContent) adContainer.getAdContent()).resumeVideo();
            }
        }
    }

    /**
     * Switches video content to external control and pauses it, so playback stays in the host
     * app's hands until requestResume runs.
     */
    @Override
    public void requestPause() {
        if (!CompatibilityUtils.isSupported()) {
            return;
        }
        ConsoleLog.d(LOG_TAG, "requestPause");
        if (adContainer.getAdContent() != null && CompatibilityUtils.isSupported() && adContainer.getAdContent() instanceof VideoAdContent) {
            ((VideoAdContent) adContainer.getAdContent()).setPlaybackControl(AdContent.PlaybackControl.EXTERNAL);
            ((VideoAdContent) adContainer.getAdContent()).pauseVideo();
        }
    }

    /**
     * Returns the placement to its pre-load state while keeping the activity and listener, so load
     * can be called again. The order matters: the pending request is cancelled before the content
     * is released, so a late server answer cannot build content on top of a released one.
     * pendingContainerReset is not cleared, so the next load may reset the container once more.
     */
    @Override
    public void reset() {
        if (!CompatibilityUtils.isSupported()) {
            return;
        }

        // The log line carries the hash code plus either the container's registry id or a "not in
        // registry" marker, for example "reset # hash 12345 #not in registry".
        StringBuilder builder = new StringBuilder();
        builder.append("reset # hash ")
                .append(hashCode());
        if (adContainer.getRegistryId() == null) {
            builder.append(" #not in registry");
        } else {
            builder.append(" #")
                    .append(adContainer.getRegistryId());
        }
        ConsoleLog.d(LOG_TAG, builder.toString());

        if (adServerClient != null) {
            adServerClient.cancel();
        }
        if (adContent != null) {
            adContent.release();
        }
        adContainer.reset();
        adContent = null;
        funnelTracker = null;
        loading = false;
        loaded = false;
    }

    /**
     * Like reset, but calls clean on the container, drops the activity and finally notifies the
     * listener through adDidClean. After this, load returns early because activity is null.
     */
    @Override
    public void clean() {
        if (!CompatibilityUtils.isSupported()) {
            return;
        }
        if (adContainer.getAdContent() != null) {
            ConsoleLog.d(LOG_TAG, "clean hash #" + hashCode());
        }
        funnelTracker = null;
        if (CompatibilityUtils.isSupported()) {
            if (adServerClient != null) {
                adServerClient.cancel();
            }
            if (adContent != null) {
                adContent.release();
            }
            adContainer.clean();
            adContent = null;
            loading = false;
            loaded = false;
            activity = null;
            adDidClean();
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * True only on a supported platform with loaded, unmuted content; before adDidLoad it is false
     * even if content exists.
     */
    @Override
    public boolean isSoundEnable() {
        return CompatibilityUtils.isSupported() && adContent != null && !adContent.isMuted() && loaded;
    }
    // endregion Public methods

    /*+-----------------------------------------------------+*/
    // region Callbacks
    /*+-----------------------------------------------------+*/

    @Override
    public void adWillLoad() {
        // Pure forward with a log line; no state changes.
        ConsoleLog.i(LOG_TAG, "melsadexVideoWillLoad");
        if (eventListener != null) {
            eventListener.melsadexVideoWillLoad();
        }
    }

    /**
     * The listener hears melsadexVideoDidLoad only when adContent exists. The content is attached to
     * the container only if the container holds none yet, so content the container already has is
     * kept.
     */
    @Override
    public void adDidLoad() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidLoad");
        loading = false;
        // Marks the container as used, so the next load resets it before detecting a slot again.
        pendingContainerReset = true;
        loaded = true;
        if (adContent != null) {
            if (adContainer.getAdContent() == null) {
                adContainer.setAdContent(adContent);
            }
            ConsoleLog.d(LOG_TAG, "didLoad registry #" + adContainer.getRegistryId() + " hash:" + hashCode());

            if (eventListener != null) {
                eventListener.melsadexVideoDidLoad();
            }
        }


    }

    /**
     * adIsReady is answered by marking the container ready; videoSurfaceDestroyed can set this
     * back to false.
     */
    @Override
    public void adIsReady() {
        // Forwarding adIsReady callback for internal component
        adContainer.setAdReady(true);
    }

    /**
     * Container visibility follows the content's requests; both show and hide are skipped while no
     * container is set.
     */
    @Override
    public void adRequestShowContainer() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoRequestShowContainer");
        if (adContainer != null) {
            adContainer.showContainer();
        }
    }

    @Override
    public void adRequestHideContainer() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoRequestHideContainer");
        if (adContainer != null) {
            adContainer.hideContainer();
        }
    }

    /**
     * Notifies the listener, then sends a "browser" event with state "open". The activity is
     * dereferenced without a check.
     */
    @Override
    public void adDidOpenBrowser() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidOpenBrowser");
        if (eventListener != null) {
            eventListener.melsadexVideoDidOpenInternalBrowser();
        }

        RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("browser", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                "instanceId", System.identityHashCode(this),
                "state", "open");
    }

    /**
     * When the content is fullscreen the container is not restored here; in that case
     * videoDidDismissFullscreen restores it unless the dismissal came from an orientation change.
     */
    @Override
    public void adDidCloseBrowser() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidCloseBrowser");
        if (adContent != null && !adContent.isFullscreen()) {
            adContainer.restore();
        }

        if (eventListener != null) {
            eventListener.melsadexVideoDidClickBrowserClose();
        }

        RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("browser", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                "instanceId", System.identityHashCode(this),
                "state", "close");
    }

    @Override
    public void adWillExpand() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoWillExpand");
        if (eventListener != null) {
            eventListener.melsadexVideoWillExpand();
        }
    }

    /**
     * Sends the remote "show" event only after the listener hears that the expansion finished.
     */
    @Override
    public void adDidExpand() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidExpand");

        if (eventListener != null) {
            eventListener.melsadexVideoDidExpand();
        }

        RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("show", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                "instanceId", System.identityHashCode(this));
    }

    @Override
    public void adWillCollapse() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoWillCollapse");
        if (eventListener != null) {
            eventListener.melsadexVideoWillCollapse();
        }
    }

    /**
     * Resets the container and clears loaded but leaves loading and pendingContainerReset
     * unchanged. The playback progression is only reported in the "hide" event as playbackTime.
     */
    @Override
    public void adDidCollapse(int playbackProgression) {
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidCollapse");
        adContainer.reset();
        loaded = false;
        if (eventListener != null) {
            eventListener.melsadexVideoDidCollapse();
        }
        RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("hide", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                "instanceId", System.identityHashCode(this),
                "playbackTime", playbackProgression);
    }

    /**
     * Forwards a skip as the listener's skip-button-tapped event.
     */
    @Override
    public void adDidSkip() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidSkip");
        if (eventListener != null) {
            eventListener.melsadexVideoSkipButtonTapped();
        }
    }

    /**
     * Shared failure path, reached from load on no network, from a server failure and from a slot
     * reported unavailable. It clears both flags and sets pendingContainerReset so the next load
     * resets the container, then logs the error's name and its description.
     */
    public void adLoadingFailed(MelsadexError error) {
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidFailLoading");
        loading = false;
        loaded = false;
        pendingContainerReset = true;
        if (eventListener != null) {
            eventListener.melsadexVideoDidFailLoading(error);
        }

        if (activity != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("adRequestResult",
                    "pid",
                    placementId,
                    "type",
                    this.getClass().getSimpleName(),
                    "container",
                    adContainer.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "success", false,
                    "error", error.getName(), "desc", error);
        }
    }

    /**
     * A playback error is reported to the listener as a loading failure with InternalError, after
     * the container is hidden and the flags are set as for any failed load. A null exception is
     * logged with an empty message.
     */
    @Override
    public void adPlayerError(@Nullable Exception e) {
        ConsoleLog.i(LOG_TAG, "videoDidFailPlayingVideo");
        adContainer.hideContainer();
        loading = false;
        loaded = false;
        pendingContainerReset = true;
        if (eventListener != null) {
            eventListener.melsadexVideoDidFailLoading(MelsadexError.InternalError);
        }
        if (activity != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("error",
                    "pid",
                    placementId,
                    "type",
                    this.getClass().getSimpleName(),
                    "container",
                    adContainer.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "method", "videoDidFailPlayingVideo",
                    "message", e != null ? e.getMessage() : "");
        }
    }

    /**
     * Marks the container not ready only when a loaded ad with content exists, the reverse of
     * adIsReady.
     */
    @Override
    public void videoSurfaceDestroyed() {
        if (loaded && adContainer != null && adContent != null) {
            adContainer.setAdReady(false);
        }
    }

    /**
     * Not marked as an override, unlike its neighbours; it still forwards only to the listener.
     */
    public void videoWillStart() {
        ConsoleLog.i(LOG_TAG, "videoWillStart");
        if (eventListener != null) {
            eventListener.melsadexVideoWillStart();
        }
    }

    @Override
    public void videoDidStart() {
        ConsoleLog.i(LOG_TAG, "videoDidStart");
        if (eventListener != null) {
            eventListener.melsadexVideoDidStart();
        }
    }

    @Override
    public void videoWillStop() {
        ConsoleLog.i(LOG_TAG, "videoWillStop");
        if (eventListener != null) {
            eventListener.melsadexVideoWillStop();
        }
    }

    @Override
    public void videoDidStop() {
        ConsoleLog.i(LOG_TAG, "videoDidStop");
        if (eventListener != null) {
            eventListener.melsadexVideoDidStop();
        }
    }

    @Override
    public void videoDidPause() {
        ConsoleLog.i(LOG_TAG, "videoDidPause");
        if (eventListener != null) {
            eventListener.melsadexVideoDidPause();
        }
    }

    @Override
    public void videoDidResume() {
        ConsoleLog.i(LOG_TAG, "videoDidResume");
        if (eventListener != null) {
            eventListener.melsadexVideoDidResume();
        }
    }

    @Override
    public void videoDidMute() {
        ConsoleLog.i(LOG_TAG, "videoDidMute");
        if (eventListener != null) {
            eventListener.melsadexVideoDidMute();
        }
    }

    @Override
    public void videoDidUnmute() {
        ConsoleLog.i(LOG_TAG, "videoDidUnmute");
        if (eventListener != null) {
            eventListener.melsadexVideoDidUnmute();
        }
    }

    /**
     * The container is told about fullscreen before the listener hears of it.
     */
    @Override
    public void videoWillEnterFullscreen() {
        ConsoleLog.i(LOG_TAG, "videoWillEnterFullscreen");
        adContainer.onEnterFullscreen();
        if (eventListener != null) {
            eventListener.melsadexVideoWillTakerOverFullScreen();
        }
    }

    @Override
    public void videoDidEnterFullscreen() {
        ConsoleLog.i(LOG_TAG, "videoDidEnterFullscreen");
        if (eventListener != null) {
            eventListener.melsadexVideoDidTakeOverFullScreen();
        }

        // Only the "did enter" step sends the remote "fullscreen" event with state "open"; the
        // "will" steps only log and forward.
        if (activity != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("fullscreen", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "state", "open");
        }
    }

    @Override
    public void videoWillDismissFullscreen() {
        ConsoleLog.i(LOG_TAG, "videoWillDismissFullscreen");
        if (eventListener != null) {
            eventListener.melsadexVideoWillDismissFullscreen();
        }
    }

    /**
     * After an orientation change the container keeps its state; otherwise it is restored before
     * the listener is notified and the "close" event is sent.
     */
    @Override
    public void videoDidDismissFullscreen(final boolean wasOrientationChange) {
        ConsoleLog.i(LOG_TAG, "videoDidDismissFullscreen");
        if (!wasOrientationChange) {
            adContainer.restore();
        }
        if (eventListener != null) {
            eventListener.melsadexVideoDidDismissFullscreen();
        }
        RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("fullscreen", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                "instanceId", System.identityHashCode(this),
                "state", "close");
    }

    /**
     * Forwards to the listener when the skip button becomes available.
     */
    public void videoDidSkipEnable() {
        ConsoleLog.i(LOG_TAG, "videoDidSkipEnable");
        if (eventListener != null) {
            eventListener.melsadexVideoSkipButtonDidShow();
        }
    }

    /**
     * Called as the last step of clean, after the activity has been cleared, so it only logs and
     * forwards.
     */
    public void adDidClean() {
        ConsoleLog.i(LOG_TAG, "adDidClean");
        if (eventListener != null) {
            eventListener.melsadexVideoDidClean();
        }
    }
    // endregion Callbacks

    /*+-----------------------------------------------------+*/
    // region AdContainerCallbacks
    /*+-----------------------------------------------------+*/
    @Override
    public void onContainerError(MelsadexError error) {
        // Only logs and reports the error; flags and listener are left untouched.
        ConsoleLog.w(LOG_TAG, "onContainerError: " + error);
        if (activity != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("error", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                    "error", error);
        }
    }

    @Override
    public void onSlotAvailability(int availability) {
        // 1: slot available, 0: slot will be requested, otherwise: slot not available
        String log = "onSlotAvailability";
        // Only the console text is chosen here; any value other than 1 or 0 is logged as not
        // available.
        if (availability == 1) {
            log += " SLOT_AVAILABLE";
        } else if (availability == 0) {
            log += " SLOT_WILL_REQUEST";
        } else {
            log += " SLOT_NOT_AVAILABLE";
        }

        ConsoleLog.d(LOG_TAG, log);

        // A value of 0 only sends "requestSlot" and returns, so no ad is requested and the flags
        // stay as they are; a later call carries the final result.
        if (availability == 0) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("requestSlot", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this));
            return;
        } else {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("found", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "found", availability == 1);
        }


        // Worked cases: 1 sends "found" true, then requestAd and a true availability event; -1
        // sends "found" false, fails the load with NoSlotAvailable and tracks false; any other
        // value, such as 2, sends "found" false and nothing more, so loading stays true.
        if (availability == 1) {
            this.requestAd();
            if (funnelTracker != null) {
                funnelTracker.trackSlotSDKAvailability(activity, placementId, true);
            }
        } else if (availability == -1) {
            // The listener gets melsadexVideoDidFailLoading first and then melsadexVideoNoSlotAvailable
            // for the same slot result.
            adLoadingFailed(MelsadexError.NoSlotAvailable);

            if (eventListener != null) {
                eventListener.melsadexVideoNoSlotAvailable();
            }

            if (funnelTracker != null) {
                funnelTracker.trackSlotSDKAvailability(activity, placementId, false);
            }
        }
    }

    /**
     * Only records that the slot was reached, in the funnel and the remote log; it does not start
     * a request.
     */
    @Override
    public void onSlotReached() {
        if (funnelTracker != null) {
            funnelTracker.trackAdCallSDK(activity, placementId);
        }
        if (activity != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.example/media/sdk/1.0.2/sumologic.json").sendEvent("slotReached", "pid", placementId, "type", this.getClass().getSimpleName(), "container", adContainer.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this));
        }
    }

    // endregion AdContainerCallbacks

    /*+-----------------------------------------------------+*/
    // region AdServerListener
    /*+-----------------------------------------------------+*/

    @Override
    public void onTrackUrl(String url) {
        // Each tracking URL from the ad server is wrapped in an Event and sent through the shared
        // EventTracker, with the current activity passed as the context.
        EventTracker.getInstance().sendEvent(activity, new Event(url));
    }

    // endregion AdserverListener
}
