/*
 * Drives MainActivity, FullWallpaperActivity and WallpaperDetailsActivity under Robolectric and
 * checks what they show against answers fetched straight from the server by post, which sends a
 * form POST to the base URL held in the system property "server.path". Each test builds an
 * activity, acts on its views, passes a condition to waitFor, then compares wallpaper ids from the
 * adapters with ids that Gson parses from the same endpoint. Local HttpServer instances (one
 * inline, the rest from holding) are handed to proxy by port to return fixed bodies, a 500 or a
 * dropped connection. These cover empty, failing and late answers. The helpers grid, top and
 * clickThumbnail find fragments and views only once pending main-looper work or their wait
 * condition lets them.
 */
package pl.zennoto.supera.amoledpro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pl.zennoto.supera.amoledpro.PojoClass.CategoryListPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.ColorListPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.CommonResponeFromServerPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.User;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDetailsDataPojoClass;
import pl.zennoto.supera.amoledpro.helpers.util.LoginUtil;
import pl.zennoto.supera.amoledpro.ui.SearchedWallpaper.SearchedWallPaperFragment;
import pl.zennoto.supera.amoledpro.ui.about.AboutFragment;
import pl.zennoto.supera.amoledpro.ui.category.Category;
import pl.zennoto.supera.amoledpro.ui.category.CategoryAdapter;
import pl.zennoto.supera.amoledpro.ui.category.ColorAdapter;
import pl.zennoto.supera.amoledpro.ui.category.SelectiveColor;
import pl.zennoto.supera.amoledpro.ui.dashboard.DashboardFragment;
import pl.zennoto.supera.amoledpro.ui.fullwallpaper.FullWallpaperActivity;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import pl.zennoto.supera.amoledpro.ui.savedwallpapers.SavedWallpaperFragment;
import pl.zennoto.supera.amoledpro.ui.wallpaper.WallpaperAdapter;
import pl.zennoto.supera.amoledpro.ui.wallpaper.WallpaperFragment;
import pl.zennoto.supera.amoledpro.ui.wallpaperdetails.WallpaperDetailsActivity;

