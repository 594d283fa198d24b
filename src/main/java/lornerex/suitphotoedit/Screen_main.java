/*
 * Displays an image file and lets the user erase parts of it or save a copy. imagePath always
 * holds the file currently shown. The erase screen receives that path and answers with a new one,
 * which then replaces it. Save copies that file under a fresh name and passes the copy's path on.
 */
package lornerex.suitphotoedit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import unnamed.BaseActivity;

/**
 * Shows the cut-out image at the file path in "image_Uri". Erase sends it to ImageEraser, whose
 * result (code 2, "erase_image") becomes the current image; Save writes the current image to the
 * app's pictures and opens FinalActivity with its path in "img_path".
 */
public class Screen_main extends BaseActivity {

    /**
     * onActivityResult checks only the result code ERASED, not ERASE_REQUEST.
     */
    static final int ERASE_REQUEST = 1;
    static final int ERASED = 2;

    private ImageView editImage;
    /**
     * Holds a plain file path, although it travels in the extra named "image_Uri".
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_main);
        editImage = (ImageView) findViewById(R.id.edit_image);
        showImage(getIntent().getStringExtra("image_Uri"));
        findViewById(R.id.erase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent erase = new Intent(Screen_main.this, ImageEraser.class);
                erase.putExtra("image_Uri", imagePath);
                startActivityForResult(erase, ERASE_REQUEST);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String saved = saveImage();
                if (saved != null) {
                    Intent show = new Intent(Screen_main.this, FinalActivity.class);
                    show.putExtra("img_path", saved);
                    startActivity(show);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ERASED && data != null) {
            showImage(Uri.parse(data.getStringExtra("erase_image")).getPath());
        }
    }

    private void showImage(String path) {
        imagePath = path;
        // decodeFile returns null for a file it cannot read, which leaves the view empty while
        // imagePath still changes.
        editImage.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /** Copies the current image (a PNG) to a new file in the app's pictures; null if that fails. */
    private String saveImage() {
        try {
            // createTempFile picks a unique name each time, so repeated saves never overwrite each
            // other.
            File file = File.createTempFile("suit_", ".png",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // target file.
            Files.copy(new File(imagePath).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
