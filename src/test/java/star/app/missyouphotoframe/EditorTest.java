/*
 * Drives ImageEditingActivity through the Ui helpers, opening it with a photo whose centre shows
 * PHOTO, and reads drawn pixels back to check each tool. The tests cover the tool panels,
 * brightness, effects, the photo's one- and two-finger gestures, and replacing the photo from the
 * gallery. noTwoEffectsAlike instead applies every EffectFilters method to a bare ImageView and
 * compares the results. Touches go through the root view's dispatchTouchEvent, so they reach the
 * same listeners a user's touch would.
 */
package star.app.missyouphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import star.app.missyouphotoframe.activities.EffectFilters;
import star.app.missyouphotoframe.activities.ImageEditingActivity;
import star.app.missyouphotoframe.view.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Red 0x99 is 153, mid-range, so brightness can move it both ways: below 53 and above 203 are
     * both reachable.
     */
    private static final int PHOTO = 0xFF996633;
    /**
     * The colour the effect list draws on the selected item, read at pixel (1, 1).
     */
    private static final int HIGHLIGHT = 0xFFFF6F00;

    /** The platform's own MediaStore decoding, which Robolectric replaces with a blank bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Installed only in the test that names this class in its Config.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * The red of the view's centre pixel as drawn, colour filters included.
     */
    private static int red(View v) {
        return Color.red(Ui.centerPixel(v));
    }

    @Test
    public void toolsShowTheirPanelAndAFrameClickClosesIt() throws Exception {
        ImageEditingActivity editor = Ui.openEditor(0, PHOTO);
        Ui.tap(editor.findViewById(R.id.iv_brightness));
        assertTrue(editor.findViewById(R.id.ll_brightness).isShown());
        Ui.tap(editor.findViewById(R.id.iv_sticker));
        assertTrue(editor.findViewById(R.id.ll_sticker).isShown());
        // Opening one panel hides the other.
        assertEquals(View.GONE, editor.findViewById(R.id.ll_brightness).getVisibility());
        // A click on the main frame closes whichever panel is open.
        editor.findViewById(R.id.main_frm).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.ll_sticker).getVisibility());
    }

    @Test
    public void brightnessDarkensAndBrightensThePhoto() throws Exception {
        ImageEditingActivity editor = Ui.openEditor(0, PHOTO);
        View photo = editor.findViewById(R.id.iv_img);
        Ui.tap(editor.findViewById(R.id.iv_brightness));
        SeekBar seek = editor.findViewById(R.id.seek_bright);
        assertEquals(Color.red(PHOTO), red(photo));
        float[] c = Ui.center(seek);
        // Dragging a full bar width left from the centre pins progress at 0, and red must then
        // drop by more than 100.
        Ui.drag(seek, c[0], c[1], c[0] - seek.getWidth(), c[1]);
        assertEquals(0, seek.getProgress());
        assertTrue(red(photo) < Color.red(PHOTO) - 100);
        // From the centre again, a full width to the right; red must rise above 203.
        Ui.drag(seek, c[0], c[1], c[0] + seek.getWidth(), c[1]);
        assertTrue(red(photo) > Color.red(PHOTO) + 50);
    }

    @Test
    public void effectsPreviewApplyAndHighlight() throws Exception {
        ImageEditingActivity editor = Ui.openEditor(0, PHOTO);
        View photo = editor.findViewById(R.id.iv_img);
        Ui.tap(editor.findViewById(R.id.iv_effect));
        HorizontalListView effects = editor.findViewById(R.id.hlv_effect);
        // Thumbnails 0 and 1 must differ, so each thumbnail previews its own effect.
        assertNotEquals(Ui.centerPixel(effects.getChildAt(0)), Ui.centerPixel(effects.getChildAt(1)));

        Ui.tapItem(effects, 3);
        assertNotEquals(PHOTO, Ui.centerPixel(photo));
        // Gallery children are numbered from the first visible position, so position 3 is child 3
        // minus that offset.
        View fourth = effects.getChildAt(3 - effects.getFirstVisiblePosition());
        assertEquals(HIGHLIGHT, Ui.draw(fourth).getPixel(1, 1));

        // Effect 0 must restore the exact photo colour and move the highlight to item 0 only.
        Ui.tapItem(effects, 0);
        assertEquals(PHOTO, Ui.centerPixel(photo));
        assertEquals(HIGHLIGHT, Ui.draw(effects.getChildAt(0 - effects.getFirstVisiblePosition())).getPixel(1, 1));
        assertNotEquals(HIGHLIGHT, Ui.draw(effects.getChildAt(1 - effects.getFirstVisiblePosition())).getPixel(1, 1));
    }

    @Test
    public void noTwoEffectsAlike() throws Exception {
        // Two unlike pixels, so effects that happen to agree on one colour still differ on the
        // pair.
        Bitmap picture = Bitmap.createBitmap(new int[]{0xFFC08040, 0xFF3060A0}, 2, 1, Bitmap.Config.ARGB_8888);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(picture);
        view.layout(0, 0, 2, 1);
        Set<String> looks = new HashSet<>();
        for (int i = 0; i <= 18; i++) {
            // Reflection relies on the applyEffectN names running unbroken from 0 to 18.
            EffectFilters.class.getMethod("applyEffect" + i, ImageView.class).invoke(null, view);
            Bitmap drawn = Ui.draw(view);
            looks.add(drawn.getPixel(0, 0) + "/" + drawn.getPixel(1, 0));
        }
        // 19 distinct pixel pairs means every effect looks different, and the unfiltered pair,
        // from effect 0, must be among them.
        assertEquals(19, looks.size());
        assertTrue(looks.contains(0xFFC08040 + "/" + 0xFF3060A0));
    }

    @Test
    public void oneFingerDragsThePhotoAndTwoPinchZoomIt() throws Exception {
        ImageEditingActivity editor = Ui.openEditor(0, PHOTO);
        ImageView photo = editor.findViewById(R.id.iv_img);
        float[] before = new float[9], after = new float[9];
        photo.getImageMatrix().getValues(before);
        float[] c = Ui.center(photo);
        Ui.drag(photo, c[0], c[1], c[0] + 40, c[1] + 30);
        photo.getImageMatrix().getValues(after);
        // A 40, 30 drag shifts the translation by exactly that, within half a pixel.
        assertEquals(before[Matrix.MTRANS_X] + 40, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 30, after[Matrix.MTRANS_Y], 0.5f);

        // Fingers go from 40 to 120 px apart, so the scale triples.
        pinch(photo, c[0], c[1], 20, 60);
        float[] zoomed = new float[9];
        photo.getImageMatrix().getValues(zoomed);
        assertEquals(after[Matrix.MSCALE_X] * 3, zoomed[Matrix.MSCALE_X], 0.01f);
    }

    /** Two fingers either side of x, y: from apart by twice from to twice to. */
    private static void pinch(View v, float x, float y, float from, float to) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Pointer index 1 goes in the action's index bits, marking the second finger as the one
        // going down or up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The two down events use the from spacing; the move and both lifts use the to
            // spacing.
            float half = i < 2 ? from : to;
            // Only the first down and the last up carry a single pointer.
            int count = i == 0 || i == 4 ? 1 : 2;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
            for (int p = 0; p < count; p++) {
                at[p] = new MotionEvent.PointerCoords();
                at[p].x = x + (p == 0 ? -half : half);
                at[p].y = y;
            }
            // Times are all 0; dispatching from the root lets the photo's touch listener run as it
            // would for a real touch.
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    @Config(shadows = DecodingMedia.class)
    public void galleryPictureReplacesThePhoto() throws Exception {
        ImageEditingActivity editor = Ui.openEditor(0, PHOTO);
        Ui.tap(editor.findViewById(R.id.iv_gallery));
        // The gallery button must start an ACTION_PICK.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult feeds back a green picture as if the gallery had returned it.
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Ui.picture(Color.GREEN)));
        ImageView photo = editor.findViewById(R.id.iv_img);
        assertEquals(Color.GREEN, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));
    }
}
