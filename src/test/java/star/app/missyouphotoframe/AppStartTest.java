/*
 * Finds the launcher through the package manager rather than naming a class, so it tests whatever
 * activity the manifest declares. It then checks that the launcher's grid laid out all three
 * frames. It also saves a drawing of the whole window as a PNG.
 */
package star.app.missyouphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher comes up showing its frames; its screen goes to target/start.png. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheFrames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the lifecycle through resume, so the layout is attached before the grid is
        // queried.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Ui.idle();

        GridView frames = activity.findViewById(R.id.gv_frames);
        // getChildCount counts laid-out children, so 3 means every frame got a view; the third
        // being shown confirms it is on screen.
        assertEquals(3, frames.getChildCount());
        assertTrue(frames.getChildAt(2).isShown());
        Bitmap screen = Ui.draw(activity.getWindow().getDecorView());
        // The target directory must already exist for this write to succeed.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
