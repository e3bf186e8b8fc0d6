/*
 * Drives the frame flow end to end: a launcher grid tap, a gallery pick and the editor, then the
 * editor's frame button, the second frame grid and back. Each activity is built on its own from
 * the intent the previous one started, and results go back by hand through
 * ShadowActivity.receiveResult. Which frame is shown is checked by comparing bitmap pixels with
 * the decoded drawable resource.
 */
package star.app.missyouphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import star.app.missyouphotoframe.activities.ImageEditingActivity;
import star.app.missyouphotoframe.activities.SelectFrameActivity;
import star.app.missyouphotoframe.activities.Slectframe2;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /**
     * Compares pixels with sameAs rather than drawable identity, so it holds whether the view got
     * the resource or a bitmap decoded from it; the view must hold a BitmapDrawable or the cast
     * throws.
     */
    private static boolean shows(ImageView view, int drawableId) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeResource(view.getResources(), drawableId));
    }

    @Test
    public void pickedPhotoOpensUnderTheChosenFrameAndTheFrameCanChange() throws Exception {
        // Launcher grid item 1 must open with R.drawable.frame2, and the photo is one solid color,
        // so any pixel such as (5, 5) must equal 0xFF3366CC.
        ImageEditingActivity editor = Ui.openEditor(1, 0xFF3366CC);
        ImageView frame = editor.findViewById(R.id.iv_frame);
        assertTrue(shows(frame, R.drawable.frame2));
        ImageView photo = editor.findViewById(R.id.iv_img);
        assertEquals(0xFF3366CC, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));

        Ui.tap(editor.findViewById(R.id.ivframe));
        ShadowActivity shadow = shadowOf(editor);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Slectframe2.class.getName(), picker.getComponent().getClassName());
        Slectframe2 frames = Robolectric.buildActivity(Slectframe2.class, picker).setup().get();
        // Lets the grid lay out its children before tapItem reads the visible positions.
        Ui.idle();
        Ui.tapItem((GridView) frames.findViewById(R.id.gv_frames), 2);
        assertTrue(frames.isFinishing());
        // The result carries null data, so the frame3 check below holds only if the editor learns
        // the chosen frame without the result intent.
        shadow.receiveResult(picker, shadowOf(frames).getResultCode(), null);
        assertTrue(shows(frame, R.drawable.frame3));
    }

    @Test
    public void cancelledPickKeepsTheLauncher() {
        // A cancelled gallery pick must start no editor and must leave the launcher open.
        SelectFrameActivity launcher = Robolectric.setupActivity(SelectFrameActivity.class);
        Ui.idle();
        Ui.tapItem((GridView) launcher.findViewById(R.id.gv_frames), 0);
        ShadowActivity shadow = shadowOf(launcher);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }
}
