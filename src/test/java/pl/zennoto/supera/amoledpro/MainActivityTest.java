/*
 * Checks the app's launch entry and the main screen's first state. The package's launch intent
 * must name MainActivity, and the application object must be WallparkApplication. The built screen
 * must show three explore tabs in the order Featured, Popular, Recent. Its drawer must have the
 * first item checked, list five items in a fixed order, and title the sign-in item "Sign In".
 */
package pl.zennoto.supera.amoledpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.zennoto.supera.amoledpro.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    @Test
    public void startsOnTheDashboardWithTheExploreTabsAndTheDrawer() {
        // The launch intent comes from the manifest through the package manager, so this checks
        // the launcher declaration rather than building MainActivity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof WallparkApplication);
        // Starting with that same intent makes the screen see what a launcher tap would deliver.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Featured", tabs.getTabAt(0).getText().toString());
        assertEquals("Popular", tabs.getTabAt(1).getText().toString());
        assertEquals("Recent", tabs.getTabAt(2).getText().toString());

        Menu drawer = activity.getNavigationView().getMenu();
        // The first drawer item starts checked, which is the wallpapers entry as the order check
        // below shows.
        assertTrue(drawer.getItem(0).isChecked());
        int[] items = {R.id.action_wallpapers, R.id.action_favourite, R.id.action_saved, R.id.action_about, R.id.action_sign_in};
        // Compares ids by position, so a reordered or missing item fails here; extra items after
        // the fifth are not checked.
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], drawer.getItem(i).getItemId());
        }
        assertEquals("Sign In", drawer.findItem(R.id.action_sign_in).getTitle().toString());
    }
}
