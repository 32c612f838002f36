/*
 * Holds the shared endpoint and credential strings that networking code such as CalendarFragment
 * reads.
 */
package it.h3g.sport.diretta.serieaeb;

import android.util.Base64;

public class Constants {

    static String BASE_REQUEST_URL = "http://app.example/data";
    static String BASE_URL = "http://app.example/";
    static String MESSAGING_ENDPOINT = "http://app.example";

    static String FLURRY_ID = "YOUR_FLURRY_API_KEY";

    /**
     * NO_WRAP keeps the Base64 text on one line, so no line break lands inside the header value.
     */
    static String AUTHENTICATION = "Basic " + Base64.encodeToString("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP);

}
