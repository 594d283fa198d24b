/*
 * Draws a bitmap unscaled at the top-left and records one finger trace in view coordinates, which
 * therefore match bitmap pixels. Each touch-down starts a new trace. On lift, the trace counts as
 * closed only if it went beyond the closing distance from its start and ended back within it. The
 * trace and the closed flag are static, so every instance shares them and other screens read them
 * through points and isInsideCrop. Constructing a view clears both.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap at its top-left corner, unscaled, and records the finger's trace over it in
 * bitmap pixels. A trace that ends back near its first point is closed: its inside is kept.
 */
public class CropView extends View {

    /** The current trace; shared, so each new view starts it afresh. */
    public static List<Point> points = new ArrayList<>();
    /**
     * Static like points, so it always describes the same shared trace.
     */
    private static boolean closed;

    private final Bitmap bitmap;
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 20 dp in pixels; at density 2 a trace must end within 40 px of its start to close.
     */
    private final float closeDistance;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        closed = false;
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setColor(Color.YELLOW);
        tracePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        closeDistance = 20 * getResources().getDisplayMetrics().density;
    }

    /** True when the trace was closed, so the inside is kept; false keeps the outside. */
    public static boolean isInsideCrop() {
        return closed;
    }

    public void reset() {
        points.clear();
        closed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        // The first lineTo then repeats the start point, which adds a zero-length segment and
        // draws nothing extra.
        path.moveTo(points.get(0).x, points.get(0).y);
        for (Point point : points) {
            path.lineTo(point.x, point.y);
        }
        if (closed) {
            // Closing joins the last point to the first, so the drawn outline matches the region
            // that is kept.
            path.close();
        }
        canvas.drawPath(path, tracePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels.
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                closed = false;
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                // For example, a trace from (30, 30) through (150, 30) that ends at (32, 32) left
                // the start by 120 px and ends 2.8 px away, so it closes. A tap never leaves the
                // start, so it stays open.
                closed = leftStart() && distance(points.get(0), point) <= closeDistance;
                break;
            default:
                // Other actions, such as cancel or a second pointer, change nothing and cause no
                // redraw, but they are still consumed.
                return true;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events that follow reach this
        // view.
        return true;
    }

    /** Whether the trace went farther from its start than the closing distance. */
    private boolean leftStart() {
        for (Point point : points) {
            if (distance(points.get(0), point) > closeDistance) {
                return true;
            }
        }
        return false;
    }

    private static float distance(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
