/*
 * Draws one bitmap through a Matrix and lets touch gestures edit that matrix. place() makes the
 * initial fit only once both a bitmap and a size exist, so it runs from both setBitmap and
 * onSizeChanged. The placed flag keeps a later resize from undoing the user's edits. ACTION_DOWN
 * uses the mapped corners to choose the gesture: remove, scale-and-rotate, move, or let the touch
 * pass. It reports that choice to the OperationListener, which must be set before the first touch.
 * MOVE and SCALE then update the matrix on each ACTION_MOVE until UP or CANCEL resets the mode.
 */
package stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills its parent and draws its picture through a matrix, centred at half the
 * view's shorter side. In edit mode it draws a border and two handles: the top-left one removes the
 * sticker, the bottom-right one scales and rotates it as it is dragged. Dragging the picture moves
 * it. A touch that misses the picture and its handles is left to the views beneath.
 */
public class StickerView extends View {

    /**
     * onRemove fires from the remove handle, onSelect when a sticker not in edit mode is touched
     * on its picture, and onRaise after every accepted down.
     */
    public interface OperationListener {
        void onRemove();

        void onSelect(StickerView view);

        void onRaise(StickerView view);
    }

    private static final int NONE = 0, MOVE = 1, SCALE = 2;

    private final Matrix matrix = new Matrix();
    /**
     * The matrix at the start of a scale drag; each move rebuilds from it, so scaling and rotation
     * do not compound.
     */
    private final Matrix savedMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint removePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * True once the initial fit is done; cleared by setBitmap so a new picture is fitted again.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * Drag state: the last touch point for moves, and the centre, start distance and start angle
     * for scale-and-rotate.
     */
    private float lastX, lastY, centerX, centerY, startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The 14 dp radius is both the drawn handle size and the distance within which a touch
        // hits a handle.
        handleRadius = 14 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFF2196F3);
        removePaint.setColor(0xFFE53935);
        scalePaint.setColor(0xFF43A047);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed refits the new picture, discarding any move, scale or rotation of the
        // old one.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private void place() {
        // With no bitmap, or before layout, there is nothing to fit yet; onSizeChanged calls again
        // once the view has a size.
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // The picture's longer side becomes half the view's shorter side: a 1000x500 picture in a
        // 1080x1920 view gets scale 540 / 1000 = 0.54.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled picture: (1080 - 540) / 2 = 270 across and (1920 - 270) / 2 = 825
        // down.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The picture's corners in view coordinates, clockwise from the top left. */
    private float[] corners() {
        // Pairs 0-1 are the top left and 4-5 the bottom right; the handles and the scale centre
        // use these two pairs.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // (i + 2) % 8 wraps the last edge back to the first corner, so the outline closes and
            // follows any rotation.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, removePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    private boolean near(float px, float py, float x, float y) {
        return Math.hypot(px - x, py - y) <= handleRadius;
    }

    private boolean onPicture(float x, float y) {
        // Mapping the touch back through the inverse tests it against the unrotated picture
        // rectangle, so rotated stickers are hit by their true outline.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Remove is checked first, so on a sticker small enough for the handles to
                // overlap, removal wins.
                if (inEdit && near(c[0], c[1], x, y)) {
                    operationListener.onRemove();
                    return true;
                }
                if (inEdit && near(c[4], c[5], x, y)) {
                    mode = SCALE;
                    savedMatrix.set(matrix);
                    // The midpoint of the top-left to bottom-right diagonal is the picture's
                    // centre, whatever the rotation.
                    centerX = (c[0] + c[4]) / 2;
                    centerY = (c[1] + c[5]) / 2;
                    // Scale and angle are measured from the grab point: grabbing 100 px from the
                    // centre and dragging to 150 px scales by 1.5.
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                } else if (onPicture(x, y)) {
                    mode = MOVE;
                    // Touching a sticker outside edit mode only asks the listener to select it;
                    // its inEdit flag changes only through setInEdit.
                    if (!inEdit) {
                        operationListener.onSelect(this);
                    }
                } else {
                    // Returning false lets the touch fall to the views beneath, since this view
                    // fills its parent.
                    return false;
                }
                lastX = x;
                lastY = y;
                // bringToFront changes the drawing order within the parent; onRaise lets the
                // listener record the new order too.
                bringToFront();
                operationListener.onRaise(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE) {
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    // Rebuilding from savedMatrix keeps scale and rotation relative to the gesture
                    // start. Dragging the handle a quarter turn around the centre rotates the
                    // picture 90 degrees.
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate(angle - startAngle, centerX, centerY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger, are consumed only while a gesture is active.
        return mode != NONE;
    }
}
