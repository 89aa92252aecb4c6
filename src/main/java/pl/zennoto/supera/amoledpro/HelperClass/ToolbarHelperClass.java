/*
 * Reads the point total from SharedPref only when setup runs, so the label is a snapshot until
 * this is called again. On a click, the handler casts the activity according to the tag, marks the
 * earn-points fragment as used, retitles the toolbar and calls showFragmentWithBackTrack.
 */
package pl.zennoto.supera.amoledpro.HelperClass;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.helpers.util.SharedPref;
import pl.zennoto.supera.amoledpro.ui.earnpoints.EarnPointsFragment;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import pl.zennoto.supera.amoledpro.ui.wallpaperdetails.WallpaperDetailsActivity;

/**
 * Shows the stored points in the toolbar; a tap opens EarnPointsFragment in the calling activity,
 * which userEarnPoint names ("CameFromMainActivity" or "CameFromDetailsActivity").
 */
public class ToolbarHelperClass {
    public void setUpEarnPointInToolBar(Toolbar toolbar, Activity activity, String userEarnPoint) {
        // A screen without a toolbar skips setup, and no click handler is attached.
        if (toolbar == null) {
            return;
        }
        // The toolbar layout must contain text_view_points, otherwise findViewById returns null
        // and setText throws.
        TextView points = toolbar.findViewById(R.id.text_view_points);
        points.setText(String.valueOf(SharedPref.readInt("total_points")));
        points.setOnClickListener(v -> {
            // Any tag other than this one takes the details branch. The cast throws
            // ClassCastException if the activity isn't the type the tag implies, and a null tag
            // throws only at click time.
            if (userEarnPoint.equals("CameFromMainActivity")) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.setEarnedPointFragmentUsed(true);
                mainActivity.changeToolbarTitle(activity.getString(R.string.earn_points));
                mainActivity.showFragmentWithBackTrack(EarnPointsFragment.newInstance(), "EarnPointsFragment");
            } else {
                WallpaperDetailsActivity detailsActivity = (WallpaperDetailsActivity) activity;
                detailsActivity.setEarnedPointFragmentUsed(true);
                detailsActivity.changeToolbarTitle(activity.getString(R.string.earn_points));
                detailsActivity.showFragmentWithBackTrack(EarnPointsFragment.newInstance(), "EarnPointsFragment");
            }
        });
    }
}
