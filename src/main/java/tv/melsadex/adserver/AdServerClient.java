/*
 * Requests one ad for a placement from an ad server and reports one outcome to an
 * AdServerResponseListener. getAd starts a timeout timer, waits if the
 * AsynchronousParameterManager is still loading, and then downloadAd POSTs the tag and tagType.
 * onResponse hands a successful body to processResponse, which parses it with Gson and builds
 * AdContentData; that object's callbacks (onAdAvailable, onFailure(MelsadexError),
 * onXmlParseBegin, onTrackEvent) finish the request. The flags cancelled, waitingForParameters and
 * parsingVast, together with countdownTimer, decide whether a late callback is delivered or
 * dropped. setPlacement must be called before getAd, otherwise getAd does nothing.
 */
package tv.melsadex.adserver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.melsadex.adserver.adData.AdContentData;
import tv.melsadex.adserver.adData.AdContentDataListener;
import tv.melsadex.adserver.adData.AdContentFactory;
import tv.melsadex.adserver.parser.json.JsonAdResponse;
import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.network.NetworkCall;
import tv.melsadex.network.NetworkCallback;
import tv.melsadex.network.NetworkClient;
import tv.melsadex.network.NetworkFactory;
import tv.melsadex.network.NetworkRequest;
import tv.melsadex.network.NetworkResponse;
import tv.melsadex.utils.DeviceUtility;
import tv.melsadex.utils.MelsadexError;
import tv.melsadex.utils.TimeoutCountdownTimer;

public class AdServerClient implements AsynchronousParameterManager.ParametersListener, AdContentDataListener, NetworkCallback {

    private static String TAG = AdServerClient.class.getSimpleName();

    /**
     * buildUrl joins baseUrl, this path, the tag and this query string. With tag "p1", the path
     * part becomes "/rich/p1?responseSerialization=v2".
     */
    protected static final String MELSADEX_BASE_URL_PROD = "https://r.melsadex.tv";
    protected static final String MELSADEX_URL_PATH = "/rich/";
    protected static final String MELSADEX_QUERY_PARAM = "responseSerialization=v2";

    private String baseUrl = MELSADEX_BASE_URL_PROD;
    /**
     * The constructor always overwrites this default with its timeout argument. That one value
     * bounds both the network client and the countdown timer.
     */
    private int timeoutMillis = 7000;
    /**
     * Created by getAd for each request. It is set back to null in onTimeout, and the delivery
     * guards treat null as "no request in flight".
     */
    private TimeoutCountdownTimer countdownTimer;

    private Context context;

    @NonNull
    private AdServerListener listener;

    private AsynchronousParameterManager parameterManager;
    /**
     * True while a getAd call is deferred until the parameter manager finishes.
     * asynchronousParametersAvailable reads it to decide whether to resume or fail that call.
     */
    private boolean waitingForParameters;

    /**
     * Set by onXmlParseBegin; on timeout it selects VastParseTimeout instead of Timeout.
     */
    private boolean parsingVast;
    private String tag;
    private String tagType;

    /**
     * Built by processResponse from the first ad; onAdAvailable hands it to the response listener.
     */
    @Nullable
    private AdContentData adContentData;
    private AdServerRequestInterceptor interceptor;

    private NetworkFactory networkFactory;
    private NetworkClient networkClient;
    private NetworkCall call;
    /**
     * Reset at the start of every getAd, so a cancel only affects the request in flight at the
     * time.
     */
    private boolean cancelled;

    Handler mainHandler;
    private AdServerResponseListener responseListener;

