// Stand-in for the Melsadex ad SDK's error kinds: one constant per failure the SDK reports, with a
// message and an extra detail that the SDK sets before handing the constant on.
package tv.melsadex.utils;

public enum MelsadexError {
    InternalError("Internal error"),
    ConnectionError("No network connection"),
    Timeout("The ad server did not answer in time"),
    VastParseTimeout("The ad was not read in time"),
    AdServerError("The ad server failed to answer"),
    AdServerBadResponse("The ad server answer could not be read"),
    NotFilled("No ad for this placement"),
    XmlError("The ad content could not be used"),
    WrongSettings("The ad settings could not be applied"),
    NoSlotAvailable("No slot for the ad");

    private final String message;
    private String additionalError;

    MelsadexError(String message) {
        this.message = message;
    }

    public void setAdditionalError(String additionalError) {
        this.additionalError = additionalError;
    }

    public String getName() {
        return name();
    }

    public String getMessage() {
        return additionalError == null ? message : message + " (" + additionalError + ")";
    }

    @Override
    public String toString() {
        return name() + ": " + getMessage();
    }
}
