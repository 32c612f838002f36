/*
 * Base for a parsed ad: init turns the ad's content into a ParseResult through a parser and media
 * picker from MediaPickerFactory, maps each parse or media failure to a numeric code that is sent
 * to the response's error URLs and reported to the listener, and on success downloads the chosen
 * media file before handing over to the subclass. Subclasses supply onParsed and applySettings.
 * The listener hears onXmlParseBegin first and then one of onFailure or onAdAvailable. Tracking
 * and error URLs pass through replaceMacros, which fills placeholders with app, network,
 * placement, asset, time and advertising-ID values before onTrackEvent receives them.
 */
package tv.melsadex.adserver.adData;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.melsadex.adserver.AsynchronousParameterManager;
import tv.melsadex.adserver.adData.setting.ContentBehaviors;
import tv.melsadex.adserver.adData.setting.ContentComponents;
import tv.melsadex.adserver.adData.setting.ContentValues;
import tv.melsadex.adserver.parser.NetworkDownloader;
import tv.melsadex.adserver.parser.xml.ContentParser;
import tv.melsadex.adserver.parser.xml.MediaPicker;
import tv.melsadex.adserver.parser.xml.ParseErrorType;
import tv.melsadex.adserver.parser.xml.ParseResult;
import tv.melsadex.adserver.parser.json.JsonAdData;
import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdSettings;
import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.network.NetworkResponse;
import tv.melsadex.utils.DeviceUtility;
import tv.melsadex.utils.MelsadexError;

public abstract class AdContentData {

    /**
     * Codes put into [ERRORCODE] in error URLs and attached as text to MelsadexError; 1xx cover
     * parsing, 3xx wrapper handling, 4xx media.
     */
    public static final int ERROR_XMLPARSING = 100;
    public static final int ERROR_XML_SCHEMA_NOTVALID = 101;

    public static final int ERROR_WRAPPED_GENERAL = 300;
    public static final int ERROR_WRAPPED_LIMIT = 302;
    public static final int ERROR_WRAPPED_TIMEOUT = 301;

    public static final int ERROR_MEDIA_GENERAL = 400;
    public static final int ERROR_NO_MEDIA = 401;
    public static final int ERROR_MEDIA_TIMEOUT = 402;
    public static final int ERROR_MEDIA_UNSUPPORTED = 403;

    public static final int ERROR_DISPLAY_CANT_SHOW = 405;
    public static final int ERROR_UNDEFINED = 900;

    public static final String TYPE_VAST = "VastXml";
    public static final String TYPE_DISLAY = "DisplayXml";

    public static final String MELSADEX_MACRO_DOMAIN = "[DOMAIN]";
    public static final String MELSADEX_MACRO_PID = "[PID]";
    public static final String MELSADEX_MACRO_ACTION = "[ACTION]";
    public static final String MELSADEX_MACRO_BANDWIDTH = "[BANDWIDTH]";
    public static final String MELSADEX_MACRO_ASSET = "[ASSETURI]";
    public static final String MELSADEX_MACRO_ERRORCODE = "[ERRORCODE]";
    public static final String MELSADEX_MACRO_BUNDLEID = "[BUNDLEID]";
    public static final String MELSADEX_MACRO_DEVICEID = "[DEVICEID]";

    /**
     * Each token is replaced by the current Unix time in seconds; "RANDOM" has no brackets, so
     * that bare word is replaced wherever it appears in a URL.
     */
    public static final String[] MELSADEX_MACRO_TIMESTAMP = {
            "RANDOM",
            "[TIMESTAMP]",
            "[CACHE_BREAKER]",
            "[RND]",
            "[CACHEBUSTING]"
    };

    private static String logTag = "AdContentData";

    /**
     * Event name to its tracking entry, merged from each ParseResult; a later entry under the same
     * name replaces the earlier one.
     */
    protected HashMap<String, TrackingEvent> trackingEvents;
    protected ContentComponents contentComponents;
    protected ContentBehaviors contentBehavior;
    protected String pid;
    protected Long adDuration;
    /**
     * Null until init stores them; trackErrorCode sends nothing while it is null.
     */
    protected List<String> errorsUrls;
    /**
     * Null until handleParsedAd picks one, so instance replaceMacros leaves [ASSETURI] untouched
     * before then.
     */
    protected MediaFile mediaFile;
    protected String clickThroughUrl;
    protected JsonAdData adData;
    protected ContentValues contentValues;
    protected CreativeDataType creativeDataType;
    /**
     * Not null-checked; init calls it first thing.
     */
    private AdContentDataListener listener;

