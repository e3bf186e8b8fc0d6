/*
 * Keeps its own copy of the picture's matrix and writes it to the view after every event. It
 * returns true, so the view receives the whole gesture. ACTION_DOWN starts a drag from
 * savedMatrix, and a second finger switches to a zoom about the fingers' midpoint. Any finger
 * lifting ends the gesture. One instance holds state for one view, so sharing it between views
 * would mix their matrices.
 */
package touch;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Set on an ImageView: one finger drags its picture and two fingers pinch-zoom it, through the
 * view's image matrix. The first touch takes over the picture where its scale type put it.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first touch copies the matrix the scale type produced and switches to
                // MATRIX, so later touches continue from the user's changes.
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers closer than 10 px do not start a zoom, which also keeps the ratio below
                // from dividing by a near-zero distance.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The drag is measured in total from the down point rather than step by step:
                    // 40 px right adds exactly 40 to the saved translation.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    // Fingers going from 40 to 120 px apart give scale 3 about the starting
                    // midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // After any finger lifts, moves do nothing until a new ACTION_DOWN.
                mode = NONE;
                break;
        }
        // Written on every event, up included, so the view always shows this listener's matrix.
        view.setImageMatrix(matrix);
        return true;
    }

    private static float distance(MotionEvent event) {
        // Measures only pointers 0 and 1.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
