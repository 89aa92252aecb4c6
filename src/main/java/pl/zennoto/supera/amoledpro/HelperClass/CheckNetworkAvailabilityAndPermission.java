/*
 * Offers two checks an activity can make: whether an active, connected network exists, and whether
 * both storage permissions are granted. The permission check starts the system request when one is
 * missing and returns at once, so the grant arrives later through the activity's result callback
 * under PERMISSION_REQUEST_CODE.
 */
package pl.zennoto.supera.amoledpro.HelperClass;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CheckNetworkAvailabilityAndPermission {
    /**
     * The request code that FullWallpaperActivity.onRequestPermissionsResult matches.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Both permissions are always requested together, even when only one of them is missing.
     */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public boolean checkIfHasNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns false instead of throwing.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // An active network that is not connected also counts as no network.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Says whether the storage permissions are granted, and asks for them when they are not.
     */
    public boolean checkPermissions(Activity activity) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // false here means "not yet": the caller has to act again once the grant comes
                // back.
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