    public AdServerClient(Context context, @NonNull AdServerListener listener, int timeout) {
        this.context = context;
        this.listener = listener;
        DeviceUtility.getDeviceUserAgent(context);
        // Bound to the main looper so that results from the network and parsing callbacks reach
        // the listener on the main thread.
        mainHandler = new Handler(this.context.getMainLooper());
        parameterManager = new AsynchronousParameterManager(this.context, this);
        // Loading starts at construction, so the parameters may already be available by the first
        // getAd and no deferral is needed.
        parameterManager.load();
        waitingForParameters = false;
        parsingVast = false;
        timeoutMillis = timeout;

        networkFactory = new NetworkFactory();
        networkClient = networkFactory.createNetworkClient();
        if (networkClient == null) {
            // Fails fast if the factory cannot supply a client, because every request depends on
            // it.
            throw new NullPointerException("Unable to instantiate a " + NetworkClient.class.getSimpleName());
        }

        networkClient.setTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private String buildUrl() {
        return baseUrl + MELSADEX_URL_PATH + tag + "?" + MELSADEX_QUERY_PARAM;
    }

    /**
     * The interceptor fills the map first, then "tag" and "tagType" are put in. Any values it set
     * for those two keys are overwritten, and its other entries are sent as they are.
     */
    Map<String, String> buildPostParams() {

        Map<String, String> params = new HashMap<>();

        if(interceptor != null)
            interceptor.interceptPostRequest(params);

        params.put("tag", tag);
        params.put("tagType", tagType);


        ConsoleLog.d(TAG, "Call to createMultipartForm with url: " + buildUrl() + " & params: " + params.toString());

        return params;
    }

    /**
     * Decodes the body as UTF-8 and maps it to JsonAdResponse. Any exception is logged and gives
     * null, which processResponse reports as AdServerBadResponse.
     */
    JsonAdResponse parseResponse(byte[] responseBody) {
        Gson gson = new Gson();

        JsonAdResponse jsonAdResponse = null;

        try {
            String json = new String(responseBody, "UTF-8");
            jsonAdResponse = gson.fromJson(json, JsonAdResponse.class);
        } catch (Exception e) {
            ConsoleLog.e(TAG, "Unable to parse the json", e);
        }

        return jsonAdResponse;
    }

    @Override
    public void asynchronousParametersAvailable() {
        // This is only acted on if getAd deferred the request and it was not cancelled or timed out
        // since. If the parameters ended up unusable, the pending request fails.
        if (parameterManager.isAllRessourcesAvailable() && parameterManager.isAllRessourcesValid()) {
            if (waitingForParameters) getAd(responseListener);
        } else {
            ConsoleLog.e(TAG, "All parameters ressources are not available");

            // The timer is cancelled before the failure is reported, so onTimeout cannot report a
            // second outcome for the same request.
            if (countdownTimer != null) countdownTimer.cancel();

            if (waitingForParameters) responseListener.onFailure(MelsadexError.InternalError);
            waitingForParameters = false;
        }
    }

    public void cancel() {
        ConsoleLog.d(TAG, "Cancel AdServer call");
        // Setting this flag makes the callbacks drop the outcome of the aborted call. The abort
        // itself runs off the calling thread.
        cancelled = true;
        // call is null until downloadAd has enqueued a request, so a cancel during the parameter
        // wait only clears the flags and the timer.
        if (call != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        call.cancel();
                    } catch (Exception e) {
                        ConsoleLog.e(TAG, "Error while cancelling request", e);
                    }
                }
            }).start();
        }

        if (countdownTimer != null) countdownTimer.cancel();

        waitingForParameters = false;
        parsingVast = false;
    }

    /**
     * The return value means "a network was connected", not "the request was sent". When no
     * request builder is available, the failure goes straight to callback.onFailure with a null
     * call, and true is returned so getAd does not also report ConnectionError.
     */
    protected boolean downloadAd(final NetworkCallback callback) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (!isConnected) {
            ConsoleLog.e(TAG, "No network connection");
            return false;
        }

        NetworkRequest.Builder builder = networkFactory.createNetworkRequestBuilder();
        if (builder == null) {
            NullPointerException exception = new NullPointerException("Unable to instantiate a " + NetworkRequest.Builder.class.getSimpleName());
            callback.onFailure(null, exception);
            return true;
        }

        NetworkRequest request = builder
                .url(buildUrl())
                .post(buildPostParams())
                .header("User-Agent", DeviceUtility.getDeviceUserAgent(context))
                .build();
        // The call is kept so cancel() can abort it. enqueue returns at once, and the result
        // arrives through onResponse or onFailure of the callback.
        call = networkClient.newCall(request);
        call.enqueue(callback);
        return true;
    }

    public void getAd(AdServerResponseListener responseListener) {
        cancelled = false;

        // cancelled is cleared even on this early return; with no placement set, the listener gets
        // no outcome.
        if (tag == null || tagType == null) return;

        this.responseListener = responseListener;

        // Each new request stops any earlier timer and starts its own. When getAd is re-entered
        // from asynchronousParametersAvailable, the running timer and its deadline are kept.
        if (countdownTimer == null || !waitingForParameters) {
            if (countdownTimer != null) countdownTimer.cancel();
            // If the timer fires first, the listener gets VastParseTimeout or Timeout. Nulling
            // countdownTimer then makes every later network or parsing callback fail its guard, so
            // a result that arrives after 7000 ms, for example, is dropped.
            countdownTimer = new TimeoutCountdownTimer(timeoutMillis) {
                @Override
                protected void onTimeout() {
                    if (parsingVast) {
                        AdServerClient.this.responseListener.onFailure(MelsadexError.VastParseTimeout);
                    } else {
                        AdServerClient.this.responseListener.onFailure(MelsadexError.Timeout);
                    }

                    parsingVast = false;
                    waitingForParameters = false;
                    countdownTimer = null;
                }
            };
            countdownTimer.start();
        }

        // While the manager is still loading, the request is left pending.
        // asynchronousParametersAvailable later calls getAd again with the stored
        // responseListener, and the timer already running keeps counting.
        if (!parameterManager.isAllRessourcesAvailable()) {
            ConsoleLog.i(TAG, "Waiting for additionals parameters to succed");
            waitingForParameters = true;
        } else {
            if (!parameterManager.isAllRessourcesValid()) {
                MelsadexError error = MelsadexError.InternalError;
                // The extra text is set on the shared error constant only for this synchronous
                // call and cleared right after, so later users of InternalError do not see it.
                error.setAdditionalError("All ressources not available");
                this.responseListener.onFailure(error);
                error.setAdditionalError(null);
                countdownTimer.cancel();
            } else {
                waitingForParameters = false;

                // Passing this routes the network result back to onResponse and
                // onFailure(NetworkCall, Exception) of this client.
                boolean isConnected = downloadAd(this);
                if (!isConnected) {
                    ConsoleLog.e(TAG, "Server not reachable");
                    this.responseListener.onFailure(MelsadexError.ConnectionError);
                    countdownTimer.cancel();
                }
            }
        }
    }

    @Override
    public void onAdAvailable() {
        // A result that arrives after the timeout or a cancel is dropped. The listener must get
        // only one outcome, and none once the request is cancelled.
        if (!cancelled && countdownTimer != null && !countdownTimer.isTimeout()) {
            parsingVast = false;
            countdownTimer.cancel();

            // The runnable reads adContentData when it runs on the main thread, not when it is
            // posted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    responseListener.onSuccess(adContentData);
                }
            });
        }
    }

    @Override
    public void onFailure(NetworkCall call, final Exception exception) {
        //Here we deliberately discard cancelled call.
        if (cancelled) {
            ConsoleLog.i(TAG, "Request cancelled");
            return;
        }

        ConsoleLog.e(TAG, "Ad server fail to respond", exception);
        // As in onFailure(MelsadexError), a failure after the timeout is dropped, and one before it
        // stops the timer.
        if (countdownTimer == null || countdownTimer.isTimeout()) return;
        countdownTimer.cancel();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A socket timeout from the network client is reported as the same Timeout error
                // the countdown timer uses. Every other exception becomes AdServerError.
                if (exception instanceof SocketTimeoutException) {
                    responseListener.onFailure(MelsadexError.Timeout);
                } else {
                    responseListener.onFailure(MelsadexError.AdServerError);
                }
            }
        });
    }

    /**
     * The shared path for errors from AdContentData and from processResponse. It applies the same
     * cancel and timeout guard and delivers on the main thread.
     */
    @Override
    public void onFailure(final MelsadexError error) {
        if (!cancelled && countdownTimer != null && !countdownTimer.isTimeout()) {
            parsingVast = false;
            countdownTimer.cancel();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    responseListener.onFailure(error);
                }
            });
        }
    }

    @Override
    public void onResponse(NetworkCall call, final NetworkResponse response) throws IOException {
        // Responses that arrive after the timeout or a cancel are closed and ignored.
        if (!cancelled && countdownTimer != null && !countdownTimer.isTimeout()) {

            if (response.isSuccessful()) {
                // Parsing continues asynchronously and ends in onAdAvailable or
                // onFailure(MelsadexError).
                processResponse(response.body().bytes());
            } else {
                ConsoleLog.e(TAG, "The server return an invalid response");

                // The body is closed straight away on the callback thread. This is possible
                // because the posted runnable reports only an error code and never reads the
                // response body.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MelsadexError error = MelsadexError.AdServerBadResponse;
                        if (!response.isSuccessful()) {
                            error = MelsadexError.AdServerError;
                        }
                        responseListener.onFailure(error);
                        if (countdownTimer != null) countdownTimer.cancel();
                    }
                });

                response.body().close();
            }
        } else {
            response.body().close();
        }
    }

    @Override
    public void onTrackEvent(String url) {
        // Tracking URLs go to the listener given to the constructor, not to the per-request
        // response listener; this is the only place that listener is used.
        listener.onTrackUrl(url);
    }

    @Override
    public void onXmlParseBegin() {
        parsingVast = true;
    }

    /**
     * Only the first ad in the response is used. On success, init(context) starts loading the
     * content, which later ends in onAdAvailable or onFailure(MelsadexError). Failures are
     * classified as follows: an unparsable body gives AdServerBadResponse, a response with no ad
     * gives NotFilled, and an ad the factory cannot build gives AdServerBadResponse.
     */
    public void processResponse(byte[] responseBody) {
        JsonAdResponse jsonAdResponse = parseResponse(responseBody);
        if (jsonAdResponse != null && jsonAdResponse.hasAd()) {
            ConsoleLog.d(TAG, "adResponse parsed : " + jsonAdResponse.toString());
            adContentData = AdContentFactory.create(tag, jsonAdResponse.getAds().get(0), this);
            if (adContentData != null) {
                adContentData.init(context);
                return;
            }
        }

        MelsadexError error;

        if (jsonAdResponse == null) {
            error = MelsadexError.AdServerBadResponse;
            ConsoleLog.e(TAG, "Ad Server bad response");

        } else if (!jsonAdResponse.hasAd()) {
            error = MelsadexError.NotFilled;
            ConsoleLog.e(TAG, "Not filled");

        } else {
            error = MelsadexError.AdServerBadResponse;
            ConsoleLog.e(TAG, "Not compatible ad type");
        }

        // Routed through onFailure(MelsadexError) so the timeout guard and main-thread delivery apply
        // here too.
        onFailure(error);
    }

    /**
     * Affects only requests built after this call, because buildUrl reads baseUrl each time.
     */
    public void setCurrentBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setInterceptor(AdServerRequestInterceptor i) {
        this.interceptor = i;
    }

    /**
     * The placement id becomes the tag used in the URL path and the POST body, and the format
     * becomes tagType; both must be non-null for getAd to proceed.
     */
    public void setPlacement(String placementId, String adFormat) {
        tagType = adFormat;
        tag = placementId;
    }
}
