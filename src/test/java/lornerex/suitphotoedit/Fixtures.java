/*
 * Builds the tests' input. photo makes a one-colour ARGB bitmap and hands it to save, which writes
 * any bitmap as a PNG into the app's files directory and returns the file; stroke replays one
 * finger's path on a view.
 */
package lornerex.suitphotoedit;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/** Photos and finger strokes for the tests. */
final class Fixtures {

    /** A PNG photo of one colour, in the app's files. */
    static File photo(String name, int width, int height, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return save(name, bitmap);
    }

    static File save(String name, Bitmap bitmap) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** One finger put down at the first point, moved through the others and lifted at the last. */
    static void stroke(View view, float... xy) {
        // xy holds x,y pairs and needs at least one; last indexes the final pair. For 20, 230, 80,
        // 230 it sends a down at (20, 230) at t, a move to (80, 230) at t+2 and an up there at
        // t+4, so event times rise.
        long t = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(
                MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }
}
