/*
 * Helpers the Robolectric tests use to act on the app as a user would. Touches are built as
 * MotionEvents at window coordinates and sent to the root view, so normal hit-testing picks the
 * target; at and center turn view-local points into window points. Every tap and drag ends with
 * idle, so clicks and other work the views post have run before the caller checks results.
 * openEditor chains these with picture to reach an ImageEditingActivity showing a known solid
 * photo.
 */
package star.app.missyouphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import star.app.missyouphotoframe.activities.ImageEditingActivity;
import star.app.missyouphotoframe.activities.SelectFrameActivity;

/** What the tests do as a user: touches in window coordinates, pictures, and the way to the editor. */
public final class Ui {

    static void idle() {
        // Runs the main-looper tasks that come due within the next 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A point of the view's own coordinates in window coordinates. */
    static float[] at(View v, float x, float y) {
        int[] at = new int[2];
        // getLocationInWindow gives the view's top-left corner in the window, and the local
        // offsets are added to it.
        v.getLocationInWindow(at);
        return new float[]{at[0] + x, at[1] + y};
    }

    static float[] center(View v) {
        return at(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    static void touch(View anyView, int action, float x, float y) {
        // Down time, event time and meta state are all zero; dispatching from the root view means
        // the view under the point gets the event, whatever anyView was passed.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        anyView.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View v) {
        float[] c = center(v);
        tapAt(v, c[0], c[1]);
    }

    static void tapAt(View anyView, float x, float y) {
        touch(anyView, MotionEvent.ACTION_DOWN, x, y);
        touch(anyView, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    static void drag(View anyView, float x, float y, float toX, float toY) {
        touch(anyView, MotionEvent.ACTION_DOWN, x, y);
        // Four equal move steps, e.g. from x 100 to 20 gives 80, 60, 40 and 20, so handlers that
        // track each move see a gradual path.
        for (int i = 1; i <= 4; i++) {
            touch(anyView, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y + (toY - y) * i / 4);
        }
        touch(anyView, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    /** Taps the item at position of an adapter view, dragging the row first if it is not shown. */
    static void tapItem(AdapterView<?> list, int position) {
        float[] c = center(list);
        // Each swipe runs right to left across two thirds of the width to bring later items into
        // view, and it repeats until the position is visible; the second loop swipes the other way
        // for earlier items.
        while (position > list.getLastVisiblePosition()) {
            drag(list, c[0] + list.getWidth() / 3f, c[1], c[0] - list.getWidth() / 3f, c[1]);
        }
        while (position < list.getFirstVisiblePosition()) {
            drag(list, c[0] - list.getWidth() / 3f, c[1], c[0] + list.getWidth() / 3f, c[1]);
        }
        // getChildAt indexes only the visible children, so position 5 with first visible position
        // 3 is child 2.
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    static Bitmap draw(View v) {
        // The view must already be laid out, since createBitmap throws IllegalArgumentException
        // for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int centerPixel(View v) {
        Bitmap bitmap = draw(v);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public static Uri picture(int color) throws Exception {
        // A lossless 200x200 PNG keeps the color exact; the file's uri is returned as the
        // gallery's pick result.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** From the launcher: taps a frame, hands the gallery a picture of that color, opens the editor. */
    static ImageEditingActivity openEditor(int frame, int photoColor) throws Exception {
        SelectFrameActivity launcher = Robolectric.setupActivity(SelectFrameActivity.class);
        idle();
        tapItem((GridView) launcher.findViewById(R.id.gv_frames), frame);
        ShadowActivity shadow = shadowOf(launcher);
        Intent pick = shadow.getNextStartedActivity();
        // RESULT_OK with the picture uri stands for a completed gallery pick; the launcher then
        // starts the editor, whose intent builds the returned activity.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(photoColor)));
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class,
                shadow.getNextStartedActivity()).setup().get();
        idle();
        return editor;
    }
}
