/*
 * Abstract base for one ad placement that carries an ad from a load request through the server
 * response, content creation, display in a container and teardown. load() checks connectivity,
 * marks the instance as loading and starts the container. The server client, which gets this
 * object as its listener, reports slot availability to onSlotAvailability, and that calls
 * requestAd when a slot is available. A successful response becomes AdContent through the
 * subclass's createAdContent, while any failure goes through adLoadingFailed. Content and
 * container callbacks update the shared loading, loaded and needsContainerReset flags, forward to
 * the optional MelsadexAdListener, and send remote log events tagged with placement id, class name
 * and identity hash. reset() clears state for reuse, whereas clean() also drops the container and
 * activity, so load() does nothing afterwards.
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
import tv.melsadex.adserver.adData.DisplayAdContentData;
import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.logger.LogSettingsInterceptor;
import tv.melsadex.logger.MultipartForm;
import tv.melsadex.logger.RemoteLog;
import tv.melsadex.sdk.adContainer.AdContainer;
import tv.melsadex.sdk.adContainer.AdContainerCallbacks;
import tv.melsadex.sdk.adContainer.InReadTopAdContainer;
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
 * Base class implementing AdServerListener and AdContentListener
 *
 */
public abstract class BaseMelsadexAd implements AdServerListener, AdContainerCallbacks,
        AdContentListener, VideoAdContentListener, PublicInterface {

    /**
     * Uses BaseMelsadexAd's simple name rather than the runtime class, so every subclass logs
     * under the same tag.
     */
    public static final String LOG_TAG = BaseMelsadexAd.class.getSimpleName();

    /**
     * Host view for the ad. This class never assigns it except to null in clean(), so load and
     * requestAd do nothing until it has been set, and nearly every callback checks it first.
     */
    @Nullable
    protected AdContainer container;

    /**
     * Built by createAdContent when a server response succeeds. reset and clean release it and set
     * it to null; onPause, onResume and adDidLoad only act while it exists.
     */
    @Nullable
    protected AdContent adContent;
    /**
     * loading is set in load and cleared on load success, failure, player error, reset and clean.
     * Together with loaded it keeps load from starting a second request while one is in flight or
     * done.
     */
    protected boolean loading;
    protected boolean loaded;
    /**
     * Passed to adContent.prepare. Nothing in this class assigns it, so it is false unless a
     * subclass sets it.
     */
    protected boolean soundEnabled;

    /**
     * Set to null by clean; every use of its application context is guarded by a null check,
     * except inside the request interceptor.
     */
    protected Activity activity;

    @NonNull
    protected MelsadexConfiguration configuration;

    protected String placementId;

    /**
     * Optional; each callback checks for null before forwarding, and it can be swapped at any time
     * through setMelsadexAdListener.
     */
    @Nullable
    private MelsadexAdListener listener;

    /**
     * A new tracker is created on each load and cleared by reset and clean, so it is null before
     * the first load and funnel calls must check it.
     */
    protected FunnelTracker funnelTracker;
    /**
     * Set when a load ends (loaded, failed or player error). The next load resets the container
     * once before starting, then clears the flag.
     */
    protected boolean needsContainerReset;

    /**
     * Created only on supported platforms and otherwise left null. requestAd reaches it only after
     * checking isSupported, and reset and clean check it for null.
     */
    private AdServerClient adServerClient;

    /**
     * Stores the arguments, installs device-parameter interceptors on the remote log and, on
     * supported platforms, builds the ad server client. It does not start loading; that needs
     * load() and a non-null container.
     */
    protected BaseMelsadexAd(@NonNull final Activity activity, String placementId, @Nullable MelsadexAdListener listener,
                          @NonNull MelsadexConfiguration configuration) {
        this.activity = activity;
        this.placementId = placementId;
        this.configuration = configuration;
        this.listener = listener;
        // The application context is captured by the log interceptor below. The ad request
        // interceptor instead reads this.activity each time a request is made.
        Context context = activity.getApplicationContext();

        // Resolved once by resource name, then sent as sdkType with every log form and ad request.
        final String flavorName = context.getString(MelsadexRes.getResId(context, "string", "melsadex_flavor_name"));


        // The interceptor adds app, device, network and location fields to each outgoing log form.
        // The values are read when a form is posted, not when the ad is constructed.
        RemoteLog.getInstance(context, "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").setInterceptor(new LogSettingsInterceptor() {
            @Override
            public void interceptPostRequest(MultipartForm parameters) {
                parameters.map.put("appId", DeviceUtility.getAppId(context));
                parameters.map.put("appVersion", DeviceUtility.getAppVersion(context));
                parameters.map.put("carrier", DeviceUtility.getCarrier(context));
                parameters.map.put("country", DeviceUtility.getCountry(context));
                parameters.map.put("locale", DeviceUtility.getDeviceLocale(context));
                parameters.map.put("network", DeviceUtility.getNetworkType(context));
                parameters.map.put("sdkVersion", "2.2.16");
                parameters.map.put("location", AsynchronousParameterManager.getLocation());
                parameters.map.put("deviceType", DeviceUtility.getDeviceType());
                parameters.map.put("deviceFamily", DeviceUtility.getAppDeviceFamily(context));
                parameters.map.put("deviceModel", DeviceUtility.getDeviceModel());
                parameters.map.put("osVersion", DeviceUtility.getPlatformVersion());
                parameters.map.put("service", "sdk");
                parameters.map.put("sdkType", flavorName);
            }
        });

        // On an unsupported platform only an "unsupported" event and a console warning are
        // produced, and adServerClient stays null.
        if (!CompatibilityUtils.isSupported()) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("unsupported",
                    "pid", this.placementId,
                    "type", this.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this));
            ConsoleLog.w(LOG_TAG, "This android version is not supported by Example Android SDK (<16)");
        } else {
            // This object is registered as the client's listener, so slot availability and other
            // AdServerListener callbacks return to this class.
            adServerClient = new AdServerClient(context, this, 7000);
            // Adds device, app, screen and user identifiers to every ad request. Each value is
            // fetched at request time through the current activity's application context.
            adServerClient.setInterceptor(new AdServerRequestInterceptor() {
                @Override
                public void interceptPostRequest(Map<String, String> parameters) {
                    parameters.put("appId", DeviceUtility.getAppId(BaseMelsadexAd.this.activity.getApplicationContext()));
                    parameters.put("appVersion", DeviceUtility.getAppVersion(BaseMelsadexAd.this.activity.getApplicationContext()));
                    parameters.put("carrier", DeviceUtility.getCarrier(BaseMelsadexAd.this.activity.getApplicationContext()));
                    parameters.put("country", DeviceUtility.getCountry(BaseMelsadexAd.this.activity.getApplicationContext()));
                    parameters.put("locale", DeviceUtility.getDeviceLocale(BaseMelsadexAd.this.activity.getApplicationContext()));
                    parameters.put("network", DeviceUtility.getNetworkType(BaseMelsadexAd.this.activity.getApplicationContext()));
                    parameters.put("location", AsynchronousParameterManager.sLocation);
                    parameters.put("sdkVersion", "2.2.16");
                    parameters.put("deviceType", DeviceUtility.getDeviceType());
                    parameters.put("deviceFamily", DeviceUtility.getAppDeviceFamily(BaseMelsadexAd.this.activity.getApplicationContext()));
                    parameters.put("deviceModel", DeviceUtility.getDeviceModel());
                    parameters.put("osVersion", DeviceUtility.getPlatformVersion());
                    parameters.put("service", "sdk");
                    parameters.put("sdkType", flavorName);
                    parameters.put("supportedOrientations", DeviceUtility.getSupportedOrientations());
                    parameters.put("userId", AsynchronousParameterManager.sAdvertisingId);
                    parameters.put("os", "Android");
                    // Screen size goes out as decimal pixel strings, for example "1920" and "1080"
                    // for a 1080 by 1920 portrait display.
                    parameters.put("screenHeight", String.valueOf(DeviceUtility.getDisplayMetrics(BaseMelsadexAd.this.activity.getApplicationContext()).heightPixels));
                    parameters.put("screenWidth", String.valueOf(DeviceUtility.getDisplayMetrics(BaseMelsadexAd.this.activity.getApplicationContext()).widthPixels));
                }
            });
            // The placement is registered with the native video type no matter which subclass is
            // in use.
            adServerClient.setPlacement(this.placementId, AdContent.PlacementAdType.PlacementAdTypeNativeVideo.toString());
        }
    }

    /**
     * Asks the server client for an ad. It requires that the ad is not already loaded, the
     * platform is supported and a container exists; the loading flag is not checked here. A
     * successful response does not set loaded, which happens only when adDidLoad arrives.
     */
    private void requestAd() {
        if (!loaded && CompatibilityUtils.isSupported() && container != null) {
            ConsoleLog.i(LOG_TAG, "requestAd");
            if (activity != null) {
                RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("requestAd",
                        "pid", placementId,
                        "type", this.getClass().getSimpleName(),
                        "container", container.getClass().getSimpleName(),
                        "instanceId", System.identityHashCode(this));
            }
            adServerClient.getAd(new AdServerResponseListener() {

                @Override
                public void onSuccess(AdContentData adContentData) {
                    // A display ad sent to an InReadTopAdContainer is turned into a failure. The
                    // container is told, the response is tracked with ERROR_DISPLAY_CANT_SHOW, and
                    // listeners get InternalError through adLoadingFailed.
                    if (container instanceof InReadTopAdContainer &&
                            adContentData != null &&
                            adContentData instanceof DisplayAdContentData) {

                        container.onAdLoadFailed();
                        if (activity != null) {
                            adContentData.trackErrorCode(activity.getApplicationContext(), AdContentData.ERROR_DISPLAY_CANT_SHOW);
                        }
                        // InternalError is a static value, so the extra error code is attached
                        // only for the tracker and adLoadingFailed and cleared right after.
                        // Without the clear, later uses of InternalError would still carry it.
                        MelsadexError error = MelsadexError.InternalError;
                        error.setAdditionalError(String.valueOf(AdContentData.ERROR_DISPLAY_CANT_SHOW));

                        if (activity != null && funnelTracker != null) {
                            funnelTracker.trackError(activity.getApplicationContext(), placementId, error);
                        }

                        adLoadingFailed(error);
                        error.setAdditionalError(null);
                    } else {
                        if (activity != null) {
                            // If activity is null here, adContent keeps whatever value it already
                            // had.
                            adContent = createAdContent(activity, configuration, adContentData);
                        }
                        if (adContent != null) {
                            // Prepares playback using the response data and the soundEnabled
                            // setting. createAdContent may return null, and then nothing is
                            // prepared, tracked or logged.
                            adContent.prepare(adContentData, soundEnabled);

                            if (activity != null && funnelTracker != null) {
                                funnelTracker.trackAdAvailable(activity.getApplicationContext(), placementId);
                            }
                            if (activity != null && adContentData != null) {
                                // Logs the successful result together with the media file chosen
                                // from the response.
                                RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("adRequestResult",
                                        "pid", placementId,
                                        "type", BaseMelsadexAd.this.getClass().getSimpleName(),
                                        "container", container.getClass().getSimpleName(),
                                        "instanceId", System.identityHashCode(BaseMelsadexAd.this),
                                        "success", true,
                                        "mediafile", adContentData.getMediaFile());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(MelsadexError error) {
                    ConsoleLog.i(LOG_TAG, "Fail to load the Ad : " + error.toString());
                    // Clears both flags before notifying; adLoadingFailed clears them again and
                    // also sets needsContainerReset.
                    loading = loaded = false;
                    container.onAdLoadFailed();
                    if (activity != null && funnelTracker != null)
                        funnelTracker.trackError(activity.getApplicationContext(), placementId, error);
                    adLoadingFailed(error);
                }
            });
        }
    }

    /**
     * Set the interface listening for the Ad events
     *
     * @param listener the listener
     */
    public void setMelsadexAdListener(@Nullable MelsadexAdListener listener) {
        this.listener = listener;
    }

    /**
     * Should be called by the activity (or fragment) in
     * {@link android.app.Activity#onPause()}
     */
    public void onPause() {
        // Forwarded only when content exists, so a pause before any ad has been created is
        // ignored.
        if (adContent != null && container != null) {
            container.onPause();
        }
    }

    /**
     * Should be called by the activity (or fragment) in
     * {@link android.app.Activity#onResume()}
     */
    public void onResume() {
        // Same guard as onPause: without content, the container is not resumed.
        if (adContent != null && container != null) {
            container.onResume();
        }
    }

    /**
     * Send request to Ad server to retrieve ad making if they have an integrated placement linked to
     * {@link #placementId}
     */
    @Override
    public void load() {
        // Ignored while a request is in flight or an ad is loaded, on unsupported platforms, and
        // after clean() has cleared activity or container.
        if (!loading && !loaded && CompatibilityUtils.isSupported() && activity != null && container != null) {
            ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo can return null when no network exists; the check below treats
            // that the same as a disconnected network.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                ConsoleLog.i(LOG_TAG, "Load...");
                // The previous load left the container in a finished or failed state, so it is
                // reset exactly once before it is reused.
                if (needsContainerReset) {
                    container.reset();
                    needsContainerReset = false;
                }
                // A fresh tracker ties the funnel events that follow to this load.
                funnelTracker = new FunnelTracker(this);


                // Flags are set before startLoading so a load() call made during the container
                // start is rejected by the guard above.
                loading = true;
                loaded = false;
                funnelTracker.trackPlacementCallSDK(activity, placementId);
                container.startLoading();
                RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("load",
                        "pid", placementId,
                        "type", this.getClass().getSimpleName(),
                        "container", container.getClass().getSimpleName(),
                        "instanceId", System.identityHashCode(this));
            } else {
                // Without a network the container is never started and no tracker is made.
                // Listeners get ConnectionError directly, and needsContainerReset is set for the
                // next attempt.
                adLoadingFailed(MelsadexError.ConnectionError);
            }
        }
    }

    /**
     * Customize resuming format
     */
    @Override
    public void requestResume() {
        // Only video content reacts. Control is handed back to AUTOMATIC, and playback resumes
        // only if the container currently allows it.
        if (CompatibilityUtils.isSupported() && container != null) {
            ConsoleLog.d(LOG_TAG, "requestResume");
            if (container.getAdContent() != null) {
                if (CompatibilityUtils.isSupported()) {
                    if (container.getAdContent() instanceof VideoAdContent) {
                        ((VideoAdContent)container.getAdContent()).setPlaybackControl(AdContent.PlaybackControl.AUTOMATIC);
                        if (container.isPlaybackAllowed()) {
                            ((VideoAdContent)container.getAdContent()).resumePlayback();
                        }
                    }
                }
            }
        }
    }

    /**
     * Customize pausing format
     */
    @Override
    public void requestPause() {
        // Switches video content to EXTERNAL playback control and pauses it; requestResume
        // switches back to AUTOMATIC.
        if (CompatibilityUtils.isSupported() && container != null) {
            ConsoleLog.d(LOG_TAG, "requestPause");
            if (container.getAdContent() != null) {
                if (CompatibilityUtils.isSupported()) {
                    if (container.getAdContent() instanceof VideoAdContent) {
                        ((VideoAdContent)container.getAdContent()).setPlaybackControl(AdContent.PlaybackControl.EXTERNAL);
                        ((VideoAdContent)container.getAdContent()).pausePlayback();
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // Builds a log line with the hash code and the container's registry key, or a "not in
        // registry" note when the key is null.
        if (CompatibilityUtils.isSupported() && container != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("reset # hash ").append(hashCode());
            if (container.getRegistryKey() == null) {
                sb.append(" #not in registry");
            } else {
                sb.append(" #").append(container.getRegistryKey());
            }
            ConsoleLog.d(LOG_TAG, sb.toString());
            // Order matters: the pending server request is cancelled first so no response can
            // arrive after the content is released and the container reset.
            if (adServerClient != null) {
                adServerClient.cancel();
            }
            if (adContent != null) {
                adContent.release();
            }
            container.reset();
            adContent = null;
            funnelTracker = null;
            // Container, activity and listener are kept, so load() can run again.
            // needsContainerReset is left unchanged, so the next load may reset the freshly reset
            // container once more.
            loaded = loading = false;
        }
    }

    @Override
    public void clean() {
        // A full teardown: the same cancel, release and clean steps as reset, after which the
        // container and activity become null. Every container-guarded method, load included, then
        // does nothing.
        if (CompatibilityUtils.isSupported() && container != null) {
            if (container.getAdContent() != null) {
                // The clean log line is written only when the container still holds content.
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
                if (container != null) {
                    container.clean();
                }
                container = null;
                adContent = null;
                loaded = loading = false;
                activity = null;
                // Listeners hear melsadexAdDidClean only on this path, after all references have
                // been dropped.
                adDidClean();
            }
        }
    }

    /**
     * Checks if is loading.
     *
     * @return true, if is loading
     */
    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Checks if is loaded.
     *
     * @return true, if is loaded
     */
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Checks if audio is play.
     *
     * @return true, if is audio is played
     */
    @Override
    public boolean isSoundEnable() {
        // True only for loaded, unmuted video content on a supported platform. After adDidCollapse
        // clears loaded it returns false even if the video is unmuted.
        return adContent instanceof VideoAdContent && CompatibilityUtils.isSupported() && !adContent.isMuted() && loaded;
    }

    /**
     * triggers when ad request process will start
     */
    @Override
    public void adWillLoad() {
        ConsoleLog.i(LOG_TAG, "adWillLoad");
        if (listener != null) {
            listener.melsadexAdWillLoad();
        }
    }

    @Override
    public void adDidLoad() {
        // Content reports a successful load: loading ends, loaded is set, and the next load() will
        // reset the container.
        ConsoleLog.i(LOG_TAG, "adDidLoad");
        loading = false;
        needsContainerReset = true;
        loaded = true;
        if (adContent != null && container != null) {
            // Content is given to the container only if it has none yet, so content the container
            // already holds is kept. The flags above change even when the listener is not
            // notified.
            if (container.getAdContent() == null) {
                container.setAdContent(adContent);
            }
            ConsoleLog.d(LOG_TAG, "didLoad registry #" + container.getRegistryKey() + " hash:" + hashCode());
            if (listener != null) {
                listener.melsadexAdDidLoad();
            }
        }
    }

    @Override
    public void adIsReady() {
        // Forwarded only to the container; neither the flags nor the listener change.
        if (container != null) {
            container.setAdReady(true);
        }
    }

    /**
     * Shared failure path for load without network, server failure, an unusable display response
     * and no slot. It clears both flags, marks the container for reset, notifies the listener and
     * logs the error name and description.
     */
    public void adLoadingFailed(MelsadexError error) {
        ConsoleLog.i(LOG_TAG, "adLoadingFailed");
        loaded = loading = false;
        needsContainerReset = true;
        if (listener != null) {
            listener.melsadexAdDidFailLoading(error);
        }
        if (activity != null && container != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("adRequestResult",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "success", false,
                    "error", error.getName(),
                    "desc", error);
        }
    }

    @Override
    public void adDidOpenBrowser() {
        // Notifies the listener, then logs a "browser" event with state "open".
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidOpenBrowser");
        if (listener != null) {
            listener.melsadexAdDidOpenInternalBrowser();
        }
        if (activity != null && container != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("browser",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "state", "open");
        }
    }

    @Override
    public void adDidCloseBrowser() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidCloseBrowser");
        // Playback interruption is ended only for content that has not completed, so a finished ad
        // is not resumed after the browser closes.
        if (adContent != null && !adContent.isCompleted() && container != null) {
            container.onAdInterruptionEnded();
        }
        if (listener != null) {
            listener.melsadexAdDidClickBrowserClose();
        }
        if (activity != null && container != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("browser",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "state", "close");
        }
    }

    @Override
    public void adWillExpand() {
        ConsoleLog.i(LOG_TAG, "adWillExpand");
        if (listener != null) {
            listener.melsadexAdWillExpand();
        }
    }

    @Override
    public void adDidExpand() {
        // An expand is logged as a "show" event.
        ConsoleLog.i(LOG_TAG, "adDidExpand");
        if (listener != null) {
            listener.melsadexAdDidExpand();
        }
        if (activity != null && container != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("show",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this));
        }
    }

    @Override
    public void adRequestShowContainer() {
        // The container request is forwarded only while a container exists; after clean() it is
        // dropped.
        ConsoleLog.i(LOG_TAG, "melsadexVideoRequestShowContainer");
        if (container != null) {
            container.showContainer();
        }
    }

    @Override
    public void adRequestHideContainer() {
        // Same as adRequestShowContainer but hides the container.
        ConsoleLog.i(LOG_TAG, "melsadexVideoRequestHideContainer");
        if (container != null) {
            container.hideContainer();
        }
    }

    @Override
    public void adWillCollapse() {
        ConsoleLog.i(LOG_TAG, "adWillCollapse");
        if (listener != null) {
            listener.melsadexAdWillCollapse();
        }
    }

    @Override
    public void adDidCollapse(int playbackTime) {
        // Collapse resets the container and clears loaded, so load() can run again. loading and
        // needsContainerReset are not touched.
        ConsoleLog.i(LOG_TAG, "adDidCollapse");
        if (container != null) {
            container.reset();
        }
        loaded = false;
        if (listener != null) {
            listener.melsadexAdDidCollapse();
        }
        if (activity != null && container != null) {
            // The hide event carries the playback time reported by the content.
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("hide",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "playbackTime", playbackTime);
        }
    }

    public void adDidClean() {
        ConsoleLog.i(LOG_TAG, "melsadexAdDidClean");
        if (listener != null) {
            listener.melsadexAdDidClean();
        }
    }

    @Override
    public void adPlayerError(@Nullable Exception exception) {
        ConsoleLog.i(LOG_TAG, "videoDidFailPlayingVideo");
        if(container != null) {
            container.hideContainer();
        }
        // A player error is treated like a failed load: the flags are cleared, the container is
        // marked for reset, and listeners get melsadexAdDidFailLoading with InternalError.
        loaded = loading = false;
        needsContainerReset = true;
        if (listener != null) {
            listener.melsadexAdDidFailLoading(MelsadexError.InternalError);
        }
        if (activity != null && container != null) {
            // The log message is empty when no exception was supplied.
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("error",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "method", "DidFailReadMedia",
                    "message", exception != null ? exception.getMessage() : "");
        }
    }

    @Override
    public void videoSurfaceDestroyed() {
        // The container is marked not ready only for a loaded ad with content; a lost surface
        // before loading changes nothing.
        if (loaded && container != null && adContent != null) {
            container.setAdReady(false);
        }
    }

    public void videoWillStart(){
        ConsoleLog.i(LOG_TAG, "melsadexAdWillStart");
        if (listener != null) {
            listener.melsadexAdWillStart();
        }
    }

    @Override
    public void videoDidStart() {
        ConsoleLog.i(LOG_TAG, "melsadexAdDidStart");
        if (listener != null) {
            listener.melsadexAdDidStart();
        }
    }

    @Override
    public void videoWillStop() {
        ConsoleLog.i(LOG_TAG, "melsadexAdWillStop");
        if (listener != null) {
            listener.melsadexAdWillStop();
        }
    }

    @Override
    public void videoDidStop() {
        ConsoleLog.i(LOG_TAG, "melsadexAdDidStop");
        if (listener != null) {
            listener.melsadexAdDidStop();
        }
    }

    @Override
    public void videoDidPause() {
        ConsoleLog.i(LOG_TAG, "melsadexAdDidPause");
        if (listener != null) {
            listener.melsadexAdDidPause();
        }
    }

    @Override
    public void videoDidResume() {
        ConsoleLog.i(LOG_TAG, "melsadexAdDidResume");
        if (listener != null) {
            listener.melsadexAdDidResume();
        }
    }

    @Override
    public void videoDidMute() {
        ConsoleLog.i(LOG_TAG, "melsadexAdDidMute");
        if (listener != null) {
            listener.melsadexAdDidMute();
        }
    }

    @Override
    public void videoDidUnmute() {
        ConsoleLog.i(LOG_TAG, "melsadexAdDidUnmute");
        if (listener != null) {
            listener.melsadexAdDidUnmute();
        }
    }

    @Override
    public void videoWillEnterFullscreen() {
        ConsoleLog.i(LOG_TAG, "videoWillEnterFullscreen");
        if (container != null) {
            container.onWillEnterFullscreen();
        }
        if (listener != null) {
            listener.melsadexAdWillTakerOverFullScreen();
        }
    }

    @Override
    public void videoDidEnterFullscreen() {
        ConsoleLog.i(LOG_TAG, "videoDidEnterFullscreen");
        if (listener != null) {
            listener.melsadexAdDidTakeOverFullScreen();
        }
        if (activity != null && container != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("fullscreen",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "state", "open");
        }
    }

    @Override
    public void videoWillDismissFullscreen() {
        ConsoleLog.i(LOG_TAG, "melsadexAdWillDismissFullscreen");
        if (listener != null) {
            listener.melsadexAdWillDismissFullscreen();
        }
    }

    @Override
    public void videoDidDismissFullscreen(boolean collapsed) {
        ConsoleLog.i(LOG_TAG, "melsadexAdDidDismissFullscreen");
        if (!collapsed && container != null) {
            container.onAdInterruptionEnded();
        }
        if (listener != null) {
            listener.melsadexAdDidDismissFullscreen();
        }
        if (activity != null && container != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("fullscreen",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "state", "close");
        }
    }

    @Override
    public void adDidSkip() {
        ConsoleLog.i(LOG_TAG, "melsadexVideoDidSkip");
        if (listener != null) {
            listener.melsadexAdSkipButtonTapped();
        }
    }

    public void videoDidSkipEnable(){
        ConsoleLog.i(LOG_TAG, "videoDidSkipEnable");
        if (listener != null) {
            listener.melsadexAdSkipButtonDidShow();
        }
    }

    @Override
    public void onContainerError(MelsadexError error) {
        ConsoleLog.w(LOG_TAG, "onContainerError: " + error);
        if (activity != null && container != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("error",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "error", error);
        }
    }

    /*
     * AdServerListener callbacks
     */

    /**
     * @param availability 1 if a slot is available, 0 if a slot will be requested, -1 if no slot is available
     */
    @Override
    public void onSlotAvailability(int availability) {
        // Values: 1 means a slot is available, 0 means one will be requested. Any other value logs
        // SLOT_NOT_AVAILABLE, but only -1 triggers the failure branch below.
        String log = "onSlotAvailability";
        if (availability == 1) {
            log += " SLOT_AVAILABLE";
        } else if (availability == 0) {
            log += " SLOT_WILL_REQUEST";
        } else {
            log += " SLOT_NOT_AVAILABLE";
        }
        ConsoleLog.d(LOG_TAG, log);
        // For 0 only a "requestSlot" event is sent; the load stays pending until a later call
        // brings 1 or -1.
        if (availability == 0) {
            if (activity != null && container != null) {
                RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("requestSlot",
                        "pid", placementId,
                        "type", this.getClass().getSimpleName(),
                        "container", container.getClass().getSimpleName(),
                        "instanceId", System.identityHashCode(this));
            }
            return;
        }
        // Logs "found" as true only for 1; for -1 or any other value found is false.
        if (activity != null && container != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("found",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this),
                    "found", availability == 1);
        }
        if (availability == 1) {
            // For example, with availability 1 after load(), requestAd runs, the tracker records
            // availability, and for an in-read top container onSlotReached is called at once.
            // Without a tracker, that is before any load, both steps are skipped.
            requestAd();
            if (funnelTracker != null && activity != null) {
                funnelTracker.trackSlotSDKAvailability(this.activity.getApplicationContext(), this.placementId, true);
                if (this.container instanceof InReadTopAdContainer) {
                    onSlotReached();
                }
            }
            return;
        }
        // A value such as 2 or -5 reaches neither branch, so nothing happens beyond the logs.
        if (availability == -1) {
            // Listeners receive melsadexAdDidFailLoading before melsadexAdNoSlotAvailable.
            adLoadingFailed(MelsadexError.NoSlotAvailable);
            if (listener != null) {
                listener.melsadexAdNoSlotAvailable();
            }
            // Availability is tracked as false only when a tracker exists from a prior load().
            if (funnelTracker != null && activity != null) {
                funnelTracker.trackSlotSDKAvailability(this.activity.getApplicationContext(), this.placementId, false);
            }
        }
    }

    @Override
    public void onSlotReached() {
        if (funnelTracker != null && activity != null) {
            // Records the ad call in the funnel, then logs "slotReached".
            funnelTracker.trackAdCallSDK(this.activity.getApplicationContext(), this.placementId);
        }
        if (activity != null && container != null) {
            RemoteLog.getInstance(activity.getApplicationContext(), "https://cdn.sdk.example/media/sdk/1.0.2/sumologic.json").sendEvent("slotReached",
                    "pid", placementId,
                    "type", this.getClass().getSimpleName(),
                    "container", container.getClass().getSimpleName(),
                    "instanceId", System.identityHashCode(this));
        }
    }

    /*
     * Tracking Url
     */
    @Override
    public void onTrackUrl(String url) {
        // Each tracking URL becomes an Event for the shared EventTracker. After clean() cleared
        // activity, URLs are dropped.
        if (activity != null) {
            EventTracker.getInstance().sendEvent(activity.getApplicationContext(), new Event(url));
        }
    }

    /**
     * Abstract function to override to create an AdContent depending on the ad type
     *
     * @param activity            the activity
     * @param configuration       the configuration
     * @param adServerAdContent the infos et paramters retrieve from the ad server
     * @return the created ad content
     */
    protected abstract AdContent createAdContent(Activity activity, MelsadexConfiguration configuration, AdContentData adServerAdContent);
}
