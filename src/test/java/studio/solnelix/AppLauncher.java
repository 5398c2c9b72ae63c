/*
 * main runs Session through JUnitCore, prints each failure's stack trace and exits with 0 only
 * when the run passed, so the calling shell sees the outcome; Session does the work inside the
 * Robolectric runner that the app's classes need.
 */
package studio.solnelix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.greenzonetech.baul_song.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its user would, in its host here: the replacement backend, then, under
 * Robolectric, the activity of the launcher's intent, with the services it starts run and their
 * broadcasts delivered. Prints the texts on the screen and writes target/menu-screen.png.
 * Not a test: run it with {@code mvn -q test-compile exec:java}.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Session {

        @Test
        public void run() throws Exception {
            Host.backend();
            MainActivity activity = Host.launch(true).get();
            Host.runServices();
            final RecyclerView promos = (RecyclerView) activity.findViewById(R.id.moreappsholder);
            // The picture waits for every promo tile's icon, since a tile still loading shows a
            // progress bar instead.
            Host.waitFor(() -> loaded(promos));

            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + Host.texts(screen));
            System.out.println("Dialog in front: " + (Host.dialog() != null && Host.dialog().isShowing()));
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/menu-screen.png")) {
                // PNG is lossless, so the quality argument has no effect; the relative path needs
                // a target directory under the working directory.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/menu-screen.png");
        }

        /** True once every promo tile has its icon (its progress bar is hidden). */
        private static boolean loaded(ViewGroup promos) {
            for (int i = 0; i < promos.getChildCount(); i++)
                if (promos.getChildAt(i).findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE)
                    return false;
            // An empty list is not reported as loaded, so the wait does not end before the tiles
            // are created.
            return promos.getChildCount() > 0;
        }
    }
}
