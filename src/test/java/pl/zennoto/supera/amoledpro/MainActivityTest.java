package pl.zennoto.supera.amoledpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.zennoto.supera.amoledpro.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    @Test
    public void startsOnTheDashboardWithTheExploreTabsAndTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Featured", tabs.getTabAt(0).getText().toString());
        assertEquals("Popular", tabs.getTabAt(1).getText().toString());
        assertEquals("Recent", tabs.getTabAt(2).getText().toString());

        Menu drawer = activity.getNavigationView().getMenu();
        assertTrue(drawer.getItem(0).isChecked());
        assertEquals(R.id.action_wallpapers, drawer.getItem(0).getItemId());
        assertEquals(R.id.action_sign_in, drawer.getItem(4).getItemId());
        assertEquals("Sign In", drawer.findItem(R.id.action_sign_in).getTitle().toString());
    }
}
