/*
 * Starts the camera or a gallery picker and hands the chosen image to Custom_Crop as a URI string.
 * A camera result arrives as a bitmap in the "data" extra and is written to a private PNG, so both
 * sources end as a URI. A gallery result already carries one in its data. A cancelled pick, an
 * empty result or a failed save stops in onActivityResult without opening anything.
 */
package lornerex.suitphotoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BaseActivity;

/**
 * Lets the user take a photo with the camera or pick one from the gallery, then opens
 * Custom_Crop with its URI in the "image_Uri" extra.
 */
public class ChooseOption extends BaseActivity {

    /**
     * Request codes let onActivityResult tell the sources apart; any code other than
     * CAMERA_REQUEST is read as a gallery result.
     */
    static final int CAMERA_REQUEST = 1;
    static final int GALLERY_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_option);
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            }
        });
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, GALLERY_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The capture intent sets no output location, so the camera returns its photo as a bitmap
        // extra rather than a file.
        Uri imageUri = requestCode == CAMERA_REQUEST
                ? saveCameraPhoto((Bitmap) data.getParcelableExtra("data"))
                : data.getData();
        // Null here means the camera sent no bitmap, the PNG could not be written, or the gallery
        // result had no data.
        if (imageUri == null) {
            return;
        }
        Intent crop = new Intent(this, Custom_Crop.class);
        crop.putExtra("image_Uri", imageUri.toString());
        startActivity(crop);
    }

    /** Writes the camera's photo as a PNG in the app's files; null when there is none. */
    private Uri saveCameraPhoto(Bitmap photo) {
        if (photo == null) {
            return null;
        }
        // The name is fixed, so each camera photo overwrites the previous one.
        File file = new File(getFilesDir(), "camera.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }
}
