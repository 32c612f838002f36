// Stand-in for Play services' ConnectionResult: no Play services program exists here; the code the
// app compares with.
package com.google.android.gms.common;

/**
 * Only SUCCESS here; the library defines many more result codes.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
