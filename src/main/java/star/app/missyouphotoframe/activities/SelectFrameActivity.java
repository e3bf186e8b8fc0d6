/*
 * Shows the frame list in a grid. A tap stores the chosen frame's drawable id in the static
 * selectedFrame, then calls the onFrameSelected hook. Here that hook starts a gallery pick.
 * onActivityResult then decodes the returned image into the static selectedPhoto before starting
 * ImageEditingActivity, which reads both statics. Slectframe2 overrides only the hook, so it
 * reuses the grid and the storing of the id.
 */
package star.app.missyouphotoframe.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import adapters.FrameAdapter;
import gg.FrameItem;
import star.app.missyouphotoframe.R;

/**
 * The launcher: a tap on a frame chooses it, then the gallery gives the photo and the editor opens.
 */
public class SelectFrameActivity extends AppCompatActivity {

    /**
     * The picked photo and the chosen frame's drawable id, both read by ImageEditingActivity.
     */
    public static Bitmap selectedPhoto;
    public static int selectedFrame;

    /**
     * The frames of this screen and of Slectframe2.
     */
    static final ArrayList<FrameItem> FRAMES = new ArrayList<>(Arrays.asList(
            new FrameItem(R.drawable.frame1),
            new FrameItem(R.drawable.frame2),
            new FrameItem(R.drawable.frame3)));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);
        GridView frameGrid = findViewById(R.id.gv_frames);
        frameGrid.setAdapter(new FrameAdapter(this, FRAMES));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's adapter is built on FRAMES itself, so the tapped position maps
                // straight to an entry.
                selectedFrame = FRAMES.get(position).getImageResource();
                onFrameSelected();
            }
        });
    }

    /**
     * Asks the gallery for the photo; its result comes back as request 1.
     */
    protected void onFrameSelected() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, does nothing and leaves the grid showing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // A stream that cannot be decoded yields null here, and the editor still starts.
                selectedPhoto = BitmapFactory.decodeStream(in);
                startActivity(new Intent(this, ImageEditingActivity.class));
            } catch (IOException e) {
                // If opening or closing the stream throws, only the trace is printed; the editor
                // is not started when the open fails.
                e.printStackTrace();
            }
        }
    }
}
