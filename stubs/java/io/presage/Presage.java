// Stand-in for the Presage ad SDK: no Presage ad service exists here, so every adToServe answers
// onAdNotFound (on the caller's thread) and the caller tries its next ad source.
package io.presage;

import android.content.Context;
import android.util.Log;

import io.presage.utils.IADHandler;

public final class Presage {
    private static final Presage instance = new Presage();

    private Context context;

    private Presage() {
    }

    public static Presage getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void start() {
        Log.d("Presage", "start: no ad service here");
    }

    public void adToServe(String type, IADHandler handler) {
        handler.onAdNotFound();
    }
}