    public AdContentData(String pid, JsonAdData adData, AdContentDataListener listener) {
        this.pid = pid;
        this.adData = adData;
        this.listener = listener;
        trackingEvents = new HashMap<>();
    }

    /**
     * Will add all the trackingEvents of currentParserResult to the existing trackingEvents HashMap
     *
     * @param adDuration  the duration of the ad
     * @param parseResult the this.parseResult that will be appended to this.trackingEvents
     */
    private void storeTrackingEvents(@Nullable Long adDuration, ParseResult parseResult) {
        HashMap<String, TrackingEvent> currentTrackingElements = parseResult.getTrackingEvents(adDuration);

        // A null map adds nothing and leaves earlier events in place.
        if (currentTrackingElements != null) {
            for (Map.Entry<String, TrackingEvent> item : currentTrackingElements.entrySet()) {
                this.trackingEvents.put(item.getKey(), item.getValue());
            }
        }
    }

    /**
     * Checks in order a non-empty media list, a selected file with a URL, a successful download,
     * then the subclass's settings; the first failing check sends its error code (the settings
     * check sends none) and reports onFailure. Returns true only when onAdAvailable was called.
     */
    private boolean handleParsedAd(Context context, @NonNull ParseResult parseResult) {
        boolean adState = false;

        List<MediaFile> mediaFiles = parseResult.getMediaFiles();
        // A null list and an empty list are treated alike as code 401.
        if (mediaFiles == null || mediaFiles.isEmpty()) {
            trackErrorCode(context, ERROR_NO_MEDIA);
            MelsadexError error = MelsadexError.XmlError;
            error.setAdditionalError(String.valueOf(ERROR_NO_MEDIA));
            listener.onFailure(error);
        } else {
            // A non-empty list does not guarantee a pick; a null pick or one without a URL is
            // reported as unsupported media, 403.
            mediaFile = parseResult.getMediaFile();
            if (mediaFile == null || mediaFile.mediaFileURL == null) {
                trackErrorCode(context, ERROR_MEDIA_UNSUPPORTED);
                MelsadexError error = MelsadexError.XmlError;
                error.setAdditionalError(String.valueOf(ERROR_MEDIA_UNSUPPORTED));
                listener.onFailure(error);
            } else {
                // The asset itself is fetched here, so an ad is announced only after its media
                // file downloads successfully.
                NetworkResponse networkResponse = NetworkDownloader.download(mediaFile);
                if (networkResponse != null && networkResponse.isSuccessful()) {
                    // onParsed runs before storeTrackingEvents, so any adDuration it sets is what
                    // gets passed on to the parse result.
                    onParsed(parseResult);
                    // Get TrackingEvents
                    this.storeTrackingEvents(adDuration, parseResult);
                    // Settings are applied last; a false result fails the ad with WrongSettings
                    // and sends no error URL.
                    if (!applySettings(adData.getSettings())) {
                        MelsadexError error = MelsadexError.WrongSettings;
                        error.setAdditionalError("Failed to load settings");
                        listener.onFailure(error);
                    } else {
                        adState = true;
                        listener.onAdAvailable();
                    }
                } else {
                    // This is the single MelsadexError.XmlError object, so its additional error holds
                    // the last value set.
                    MelsadexError error = MelsadexError.XmlError;
                    // HTTP 408 maps to 402, HTTP 404 to 401, and any other status or a null
                    // response to 400.
                    if (networkResponse != null && networkResponse.code() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        trackErrorCode(context, ERROR_MEDIA_TIMEOUT);
                        error.setAdditionalError(String.valueOf(ERROR_MEDIA_TIMEOUT));
                    } else if (networkResponse != null && networkResponse.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        trackErrorCode(context, ERROR_NO_MEDIA);
                        error.setAdditionalError(String.valueOf(ERROR_NO_MEDIA));
                    } else {
                        trackErrorCode(context, ERROR_MEDIA_GENERAL);
                        error.setAdditionalError(String.valueOf(ERROR_MEDIA_GENERAL));
                    }
                    listener.onFailure(error);
                }
            }
        }
        return adState;
    }

    private void storeErrorUrls(ParseResult parseResult) {
        // A null result leaves errorsUrls as it was.
        if (parseResult != null) {
            errorsUrls = parseResult.getErrorUrls();
        }
    }

    /**
     * Called once per successful init, after the media download and before tracking events are
     * stored and settings applied.
     */
    protected abstract void onParsed(ParseResult parseResult);

    /**
     * Receives the settings object from the ad's JSON data; returning false fails the ad with
     * WrongSettings.
     */
    protected abstract boolean applySettings(JsonAdSettings jsonSettings);

