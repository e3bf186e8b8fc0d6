/*
 * Lets the user type a text and pick a font, a colour and a background from three horizontal
 * lists. Each tap updates both a field and the EditText preview, so the preview and the final
 * bitmap agree. The Done handler reads those three fields and measures the trimmed text with a
 * Paint sized by screen density. It then renders the text onto a bitmap padded on every side. The
 * bitmap goes to the static StickerHolder.bitmap rather than into an Intent extra, so the caller
 * reads it from there once this activity returns RESULT_OK.
 */
package star.app.missyouphotoframe.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import adapters.ColorAdapter;
import adapters.FontAdapter;
import adapters.TextBgAdapter;
import star.app.missyouphotoframe.R;
import star.app.missyouphotoframe.view.HorizontalListView;

/**
 * Styles a text with a font, a colour and a background, shown on the text field itself, and on
 * Done draws it into StickerHolder.bitmap for the editor.
 */
public class AddTextActivity extends AppCompatActivity {

    /**
     * Asset paths loaded by Typeface.createFromAsset; a tapped list position indexes this array
     * directly, so the adapter's order must match it.
     */
    static final String[] FONTS = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf"};
    /**
     * Indexed by list position, like FONTS; the first entry is also the colour used before any
     * tap.
     */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFF2E7D32, Color.BLUE, 0xFFFFC107};
    static final int[] BACKGROUNDS = {Color.WHITE, Color.BLACK, 0xFFFFEB3B, 0xFF81D4FA, 0xFFF8BBD0};

    private EditText textInput;
    private Typeface typeface = Typeface.DEFAULT;
    private int textColor = COLORS[0];
    /**
     * Transparent until a background is tapped, so drawColor at Done leaves the sticker's
     * background clear.
     */
    private int bgColor = Color.TRANSPARENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textInput = findViewById(R.id.et_text);

        HorizontalListView fontList = findViewById(R.id.hlv_font);
        fontList.setAdapter(new FontAdapter(this, FONTS));
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new Typeface is created from the asset on every tap.
                typeface = Typeface.createFromAsset(getAssets(), FONTS[position]);
                textInput.setTypeface(typeface);
            }
        });

        HorizontalListView colorList = findViewById(R.id.hlv_color);
        colorList.setAdapter(new ColorAdapter(this, COLORS));
        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textColor = COLORS[position];
                textInput.setTextColor(textColor);
            }
        });

        HorizontalListView bgList = findViewById(R.id.hlv_bg);
        bgList.setAdapter(new TextBgAdapter(this, BACKGROUNDS));
        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bgColor = BACKGROUNDS[position];
                textInput.setBackgroundColor(bgColor);
            }
        });
    }

    /**
     * Done: refuses an empty text; otherwise draws the styled text and returns RESULT_OK.
     */
    public void onClick(View v) {
        // Trimmed, so a text of only spaces counts as empty and the user stays on this screen.
        String text = textInput.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.empty_text, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sizes are in dp: 40 dp text and 8 dp padding, so at density 2 the text is 80 px and the
        // padding 16 px.
        float density = getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        paint.setTextSize(40 * density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int padding = (int) (8 * density);
        // Width is the measured advance plus padding on both sides; height spans ascent to descent
        // plus padding. Ascent is negative, so with ascent -74 and descent 19 the height is 93 +
        // 32 = 125 px.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 2 * padding,
                (int) (metrics.descent - metrics.ascent) + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        // The baseline sits at padding minus ascent, so the tallest glyphs start just below the
        // top padding.
        canvas.drawText(text, padding, padding - metrics.ascent, paint);
        // Set before finish, so the sticker is already in place when the caller handles the
        // result.
        StickerHolder.bitmap = bitmap;
        setResult(RESULT_OK);
        finish();
    }
}
