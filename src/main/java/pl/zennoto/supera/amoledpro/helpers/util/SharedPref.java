/*
 * Static wrapper around the app's default SharedPreferences; init must run before any other call,
 * since every method uses the static field it sets. Writes commit synchronously and return whether
 * saving succeeded, while clear and delete apply in the background. Reads return "", 0 or false
 * when a key is missing.
 */
package pl.zennoto.supera.amoledpro.helpers.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPref {
    private static SharedPreferences preferences;

    private SharedPref() {
        // no instance
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static void init(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static boolean write(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean write(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean write(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean write(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }


    /**
     * An empty stored string and a missing key both read as "".
     */
    public static String readString(String key) {
        return preferences.getString(key, "");
    }

    public static long readLong(String key) {
        return preferences.getLong(key, 0);
    }

    public static int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * Removes every key in the default preferences, not only the ones LoginUtil writes.
     */
    public static void clear() {
        preferences.edit().clear().apply();
    }

    public static void delete(String key) {
        preferences.edit().remove(key).apply();
    }


}
