/*
 * Drives Custom_Crop and OldCrop under Robolectric with a solid red photo that Fixtures writes to
 * a file and passes as a URI in "image_Uri". cutOut traces over the crop view, presses Done (a
 * button on OldCrop, a menu item on Custom_Crop) and runs the main looper. It then decodes the
 * file that Screen_main is started with. Pixel checks show that a closed trace keeps the inside
 * and clears the outside, and an open one does the reverse. Other tests cover a photo that cannot
 * be opened, Done with no trace, reset, rotate, Up, and OldCrop's ad receiver.
 */
package lornerex.suitphotoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import unnamed.CropView;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /**
     * Only untouched photo pixels have red near 200, which is what assertPhoto checks for.
     */
    static final int RED = Color.rgb(200, 40, 40);
    /**
     * A closed trace around (90, 90) and an open one along the same square, both far enough
     * from (250, 90) and from the photo's edges for the mask's soft edge to fade out.
     */
    static final float[] CLOSED = {30, 30, 150, 30, 150, 150, 30, 150, 32, 32};
    static final float[] OPEN = {30, 30, 150, 30, 150, 150, 30, 150};
    /** An open trace whose ends, with the top-left corner, frame (100, 60) from far off. */
    static final float[] WEDGE = {280, 20, 280, 170, 20, 170};

    static Intent withPhoto(Class<?> screen) throws Exception {
        File photo = Fixtures.photo("photo.png", 100, 60, RED);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("image_Uri", Uri.fromFile(photo).toString());
    }

    static View cropView(android.app.Activity activity) {
        ViewGroup area = activity.findViewById(R.id.crop_it);
        // The crop view is taken as the area's last child, which is the one added most recently.
        return area.getChildAt(area.getChildCount() - 1);
    }

    /** Traces, taps Done and returns the image that Screen_main is opened with. */
    static Bitmap cutOut(Class<? extends Activity> screen, float[] trace) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, withPhoto(screen)).setup().get();
        Fixtures.stroke(cropView(activity), trace);
        // OldCrop finishes through a button and Custom_Crop through an action-bar menu item.
        if (activity instanceof OldCrop) {
            activity.findViewById(R.id.done).performClick();
        } else {
            shadowOf(activity).clickMenuItem(R.id.crop_done);
        }
        // One second of looper time lets any posted save work finish before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Screen_main.class.getName(), next.getComponent().getClassName());
        // The extra holds a file path here, so it is decoded directly.
        return BitmapFactory.decodeFile(next.getStringExtra("image_Uri"));
    }

    @Test
    public void closedTraceKeepsTheInside() throws Exception {
        Bitmap cut = cutOut(Custom_Crop.class, CLOSED);
        assertPhoto(cut.getPixel(90, 90));
        // Alpha 0 shows that the region outside the trace was cleared.
        assertEquals(0, Color.alpha(cut.getPixel(250, 90)));
    }

    @Test
    public void openTraceKeepsTheOutside() throws Exception {
        Bitmap cut = cutOut(Custom_Crop.class, OPEN);
        // The mask's soft edge leaves a trace of alpha inside.
        assertTrue(Color.alpha(cut.getPixel(90, 90)) < 16);
        assertPhoto(cut.getPixel(250, 90));
    }

    @Test
    public void openTraceLeavesTheCornerOutsideItAlone() throws Exception {
        // Both crop screens must leave (100, 60) alone for the same wedge.
        for (Class<? extends Activity> screen : List.of(Custom_Crop.class, OldCrop.class)) {
            assertPhoto(cutOut(screen, WEDGE).getPixel(100, 60));
        }
    }

    @Test
    public void photoThatCannotBeOpenedClosesTheScreen() {
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png");
        for (Class<? extends Activity> screen : List.of(Custom_Crop.class, OldCrop.class)) {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("image_Uri", Uri.fromFile(missing).toString());
            // isFinishing right after setup shows that the screen called finish during start-up.
            assertTrue(Robolectric.buildActivity(screen, open).setup().get().isFinishing());
        }
    }

    static void assertPhoto(int pixel) {
        // The tolerances allow for a soft mask edge and rounding.
        assertTrue(Color.alpha(pixel) > 240);
        assertEquals(200, Color.red(pixel), 3);
    }

    @Test
    public void doneWithoutTraceSavesNothing() throws Exception {
        Custom_Crop activity = Robolectric.buildActivity(Custom_Crop.class, withPhoto(Custom_Crop.class))
                .setup().get();
        shadowOf(activity).clickMenuItem(R.id.crop_done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The exact toast text is checked.
        assertEquals("please Crop it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resetClearsRotateTurnsAndUpFinishes() throws Exception {
        Custom_Crop activity = Robolectric.buildActivity(Custom_Crop.class, withPhoto(Custom_Crop.class))
                .setup().get();
        View area = activity.findViewById(R.id.crop_it);
        int width = area.getLayoutParams().width, height = area.getLayoutParams().height;
        // The area must be landscape for the swap after rotate to show.
        assertTrue(width > height);

        Fixtures.stroke(cropView(activity), CLOSED);
        activity.findViewById(R.id.rreset).performClick();
        // points is static, so its state is read straight from the class.
        assertTrue(CropView.points.isEmpty());

        activity.findViewById(R.id.rrotate).performClick();
        // Rotate swaps the area's layout width and height.
        assertEquals(height, area.getLayoutParams().width);
        assertEquals(width, area.getLayoutParams().height);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oldCropCutsOutAndListensForAdsWhileItLives() throws Exception {
        ActivityController<OldCrop> controller =
                Robolectric.buildActivity(OldCrop.class, withPhoto(OldCrop.class)).setup();
        OldCrop activity = controller.get();
        assertTrue(listensForAds());
        activity.findViewById(R.id.CloseView).performClick();
        // Clicking CloseView hides the separate view whose id is closeView.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.closeView).getVisibility());

        Fixtures.stroke(cropView(activity), CLOSED);
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Screen_main.class.getName(), next.getComponent().getClassName());
        assertNotNull(BitmapFactory.decodeFile(next.getStringExtra("image_Uri")));

        activity.findViewById(R.id.reset).performClick();
        activity.findViewById(R.id.rotate).performClick();
        // After reset and rotate, the area holds a single child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.crop_it)).getChildCount());

        controller.destroy();
        // After destroy, nothing receives the broadcast, so the receiver was unregistered.
        assertFalse(listensForAds());
    }

    /** True when a receiver takes the ad-loaded broadcast sent within the app. */
    private static boolean listensForAds() {
        // The broadcast carries adLoaded set to true.
        return LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("AdLoadedNotification_share").putExtra("adLoaded", true));
    }
}
