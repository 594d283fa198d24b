/*
 * Walks the app screen by screen as a user would. next() takes the intent that the previous screen
 * started, checks its target class and builds that screen from it, so extras travel as they would
 * on a device. Results go back with receiveResult, and idle() runs posted work between steps. One
 * test goes from start through gallery pick, crop, edit, erase and save to the final screen; the
 * other covers a camera photo and a cancelled pick.
 */
package lornerex.suitphotoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {

    /** The screen that the activity opened, started as the system would start it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity hands out started intents in order, removing each one; if the
        // screen started nothing, it gives null and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Bitmap shownIn(Screen_main edit) {
        // Assumes edit_image holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.edit_image)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPhotoIsCutErasedSavedAndShown() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // CAMERA is granted so that the start button opens ChooseOption instead of asking for
        // permissions.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.start).performClick();
        ChooseOption choose = next(main, ChooseOption.class);

        choose.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(choose).getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.fromFile(Fixtures.photo("photo.png", 100, 60, CropTest.RED));
        // The picked photo comes back as the result's data URI, as a gallery pick returns it.
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Custom_Crop crop = next(choose, Custom_Crop.class);

        Fixtures.stroke(CropTest.cropView(crop), CropTest.CLOSED);
        shadowOf(crop).clickMenuItem(R.id.crop_done);
        idle();
        Screen_main edit = next(crop, Screen_main.class);
        // After the crop, the edit screen must show an opaque pixel at (90, 90), the point that
        // the erase below clears.
        assertTrue(Color.alpha(shownIn(edit).getPixel(90, 90)) > 240);

        edit.findViewById(R.id.erase).performClick();
        Intent eraseIntent = shadowOf(edit).getNextStartedActivity();
        // Built by hand rather than with next() because eraseIntent is needed later to hand the
        // result back to the edit screen.
        ImageEraser eraser = Robolectric.buildActivity(ImageEraser.class, eraseIntent).setup().get();
        eraser.findViewById(R.id.zoom).performClick();
        // The 320x414 cut-out is fitted at 350/414 and centred; the brush lands on (90, 90).
        Fixtures.stroke(((ViewGroup) eraser.findViewById(R.id.paintlayout)).getChildAt(0), 90, 226, 110, 226);
        eraser.findViewById(R.id.save_image).performClick();
        idle();
        // The eraser's result code and intent are delivered to the edit screen as its activity
        // result, so that it shows the erased image.
        shadowOf(edit).receiveResult(eraseIntent, shadowOf(eraser).getResultCode(),
                shadowOf(eraser).getResultIntent());
        assertEquals(0, Color.alpha(shownIn(edit).getPixel(90, 90)));

        edit.findViewById(R.id.save).performClick();
        FinalActivity done = next(edit, FinalActivity.class);
        assertNotNull(((ImageView) done.findViewById(R.id.saved_img)).getDrawable());
        // img_path is a plain file path; the saved file keeps the hole at (90, 90), while (70,
        // 120), away from the brush, stays mostly opaque.
        Bitmap shown = BitmapFactory.decodeFile(done.getIntent().getStringExtra("img_path"));
        assertEquals(0, Color.alpha(shown.getPixel(90, 90)));
        assertTrue(Color.alpha(shown.getPixel(70, 120)) > 200);

        shadowOf(done).clickMenuItem(android.R.id.home);
        assertTrue(done.isFinishing());
    }

    @Test
    public void cameraPhotoOpensTheCropAndACancelledPickNothing() throws Exception {
        ChooseOption choose = Robolectric.setupActivity(ChooseOption.class);
        choose.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(choose).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The camera result carries a 40x30 green thumbnail in the data extra.
        shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        Intent crop = shadowOf(choose).getNextStartedActivity();
        assertEquals(Custom_Crop.class.getName(), crop.getComponent().getClassName());
        try (InputStream in = choose.getContentResolver()
                .openInputStream(Uri.parse(crop.getStringExtra("image_Uri")))) {
            // sameAs needs every pixel to be equal, so the image behind image_Uri must decode back
            // unchanged.
            assertTrue(photo.sameAs(BitmapFactory.decodeStream(in)));
        }

        choose.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(choose).getNextStartedActivity();
        // A cancelled pick with no data must start nothing.
        shadowOf(choose).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(choose).getNextStartedActivity());
    }
}
