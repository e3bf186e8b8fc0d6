/*
 * Exercises stickers on the editor's main_frm: adding them from the sticker row, choosing which
 * one is in edit mode, moving, scaling and removing them with handles, saving without handles, and
 * text stickers made in AddTextActivity. Views are drawn into bitmaps and searched for exact
 * handle colors, so edit mode and handle positions come from pixels, not from StickerView fields.
 * SCALE_HANDLE and REMOVE_HANDLE must match the colors StickerView paints its handles with, and no
 * other sticker pixel may have exactly those values.
 */
package star.app.missyouphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import star.app.missyouphotoframe.activities.AddTextActivity;
import star.app.missyouphotoframe.activities.ImageEditingActivity;
import stickers.StickerView;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    /**
     * Only exact matches count, so anti-aliased handle edges are left out of find.
     */
    private static final int SCALE_HANDLE = 0xFF43A047;
    private static final int REMOVE_HANDLE = 0xFFE53935;

    /**
     * Keeps child order; the test takes index 0 as the sticker added first.
     */
    private static List<StickerView> stickers(ViewGroup frame) {
        List<StickerView> found = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof StickerView) {
                found.add((StickerView) frame.getChildAt(i));
            }
        }
        return found;
    }

    /** The middle of the pixels of that color, or null if there are none. */
    private static PointF find(Bitmap bitmap, int color) {
        // Sums matching coordinates as floats and divides by the count; a 2x2 patch at x 10..11, y
        // 20..21 gives (10.5, 20.5).
        float x = 0, y = 0;
        int count = 0;
        for (int px = 0; px < bitmap.getWidth(); px++) {
            for (int py = 0; py < bitmap.getHeight(); py++) {
                if (bitmap.getPixel(px, py) == color) {
                    x += px;
                    y += py;
                    count++;
                }
            }
        }
        return count == 0 ? null : new PointF(x / count, y / count);
    }

    private static PointF find(View v, int color) {
        return find(Ui.draw(v), color);
    }

    /**
     * A sticker counts as in edit mode exactly when its scale handle is drawn.
     */
    private static boolean inEdit(View sticker) {
        return find(sticker, SCALE_HANDLE) != null;
    }

    /** The box of the pixels that the view draws. */
    private static Rect box(View v) {
        Bitmap bitmap = Ui.draw(v);
        Rect box = new Rect();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    /** Touches at a point of the view's own coordinates. */
    private static void tapAt(View v, float x, float y) {
        // Touches go through the root view, so a view-local point is first turned into window
        // coordinates.
        float[] at = Ui.at(v, x, y);
        Ui.tapAt(v, at[0], at[1]);
    }

    private static void dragBy(View v, PointF from, float dx, float dy) {
        // The offsets dx and dy are in window pixels, added to the start point after it is
        // converted.
        float[] at = Ui.at(v, from.x, from.y);
        Ui.drag(v, at[0], at[1], at[0] + dx, at[1] + dy);
    }

    @Test
    public void stickersAreAddedSelectedMovedScaledRemovedAndSavedWithoutBorder() throws Exception {
        ImageEditingActivity editor = Ui.openEditor(0, Color.WHITE);
        ViewGroup frame = editor.findViewById(R.id.main_frm);
        Ui.tap(editor.findViewById(R.id.iv_sticker));
        AdapterView<?> row = (AdapterView<?>) editor.findViewById(R.id.hlv_sticker);
        // The sticker row must offer 19 items.
        assertEquals(19, row.getAdapter().getCount());
        Ui.tapItem(row, 1);
        // Adding the second sticker must put it in edit mode and take the first one out.
        Ui.tapItem(row, 5);
        List<StickerView> added = stickers(frame);
        assertEquals(2, added.size());
        StickerView first = added.get(0), second = added.get(1);
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));

        PointF handle = find(second, SCALE_HANDLE);
        Rect firstBox = box(first);
        // The drag starts at the first sticker's center, yet the second one moves by the full -70,
        // so the sticker in edit mode takes the drag.
        dragBy(second, new PointF(firstBox.centerX(), firstBox.centerY()), -70, -70);
        PointF inside = find(second, SCALE_HANDLE);
        assertEquals(handle.x - 70, inside.x, 1);
        // A point 20 pixels up and left of the moved scale handle, used later as a spot on the
        // second sticker's content.
        inside.offset(-20, -20);

        // The second sticker has moved 70 pixels up and left, so a tap 10 pixels inside the first
        // one's bottom-right corner hits only the first, and selects it.
        tapAt(first, firstBox.right - 10, firstBox.bottom - 10);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));

        Rect editBox = box(first);
        // Pulling the scale handle 40 pixels outward must widen the drawn box by more than 40, so
        // scaling grows the sticker on both sides, not only toward the handle.
        dragBy(first, find(first, SCALE_HANDLE), 40, 40);
        assertTrue(box(first).width() > editBox.width() + 40);

        PointF remove = find(first, REMOVE_HANDLE);
        tapAt(first, remove.x, remove.y);
        // Tapping the remove handle leaves only the second sticker, the same object as before.
        assertEquals(Collections.singletonList(second), stickers(frame));

        tapAt(second, inside.x, inside.y);
        assertTrue(inEdit(second));
        // A click on the frame itself clears edit mode.
        frame.performClick();
        assertFalse(inEdit(second));
        // The sticker is put back in edit mode, so the save happens while handles are on screen
        // and must leave them out of the saved bitmap.
        tapAt(second, inside.x, inside.y);

        Ui.tap(editor.findViewById(R.id.iv_save));
        Bitmap saved = ImageEditingActivity.editedBitmap;
        assertNull(find(saved, SCALE_HANDLE));
        // Comparing at the same coordinates relies on the second sticker sharing main_frm's
        // origin, so its own coordinates equal those of the saved bitmap.
        assertEquals(Ui.draw(second).getPixel((int) inside.x, (int) inside.y), saved.getPixel((int) inside.x, (int) inside.y));
    }

    @Test
    public void styledTextBecomesAStickerAndEmptyTextIsRefused() throws Exception {
        ImageEditingActivity editor = Ui.openEditor(0, Color.WHITE);
        Ui.tap(editor.findViewById(R.id.iv_text));
        Intent request = shadowOf(editor).getNextStartedActivity();
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, request).setup().get();
        Ui.idle();

        // Done with empty text must show empty_text and keep the activity open.
        Ui.tap(text.findViewById(R.id.btn_done));
        assertEquals(text.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        EditText input = text.findViewById(R.id.et_text);
        input.setText("Hello");
        // Font item 1, color item 2 and background item 2; the sticker must later contain exact
        // Color.RED and 0xFFFFEB3B pixels, so these positions must give those colors.
        Ui.tapItem((AdapterView<?>) text.findViewById(R.id.hlv_font), 1);
        Ui.tapItem((AdapterView<?>) text.findViewById(R.id.hlv_color), 2);
        Ui.tapItem((AdapterView<?>) text.findViewById(R.id.hlv_bg), 2);
        assertNotEquals(Typeface.DEFAULT, input.getTypeface());
        Ui.tap(text.findViewById(R.id.btn_done));
        assertTrue(text.isFinishing());

        // The result carries null data; the sticker appears only after the looper runs.
        shadowOf(editor).receiveResult(request, shadowOf(text).getResultCode(), null);
        Ui.idle();
        List<StickerView> added = stickers((ViewGroup) editor.findViewById(R.id.main_frm));
        assertEquals(1, added.size());
        // A new text sticker starts in edit mode.
        assertTrue(inEdit(added.get(0)));
        assertNotNull(find(added.get(0), Color.RED));
        assertNotNull(find(added.get(0), 0xFFFFEB3B));
    }
}
