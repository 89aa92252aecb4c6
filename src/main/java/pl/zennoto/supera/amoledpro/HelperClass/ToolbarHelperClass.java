package pl.zennoto.supera.amoledpro.HelperClass;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class ToolbarHelperClass {
    public void setUpEarnPointInToolBar(Toolbar toolbar, Activity activity, String userEarnPoint) {
        if (toolbar == null) {
        }
    }
}
