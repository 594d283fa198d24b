/*
 * Keeps a mutable ARGB_8888 copy of a bitmap and a matrix that fits it into the view. Touches are
 * mapped back through the inverse matrix, so strokes and fills work in bitmap pixels at any zoom.
 * The mode is read from ImageEraser's static flags on every touch, and hand erasing also needs
 * handEraser to be on. A hand stroke is previewed above the finger and cleared from the bitmap
 * only when the finger lifts or commitChanges is called. Each change first pushes a full copy onto
 * the undo stack; undo and redo swap whole bitmaps between the stacks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;

import lornerex.suitphotoedit.ImageEraser;

/**
 * Shows an editable copy of a bitmap fitted into the view and erases it by hand or by colour,
 * in the mode that ImageEraser's flags give; zoom mode moves and scales the picture instead.
 * Every change can be undone and redone.
 */
public class EraserView extends View {

    public static final int ZOOM = 1, ERASE = 2, AUTO_ERASE = 3;

    /**
     * Not final: undo and redo replace it with bitmaps taken from the stacks.
     */
    private Bitmap bitmap;
    /**
     * Each entry is a full-size copy of the image, pushed by remember.
     */
    private final Deque<Bitmap> undoStack = new ArrayDeque<>();
    private final Deque<Bitmap> redoStack = new ArrayDeque<>();
    /** Bitmap pixels to view pixels: the fit, then the user's moves and pinches. */
    private final Matrix matrix = new Matrix();

    private boolean handEraser = true;
    /**
     * Diameter in view pixels; erase converts it to bitmap pixels when a stroke starts.
     */
    private int brushSize = 30;
    /**
     * Erasing happens this many view pixels above the finger, so the finger does not hide the spot
     * being erased.
     */
    private int offsetDistance = 150;
    /**
     * Allowed difference per colour channel, on the 0–255 scale, between the tapped colour and the
     * colours cleared.
     */
    private int threshold = 20;

