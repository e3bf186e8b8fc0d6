/*
 * Covers saving the edited picture and the share screen: a save that cannot create its folder,
 * then a real save, the JPEG on disk, the share chooser, and how the back and home buttons end for
 * the editor. The static ImageEditingActivity.savedPath and editedBitmap are read to learn what
 * the last save produced. ShareActivity is built from the intent the editor started, and its
 * result code is handed back with receiveResult.
 */
package star.app.missyouphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import star.app.missyouphotoframe.activities.ImageEditingActivity;
import star.app.missyouphotoframe.activities.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * An opaque solid photo color; only its red and blue channels are compared later, with a
     * tolerance because JPEG is lossy.
     */
    private static final int PHOTO = 0xFF3366CC;

    private static ShareActivity save(ImageEditingActivity editor) {
        Ui.tap(editor.findViewById(R.id.iv_save));
        // Peeks instead of taking the intent, so the test can later take it with
        // getNextStartedActivity and use it as the request for receiveResult.
        Intent open = shadowOf(editor).peekNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, open).setup().get();
    }

    @Test
    public void saveWritesTheJpegShareSendsItBackStaysHomeCloses() throws Exception {
        ImageEditingActivity editor = Ui.openEditor(0, PHOTO);
        // A plain file named app_name sits where the save folder would be made, so the save must
        // fail, show save_failed and start nothing.
        File blocker = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        assertTrue(blocker.createNewFile());
        Ui.tap(editor.findViewById(R.id.iv_save));
        assertNull(shadowOf(editor).peekNextStartedActivity());
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // Removing the file lets the next save create its folder.
        assertTrue(blocker.delete());

        ShareActivity share = save(editor);
        File saved = new File(ImageEditingActivity.savedPath);
        assertEquals(editor.getString(R.string.app_name), saved.getParentFile().getName());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        View frame = editor.findViewById(R.id.main_frm);
        // The JPEG has main_frm's exact width and height, so the save renders that view at its own
        // size.
        assertEquals(frame.getWidth(), jpeg.getWidth());
        assertEquals(frame.getHeight(), jpeg.getHeight());
        // The center pixel falls on the photo; a tolerance of 6 per channel absorbs JPEG rounding.
        int middle = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        assertEquals(Color.red(PHOTO), Color.red(middle), 6);
        assertEquals(Color.blue(PHOTO), Color.blue(middle), 6);
        ImageView shown = share.findViewById(R.id.iv_saved);
        // assertSame requires the share screen to show the very Bitmap object the editor kept, not
        // a copy decoded from the file.
        assertSame(ImageEditingActivity.editedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        Ui.tap(share.findViewById(R.id.btn_share));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the EXTRA_STREAM uri back through the content resolver and matching widths ties
        // the shared stream to the saved JPEG.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertEquals(jpeg.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }

        // Takes the intent that save only peeked, which receiveResult needs as its request.
        Intent opened = shadowOf(editor).getNextStartedActivity();
        share.onBackPressed();
        // Back must yield a result code that leaves the editor open, while home below must yield
        // one that finishes it.
        shadowOf(editor).receiveResult(opened, shadowOf(share).getResultCode(), null);
        assertFalse(editor.isFinishing());

        share = save(editor);
        opened = shadowOf(editor).getNextStartedActivity();
        Ui.tap(share.findViewById(R.id.btn_home));
        assertTrue(share.isFinishing());
        shadowOf(editor).receiveResult(opened, shadowOf(share).getResultCode(), null);
        assertTrue(editor.isFinishing());
    }
}
