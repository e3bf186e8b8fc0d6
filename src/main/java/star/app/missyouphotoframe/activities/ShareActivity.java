/*
 * Displays ImageEditingActivity.editedBitmap. On Share, it sends the file at
 * ImageEditingActivity.savedPath to the system chooser through a FileProvider content URI. On
 * Home, it sets the static finishAfterShare before finishing, for the editor to read afterwards.
 */
package star.app.missyouphotoframe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import star.app.missyouphotoframe.R;

/**
 * Shows the picture that the editor saved and shares it. Home sets finishAfterShare, so the editor
 * closes too; Back returns to the editor.
 */
public class ShareActivity extends AppCompatActivity {

    public static boolean finishAfterShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation, so a Home tap from an earlier visit cannot close the editor
        // this time.
        finishAfterShare = false;
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(ImageEditingActivity.editedBitmap);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // The authority is the package name plus .fileprovider, which has to match a
                // provider declared in the manifest or getUriForFile throws.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider", new File(ImageEditingActivity.savedPath)));
                // Lets the receiving app read the content URI without any storage permission of
                // its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                break;
            case R.id.btn_home:
                finishAfterShare = true;
                finish();
                break;
        }
    }
}
