/*
 * Checks that the main screen's Featured grid first shows page 0 of the server's featured list,
 * and appends page 1 below it after a scroll to the last item. The expected lists come from the
 * server through the app's own API calls (api() of ServerTest). Lists are compared by wallpaper id
 * only. waitFor runs the main looper while the network answers on other threads.
 */
package pl.zennoto.supera.amoledpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import pl.zennoto.supera.amoledpro.ui.wallpaper.WallpaperAdapter;

@RunWith(RobolectricTestRunner.class)
public class FeaturedTabTest extends ServerTest {

    @Test
    public void featuredTabShowsTheFirstPageAndAppendsTheNextAtTheBottom() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_wallpapers);
        // The grid fills asynchronously, so wait until the adapter is set and holds at least one
        // item.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        assertEquals(ids(featuredPage(0)), ids(((WallpaperAdapter) grid.getAdapter()).getItems()));

        grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
        // The smooth scroll is animated, so the looper is advanced two seconds to let it reach the
        // bottom, where the next page is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A count above 10 is taken as the appended page having arrived; the next assertion checks
        // the exact order of both pages.
        waitFor(() -> grid.getAdapter().getItemCount() > 10);

        List<Integer> expected = ids(featuredPage(0));
        expected.addAll(ids(featuredPage(1)));
        assertEquals(expected, ids(((WallpaperAdapter) grid.getAdapter()).getItems()));
    }

    private static List<WallPaperDataPojoClass> featuredPage(int page) throws Exception {
        // For page 1 the path is "wallparkapi/featured_images/1"; execute() runs the call
        // synchronously on the test thread.
        return api().getFeaturedWallPapersDataOfExploreTab("wallparkapi/featured_images/" + page, "test").execute().body();
    }

    /**
     * Keeps order and duplicates, so the assertEquals calls check both the sequence and the count.
     */
    private static List<Integer> ids(List<WallPaperDataPojoClass> items) {
        List<Integer> ids = new ArrayList<>();
        for (WallPaperDataPojoClass item : items) {
            ids.add(item.getWallpaperID());
        }
        return ids;
    }
}
