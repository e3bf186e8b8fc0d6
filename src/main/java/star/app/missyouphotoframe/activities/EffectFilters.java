/*
 * Applies one of nineteen colour effects to an ImageView through 4x5 colour-matrix arrays. Each
 * row computes one output channel as weights of R, G, B and A plus a constant offset on the 0 to
 * 255 scale, and results are clamped to that range. The public applyEffectN methods, numbered 0 to
 * 18, either pass a literal matrix or delegate to private builders for saturation, per-channel
 * scale, contrast about mid-grey and flat shifts. The tests look the methods up by name from
 * applyEffect0 to applyEffect18, so renaming or renumbering one breaks that lookup.
 */
package star.app.missyouphotoframe.activities;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The photo effects, one a method. Each puts its own color matrix on the view, replacing any filter
 * set before; applyEffect0 leaves the picture unchanged.
 */
public class EffectFilters {

    /**
     * Wraps the 20-value row-major array in a filter; the view applies it when drawing, so the
     * bitmap itself is never altered.
     */
    private static void apply(ImageView view, float[] matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static void saturate(ImageView view, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 gives luminance-weighted greys, 1 keeps the colours, and values above 1
        // push the channels further apart.
        matrix.setSaturation(saturation);
        apply(view, matrix.getArray());
    }

    private static void scale(ImageView view, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        // The alpha scale stays 1, so transparency is never touched.
        matrix.setScale(red, green, blue, 1);
        apply(view, matrix.getArray());
    }

    /** Scales each channel about mid-grey: above 1 adds contrast, below 1 fades. */
    private static void contrast(ImageView view, float contrast) {
        // The offset keeps 128 fixed, since 128c + 128(1 - c) = 128. With c = 1.6 the offset is
        // -76.8, so 200 maps to 243.2 and 50 maps to 3.2.
        float offset = 128 * (1 - contrast);
        apply(view, new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
    }

    private static void shift(ImageView view, float red, float green, float blue) {
        // Adds a constant to each channel, and results over 255 clamp: a red of 230 shifted by 60
        // becomes 255.
        apply(view, new float[]{
                1, 0, 0, 0, red,
                0, 1, 0, 0, green,
                0, 0, 1, 0, blue,
                0, 0, 0, 1, 0});
    }

    /** Original. */
    public static void applyEffect0(ImageView view) {
        // Clearing the filter, rather than setting an identity matrix, leaves no filter on the
        // view at all.
        view.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView view) {
        saturate(view, 0);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        // Each output channel mixes all three inputs. The red row sums to 1.351, so bright pixels
        // clip to 255 in red.
        apply(view, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Inverted. */
    public static void applyEffect3(ImageView view) {
        // Each channel becomes 255 minus itself, so a red of 0xC0 becomes 0x3F.
        apply(view, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /** Warm. */
    public static void applyEffect4(ImageView view) {
        scale(view, 1.2f, 1f, 0.8f);
    }

    /** Cool. */
    public static void applyEffect5(ImageView view) {
        scale(view, 0.8f, 1f, 1.2f);
    }

    /** Vivid. */
    public static void applyEffect6(ImageView view) {
        saturate(view, 2);
    }

    /** Muted. */
    public static void applyEffect7(ImageView view) {
        saturate(view, 0.4f);
    }

    /** High contrast. */
    public static void applyEffect8(ImageView view) {
        contrast(view, 1.6f);
    }

    /** Faded. */
    public static void applyEffect9(ImageView view) {
        contrast(view, 0.6f);
    }

    /** Red tint. */
    public static void applyEffect10(ImageView view) {
        shift(view, 60, 0, 0);
    }

    /** Green tint. */
    public static void applyEffect11(ImageView view) {
        shift(view, 0, 60, 0);
    }

    /** Blue tint. */
    public static void applyEffect12(ImageView view) {
        shift(view, 0, 0, 60);
    }

    /** Channels swapped: red, green, blue become blue, red, green. */
    public static void applyEffect13(ImageView view) {
        apply(view, new float[]{
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Black and white, hard. */
    public static void applyEffect14(ImageView view) {
        // Greyscale weights summing to 1 are scaled by 2.5 about 128, which gives an offset of
        // -192. A grey of 100 maps to 58, and 140 maps to 158.
        float c = 2.5f, offset = 128 * (1 - c);
        apply(view, new float[]{
                0.3f * c, 0.59f * c, 0.11f * c, 0, offset,
                0.3f * c, 0.59f * c, 0.11f * c, 0, offset,
                0.3f * c, 0.59f * c, 0.11f * c, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** Vintage: yellowed and faded. */
    public static void applyEffect15(ImageView view) {
        // The rows mix the channels and add 40, 30 and 10. White therefore stays 255 in red and
        // green but gives 239.5 in blue, a yellow cast.
        apply(view, new float[]{
                0.6f, 0.3f, 0.1f, 0, 40,
                0.2f, 0.7f, 0.1f, 0, 30,
                0.2f, 0.3f, 0.4f, 0, 10,
                0, 0, 0, 1, 0});
    }

    /** Brighter. */
    public static void applyEffect16(ImageView view) {
        shift(view, 50, 50, 50);
    }

    /** Darker. */
    public static void applyEffect17(ImageView view) {
        // Every channel is scaled to 60 percent, so 255 becomes 153.
        scale(view, 0.6f, 0.6f, 0.6f);
    }

    /** Purple. */
    public static void applyEffect18(ImageView view) {
        // Green drops while red and blue rise. A grey of 200 becomes 220, 120 and 255, with blue
        // clamped from 260.
        scale(view, 1.1f, 0.6f, 1.3f);
    }
}
