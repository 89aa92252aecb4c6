/*
 * Screen.show finishes its wait only once the wallpaper grid has at least one cell and every
 * visible cell's image view holds a drawable, so the printed count and target/screen.png reflect
 * loaded thumbnails; main exits with 0 only if that test passes.
 */
package launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.ServerTest;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import stubserver.StubServer;

/**
 * Starts the app as its host would here: the server stand-in on a free port of this machine, then
 * MainActivity under Robolectric against it. Prints what the screen shows and writes
 * target/screen.png.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("server.path", "http://localhost:" + server.port());
        Result result = JUnitCore.runClasses(Screen.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void show() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView grid = activity.findViewById(R.id.recycler_view_wallpapers);
            ServerTest.waitFor(() -> grid.getChildCount() > 0 && thumbnailsShown(grid));

            TextView title = activity.findViewById(R.id.appTitle);
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            System.out.println("Toolbar: " + title.getText());
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("Tab: " + tabs.getTabAt(i).getText());
            }
            System.out.println("Featured thumbnails: " + grid.getAdapter().getItemCount());

            View root = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/screen.png");
        }

        private static boolean thumbnailsShown(RecyclerView grid) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.image_view_wallpaper)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }
    }
}
