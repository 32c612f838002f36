// Stand-in for the Melsadex ad SDK's remote log hook: adds the app's fields to each log entry.
package tv.melsadex.logger;

public interface LogSettingsInterceptor {

    void interceptPostRequest(MultipartForm parameters);
}
