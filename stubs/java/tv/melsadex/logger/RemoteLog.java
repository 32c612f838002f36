// Stand-in for the Melsadex ad SDK's remote log: there is no log server here, so each event is
// built as its form (the event's pairs plus the interceptor's fields) and written to the console.
package tv.melsadex.logger;

import android.content.Context;

public class RemoteLog {

    private static RemoteLog instance;

    private LogSettingsInterceptor interceptor;

    public static RemoteLog getInstance(Context context, String settingsUrl) {
        if (instance == null) {
            instance = new RemoteLog();
        }
        return instance;
    }

    public void setInterceptor(LogSettingsInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void sendEvent(String event, Object... pairs) {
        MultipartForm form = new MultipartForm();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.map.put(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
        }
        if (interceptor != null) {
            interceptor.interceptPostRequest(form);
        }
        ConsoleLog.d("RemoteLog", event + " " + form.map);
    }
}
