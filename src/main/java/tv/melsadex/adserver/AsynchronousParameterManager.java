/*
 * Resolves two values an ad request needs, the advertising ID and a last known device location,
 * and tells a listener once both are known. load starts an AsyncTask for the ID and, when location
 * permission is granted, builds and connects a Play services location client entirely through
 * reflection, so a missing class becomes a caught exception that degrades to an empty value.
 * Results are kept in static fields shared by every instance: null means still pending, and an
 * empty string means resolved without a value. Connection callbacks reach this instance through
 * dynamic proxies, and each location outcome records a value, notifies, then detaches the proxies.
 */
package tv.melsadex.adserver;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import tv.melsadex.logger.ConsoleLog;

public class AsynchronousParameterManager {
    /**
     * Built client, kept static so later callbacks and unregisterListeners can reach it; each
     * fetchLocation that gets past build replaces it.
     */
    public static Object sGoogleApiClient;
    /**
     * The proxies are kept so unregisterListeners can pass the same objects back when detaching
     * them.
     */
    public static Object sGoogleApiClientListener;
    public static Object sGoogleApiClientFailedListener;
    /**
     * Null until a location attempt finishes, then either "lat,lon" or empty when no location
     * could be had; load fetches again while it is null or empty.
     */
    public static String sLocation = null;
    /**
     * Null until the ID task finishes, empty when the ID could not be read; load starts the task
     * only while this is null, so an empty result is not retried.
     */
    public static String sAdvertisingId = null;
    private Context context;
    /**
     * May be null, in which case notifyIfReady does nothing.
     */
    private ParametersListener listener;

    public AsynchronousParameterManager(Context context, ParametersListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Looks up a public method, inherited ones included, by exact parameter types and invokes it;
     * a null receiver makes it a static call. getMethod treats a null parameters array as no
     * parameters, which is how getId is called below.
     */
    private Object invokeMethod(Class clazz, String methodName, Object receiver, Class[] parameters, Object... arguments)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method classMethod = clazz.getMethod(methodName, parameters);
        return classMethod.invoke(receiver, arguments);
    }

