/*
 * A single static slot: each new text sticker replaces the previous one.
 */
package star.app.missyouphotoframe.activities;

import android.graphics.Bitmap;

/**
 * Hands the text sticker drawn by AddTextActivity to ImageEditingActivity.
 */
public class StickerHolder {
    public static Bitmap bitmap;
}
