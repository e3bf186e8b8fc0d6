/*
 * Reuses the launcher's grid and its storing of selectedFrame, but returns RESULT_OK instead of
 * opening the gallery.
 */
package star.app.missyouphotoframe.activities;

/**
 * The editor's frame picker: the launcher's frames, where a tap chooses the frame and returns.
 */
public class Slectframe2 extends SelectFrameActivity {

    @Override
    protected void onFrameSelected() {
        setResult(RESULT_OK);
        finish();
    }
}