    /**
     * Literal substring replacement in a fixed order. The action, placement, asset and device-ID
     * macros are replaced only when their value is non-null and otherwise stay in the text.
     * "t?p=[PID]&cb=[RND]" with pid "p1" at 12345678 ms becomes "t?p=p1&cb=12345". [ERRORCODE] is
     * not handled here; trackErrorCode fills it first.
     */
    public static String replaceMacros(Context context, String aUniversalVastAdParameters, String adAction, String pid, MediaFile mediaFile) {
        if (aUniversalVastAdParameters == null) {
            return null;
        }

        if (adAction != null) {
            aUniversalVastAdParameters = aUniversalVastAdParameters.replace(MELSADEX_MACRO_ACTION, adAction);
        }

        // [DOMAIN] and [BUNDLEID] both receive the app id.
        aUniversalVastAdParameters = aUniversalVastAdParameters.replace(MELSADEX_MACRO_DOMAIN, DeviceUtility.getAppId(context));
        aUniversalVastAdParameters = aUniversalVastAdParameters.replace(MELSADEX_MACRO_BANDWIDTH, DeviceUtility.getNetworkType(context));
        aUniversalVastAdParameters = aUniversalVastAdParameters.replace(MELSADEX_MACRO_BUNDLEID, DeviceUtility.getAppId(context));

        if (pid != null) {
            aUniversalVastAdParameters = aUniversalVastAdParameters.replace(MELSADEX_MACRO_PID, pid);
        }

        if (mediaFile != null) {
            aUniversalVastAdParameters = aUniversalVastAdParameters.replace(MELSADEX_MACRO_ASSET, mediaFile.getMediaFileURI().toString());
        }

        // Computed once per call, so every timestamp token in one URL gets the same value.
        String unixTimeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        for (String parameter : MELSADEX_MACRO_TIMESTAMP) {
            aUniversalVastAdParameters = aUniversalVastAdParameters.replace(parameter, unixTimeStamp);
        }

        // Advertising ID macro
        if (AsynchronousParameterManager.sAdvertisingId != null) {
            // Before the ID task finishes the field is null and [DEVICEID] stays literal; after a
            // failed lookup it is empty and the macro is removed.
            aUniversalVastAdParameters = aUniversalVastAdParameters.replace(MELSADEX_MACRO_DEVICEID, AsynchronousParameterManager.sAdvertisingId);
        }

        return aUniversalVastAdParameters;
    }


    // Tracking Event management
    protected void sendTrackingEvent(Context context, String event) {
        // Unknown event names are skipped without a log; known ones with no URLs are logged.
        TrackingEvent trackingString = trackingEvents.get(event);
        if (trackingString != null) {
            if (!trackingString.getUrls().isEmpty()) {
                for (String eventUrl : trackingString.getUrls()) {
                    // Each URL is expanded separately, so its timestamp is taken at its own
                    // expansion.
                    eventUrl = replaceMacros(context, eventUrl);
                    ConsoleLog.v(logTag, "sendTrackingEvent: " + trackingString.getName() + " " + eventUrl);
                    listener.onTrackEvent(eventUrl);
                }
            } else {
                ConsoleLog.v(logTag, "sendTrackingEvent: event " + trackingString.getName() + " does not exist.");
            }
        }
    }

    protected void sendUrlEvents(Context context, List<String> event) {
        // A null or empty list sends nothing.
        if (event != null && !event.isEmpty()) {
            for (String eventUrl : event) {
                sendUrlEvent(context, eventUrl);
            }
        }
    }

    protected void sendUrlEvent(Context context, String eventUrl) {
        if (eventUrl != null) {
            // Logged before expansion, so the log shows the raw template.
            ConsoleLog.v(logTag, "sendUrlEvent: " + eventUrl);
            eventUrl = replaceMacros(context, eventUrl);
            listener.onTrackEvent(eventUrl);
        }
    }

    //Getters
    // *******************************************************************************************

    @Nullable
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public ContentBehaviors getContentBehavior() {
        return contentBehavior;
    }