    /** The stroke in progress, in bitmap pixels, and its width there. */
    private Path stroke;
    /**
     * Fixed at touch-down, so a stroke keeps one width throughout.
     */
    private float strokeWidth;
    private boolean touching;
    private float touchX, touchY;
    private float lastX, lastY, pinchDistance;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context, Bitmap bitmap) {
        super(context);
        // A mutable copy lets Canvas and setPixels write to it, and the caller's bitmap stays
        // unchanged.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (Paint paint : new Paint[]{erasePaint, strokePaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        // CLEAR turns every pixel under the stroke fully transparent.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Half-transparent red, so the image shows through the preview.
        strokePaint.setColor(Color.argb(128, 255, 0, 0));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(Color.RED);
        brushPaint.setStrokeWidth(2);
    }

    /** 1 zoom, 2 erase, 3 auto-erase, from ImageEraser's flags; 0 when none is on. */
    public int getMode() {
        // When several flags are set, auto-erase wins over zoom, and zoom wins over erase.
        if (ImageEraser.autoEraseMode) {
            return AUTO_ERASE;
        }
        if (ImageEraser.zoomMode) {
            return ZOOM;
        }
        return ImageEraser.eraseMode ? ERASE : 0;
    }

    public void setbooleanflag_erase(boolean on) {
        handEraser = on;
    }

    /** Colour erasing takes over from the hand eraser. */
    public void startAutoErase() {
        handEraser = false;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setOffsetDistanceSize(int distance) {
        offsetDistance = distance;
    }

    public void sethresoldSize(int size) {
        threshold = size;
    }

    /** Drops a pending stroke and any touch in progress. */
    public void resetState() {
        // Discards the stroke without touching the bitmap or the undo stack.
        stroke = null;
        touching = false;
        pinchDistance = 0;
    }

    public void refresh() {
        invalidate();
    }

    public boolean needsCommit() {
        return stroke != null;
    }

    /** Clears the pixels under the pending stroke. */
    public void commitChanges() {
        if (stroke == null) {
            return;
        }
        // The copy is taken before drawing, so undo restores the pixels as they were before this
        // stroke.
        remember();
        erasePaint.setStrokeWidth(strokeWidth);
        // The stroke is already in bitmap coordinates, so it is drawn straight onto the bitmap
        // without the matrix.
        new Canvas(bitmap).drawPath(stroke, erasePaint);
        stroke = null;
        invalidate();
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            // The current image goes onto the redo stack first, so redo can bring it back.
            redoStack.push(bitmap);
            bitmap = undoStack.pop();
            invalidate();
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(bitmap);
            bitmap = redoStack.pop();
            invalidate();
        }
    }

    /** The edited bitmap at its full size. */
    public Bitmap getBitmap2() {
        return bitmap;
    }

    /** Keeps the image as it is before a change; a new change drops what could be redone. */
    private void remember() {
        undoStack.push(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoStack.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fits the whole bitmap centred and resets any pan or zoom. For example, a 200×100 bitmap
        // in a 400×400 view is scaled by 2 to 400×200 and moved down 100 px.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (stroke != null) {
            // Drawing the path through the matrix lines it up with the displayed bitmap. restore
            // returns to view coordinates for the brush circle.
            canvas.save();
            canvas.concat(matrix);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawPath(stroke, strokePaint);
            canvas.restore();
        }
        if (touching) {
            // The ring sits at the offset point where erasing happens, with its size in view
            // pixels.
            canvas.drawCircle(touchX, touchY - offsetDistance, brushSize / 2f, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (getMode()) {
            case ZOOM:
                moveOrScale(event);
                break;
            case ERASE:
                if (handEraser) {
                    erase(event);
                }
                break;
            case AUTO_ERASE:
                // Auto-erase acts once per touch-down, at the finger itself with no offset.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    float[] at = toBitmap(event.getX(), event.getY());
                    eraseColour((int) at[0], (int) at[1]);
                }
                break;
        }
        // Every event redraws and is consumed, whatever the mode.
        invalidate();
        return true;
    }

    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse is rebuilt on each call because zooming changes the matrix.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    private void erase(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        // The offset is subtracted in view pixels before mapping, so it looks the same at any
        // zoom.
        float[] at = toBitmap(touchX, touchY - offsetDistance);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // mapRadius(1) gives the matrix's scale. For example, a 30 px brush at scale 2
                // becomes 15 bitmap pixels, which shows on screen as the ring's 30 px.
                strokeWidth = brushSize / matrix.mapRadius(1);
                stroke = new Path();
                stroke.moveTo(at[0], at[1]);
                // A zero-length segment with round caps makes a plain tap erase a round dot.
                stroke.lineTo(at[0], at[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                // The stroke is null after a cancel or resetState, so later moves are ignored
                // until the next touch-down.
                if (stroke != null) {
                    stroke.lineTo(at[0], at[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                commitChanges();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the bitmap as it was.
                resetState();
                break;
        }
    }

    /** One finger moves the picture, two fingers pinch-scale it about their middle. */
    private void moveOrScale(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger sets the distance that later pinch moves compare against.
                pinchDistance = spread(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinchDistance = 0;
                // Uses the finger that stays, so the next one-finger move does not make the
                // picture jump. If pointer 0 lifts, pointer 1 stays.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                // The positive check means a baseline exists, which avoids dividing by zero.
                if (event.getPointerCount() > 1 && pinchDistance > 0) {
                    float spread = spread(event);
                    // For example, a spread that grows from 100 to 120 scales by 1.2. The baseline
                    // then moves to 120, so each step scales relative to the last one.
                    float scale = spread / pinchDistance;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    pinchDistance = spread;
                } else if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
    }

    private static float spread(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Clears the pixels connected to (x, y) whose colour lies within the threshold of its colour
     * on every channel. Pixels already transparent are left as they are.
     */
    private void eraseColour(int x, int y) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Taps outside the bitmap, such as on the empty bands around a fitted image, do nothing.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int seed = pixels[y * width + x];
        // A transparent seed returns before remember, so an empty fill adds no undo step.
        if (Color.alpha(seed) == 0) {
            return;
        }
        remember();
        // Each pixel is queued at most once, because it is made transparent when queued and close
        // rejects alpha 0. So tail never passes width × height.
        int[] queue = new int[width * height];
        int head = 0, tail = 0;
        queue[tail++] = y * width + x;
        // The seed is cleared as it is queued, which also keeps it from being queued again.
        pixels[y * width + x] = Color.TRANSPARENT;
        while (head < tail) {
            int at = queue[head++];
            // For example, with width 100, index 250 is px 50, py 2.
            int px = at % width, py = at / width;
            // -1 marks a neighbour beyond the edge. Only the four direct neighbours count, so
            // pixels that touch only at a corner are not reached.
            int[] next = {px > 0 ? at - 1 : -1, px < width - 1 ? at + 1 : -1,
                    py > 0 ? at - width : -1, py < height - 1 ? at + width : -1};
            for (int n : next) {
                // Each pixel is compared with the seed, not with its neighbour, so the fill cannot
                // creep through a gradual gradient. With threshold 20 and seed red 200, red 215 is
                // cleared and red 221 is kept.
                if (n >= 0 && close(pixels[n], seed)) {
                    pixels[n] = Color.TRANSPARENT;
                    queue[tail++] = n;
                }
            }
        }
        // All changes are written back in one call after the fill finishes.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean close(int colour, int seed) {
        // The seed's alpha is not compared; only the colour channels are, once the pixel is known
        // to be visible.
        return Color.alpha(colour) != 0
                && Math.abs(Color.red(colour) - Color.red(seed)) <= threshold
                && Math.abs(Color.green(colour) - Color.green(seed)) <= threshold
                && Math.abs(Color.blue(colour) - Color.blue(seed)) <= threshold;
    }
}
