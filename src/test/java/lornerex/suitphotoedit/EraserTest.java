/*
 * Exercises ImageEraser under Robolectric on a known picture. open() builds a 320x350 white bitmap
 * with a 100x100 blue square, saves it through Fixtures.save, starts ImageEraser with its path,
 * and keeps the activity and its EraserView in the shared fields, so every test calls open()
 * first. Tests then click toolbar buttons by id and replay touches through Fixtures.stroke or
 * hand-built MotionEvents. They check either the edited bitmap through pixel() or the rendered
 * view through shot(). The pixel checks assume that touch and bitmap coordinates coincide.
 */
package lornerex.suitphotoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import unnamed.EraserView;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    /**
     * Both colours are opaque, so an alpha of 0 can only mean erased; blue differs from white in
     * every channel, so an erase that goes by colour can tell them apart.
     */
    static final int WHITE = Color.WHITE, BLUE = Color.rgb(30, 60, 200);

    /**
     * Set by open(); pixel() and shot() read view, so they throw a NullPointerException if open()
     * has not run.
     */
    ImageEraser activity;
    EraserView view;

    /** ImageEraser on a white photo the size of its canvas, with a blue square in the middle. */
    void open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 350, Bitmap.Config.ARGB_8888);
        photo.eraseColor(WHITE);
        // The square spans x 110 to 209 and y 125 to 224, so its centre (160, 175) is the blue
        // point the tests check.
        for (int x = 110; x < 210; x++) {
            for (int y = 125; y < 225; y++) {
                photo.setPixel(x, y, BLUE);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEraser.class)
                .putExtra("image_Uri", Fixtures.save("cut.png", photo).getPath());
        // setup() takes the activity through create, start, resume and visible, so the view is
        // attached before any touch is sent.
        activity = Robolectric.buildActivity(ImageEraser.class, intent).setup().get();
        // The EraserView must be the first child of paintlayout; any other child there fails the
        // cast.
        view = (EraserView) ((ViewGroup) activity.findViewById(R.id.paintlayout)).getChildAt(0);
    }

    /**
     * Reads the edited bitmap itself, so the value does not depend on how the view is zoomed or
     * moved on screen.
     */
    int pixel(int x, int y) {
        return view.getBitmap2().getPixel(x, y);
    }

    @Test
    public void handStrokeErasesAboveTheFingerAndUndoRedoFollow() throws Exception {
        open();
        activity.findViewById(R.id.zoom).performClick();
        // The brush (30 px) sits 150 px above the finger.
        Fixtures.stroke(view, 20, 230, 80, 230);
        // (50, 80) lies 150 px above the stroke row and is cleared, while (50, 110), 30 px further
        // down, and (50, 230), under the finger, keep their white.
        assertEquals(0, Color.alpha(pixel(50, 80)));
        assertEquals(WHITE, pixel(50, 110));
        assertEquals(WHITE, pixel(50, 230));

        // Undo brings the white back and redo clears it again, so the stroke is kept as a step
        // that can be replayed.
        activity.findViewById(R.id.undo).performClick();
        assertEquals(WHITE, pixel(50, 80));
        activity.findViewById(R.id.redo).performClick();
        assertEquals(0, Color.alpha(pixel(50, 80)));
    }

    @Test
    public void autoEraseClearsTheTouchedColourOnly() throws Exception {
        open();
        activity.findViewById(R.id.auto_erase).performClick();
        // With one pair, Fixtures.stroke sends a down and an up at the same point: a tap on the
        // top-left corner.
        Fixtures.stroke(view, 10, 10);
        // (310, 340) is far from the tap but white like it, so it must be cleared too, while the
        // blue centre keeps its colour.
        assertEquals(0, Color.alpha(pixel(10, 10)));
        assertEquals(0, Color.alpha(pixel(310, 340)));
        assertEquals(BLUE, pixel(160, 175));
    }

    @Test
    public void zoomModeMovesAndScalesWithoutChangingPixels() throws Exception {
        open();
        activity.findViewById(R.id.draw).performClick();
        // Copied so that the last check compares against the pixels as they were, even if
        // getBitmap2 returns the live bitmap.
        Bitmap before = view.getBitmap2().copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(BLUE, shot().getPixel(160, 175));

        // After the draw click, this drag moves the picture: a 150 px shift puts the square at x
        // 260 to 359, so screen (160, 175) shows white and (300, 175) blue.
        Fixtures.stroke(view, 100, 175, 250, 175);
        assertEquals(WHITE, shot().getPixel(160, 175));
        assertEquals(BLUE, shot().getPixel(300, 175));

        Bitmap moved = shot();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 175, 0));
        // Pointer index 1 is packed into the action's index bits, marking the second finger going
        // down 20 px right of the first.
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        // Spreading the fingers from 20 to 80 px apart must change the render, while the bitmap
        // stays as copied.
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 80));
        assertFalse(moved.sameAs(shot()));
        assertTrue(before.sameAs(view.getBitmap2()));
    }

    /** Two fingers at 150 and 150 + spread on the same row. */
    static MotionEvent pinch(long t, int action, float spread) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 150 + i * spread;
            at[i].y = 175;
        }
        // Both pointers appear in every event, with ids equal to their indexes; the first stays at
        // x 150 and the second sits at 170 for spread 20 and at 230 for spread 80.
        return MotionEvent.obtain(t, t + 1, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Renders the view as placed on screen after any pan or zoom; createBitmap throws if the view
     * has a zero width or height.
     */
    Bitmap shot() {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void saveCommitsThePendingStrokeAndAnswersWithTheFile() throws Exception {
        open();
        activity.findViewById(R.id.zoom).performClick();
        long t = SystemClock.uptimeMillis();
        // No ACTION_UP follows, so the stroke is still in progress when save is clicked; the
        // pixels in the file show that it was committed anyway.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 230, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 80, 230, 0));

        activity.findViewById(R.id.save_image).performClick();
        // Advancing the main looper by a second lets work posted during saving run before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        // The saved image comes back as a URI string under erase_image, and its path is decoded as
        // a file.
        String saved = shadowOf(activity).getResultIntent().getStringExtra("erase_image");
        Bitmap file = BitmapFactory.decodeFile(Uri.parse(saved).getPath());
        assertEquals(0, Color.alpha(file.getPixel(50, 80)));
        assertEquals(WHITE, file.getPixel(50, 110));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panelsToggleAndTheAdButtonNeedsTheInternet() throws Exception {
        open();
        View brushPanel = activity.findViewById(R.id.seekbar_layout);
        View thresholdPanel = activity.findViewById(R.id.Threshold_layout);
        // The brush button toggles its panel, and each panel's button hides the other: brush
        // opens, threshold swaps, brush swaps back, and brush again closes.
        activity.findViewById(R.id.brush).performClick();
        assertEquals(View.VISIBLE, brushPanel.getVisibility());
        activity.findViewById(R.id.threshold).performClick();
        assertEquals(View.INVISIBLE, brushPanel.getVisibility());
        assertEquals(View.VISIBLE, thresholdPanel.getVisibility());
        activity.findViewById(R.id.brush).performClick();
        assertEquals(View.VISIBLE, brushPanel.getVisibility());
        assertEquals(View.INVISIBLE, thresholdPanel.getVisibility());
        activity.findViewById(R.id.brush).performClick();
        assertEquals(View.INVISIBLE, brushPanel.getVisibility());

        // With mobile connected, the button must raise no toast and leave admobNativeAdsShow not
        // visible; offline, it shows the message below.
        network(true);
        activity.findViewById(R.id.admobNativeButton).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.admobNativeAdsShow).getVisibility());
        network(false);
        activity.findViewById(R.id.admobNativeButton).performClick();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
    }

    /** Wifi off, mobile on or off, each with its type name. */
    static void network(boolean mobileConnected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is always set disconnected, so the mobile flag alone decides whether a connection
        // is seen.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                info(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                info(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobileConnected));
    }

    static NetworkInfo info(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // newInstance takes no type name, so the name is written into the private field by
        // reflection, and a getTypeName() check then sees WIFI or MOBILE.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }
}