    public ContentComponents getContentComponents() {
        return contentComponents;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public CreativeDataType getCreativeDataType() {
        return creativeDataType;
    }

    public List<String> getErrorsUrls() {
        return errorsUrls;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    /**
     * Returns the field itself; changes by the caller affect later sendTrackingEvent calls.
     */
    public HashMap<String, TrackingEvent> getTrackingEventHashMap() {
        return trackingEvents;
    }

    // *******************************************************************************************

    /**
     * Init content data. It creates the mediaPicker and parse the xml.
     *
     * @param context the context
     */
    public void init(Context context) {
        // Announced before any check, so even an immediate failure follows a parse-begin event.
        listener.onXmlParseBegin();
        ContentParser parser = MediaPickerFactory.createContentParser(this, context.getResources().getDisplayMetrics());
        // A failure to create the parser or the picker reports InternalError and sends no error
        // code, since no error URLs have been stored yet.
        if (parser == null) {
            // InternalError is one shared constant, so this text replaces whatever was set on it
            // before.
            MelsadexError.InternalError.setAdditionalError("Unable to create a mediaPicker");
            listener.onFailure(MelsadexError.InternalError);
            return;
        }
        MediaPicker mediaPickerParser = MediaPickerFactory.createMediaPicker(this, parser);

        if (mediaPickerParser == null) {
            MelsadexError.InternalError.setAdditionalError("Unable to create a mediaPicker");
            listener.onFailure(MelsadexError.InternalError);
        } else {
            // The status and the result are read separately; a result can exist alongside an error
            // status, which lets its error URLs still be stored and sent.
            final ParseErrorType parseStatus = mediaPickerParser.parse(adData.getContent());
            final ParseResult parseResult = mediaPickerParser.getParseResult();

            // Without a result there are no error URLs from this response, so trackErrorCode
            // reaches only URLs kept from an earlier init, if any.
            if (parseResult == null) {
                trackErrorCode(context, ERROR_XMLPARSING);
                MelsadexError error = MelsadexError.XmlError;
                error.setAdditionalError(String.valueOf(ERROR_XMLPARSING));
                listener.onFailure(error);
            } else {
                // Must run before any trackErrorCode below so this response's error URLs receive
                // the code.
                storeErrorUrls(parseResult);
                // PostValidation passes as success; every other non-None status fails the ad, for
                // instance ExceededWrapperLimit sends and reports 302.
                if (parseStatus != ParseErrorType.None && parseStatus != ParseErrorType.PostValidation) {
                    MelsadexError error = MelsadexError.XmlError;
                    ConsoleLog.d(logTag, "Error with xml Parsing : " + parseStatus.toString());
                    switch (parseStatus) {
                        case Timeout:
                            trackErrorCode(context, ERROR_WRAPPED_TIMEOUT);
                            error.setAdditionalError(String.valueOf(ERROR_WRAPPED_TIMEOUT));
                            break;
                        case XmlOpenOrDead:
                            trackErrorCode(context, ERROR_WRAPPED_GENERAL);
                            error.setAdditionalError(String.valueOf(ERROR_WRAPPED_GENERAL));
                            break;
                        case XmlParse:
                            trackErrorCode(context, ERROR_XMLPARSING);
                            error.setAdditionalError(String.valueOf(ERROR_XMLPARSING));
                            break;
                        case SchemaValidation:
                            trackErrorCode(context, ERROR_XML_SCHEMA_NOTVALID);
                            error.setAdditionalError(String.valueOf(ERROR_XML_SCHEMA_NOTVALID));
                            break;
                        case ExceededWrapperLimit:
                            trackErrorCode(context, ERROR_WRAPPED_LIMIT);
                            error.setAdditionalError(String.valueOf(ERROR_WRAPPED_LIMIT));
                            break;
                        // Any other status maps to 900.
                        default:
                            trackErrorCode(context, ERROR_UNDEFINED);
                            error.setAdditionalError(String.valueOf(ERROR_UNDEFINED));
                            break;
                    }

                    listener.onFailure(error);
                } else {
                    handleParsedAd(context, parseResult);
                }
            }
        }
    }

    /**
     * No action value is given, so [ACTION] stays in the text, and [ASSETURI] is filled only once
     * mediaFile is set.
     */
    public String replaceMacros(Context context, String aUniversalVastAdParameters) {
        if (aUniversalVastAdParameters != null) {
            return replaceMacros(context, aUniversalVastAdParameters, null, pid, mediaFile);
        } else {
            return null;
        }
    }

    // ERROR
    public void trackErrorCode(Context context, int errorCode) {
        if (errorsUrls != null) {
            ConsoleLog.d(logTag, "trackErrorCode errorCode:" + errorCode);
            for (String eventUrl : errorsUrls) {
                // Empty or null URLs are skipped. "e?c=[ERRORCODE]" with code 401 becomes
                // "e?c=401", and sendUrlEvent then expands the remaining macros.
                if (!TextUtils.isEmpty(eventUrl)) {
                    eventUrl = eventUrl.replace(MELSADEX_MACRO_ERRORCODE, Integer.toString(errorCode));
                    sendUrlEvent(context, eventUrl);
                }
            }
        }
    }

    public enum CreativeDataType {
        CreativeDataVast, CreativeDataDisplay
    }
}