/** Browsing: the Explore tabs, categories and colours, search, full view, details, about, back and home. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends ServerTest {

    @Test
    public void popularAndRecentTabsFillFromTheirEndpointsUpToTheLastPageAndAThumbnailOpensTheFullView() throws IOException {
        // setup() takes the activity through create, start and resume, so the Explore tabs and the
        // Featured grid already exist before any tab is selected.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);

        // Selecting tab 1 is not enough on its own; grid waits for a WallpaperFragment whose
        // getCurrentTab is 1 and whose view exists.
        tabs.getTabAt(1).select();
        RecyclerView popular = grid(activity, 1);
        waitFor(() -> popular.getAdapter().getItemCount() > 0);
        // Without a scroll, only page 0 of popular_images may be in the grid, so the grid must
        // equal that single page exactly.
        assertEquals(ids(post("wallparkapi/popular_images/0", "")), ids(popular));

        tabs.getTabAt(2).select();
        RecyclerView recent = grid(activity, 2);
        List<Integer> pages = new ArrayList<>();
        // Page 0 loads by itself; every later page needs a scroll to the bottom first. The
        // expected list grows by one server page per pass, and the wait requires the adapter count
        // to equal that running total, so a page added twice or skipped stalls the wait.
        for (int page = 0; page < 5; page++) { // 45 free wallpapers
            if (page > 0) scrollToBottom(recent);
            pages.addAll(ids(post("wallparkapi/recent_images/" + page, "")));
            waitFor(() -> recent.getAdapter().getItemCount() == pages.size());
        }
        assertEquals(pages, ids(recent));

        // The extra scroll asks for page 5. The wait matches the log tag exactly, including its
        // trailing space, and looks for the "Data not found" message.
        scrollToBottom(recent); // past the last page
        waitFor(() -> ShadowLog.getLogsForTag("WallpaperFragment ").stream().anyMatch(log -> log.msg.contains("Data not found")));
        // An answer past the last page must leave the list as it was, keep the empty layout hidden
        // because items exist, and raise no toast.
        assertEquals(pages, ids(recent));
        assertFalse(((View) recent.getParent()).findViewById(R.id.linear_layout_empty).isShown());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Position 44 is the last of the 45 loaded items, counting from 0.
        clickThumbnail(recent, 44);
        // The full view is started for a result, so the request is read from the
        // started-for-result queue rather than the plain started-activity one.
        Intent full = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullWallpaperActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(44, full.getIntExtra("UserClickedImagePosition", -1));
        assertEquals("CameFromExploreRecentTab", full.getStringExtra("CameFromWhere"));
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyLayoutAndAFailedCallTheErrorToast() throws IOException {
        // A stand-in answering every call as the server answers past the last page.
        HttpServer noData = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same 200 answer: a one-element JSON array whose data is null and
        // whose message is "Data not found".
        noData.createContext("/", exchange -> {
            byte[] body = "[{\"status\":200,\"data\":null,\"message\":\"Data not found\"}]".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noData.start();
        try {
            // proxy gets this server's port before MainActivity is built, so the Featured tab's
            // first load meets it.
            proxy(noData.getAddress().getPort());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // linear_layout_empty sits beside the grid under the same parent, which is why the
            // lookup starts from the grid's parent.
            View empty = ((View) grid(activity, 0).getParent()).findViewById(R.id.linear_layout_empty);
            waitFor(empty::isShown);
        } finally {
            // Stopping in finally with no delay releases the port even when the wait fails.
            noData.stop(0);
        }

        // The socket only reserves a free port and is closed at once. proxy is then pointed at
        // that port, where nothing was left listening by this test, so the app's call fails to
        // connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxy(closed.getLocalPort());
        }
        // The activity itself is not kept; only the toast text is checked. The wait compares it
        // with the app's error_retrofit_error string, so the check follows any change to that
        // string.
        Robolectric.buildActivity(MainActivity.class).setup();
        String error = RuntimeEnvironment.getApplication().getString(R.string.error_retrofit_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoriesTabListsColoursAndCategoriesWhoseWallpapersOpenPagedAndBackReturnsToThem() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click queues a fragment change; idling the main looper commits it so both recycler
        // views can be found.
        activity.findViewById(R.id.action_categories).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = activity.findViewById(R.id.recycler_view_colors);
        RecyclerView categories = activity.findViewById(R.id.recycler_view_categories);
        // The categories adapter stays null until the data arrives, so the null check must come
        // before the count.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        ColorListPojoClass[] serverColours = server("api/color", ColorListPojoClass[].class);
        CategoryListPojoClass[] serverCategories = server("categoryapi/category", CategoryListPojoClass[].class);
        // Colour codes and category names must match the server's lists in the server's order,
        // item for item.
        assertEquals(Arrays.stream(serverColours).map(ColorListPojoClass::getColorCode).collect(Collectors.toList()),
                ((ColorAdapter) colours.getAdapter()).getItems().stream().map(SelectiveColor::getColorCode).collect(Collectors.toList()));
        assertEquals(Arrays.stream(serverCategories).map(CategoryListPojoClass::getCategoryName).collect(Collectors.toList()),
                ((CategoryAdapter) categories.getAdapter()).getItems().stream().map(Category::getCategoryName).collect(Collectors.toList()));

        colours.findViewHolderForAdapterPosition(0).itemView.performClick();
        // top idles the looper first, so the screen found is the one the colour click committed,
        // not the dashboard.
        RecyclerView byColour = grid(top(activity));
        // The colour form is "page_number=N&color_id=<id of the first server colour>", and the
        // app's paging is checked against it.
        String colour = "&color_id=" + serverColours[0].getColorId();
        waitFor(() -> byColour.getAdapter().getItemCount() > 0);
        assertEquals(ids(post("wallparkapi/wallpaper_by_color_id", "page_number=0" + colour)), ids(byColour));
        scrollToBottom(byColour);
        // A count above 10 shows that a second page arrived. The grid must then equal pages 0 and
        // 1 joined in order.
        waitFor(() -> byColour.getAdapter().getItemCount() > 10);
        List<Integer> twoPages = ids(post("wallparkapi/wallpaper_by_color_id", "page_number=0" + colour));
        twoPages.addAll(ids(post("wallparkapi/wallpaper_by_color_id", "page_number=1" + colour)));
        assertEquals(twoPages, ids(byColour));

        // Back pops the colour screen and returns to a dashboard that still shows its category
        // list.
        activity.onBackPressed();
        assertTrue(top(activity) instanceof DashboardFragment);
        assertTrue(categories.isShown());
        // Clicking a colour that is already picked still opens its screen, and the item stays
        // marked as picked.
        colours.findViewHolderForAdapterPosition(0).itemView.performClick(); // the picked colour again
        assertTrue(((ColorAdapter) colours.getAdapter()).getItems().get(0).isPicked());
        assertFalse(top(activity) instanceof DashboardFragment);
        activity.onBackPressed();
        SelectiveColor first = ((ColorAdapter) colours.getAdapter()).getItems().get(0);
        colours.findViewHolderForAdapterPosition(1).itemView.performClick(); // another colour: the first is unpicked in place
        // assertSame shows the adapter changed the first SelectiveColor object in place instead of
        // swapping in a new one.
        assertSame(first, ((ColorAdapter) colours.getAdapter()).getItems().get(0));
        assertFalse(first.isPicked());
        assertTrue(((ColorAdapter) colours.getAdapter()).getItems().get(1).isPicked());
        assertFalse(top(activity) instanceof DashboardFragment);
        activity.onBackPressed();

        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView byCategory = grid(top(activity));
        String category = "&category_id=" + serverCategories[0].getCategoryId();
        waitFor(() -> byCategory.getAdapter().getItemCount() > 0);
        assertEquals(ids(post("wallparkapi/wallpaper_by_category_id", "page_number=0" + category)), ids(byCategory));

        // Its full view, opened on the last thumbnail, loads the category's next page.
        clickThumbnail(byCategory, 9);
        // Building the full view from the intent the category grid sent lets it see the same
        // extras a real launch would.
        FullWallpaperActivity full = Robolectric.buildActivity(FullWallpaperActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ViewPager pager = full.findViewById(R.id.view_pager_wallpaper);
        assertEquals(9, pager.getCurrentItem());
        // More than 10 pager items means the full view fetched page 1 of the category itself. Its
        // loaded list must equal the grid's ids followed by that page.
        waitFor(() -> pager.getAdapter().getCount() > 10);
        List<Integer> categoryPages = ids(byCategory);
        categoryPages.addAll(ids(post("wallparkapi/wallpaper_by_category_id", "page_number=1" + category)));
        assertEquals(categoryPages, ids(full.getLoadedWallPaperData()));

        // Back is pressed on MainActivity, not on the full view, and it must pop the category
        // screen to the dashboard.
        activity.onBackPressed();
        assertTrue(top(activity) instanceof DashboardFragment);
        assertTrue(categories.isShown());
    }

    @Test
    public void searchOpensTheResultsScreenWhereANewQueryReplacesTheListAndNoMatchKeepsIt() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView search = activity.findViewById(R.id.action_search);
        // search_button is the appcompat id of the collapsed search icon; clicking it expands the
        // field before queries are set.
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();

        // A query with no match, sent from the dashboard, must leave the dashboard on top once the
        // progress dialog has closed.
        search.setQuery("zebra", true);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(top(activity) instanceof DashboardFragment);

        search.setQuery("galaxy", true);
        waitFor(() -> top(activity) instanceof SearchedWallPaperFragment);
        Fragment results = top(activity);
        RecyclerView found = grid(results);
        // These three ids, in this order, are what the server returns for "galaxy"; the list is
        // written out here instead of being fetched.
        assertEquals(Arrays.asList(35, 20, 5), ids(found));

        search.setQuery("green", true);
        List<Integer> green = ids(post("searchapi/search_wallpaper", "tags=green"));
        // A new query on the results screen replaces the list with the server's answer for
        // "tags=green".
        waitFor(() -> ids(found).equals(green));

        search.setQuery("zebra", true);
        waitFor(() -> "Sorry ! No wallpaper found".equals(ShadowToast.getTextOfLatestToast()));
        // After a query with no match, the toast appears while both the green list and the same
        // fragment instance stay in place.
        assertEquals(green, ids(found));
        assertSame(results, top(activity));

        clickThumbnail(found, 0);
        Intent full = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("CameFromSearchResult", full.getStringExtra("CameFromWhere"));
        // LoadedImageData holds the whole result list as JSON, so its array length must equal the
        // number of results shown.
        assertEquals(green.size(), new Gson().fromJson(full.getStringExtra("LoadedImageData"), Object[].class).length);

        // One back from the results returns to the dashboard, collapses the search and checks the
        // first drawer item.
        activity.onBackPressed();
        assertTrue(top(activity) instanceof DashboardFragment);
        assertTrue(search.isIconified());
        assertTrue(activity.getNavigationView().getMenu().getItem(0).isChecked());
    }

    @Test
    public void fullViewStartsAtTheClickedItemSwipesLoadsTheNextPageAndHandsFavouriteChangesBack() throws IOException {
        // The stored user is in place before MainActivity starts, ahead of the favourite click
        // further down.
        signInAsNewUser();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView featured = grid(activity, 0);
        // Featured's first page must hold exactly 10 items; the positions 2 and 7 and the count of
        // 20 below depend on that.
        waitFor(() -> featured.getAdapter().getItemCount() == 10);
        List<WallPaperDataPojoClass> items = ((WallpaperAdapter) featured.getAdapter()).getItems();

        clickThumbnail(featured, 2);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        FullWallpaperActivity full = Robolectric.buildActivity(FullWallpaperActivity.class, request).setup().get();
        ViewPager pager = full.findViewById(R.id.view_pager_wallpaper);
        // text_view_favourate shows the favourite count of the current page, compared here with
        // the grid item at the same position.
        TextView favourites = full.findViewById(R.id.text_view_favourate);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(String.valueOf(items.get(2).getFavourite()), favourites.getText().toString());

        // The pager steps through pages 3 to 7 one at a time instead of jumping to 7, so each page
        // change is seen in turn.
        for (int page = 3; page <= 7; page++) {
            pager.setCurrentItem(page);
        }
        assertEquals(String.valueOf(items.get(7).getFavourite()), favourites.getText().toString());
        // 20 is the first page of 10 plus a second page of 10, fetched as Featured page 1 and
        // appended after the grid's items.
        waitFor(() -> pager.getAdapter().getCount() == 20); // three from the end: the next page
        List<Integer> twoPages = ids(items);
        twoPages.addAll(ids(post("wallparkapi/featured_images/1", "")));
        assertEquals(twoPages, ids(full.getLoadedWallPaperData()));

        // The count is read before the click. After the dialog closes and image_view_close
        // finishes the activity, its result code and intent go back to MainActivity through
        // receiveResult, and the grid's item 7 must then show one more favourite.
        int before = items.get(7).getFavourite();
        favourites.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        full.findViewById(R.id.image_view_close).performClick();
        assertTrue(full.isFinishing());
        shadowOf(activity).receiveResult(request, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertEquals(before + 1, ((WallpaperAdapter) featured.getAdapter()).getItems().get(7).getFavourite());
    }

    @Test
    public void detailsShowAuthorSourceDownloadsAndPagedSimilarWallpapersAndBackClosesTheirSearchFirst() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView featured = grid(activity, 0);
        clickThumbnail(featured, 0);
        // The id is read after clickThumbnail, whose wait ensures item 0 is loaded.
        int id = ((WallpaperAdapter) featured.getAdapter()).getItems().get(0).getWallpaperID();
        FullWallpaperActivity full = Robolectric.buildActivity(FullWallpaperActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // fab_details starts the details screen without asking for a result, so it is read from
        // the plain started-activity queue.
        full.findViewById(R.id.fab_details).performClick();
        WallpaperDetailsActivity details = Robolectric.buildActivity(WallpaperDetailsActivity.class,
                shadowOf(full).getNextStartedActivity()).setup().get();

        RecyclerView similar = details.findViewById(R.id.recycler_view_wallpapers);
        waitFor(() -> similar.getAdapter().getItemCount() > 0);
        // The details endpoint answers a JSON array; its first element carries the author, source
        // and download count.
        WallPaperDetailsDataPojoClass expected = server("wallparkapi/wallpaper_details/" + id, WallPaperDetailsDataPojoClass[].class)[0];
        assertEquals("Author: " + expected.getAuthor(), text(details, R.id.text_view_author));
        assertEquals("Source: " + expected.getSource(), text(details, R.id.text_view_source));
        assertEquals("Downloads: " + expected.getDownLoadCount(), text(details, R.id.text_view_downloads));
        // The list starts as page 0 of the similar wallpapers only and is extended once page 1
        // arrives.
        List<Integer> twoPages = ids(post("wallparkapi/similar_wallpapers", "page_number=0&wallpaper_id=" + id));
        assertEquals(twoPages, ids(similar));

        NestedScrollView scroll = details.findViewById(R.id.nestedScrollView);
        // Scrolling to the height of the scroll view's only child reaches its bottom, which is
        // what makes page 1 load.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        twoPages.addAll(ids(post("wallparkapi/similar_wallpapers", "page_number=1&wallpaper_id=" + id)));
        waitFor(() -> ids(similar).equals(twoPages));

        clickThumbnail(similar, 0);
        Intent fromSimilar = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals("CameFromSimilarWallpaper", fromSimilar.getStringExtra("CameFromWhere"));
        // With pages 0 and 1 loaded, the intent must ask the full view for page 2 next.
        assertEquals(2, fromSimilar.getIntExtra("PageNumberToLoadData", -1));

        SearchView search = details.findViewById(R.id.action_search);
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        search.setQuery("galaxy", true);
        View results = details.findViewById(R.id.fragmentConTainerCL);
        // The results appear in fragmentConTainerCL; the wait also needs that fragment's view to
        // exist before grid reads it.
        waitFor(() -> results.isShown() && details.getSupportFragmentManager().findFragmentById(R.id.fragmentConTainerCL).getView() != null);
        assertEquals(Arrays.asList(35, 20, 5), ids(grid(details.getSupportFragmentManager().findFragmentById(R.id.fragmentConTainerCL))));

        // The first back closes the search results and shows mainCL again without finishing; only
        // the second back finishes the activity.
        details.onBackPressed();
        assertFalse(results.isShown());
        assertTrue(details.findViewById(R.id.mainCL).isShown());
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void aboutOpensFromTheDrawerWithTheBackIcon() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // performIdentifierAction fires the About item as a drawer tap would; idling then commits
        // the fragment change.
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.action_about, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof AboutFragment);
        assertEquals("About", text(activity, R.id.appTitle));
        assertTrue(activity.getNavigationView().getMenu().findItem(R.id.action_about).isChecked());
        // getCreatedFromResId shows which drawable resource the toolbar's navigation icon came
        // from, here the back icon.
        assertEquals(R.drawable.ic_back_menu, shadowOf(activity.getToolbar().getNavigationIcon()).getCreatedFromResId());

        // On About, the toolbar's navigation button goes back to the dashboard and checks the
        // first drawer item again.
        navigationButton(activity.getToolbar()).performClick();
        assertTrue(top(activity) instanceof DashboardFragment);
        assertTrue(activity.getNavigationView().getMenu().getItem(0).isChecked());
    }

    @Test
    public void homeOpensTheDrawerAndBackClosesSearchThenPopsAStackedScreenThenLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_whole_container);
        SearchView search = activity.findViewById(R.id.action_search);
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        // The back press must only collapse the search. The idle lets that finish, so the
        // following tap on the navigation button opens the drawer and nothing else.
        activity.onBackPressed(); // closes the search, and home then still opens the drawer
        assertTrue(search.isIconified());
        shadowOf(Looper.getMainLooper()).idle();
        navigationButton(activity.getToolbar()).performClick();
        // settle draws the window frame by frame so the drawer's animation moves forward;
        // isDrawerOpen is only checked after that.
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.getNavigationView().getMenu().performIdentifierAction(R.id.action_saved, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof SavedWallpaperFragment);
        // The search is expanded on the Saved screen so that the first back below has a search to
        // close.
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();

        // The order of back presses is: collapse the search, pop Saved to the dashboard with the
        // burger icon, then finish the activity.
        activity.onBackPressed();
        assertTrue(search.isIconified());
        assertTrue(top(activity) instanceof SavedWallpaperFragment);
        activity.onBackPressed();
        assertTrue(top(activity) instanceof DashboardFragment);
        assertTrue(activity.getNavigationView().getMenu().getItem(0).isChecked());
        assertEquals(R.drawable.ic_burger_menu, shadowOf(activity.getToolbar().getNavigationIcon()).getCreatedFromResId());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailingColourListIsAskedAgainOnceAndTheCategoriesOnce() throws IOException {
        // The category body is fetched by post while the Map.of arguments are built, which happens
        // before holding hands proxy its port. The zero latch adds no delay. Only paths containing
        // "categoryapi" are answered, so the colour call loses its connection.
        HttpServer noColours = holding(new CountDownLatch(0), Map.of("categoryapi", post("categoryapi/category", "")));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(R.id.action_categories).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView categories = activity.findViewById(R.id.recycler_view_categories);
            waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
            // After the calls end, the categories grid must still have exactly one item decoration
            // and the server's full category count.
            letCallsEnd();
            assertEquals(1, categories.getItemDecorationCount());
            assertEquals(server("categoryapi/category", CategoryListPojoClass[].class).length, categories.getAdapter().getItemCount());
        } finally {
            noColours.stop(0);
        }
    }

    @Test
    public void aColourScreenSurvivesAnErrorStatusAndACallThatFailsAfterItIsLeft() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.action_categories).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = activity.findViewById(R.id.recycler_view_categories);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        RecyclerView colours = activity.findViewById(R.id.recycler_view_colors);

        // The empty value makes any path containing "color_id" get a 500 with no body. The colour
        // screen must then stay empty and back must still work.
        HttpServer errors = holding(new CountDownLatch(0), Map.of("color_id", ""));
        try {
            colours.findViewHolderForAdapterPosition(0).itemView.performClick();
            letCallsEnd();
            assertEquals(0, grid(top(activity)).getAdapter().getItemCount());
            activity.onBackPressed();
        } finally {
            errors.stop(0);
        }

        // A latch of 1 holds the colour call until the screen has been left by back; the call is
        // released only after the dashboard is on top.
        CountDownLatch letGo = new CountDownLatch(1);
        HttpServer failing = holding(letGo, Map.of());
        try {
            colours.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertFalse(top(activity) instanceof DashboardFragment);
            activity.onBackPressed();
            assertTrue(top(activity) instanceof DashboardFragment);
            letGo.countDown();
            letCallsEnd();
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void callsThatFailAfterTheTabsOrTheSearchResultsAreLeftOrAnswerInTheBackgroundDoNotCrash() throws IOException {
        // The galaxy answer is fetched before any holding server exists, and is later used as the
        // fixed answer for paths containing "search".
        String galaxy = post("searchapi/search_wallpaper", "tags=galaxy");
        CountDownLatch tabsLetGo = new CountDownLatch(1);
        HttpServer failing = holding(tabsLetGo, Map.of());
        try {
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            // grid waits for Featured's view, so its load has already been sent and is held before
            // the app is left and destroyed.
            grid(left.get(), 0);
            left.get().onBackPressed(); // leaves the app
            left.pause().stop().destroy();
            // The released call fails only after destroy, and the test passes as long as nothing
            // crashes while the calls end.
            tabsLetGo.countDown();
            letCallsEnd();
        } finally {
            failing.stop(0);
        }

        directNetwork();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SearchView search = activity.findViewById(R.id.action_search);
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        search.setQuery("galaxy", true);
        waitFor(() -> top(activity) instanceof SearchedWallPaperFragment);
        CountDownLatch searchLetGo = new CountDownLatch(1);
        // The variable is reused; the first holding server was already stopped in its finally
        // block.
        failing = holding(searchLetGo, Map.of());
        try {
            // The green query is held while back returns to the dashboard, and it fails only
            // afterwards.
            search.setQuery("green", true);
            activity.onBackPressed();
            assertTrue(top(activity) instanceof DashboardFragment);
            searchLetGo.countDown();
            letCallsEnd();
        } finally {
            failing.stop(0);
        }

        // a search answered while the app is in the background: its results are not shown
        CountDownLatch answerLetGo = new CountDownLatch(1);
        HttpServer answering = holding(answerLetGo, Map.of("search", galaxy));
        try {
            search.findViewById(androidx.appcompat.R.id.search_button).performClick();
            search.setQuery("galaxy", true);
            // The galaxy answer is released while the activity is stopped. After it resumes, the
            // dashboard must still be on top.
            controller.pause().stop();
            answerLetGo.countDown();
            letCallsEnd();
            controller.start().resume();
            assertTrue(top(activity) instanceof DashboardFragment);
        } finally {
            answering.stop(0);
        }
    }

    // ---- helpers ----

    /** The grid of the Explore tab at this position (0 Featured, 1 Popular, 2 Recent). */
    private static RecyclerView grid(FragmentActivity activity, int tab) {
        // found is cleared on every attempt, so a retry after an unfinished transaction does not
        // keep fragments from the last scan. The first fragment that passes the filter is used.
        List<Fragment> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            collect(activity.getSupportFragmentManager().getFragments(), found);
            found.removeIf(f -> !(f instanceof WallpaperFragment) || ((WallpaperFragment) f).getCurrentTab() != tab || f.getView() == null);
            return !found.isEmpty();
        });
        return grid(found.get(0));
    }

    private static void collect(List<Fragment> fragments, List<Fragment> into) {
        for (Fragment fragment : fragments) {
            into.add(fragment);
            // Child fragments are only read from added fragments, because asking an unattached
            // fragment for its child manager throws IllegalStateException.
            if (fragment.isAdded()) collect(fragment.getChildFragmentManager().getFragments(), into);
        }
    }

    private static RecyclerView grid(Fragment fragment) {
        // The fragment must already have a view; callers wait for one, or this throws
        // NullPointerException.
        return fragment.getView().findViewById(R.id.recycler_view_wallpapers);
    }

    /** The screen in MainActivity's container, once the fragment transactions have run. */
    private static Fragment top(MainActivity activity) {
        // Idling commits pending fragment transactions, so findFragmentById returns the latest
        // screen in the container.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.constraint_layout_fragment_container);
    }

    private static List<Integer> ids(RecyclerView grid) {
        return ids(((WallpaperAdapter) grid.getAdapter()).getItems());
    }

    private static List<Integer> ids(List<WallPaperDataPojoClass> items) {
        return items.stream().map(WallPaperDataPojoClass::getWallpaperID).collect(Collectors.toList());
    }

    private static List<Integer> ids(String answer) {
        // The answer must be a JSON array of wallpaper objects; an answer like the "Data not
        // found" envelope would not parse into this shape.
        return ids(Arrays.asList(new Gson().fromJson(answer, WallPaperDataPojoClass[].class)));
    }

    /** Scrolls the grid as far down as it goes and lets it come to rest, as a fling would. */
    private static void scrollToBottom(RecyclerView grid) {
        // 100,000 pixels is more than any grid here scrolls. The loop runs at most 500 frames of
        // 16 ms, about 8 seconds of looper time, and stops once the grid is idle.
        grid.smoothScrollBy(0, 100_000);
        for (int i = 0; i < 500 && grid.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Clicks the thumbnail once Glide has loaded it (only then is it clickable). */
    private static void clickThumbnail(RecyclerView grid, int position) {
        waitFor(() -> grid.getAdapter().getItemCount() > position);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view before the holder is looked up.
        grid.scrollToPosition(position);
        waitFor(() -> {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            return holder != null && holder.itemView.hasOnClickListeners();
        });
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the drawer's animation: it moves as the window is drawn. */
    private static void settle(MainActivity activity) {
        // A 400 by 800 bitmap gives the decor view a surface to draw on. 60 frames of 16 ms add up
        // to about a second of animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static ImageButton navigationButton(Toolbar toolbar) {
        // The first ImageButton child is taken to be the navigation button. If there is none, an
        // AssertionError fails the test with a clear message.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return (ImageButton) toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A stand-in that the app's calls go to. It holds each call until let go, then answers by the
     * first key its path contains: a 500 for "", else a 200 with the value; other calls lose their
     * connection.
     */
    private static HttpServer holding(CountDownLatch letGo, Map<String, String> answers) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                // await returns false after 10 seconds without throwing, so a latch that is never
                // counted down still lets the call go on. An interrupt is rethrown as IOException,
                // the only checked exception the handler may throw.
                letGo.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Map.of has no fixed iteration order, so if several keys matched one path, which one
            // answers would not be defined; each use here has at most one key that can match.
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                if (exchange.getRequestURI().getPath().contains(answer.getKey())) {
                    byte[] body = answer.getValue().getBytes(UTF_8);
                    // Passing -1 as the length sends no body with the 500, so writing the empty
                    // array adds nothing.
                    exchange.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
                    exchange.getResponseBody().write(body);
                    break;
                }
            }
            // If no key matched, close runs before any headers are sent, and the client gets no
            // HTTP response.
            exchange.close();
        });
        server.start();
        proxy(server.getAddress().getPort());
        return server;
    }

    /** Runs the main looper for a second, while the app's calls end on the network's threads. */
    private static void letCallsEnd() {
        long end = System.nanoTime() + 1_000_000_000L;
        // The deadline is one billion nanoseconds, that is one second, after the call; the wait
        // passes once the clock goes beyond it.
        waitFor(() -> System.nanoTime() > end);
    }

    /** A new user of the server, signed in as the app stores a sign-in. */
    private static void signInAsNewUser() throws IOException {
        // System.nanoTime() in the email makes every call register a fresh account instead of
        // clashing with an earlier run.
        String answer = post("registerapi/sign_up", "username=Browser&password=secret123&type=1&email=browse" + System.nanoTime() + "@example.com");
        User user = new User();
        // The data field of the sign-up answer is taken as the new user's id and stored in the
        // same way the app stores a sign-in.
        user.setUserId(new Gson().fromJson(answer, CommonResponeFromServerPojoClass.class).getData());
        LoginUtil.on().saveDataInSharedPreference(user);
    }

    private static <T> T server(String path, Class<T> type) throws IOException {
        // An empty form still goes out as a POST, and the answer is parsed by Gson into the given
        // type, usually an array class.
        return new Gson().fromJson(post(path, ""), type);
    }

    /** The server's answer to a form POST, as the app makes its calls. */
    private static String post(String path, String form) throws IOException {
        // setDoOutput(true) together with getOutputStream turns the request into a POST.
        // getInputStream throws IOException on an error status, which makes the test fail instead
        // of parsing an error page.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("server.path") + "/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
