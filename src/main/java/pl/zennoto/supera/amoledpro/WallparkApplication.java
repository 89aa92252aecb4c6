/*
 * Runs once per process: it saves the application context in a static field that getContext hands
 * out, then initialises SharedPref.
 */
package pl.zennoto.supera.amoledpro;

import android.app.Application;
import android.content.Context;

import pl.zennoto.supera.amoledpro.helpers.util.SharedPref;

public class WallparkApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Preferences must be ready before any screen reads them.
        SharedPref.init(this);
    }
}
