/*
 * Lets the user edit a photo shown under a frame overlay and save the composed result as a JPEG.
 * The user can change brightness through a color matrix, apply an effect filter, add image or text
 * stickers, swap the photo from the gallery, or pick another frame. onCreate takes the photo from
 * SelectFrameActivity's static field, then initViews builds the bottom tool panels before binding
 * the image views. Stickers become children of mainFrame and are tracked in stickerViews, and
 * editListener drops edit mode from the current sticker before each tool action. Child screens
 * report back through onActivityResult under request codes 123, 111, 2 and 7, and the final
 * snapshot and file path are kept in static fields.
 */
package star.app.missyouphotoframe.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import adapters.EffectAdapter;
import adapters.StickerAdapter;
import listeners.EditListener;
import touch.ImageTouchListener;
import stickers.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import star.app.missyouphotoframe.R;
import star.app.missyouphotoframe.view.HorizontalListView;

public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {



    /**
     * Absolute path of the most recent save, assigned by saveAndShare before the write is
     * attempted, so it is set even when the write then fails.
     */
    public static String savedPath;
    /**
     * Snapshot of mainFrame taken by saveImage just before it is written to disk.
     */
    public static Bitmap editedBitmap;

    private ImageView frameButton;
    private ImageView frameView;
    private ImageView photoView;

    private FrameLayout mainFrame;
    private LinearLayout bottomLayout;
    private LinearLayout brightnessLayout;
    private LinearLayout stickerLayout;
    private LinearLayout effectLayout;
    private Animation animation;
    private SeekBar brightnessSeek;
    private EffectAdapter effectAdapter;
    private StickerAdapter stickerAdapter;

    /**
     * Starts as SelectFrameActivity.selectedPhoto and is replaced by a gallery pick (request 2);
     * it ends up null if decoding that pick throws.
     */
    Bitmap photo;

    private int selectedStickerRes;
    private HorizontalListView stickerList;
    private HorizontalListView effectList;
    /**
     * Null until the first sticker is added; setCurrentSticker and selectSticker turn edit mode
     * off on the old sticker before turning it on for the new one.
     */
    private StickerView currentSticker;
    private ArrayList<Integer> effectIds = new ArrayList<>();
    /**
     * Stickers in the order kept by the callbacks: onRaise moves a view to the end and onRemove
     * drops it.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * A 4x5 Android color matrix that starts as identity; indexes 4, 9 and 14 are the red, green
     * and blue offset columns that adjustBrightness overwrites, while the scale factors and the
     * alpha row never change.
     */
    public float[] colorMatrix = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };

    /**
     * Called before every tool action, on taps on the frame background or overlay, and before a
     * new sticker is added, so at most the newest selection stays in edit mode.
     */
    EditListener editListener = new EditListener() {
        @Override
        public void clearEdit() {
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
        }
    };
    private ArrayList<Integer> stickerIds = new ArrayList<>();

    /**
     * Draws the layout and all its children (photo, frame overlay, stickers) into a new ARGB_8888
     * bitmap of its current size; the layout must already be measured, because a zero width or
     * height makes createBitmap throw.
     */
    private Bitmap captureLayout(FrameLayout layoutMain) {
        Bitmap bmp = Bitmap.createBitmap(layoutMain.getWidth(), layoutMain.getHeight(), Bitmap.Config.ARGB_8888);
        layoutMain.draw(new Canvas(bmp));
        return bmp;
    }

    /**
     * initBottomPanels runs first so the panel widgets and their listeners are ready; bindViews
     * then shows the frame and photo.
     */
    private void initViews() {
        initBottomPanels();
        bindViews();

    }

    private void saveAndShare(Bitmap mainImage) {
        File savedFile = null;
        OutputStream oStream = null;

        // The output folder sits directly under the external storage root and is named after the
        // app's name string; mkdirs returns false when the folder already exists, and that result
        // is not checked.
        File rootFile = Environment.getExternalStorageDirectory();
        String rootPath = rootFile.getAbsolutePath();
        String appDirName = this.getResources().getString(R.string.app_name);
        File appDir = new File(rootPath + "/" + appDirName);
        appDir.mkdirs();
        // The file name is the current time as year, month, day, underscore, hour, minute, second
        // plus .jpeg, so two saves in the same second share a name and the second write replaces
        // the first.
        String outputFile = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date()) + ".jpeg";
        savedFile = new File(appDir, outputFile);
        savedFile.renameTo(savedFile);
        String path = "file://" +
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.getResources().getString(R.string.app_name) +
                outputFile;
        // Built from the same root, folder and file name as savedFile, so it points at the file
        // written below.
        savedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.getResources().getString(R.string.app_name) + "/" + outputFile;
        Log.d("cache uri=", path);

        try {
            oStream = new FileOutputStream(savedFile);
            // Quality 100 is the highest JPEG setting; the stream is flushed and closed before the
            // scanner broadcast so the scanner finds a complete file.
            mainImage.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
            oStream.flush();
            oStream.close();
            // Let the media scanner pick up the saved image
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile));
            sendBroadcast(mediaScanIntent);

        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (oStream != null) oStream.close();
            } catch (IOException ignored) {
            }
            // On any failure, such as storage that cannot be opened, the stream is closed if it
            // was opened, a toast is shown and the method returns without opening the share
            // screen.
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The share screen opens only once the write succeeded. Its result comes back as
        // request 111.
        startActivityForResult(new Intent(this, ShareActivity.class), 111);
    }

    /**
     * The offset is progress minus 255, added to red, green and blue alike. Because initSeekBar
     * adds 50 first, a seek position of 205 arrives as 255 and gives offset 0 (no change), while
     * position 0 arrives as 50 and gives -205. The filter is set on photoView only, so the frame
     * and stickers are never tinted.
     */
    private void adjustBrightness(ImageView ivPhoto, int progress) {
        // Shift the red, green and blue offsets of the color matrix
        float bright = progress - 255;
        this.colorMatrix[4] = bright;
        this.colorMatrix[9] = bright;
        this.colorMatrix[14] = bright;
        ColorMatrixColorFilter paint = new ColorMatrixColorFilter(this.colorMatrix);
        this.photoView.setColorFilter(paint);
    }

    /**
     * The argument must be non-null, since edit mode is switched on for it right after the old
     * sticker is released.
     */
    private void setCurrentSticker(StickerView sticker) {
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }

        this.currentSticker = sticker;
        this.currentSticker.setInEdit(true);
    }

    /**
     * Must run after setContentView and after photo is assigned, because it looks up the views and
     * displays photo along with the frame stored in SelectFrameActivity.selectedFrame.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void bindViews() {
        mainFrame = this.findViewById(R.id.main_frm);
        frameButton = this.findViewById(R.id.ivframe);
        frameView = this.findViewById(R.id.iv_frame);
        photoView = this.findViewById(R.id.iv_img);

        frameView.setImageResource(SelectFrameActivity.selectedFrame);

        photoView.setImageBitmap(photo);

        this.frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame picker's answer comes back as request 123, where onActivityResult
                // reloads SelectFrameActivity.selectedFrame whatever the result code.
                Intent in = new Intent(ImageEditingActivity.this, Slectframe2.class);
                startActivityForResult(in, 123);
            }
        });
        // A tap on the frame background hides all three tool panels and drops sticker edit mode;
        // the bottom container itself stays visible.
        mainFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stickerLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                editListener.clearEdit();
            }
        });

        this.photoView.setOnTouchListener(new ImageTouchListener());
        // Returning false leaves the touch unconsumed, so after edit mode is cleared the frame
        // layout can still offer the event to other views under the touch point.
        this.frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editListener.clearEdit();

                return false;
            }
        });

    }

    /**
     * Same steps as setCurrentSticker: the previous sticker leaves edit mode before the new one
     * enters it.
     */
    private void selectSticker(StickerView sticker) {
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }

        this.currentSticker = sticker;
        this.currentSticker.setInEdit(true);
    }


    /**
     * Each widget is looked up before the init method that uses it, since initSeekBar,
     * initStickers and initEffects read these fields directly.
     */
    private void initBottomPanels() {
        brightnessSeek = findViewById(R.id.seek_bright);
        initSeekBar();
        bottomLayout = findViewById(R.id.ll_bottom);
        brightnessLayout = findViewById(R.id.ll_brightness);
        stickerLayout = findViewById(R.id.ll_sticker);


        stickerList = findViewById(R.id.hlv_sticker);
        initStickers();

        effectLayout = findViewById(R.id.ll_effect);
        effectList = findViewById(R.id.hlv_effect);
        initEffects();
    }

    /**
     * Each tap creates a new StickerView from the tapped resource, wires its remove, select and
     * raise callbacks, adds it over the frame and makes it the current sticker.
     */
    private void initStickers() {
        loadStickerIds();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editListener.clearEdit();

                final StickerView sticker = new StickerView(ImageEditingActivity.this);
                selectedStickerRes = stickerIds.get(position);
                sticker.setImageResource(selectedStickerRes);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onRemove() {
                        stickerViews.remove(sticker);
                        mainFrame.removeView(sticker);
                    }

                    @Override
                    public void onSelect(StickerView view) {
                        // currentSticker is non-null here because adding any sticker has already
                        // set it through selectSticker.
                        currentSticker.setInEdit(false);
                        currentSticker = view;
                        currentSticker.setInEdit(true);
                    }

                    @Override
                    public void onRaise(StickerView view) {
                        // For example, with [A, B, C] raising A gives [B, C, A]; raising C,
                        // already last, leaves the list as it is.
                        int index = stickerViews.indexOf(view);
                        if (index != stickerViews.size() - 1) {
                            stickerViews.add(stickerViews.remove(index));
                        }
                    }
                });
                // The sticker is added with these full-size, centered params, so it is laid out to
                // cover the whole of mainFrame.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                mainFrame.addView(sticker, lp);
                stickerViews.add(sticker);
                selectSticker(sticker);
            }


        });

    }

    /**
     * Appends s1 through s19 in order, so list position 0 maps to s1 and position 18 to s19; it
     * appends on every call, so it runs once per activity.
     */
    private void loadStickerIds() {
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s19);


    }

    /**
     * Eighteen entries, all showing the same drawable, give the effect list its rows; a tap maps
     * position N to EffectFilters.applyEffectN on photoView.
     */
    private void initEffects() {
        for (int i = 0; i < 18; i++) {
            effectIds.add(R.drawable.s1);
        }
        effectAdapter = new EffectAdapter(this, effectIds);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter records the chosen row, and notifyDataSetChanged redraws the list so
                // the highlight moves.
                effectAdapter.setSelected(position);
                effectAdapter.notifyDataSetChanged();
                if(position==0) {
                    EffectFilters.applyEffect0(photoView);
                }
                if(position==1) {
                    EffectFilters.applyEffect1(photoView);
                }
                if(position==2) {
                    EffectFilters.applyEffect2(photoView);
                }
                if(position==3) {
                    EffectFilters.applyEffect3(photoView);
                }
                if(position==4) {
                    EffectFilters.applyEffect4(photoView);
                }
                if(position==5) {
                    EffectFilters.applyEffect5(photoView);
                }
                if(position==6) {
                    EffectFilters.applyEffect6(photoView);
                }
                if(position==7) {
                    EffectFilters.applyEffect7(photoView);
                }
                if(position==8) {
                    EffectFilters.applyEffect8(photoView);
                }
                if(position==9) {
                    EffectFilters.applyEffect9(photoView);
                }
                if(position==10) {
                    EffectFilters.applyEffect10(photoView);
                }
                if(position==11) {
                    EffectFilters.applyEffect11(photoView);
                }
                if(position==12) {
                    EffectFilters.applyEffect12(photoView);
                }
                if(position==13) {
                    EffectFilters.applyEffect13(photoView);
                }
                if(position==14) {
                    EffectFilters.applyEffect14(photoView);
                }
                if(position==15) {
                    EffectFilters.applyEffect15(photoView);
                }
                if(position==16) {
                    EffectFilters.applyEffect16(photoView);
                }
                if(position==17) {
                    EffectFilters.applyEffect17(photoView);
                }
                if(position==18) {
                    EffectFilters.applyEffect18(photoView);
                }

            }

        });
    }

    /**
     * Only onProgressChanged acts; the start and stop callbacks are empty, so brightness updates
     * live while dragging.
     */
    private void initSeekBar() {
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts the seek position up by 50 before the brightness math, so the darkest
                // setting is 50 rather than 0.
                int newProgress = progress + 50;
                adjustBrightness(photoView, newProgress);
            }
        });
    }

    /**
     * Request 2 brings the picked image's content URI back to onActivityResult, which decodes it
     * into photo.
     */
    private void openGallery() {
        Intent chooseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        chooseIntent.setType("image/*");
        startActivityForResult(chooseIntent, 2);
    }

    /**
     * Shows the bottom container with all three panels hidden; the caller then reveals one panel.
     * The bottom_to_top animation is reloaded and replayed on each call.
     */
    private void showBottomPanel() {
        bottomLayout.setVisibility(View.VISIBLE);
        brightnessLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
        bottomLayout.startAnimation(animation);
    }

    /**
     * onClick clears sticker edit mode and hides the panels first, so the snapshot shows the
     * current sticker out of edit mode.
     */
    private void saveImage() {
        editedBitmap = captureLayout(mainFrame);
        saveAndShare(editedBitmap);
    }

    /**
     * Requests 123 and 111 are handled whatever the result code; the codes in the switch act only
     * on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {

            frameView.setImageResource(SelectFrameActivity.selectedFrame);
        }
        if (requestCode == 111) {
            // The share screen's static finishAfterShare flag decides whether this screen closes
            // too, passing RESULT_OK back to whoever started it.
            if (ShareActivity.finishAfterShare) {
                setResult(RESULT_OK);
                finish();
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 ends this screen with RESULT_OK.
                case 1:
                    this.setResult(RESULT_OK);
                    this.finish();
                    break;
                case 2:
                    photo = null;
                    try
                    {
                        // If decoding throws IOException, photo stays null and the next line
                        // clears the image from photoView.
                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    photoView.setImageBitmap(photo);
                    break;
                case 7:
                    editListener.clearEdit();

                    // A text sticker is built from the bitmap stored in StickerHolder.bitmap,
                    // added full size over the frame and made current, with the same callbacks as
                    // image stickers.
                    final StickerView sticker = new StickerView(this);
                    sticker.setBitmap(StickerHolder.bitmap);
                    mainFrame.addView(sticker,
                            new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    stickerViews.add(sticker);
                    sticker.setInEdit(true);
                    setCurrentSticker(sticker);
                    sticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onRemove() {
                            stickerViews.remove(sticker);
                            mainFrame.removeView(sticker);
                        }

                        @Override
                        public void onSelect(StickerView view) {
                            currentSticker.setInEdit(false);
                            currentSticker = view;
                            currentSticker.setInEdit(true);
                        }

                        @Override
                        public void onRaise(StickerView view) {
                            int index = stickerViews.indexOf(view);
                            if (index != stickerViews.size() - 1) {
                                stickerViews.add(stickerViews.remove(index));
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Every tool first drops sticker edit mode. Brightness, effect and sticker show the bottom
     * container and then one panel; text and gallery hide the container and open another screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_brightness:
                editListener.clearEdit();
                showBottomPanel();
                brightnessLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_effect:
                editListener.clearEdit();
                showBottomPanel();
                effectLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_sticker:
                editListener.clearEdit();
                showBottomPanel();
                stickerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_text:
                editListener.clearEdit();
                bottomLayout.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, AddTextActivity.class), 7);
                break;
            case R.id.iv_gallery:
                editListener.clearEdit();
                bottomLayout.setVisibility(View.GONE);
                openGallery();
                break;
            case R.id.iv_save:
                editListener.clearEdit();
                // Stops any running slide-in animation so the container can be hidden at once
                // before the layout is captured.
                bottomLayout.clearAnimation();
                bottomLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                saveImage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature and fullscreen flags are requested before setContentView, since
        // window features cannot be requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_editing);

        // photo has to be assigned before initViews, because bindViews puts it into photoView.
        photo = SelectFrameActivity.selectedPhoto;



        initViews();
    }

    /**
     * Does nothing beyond the superclass call; the editing state lives in fields and static
     * values.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
