/*
 * Drives the full-wallpaper screen through saving, setting the system wallpaper and sharing, then
 * checks the drawer's Saved screen, against the server of ServerTest. Native graphics mode is used
 * so decoded bitmaps keep their real sizes. Most tests open the full view as a grid click does
 * (openFromGrid), tap its floating buttons and answer the dialogs. When the app starts the uCrop
 * screen, crop() runs it and hands its result back. Outcomes are read from the save folder, the
 * Room table behind FullWallpaperActivity.appdataBase, the latest toast, the shadow
 * WallpaperManager and the server's download count.
 */
package pl.zennoto.supera.amoledpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.viewpager.widget.ViewPager;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.zennoto.supera.amoledpro.HelperClass.StaticVaribleStoringClass;
import pl.zennoto.supera.amoledpro.RoomDatabase.AppdataBase;
import pl.zennoto.supera.amoledpro.RoomDatabase.RoomDao;
import pl.zennoto.supera.amoledpro.RoomDatabase.WallPapaerDataEntity;
import pl.zennoto.supera.amoledpro.ui.fullwallpaper.FullWallpaperActivity;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import pl.zennoto.supera.amoledpro.ui.savedwallpapers.SavedWallpaperFragment;

/** Jobs 7, 8, 9 and 11: save, set as wallpaper, share, and the saved screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobsTest extends ServerTest {

    /**
     * Both storage permissions are always denied or granted together, so a permission check sees
     * them as one state.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The same folder constant the app writes to, so files the app saves can be looked up here by
     * name.
     */
    private final File dir = new File(StaticVaribleStoringClass.SAVE_IMAGE_DIRECTORY);

    @Before
    public void setUp() {
        // The folder is fixed when the class loads (once per run, while Robolectric gives each test
        // its own external storage): keep external storage on it, so the FileProvider finds it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(dir.getParent()));
        // listFiles gives null when the folder is absent, which the loop guard covers. Only direct
        // entries are removed.
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    @Test
    public void savesFullSizeAfterThePermissionAndScreenSizeThroughTheCrop() throws Exception {
        // Denied first, so that downloading has to go through the permission request instead of
        // saving at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        FullWallpaperActivity full = openFromGrid();
        String name = full.getLoadedWallPaperData().get(0).getFullImageName();
        int id = full.getLoadedWallPaperData().get(0).getWallpaperID();
        // The server's count before the save, the base for the increment awaited further down.
        int downloads = downloads(id);

        full.findViewById(R.id.fab_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The resolution is held as "width:height". For instance "1080:1920" must show as "1080 X
        // 1920".
        String[] wh = full.getLoadedWallPaperData().get(0).getImageResolution().split(":");
        assertEquals(wh[0] + " X " + wh[1], text(dialog, R.id.text_view_full_size_resolution));
        // The screen-size option shows the display's own width and height in the same "W X H"
        // form.
        assertEquals(full.getDisPlayWidth() + " X " + full.getDisplayHeight(), text(dialog, R.id.text_view_resolution));
        // Download with no option chosen only shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.text_view_download).performClick();
        assertEquals("Please choose an option", ShadowToast.getTextOfLatestToast().trim());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.constraint_layout_full_size_wallpaper).performClick();
        dialog.findViewById(R.id.text_view_download).performClick();
        // The permission request may be made after other queued work, so wait for it. The file
        // must not exist until it is answered.
        waitFor(() -> shadowOf(full).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(full).getLastRequestedPermission();
        assertFalse(new File(dir, name).exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not deliver the answer itself. The shadow application is granted first
        // so later permission checks pass, then the callback is called with both granted.
        full.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(full.getString(R.string.save_successfull), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, name).exists());
        // Confirms the server's copy of this image decodes as a bitmap.
        assertNotNull(BitmapFactory.decodeStream(api().getImageFromUrl("wallpark_images/" + name).execute().body().byteStream()));
        assertNotNull(FullWallpaperActivity.appdataBase.roomDao().checkIfWallpaperAlreadySaved(id));
        // The download count is raised on the server asynchronously, so poll until it is exactly
        // one above the earlier value.
        waitFor(() -> downloads(id) == downloads + 1);

        // The next wallpaper, screen size: cropped to the screen's ratio, stored on the crop's result.
        ((ViewPager) full.findViewById(R.id.view_pager_wallpaper)).setCurrentItem(1);
        // Read after the page change, so it is the second wallpaper's file name.
        String next = full.getLoadedWallPaperData().get(1).getFullImageName();
        full.findViewById(R.id.fab_save).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.constraint_layout_screen_size_wallpaper).performClick();
        dialog.findViewById(R.id.text_view_download).performClick();
        // The screen-size option goes through the crop screen, and the save happens on its result.
        crop(full);
        assertEquals(full.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(FullWallpaperActivity.appdataBase.roomDao().checkIfWallpaperAlreadySaved(full.getLoadedWallPaperData().get(1).getWallpaperID()));
        Bitmap cropped = decode(new File(dir, next));
        // Ratios are compared with a tolerance of 0.01 to allow for whole-pixel rounding. For
        // instance a 1080x1920 screen gives 0.5625, as does a 720x1280 crop.
        assertEquals((double) full.getDisPlayWidth() / full.getDisplayHeight(), (double) cropped.getWidth() / cropped.getHeight(), 0.01);

        // Back on the first: Room knows it is saved.
        ((ViewPager) full.findViewById(R.id.view_pager_wallpaper)).setCurrentItem(0);
        full.findViewById(R.id.fab_save).performClick();
        // This time no dialog is needed: the row stored by the first save makes the button answer
        // at once.
        assertEquals(full.getString(R.string.already_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveWhoseFileCannotBeWrittenIsNeitherReportedNorStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        FullWallpaperActivity full = openFromGrid();
        // setUp emptied the folder, so delete removes it. If anything were left inside, delete
        // would fail and createNewFile would return false, failing the assertion.
        dir.delete();
        assertTrue(dir.createNewFile()); // a file where the folder should be
        try {
            full.findViewById(R.id.fab_save).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.constraint_layout_full_size_wallpaper).performClick();
            dialog.findViewById(R.id.text_view_download).performClick();
            // Any toast will do as the sign that the failed save finished; its text is checked
            // next.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(full.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
            // A failed write must leave no Room row for the wallpaper.
            assertNull(FullWallpaperActivity.appdataBase.roomDao().checkIfWallpaperAlreadySaved(full.getLoadedWallPaperData().get(0).getWallpaperID()));
        } finally {
            // Removes the plain file so later tests can create the folder again.
            dir.delete();
        }
    }

    @Test
    public void setsTheWallpaperFullSizeAndThroughTheCrop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        FullWallpaperActivity full = openFromGrid();
        WallpaperManager wallpapers = WallpaperManager.getInstance(full);

        chooseInSetDialog(full, R.id.constraint_layout_full_size_wallpaper);
        waitFor(() -> full.getString(R.string.wallpaper_has_been_changed_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The shadow keeps the bitmap last set for the system flag.
        Bitmap set = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        String[] wh = full.getLoadedWallPaperData().get(0).getImageResolution().split(":");
        // Full size means the set bitmap's dimensions equal the wallpaper's listed resolution.
        assertEquals(Integer.parseInt(wh[0]), set.getWidth());
        assertEquals(Integer.parseInt(wh[1]), set.getHeight());
        // Setting a wallpaper also records it in Room, as a save does.
        assertNotNull(FullWallpaperActivity.appdataBase.roomDao().checkIfWallpaperAlreadySaved(full.getLoadedWallPaperData().get(0).getWallpaperID()));

        // Screen size: the crop screen crops the image to the screen's ratio and that is set.
        // (Robolectric's MediaStore.getBitmap answers a 100x100 stand-in, so the file is checked.)
        ShadowToast.reset();
        chooseInSetDialog(full, R.id.constraint_layout_screen_size_wallpaper);
        crop(full);
        // The toasts were reset just before, so this wait cannot be met by the earlier success
        // toast.
        waitFor(() -> full.getString(R.string.wallpaper_has_been_changed_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // A different bitmap object must have been set than the full-size one.
        assertNotSame(set, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The cropped result is stored under the wallpaper's full image name in the save folder.
        Bitmap cropped = decode(new File(dir, full.getLoadedWallPaperData().get(0).getFullImageName()));
        assertEquals((double) full.getDisPlayWidth() / full.getDisplayHeight(), (double) cropped.getWidth() / cropped.getHeight(), 0.01);

        // A crop that fails (its image is gone) sets nothing.
        chooseInSetDialog(full, R.id.constraint_layout_screen_size_wallpaper);
        // peek leaves the crop intent queued, so crop() still finds it after the file is deleted.
        // The crop then has no image to work on.
        waitFor(() -> shadowOf(full).peekNextStartedActivityForResult() != null);
        new File(dir, full.getLoadedWallPaperData().get(0).getFullImageName()).delete();
        crop(full);
        // A failed crop result gives this toast.
        assertEquals(full.getString(R.string.could_not_set_the_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheImageThroughTheFileProviderAndDeletesItAfter() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        FullWallpaperActivity full = openFromGrid();
        // The shared copy is the full image name with "sh" in front.
        File shared = new File(dir, "sh" + full.getLoadedWallPaperData().get(0).getFullImageName());

        full.findViewById(R.id.fab_share).performClick();
        // A one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        ShadowActivity.IntentForResult[] chooser = new ShadowActivity.IntentForResult[1];
        // getNext removes the intent from the queue. It is kept in the array to be answered later.
        waitFor(() -> (chooser[0] = shadowOf(full).getNextStartedActivityForResult()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].intent.getAction());
        Intent send = chooser[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Expects the FileProvider authority, the "wallpark" path segment and the file name. It
        // matches only while setUp keeps external storage on the save folder's parent.
        assertEquals("content://" + StaticVaribleStoringClass.FILE_PROVIDER_AUTHORITY + "/wallpark/" + shared.getName(), uri.toString());
        assertTrue(shared.exists());

        // The chooser returning is what deletes the shared copy.
        shadowOf(full).receiveResult(chooser[0].intent, Activity.RESULT_OK, null);
        assertFalse(shared.exists());
    }

    @Test
    public void savedScreenShowsTheSavedFilesDropsMissingOnesAndOpensThemWithoutSave() throws Exception {
        // No Room rows yet, so the Saved screen shows its empty layout.
        View empty = openSaved().findViewById(R.id.linear_layout_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Opens the app's database by its name resource, with main-thread queries allowed, so rows
        // can be written directly from the test.
        RoomDao rows = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppdataBase.class,
                RuntimeEnvironment.getApplication().getString(R.string.room_database_name)).allowMainThreadQueries().build().roomDao();
        rows.addUser(row(7, "kept.png"));
        // This row gets no file, so the Saved screen must drop it.
        rows.addUser(row(8, "gone.png"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "kept.png"))) {
            // 36x64 matches the "36:64" resolution that row() stores.
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A new main screen, so the Saved fragment reads Room again with both rows present.
        View saved = openSaved();
        RecyclerView grid = saved.findViewById(R.id.recycler_view_wallpapers);
        assertEquals(View.GONE, saved.findViewById(R.id.linear_layout_empty).getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        // Loading the Saved screen deletes the row whose file is missing and keeps the other.
        assertNull(rows.checkIfWallpaperAlreadySaved(8));
        assertNotNull(rows.checkIfWallpaperAlreadySaved(7));

        // Waits until the single item is laid out and bound with its click listener.
        waitFor(() -> grid.getChildCount() == 1 && grid.getChildAt(0).hasOnClickListeners());
        grid.getChildAt(0).performClick();
        // The fragment starts the full view through its host activity, so the intent is taken from
        // that activity's queue.
        Intent intent = shadowOf((Activity) saved.getContext()).getNextStartedActivityForResult().intent;
        FullWallpaperActivity full = Robolectric.buildActivity(FullWallpaperActivity.class, intent).setup().get();
        // Opened from Saved, the full view gets the local file's Uri.
        assertEquals(Uri.fromFile(new File(dir, "kept.png")), full.getUriForImage());
        // Allows GONE or INVISIBLE, as long as the save button is not shown.
        assertNotEquals(View.VISIBLE, full.findViewById(R.id.fab_save).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.text_view_save_title).getVisibility());
        ImageView page = full.findViewById(R.id.image_view_wallpaper);
        // The page's image loads from the file asynchronously.
        waitFor(() -> page.getDrawable() != null);
    }

    // ---- helpers ----

    /** Opens "Saved" from the drawer of a new main screen and answers the saved screen's view. */
    private static View openSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the drawer's handler for the Saved item as a tap would.
        main.getNavigationView().getMenu().performIdentifierAction(R.id.action_saved, 0);
        // Lets the fragment transaction commit, so the fragment and its view exist before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SavedWallpaperFragment) {
                return fragment.getView();
            }
        }
        // Reached only when no SavedWallpaperFragment is attached after the drawer action.
        throw new AssertionError("no saved screen");
    }

    private static WallPapaerDataEntity row(int id, String fullImage) {
        WallPapaerDataEntity row = new WallPapaerDataEntity();
        row.setWallpaperID(id);
        row.setFullImageName(fullImage);
        // For "kept.png" the thumbnail name is "thumb_kept.png". Every row gets the fixed "36:64"
        // resolution.
        row.setThumbImageName("thumb_" + fullImage);
        row.setImageResolution("36:64");
        return row;
    }

    private static void chooseInSetDialog(FullWallpaperActivity full, int option) {
        full.findViewById(R.id.fab_set_as).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        // The set-as button uses the same dialog layout as save: pick an option, then confirm with
        // download.
        dialog.findViewById(R.id.text_view_download).performClick();
    }

    /** Opens the full view as a click in the Featured grid does. */
    private FullWallpaperActivity openFromGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view_wallpapers);
        // Items bind after the featured list arrives, so wait for a child that already has its
        // click listener.
        waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(0).hasOnClickListeners());
        grid.getChildAt(0).performClick();
        // Robolectric only records started activities, so the full view is built from the recorded
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FullWallpaperActivity.class, intent).setup().get();
    }

    /** Runs the crop screen the activity started and hands its result back. */
    private static void crop(Activity activity) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Passes over what else was started before, such as the permission request.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent() != null
                && started[0].intent.getComponent().getClassName().equals(UCropActivity.class.getName()));
        // The crop screen is only created, and its result code and intent are read straight after.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, started[0].intent).create().get();
        // Delivers the crop's result to the activity's onActivityResult under the original
        // request.
        shadowOf(activity).receiveResult(started[0].intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static Bitmap decode(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // BitmapFactory answers null when the file is not a decodable image. The ratio checks
            // would then fail.
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Dialog dialog, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The server's download count of a wallpaper. */
    private static int downloads(int id) {
        try {
            // For id 5 the path is "wallparkapi/wallpaper_details/5". The count is read from the
            // first entry of the answer.
            return api().getWallPaperDetailsData("wallparkapi/wallpaper_details/" + id, "test").execute().body().get(0).getDownLoadCount();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