    /**
     * Resolves the method on the receiver's runtime class, so it must be public on that class or
     * one of its supertypes.
     */
    private Object invokeMethod(Object receiver, String methodName, Class[] parameters, Object... arguments)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = receiver.getClass();
        return invokeMethod(clazz, methodName, receiver, parameters, arguments);
    }

    /**
     * ClassNotFoundException propagates when the named class is not on the classpath; callers
     * catch it.
     */
    private Object invokeStaticMethod(String className, String methodName, Class[] parameters,
            Object... arguments)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class clazz = Class.forName(className);
        return invokeMethod(clazz, methodName, null, parameters, arguments);
    }

    /**
     * Either fine or coarse permission is enough to proceed. Only the no-permission and failure
     * paths resolve sLocation here; a successful build resolves it later through the proxy
     * callbacks.
     */
    private void fetchLocation(Context context) {

        ConsoleLog.d("AsynchParameterManager", "getLocation");
        // check the location permissions
        if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                context.getPackageName()) != PackageManager.PERMISSION_GRANTED &&
                context.getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            // Without permission the location is marked resolved but empty, so the listener can
            // still fire once the ID arrives.
            sLocation = "";
            notifyIfReady();
        } else {
            try {
                // Each lookup throws ClassNotFoundException when the Play services classes are
                // absent; the Throwable catch below turns that into an empty location.
                Class googleApiClientBuilderClass = Class.forName("com.google.android.gms.common.api.GoogleApiClient$Builder");
                Class googleApiClientConnectionCallbacksClass = Class.forName("com.google.android.gms.common.api.GoogleApiClient$ConnectionCallbacks");
                Class googleApiClientOnConnectionFailedListenerClass = Class.forName("com.google.android.gms.common.api.GoogleApiClient$OnConnectionFailedListener");
                Class locationServicesClass = Class.forName("com.google.android.gms.location.LocationServices");

                // The builder uses the field context rather than the parameter; load passes the
                // same object.
                Object googleApiClientBuilderObject = googleApiClientBuilderClass.getConstructor(Context.class).newInstance(this.context);

                // This proxy implements the callbacks interface and forwards onConnected and
                // onConnectionSuspended to this instance through ConnectionCallbacksHandler.
                sGoogleApiClientListener = Proxy.newProxyInstance(
                        googleApiClientConnectionCallbacksClass.getClassLoader(),
                        new Class[]{googleApiClientConnectionCallbacksClass},
                        new ConnectionCallbacksHandler());
                googleApiClientBuilderClass.getMethod("addConnectionCallbacks", googleApiClientConnectionCallbacksClass).invoke(googleApiClientBuilderObject, sGoogleApiClientListener);

                // If registering the handler fails inside the builder (InvocationTargetException),
                // a second proxy with LegacyConnectionFailedHandler is registered the same way;
                // the two differ only in what they return for non-equals calls.
                try {
                    sGoogleApiClientFailedListener = Proxy.newProxyInstance(
                            googleApiClientOnConnectionFailedListenerClass.getClassLoader(),
                            new Class[]{googleApiClientOnConnectionFailedListenerClass},
                            new ConnectionFailedHandler());
                    googleApiClientBuilderClass.getMethod("addOnConnectionFailedListener", googleApiClientOnConnectionFailedListenerClass).invoke(googleApiClientBuilderObject, sGoogleApiClientFailedListener);
                } catch (InvocationTargetException e) {
                    sGoogleApiClientFailedListener = Proxy.newProxyInstance(
                            googleApiClientOnConnectionFailedListenerClass.getClassLoader(),
                            new Class[]{googleApiClientOnConnectionFailedListenerClass},
                            new LegacyConnectionFailedHandler());
                    googleApiClientBuilderClass.getMethod("addOnConnectionFailedListener", googleApiClientOnConnectionFailedListenerClass).invoke(googleApiClientBuilderObject, sGoogleApiClientFailedListener);
                }

                // Adds the API constant read from the static LocationServices.API field, so the
                // built client can serve the fused location call in onConnected.
                googleApiClientBuilderClass.getMethod("addApi", Class.forName("com.google.android.gms.common.api.Api")).invoke(googleApiClientBuilderObject, locationServicesClass.getField("API").get(null));

                sGoogleApiClient = googleApiClientBuilderClass.getMethod("build").invoke(googleApiClientBuilderObject);

                // The first public method named connect is invoked with no arguments; if that
                // overload takes parameters, invoke throws and the catch records an empty
                // location.
                Method[] methods = sGoogleApiClient.getClass().getMethods();
                for (Method method : methods) {
                    if (method.getName().equals("connect")) {
                        method.invoke(sGoogleApiClient);
                        break;
                    }
                }
            } catch (Throwable e) {
                // Catching Throwable covers reflection errors, missing classes and errors from the
                // client itself; each path still resolves the location so the listener is not left
                // waiting on it.
                ConsoleLog.d("AsynchParameterManager", "Unable to get getLocation " + Log.getStackTraceString(e));
                sLocation = "";
                notifyIfReady();
            }
        }
    }

    /**
     * Exceptions are left to the caller, the background task, which logs them and falls back to an
     * empty ID.
     */
    private Object getAdvertisingIdInfo(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        final String className =
                "com.google.android.gms.ads.identifier.AdvertisingIdClient";
        final String methodName = "getAdvertisingIdInfo";
        final Class[] parameters = new Class[]{Context.class};
        final Object[] arguments = new Object[]{context};
        return invokeStaticMethod(className, methodName, parameters, arguments);
    }

    /**
     * Detaches both proxies after a result so the client stops calling back, then disconnects the
     * client. Errors are ignored because a location outcome has already been recorded.
     */
    private void unregisterListeners() {
        try {
            Method[] methods = sGoogleApiClient.getClass().getMethods();
            for (Method method : methods) {
                if (method.getName().equals("unregisterConnectionCallbacks")) {
                    method.invoke(sGoogleApiClient, sGoogleApiClientListener);
                    break;
                }
            }
            methods = sGoogleApiClient.getClass().getMethods();
            for (Method method : methods) {
                if (method.getName().equals("unregisterConnectionFailedListener")) {
                    method.invoke(sGoogleApiClient, sGoogleApiClientFailedListener);
                    break;
                }
            }
            // disconnect is looked up on the GoogleApiClient type rather than on the runtime
            // class.
            Class.forName("com.google.android.gms.common.api.GoogleApiClient").getMethod("disconnect").invoke(sGoogleApiClient);
        } catch (Throwable err) {
            // fail silently
        }
    }

    @NonNull
    public static String getLocation() {
        if (sLocation == null) {
            return "";
        } else {
            return sLocation;
        }
    }

    /**
     * Fires whenever both values are non-null, with no memory of earlier calls, so every path that
     * reaches it with both resolved notifies again.
     */
    void notifyIfReady() {
        if (listener != null && isAllRessourcesAvailable()) {
            listener.asynchronousParametersAvailable();
        }
    }

    /**
     * Available means resolved, even to an empty string; sAdvertisingId "" with sLocation "" gives
     * true.
     */
    public boolean isAllRessourcesAvailable() {
        boolean isLocationAvailable = sLocation != null;
        boolean isAdvIdAvailable = sAdvertisingId != null;
        return isAdvIdAvailable && isLocationAvailable;
    }

    /**
     * Stricter than isAllRessourcesAvailable: the advertising ID must also be non-empty, while an
     * empty location still passes.
     */
    public boolean isAllRessourcesValid() {
        return isAllRessourcesAvailable() && !sAdvertisingId.isEmpty();
    }

    /**
     * The two branches are independent; the ID task finishes in the background while fetchLocation
     * may resolve synchronously, so whichever value lands last triggers the notification.
     */
    public void load() {
        if (sAdvertisingId == null) {
            new AdvertisingIdTask().execute();
        } else {
            notifyIfReady();
        }

        if (TextUtils.isEmpty(sLocation)) {
            this.fetchLocation(context);
        } else {
            notifyIfReady();
        }
    }

    /**
     * Reached through the callbacks proxy. getLastLocation is found by name on
     * FusedLocationProviderApi and invoked on the static FusedLocationApi field with the stored
     * client; it yields null when no fix is cached.
     */
    public void onConnected() {
        Location location = null;
        try {
            Class locationServicesClass = Class.forName("com.google.android.gms.location.LocationServices");
            Method[] methods = Class.forName("com.google.android.gms.location.FusedLocationProviderApi").getMethods();
            for (Method method : methods) {
                if (method.getName().equals("getLastLocation")) {
                    location = (Location) method.invoke(locationServicesClass.getField("FusedLocationApi").get(null), sGoogleApiClient);
                    break;
                }
            }
        } catch (Exception e) {
            ConsoleLog.v("AsynchParameterManager", "Exception on invoke onConnected for getLastLocation" + Log.getStackTraceString(e));
        }

        if (location != null) {
            // Latitude 48.5 and longitude -2.25 produce "48.5,-2.25", using Double's default
            // string form.
            sLocation = location.getLatitude() + "," + location.getLongitude();
            ConsoleLog.d("AsynchParameterManager", "Location received : " + sLocation);
        } else {
            sLocation = "";
        }
        // The value is recorded and announced first; unregisterListeners then detaches and
        // disconnects, ignoring its own errors.
        notifyIfReady();
        unregisterListeners();
    }

    public void onConnectionFailed() {
        // Failure resolves the location as empty so the listener is not blocked on it.
        sLocation = "";
        notifyIfReady();
        unregisterListeners();
    }

    public void onConnectionSuspended() {
        // Suspension is treated like failure: an empty location, a notification, then detaching.
        sLocation = "";
        notifyIfReady();
        unregisterListeners();
    }

    /**
     * Carries no data; receivers read the static fields or getLocation.
     */
    interface ParametersListener {
        void asynchronousParametersAvailable();
    }

    /**
     * The ID is read off the main thread in doInBackground, and stored and announced in
     * onPostExecute on the main thread.
     */
    protected class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

        /**
         * Any failure is logged and yields an empty string instead of an exception.
         */
        protected String fetchAdvertisingId(Void... params) {
            String advertisingId = "";
            try {
                Object adIdInfo = getAdvertisingIdInfo(context);
                advertisingId =
                        (String) invokeMethod(adIdInfo, "getId", null);
            } catch (Throwable throwable) {
                ConsoleLog.e("AsynchParameterManager", "Exception while getting AdvertisingId",
                        throwable);
            }
            return advertisingId;
        }

        protected void handleAdvertisingId(String result) {
            super.onPostExecute(result);
            // Null and empty results both become "", so after this runs sAdvertisingId is no
            // longer null.
            if (!TextUtils.isEmpty(result)) {
                ConsoleLog.i("AsynchParameterManager", "Advertising ID retrieved: " + result);
                sAdvertisingId = result;
            } else {
                ConsoleLog.e("AsynchParameterManager", "AdversitingId is not available");
                sAdvertisingId = "";
            }
            notifyIfReady();
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchAdvertisingId(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleAdvertisingId(result);
        }
    }

    /**
     * Answers equals by identity, false for every other proxied method, including the other Object
     * methods, and 0 if the dispatch throws.
     */
    private class ConnectionFailedHandler implements InvocationHandler {
        @Override
        public Object invoke(Object o, Method method, Object[] args) {
            Object result;
            try {
                if (method.getName().equals("onConnectionFailed")) {
                    onConnectionFailed();
                } else if (method.getName().equals("equals")) {
                    return o == args[0];
                }
                result = false;
            } catch (Throwable throwable) {
                ConsoleLog.d("AsynchParameterManager", "GoogleApiClientFailedListener: unexpected invocation exception: " + throwable.getMessage());
                result = 0;
            }
            return result;
        }
    }

    /**
     * Same dispatch as ConnectionFailedHandler, but every call other than equals is answered with 0.
     */
    private class LegacyConnectionFailedHandler implements InvocationHandler {
        @Override
        public Object invoke(Object o, Method method, Object[] args) {
            try {
                if (method.getName().equals("onConnectionFailed")) {
                    onConnectionFailed();
                } else if (method.getName().equals("equals")) {
                    return o == args[0];
                }
            } catch (Throwable throwable) {
                ConsoleLog.d("AsynchParameterManager", "GoogleApiClientFailedListenerOld: unexpected invocation exception: " + throwable.getMessage());
            }
            return 0;
        }
    }

    /**
     * Bridges the client's connection callbacks to this instance's onConnected and
     * onConnectionSuspended.
     */
    private class ConnectionCallbacksHandler implements InvocationHandler {
        @Override
        public Object invoke(Object o, Method method, Object[] args) {
            // Stays null for dispatched calls, which is what the proxy returns from the void
            // callbacks.
            Integer result = null;
            try {
                // Only calls carrying arguments are dispatched by name and answered with null, except
                // equals, which is answered by identity. Argument-less calls are answered with 0.
                if (args != null) {
                    if (method.getName().equals("onConnected")) {
                        onConnected();
                    } else if (method.getName().equals("onConnectionSuspended")) {
                        onConnectionSuspended();
                    } else if (method.getName().equals("equals")) {
                        return o == args[0];
                    }
                } else {
                    result = 0;
                }
            } catch (Throwable throwable) {
                ConsoleLog.d("AsynchParameterManager", "GoogleApiClientListener: unexpected invocation exception: " + throwable.getMessage());
                result = 0;
            }

            return result;
        }
    }
}
