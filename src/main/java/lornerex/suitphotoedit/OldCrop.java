/*
 * Loads a photo from the URI in the starting intent's "image_Uri" extra and scales it to fit the
 * screen. It then shows it in a CropView whose container is resized to the bitmap, and the user
 * traces a path on it. On Done, the image is masked to the inside or outside of that path
 * according to CropView.isInsideCrop(). The root layout is then captured, written as a PNG to
 * app-private storage, and its absolute path is passed on to Screen_main. The static sourceImage
 * and the static CropView.points list are the state that the listeners, applyMask and
 * refreshCropView share.
 */
package lornerex.suitphotoedit;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.BaseActivity;
import unnamed.CropView;

public class OldCrop extends BaseActivity
{
    RelativeLayout cropLayout;
    CropView cropView;
    ImageView imageView;
    ImageButton resetButton,doneButton,closeViewButton;
    RelativeLayout rootLayout;
    RelativeLayout closeViewLayout;
    ImageView previewView;
    ImageButton rotateButton;
    Uri imageUri;
    /**
     * Static, so it outlives this activity instance; after onCreate it holds the screen-fitted
     * copy, and rotation replaces it with the rotated bitmap.
     */
    static Bitmap sourceImage;
    int rotationAngle = 0;
    /**
     * Target size computed in onCreate; it starts as the decoded size and ends as the size passed
     * to createScaledBitmap.
     */
    int mImageWidth;
    int mImageHeight;
    /**
     * Full display size in pixels, used as the canvas size for the masked result rather than the
     * bitmap size.
     */
    int screenWidth;
    int screenHeight;
    ProgressDialog pDialog;
    String manufacturer;

    /**
     * The rotated bitmap is sized to the bounds of the rotated source, so a quarter turn swaps the
     * sides: 600x400 becomes 400x600; filter=true smooths the resampling.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    class ResetClickListener implements View.OnClickListener
    {
        final OldCrop activity;

        ResetClickListener(OldCrop activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // Clears any masked result and gives the user a fresh CropView over the unchanged
            // sourceImage.
            refreshCropView();
        }
    }

    // Cuts the image along the traced path, keeping either the inside or the outside.
    public  void applyMask(boolean fill)
    {
        System.out.println("ImageCrop=-=-=-=-=-");

        Bitmap result = Bitmap.createBitmap(screenWidth, screenHeight,
                sourceImage.getConfig());
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint();

        // blur.

        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        // CropView.points must hold at least one point, or get(0) throws; DoneClickListener checks
        // for an empty list before calling this.
        Path path = new Path();

        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        // The loop starts at 0, so the first point is repeated once after moveTo; the path is
        // never closed explicitly.
        for (int i = 0; i < CropView.points.size(); i++)
        {

            path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);

        }

        System.out.println("points" + CropView.points.size());
        // The paint keeps its default FILL style, so the open path is filled as if closed, and the
        // blur mask softens its edge into an alpha ramp.
        mCanvas.drawPath(path, paint);

        // SRC_IN keeps source pixels only where the drawn shape has alpha (inside the trace);
        // SRC_OUT keeps them only where it has none (outside).
        if (fill)
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        else

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        // The bitmap is drawn at the canvas origin, so the point coordinates are applied directly
        // to bitmap pixels.
        mCanvas.drawBitmap(sourceImage, 0, 0, paint);
        imageView.setImageBitmap(result);

    }

    class RotateClickListener implements View.OnClickListener
    {
        final OldCrop activity;

        RotateClickListener(OldCrop activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // Rotates the current sourceImage again, so each tap turns it by rotationAngle + 90
            // degrees on top of earlier taps; the crop view is rebuilt the same way
            // refreshCropView does it.
            sourceImage = rotateBitmap(sourceImage, rotationAngle + 90);
            imageView.setImageBitmap(null);
            // A quarter turn swaps width and height, so the container is resized before the new
            // CropView is added.
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
            rp.height = sourceImage.getHeight();
            rp.width = sourceImage.getWidth();
            cropLayout.setLayoutParams(rp);
            cropLayout.removeView(cropView);
            cropView = new CropView(activity,sourceImage);
            cropLayout.addView(cropView);
            if (rotationAngle == 360) rotationAngle = 0;
        }
    }
    /**
     * Also called at the end of onCreate, so the CropView added there with MATCH_PARENT params is
     * replaced by a new one added with the container's defaults.
     */
    public void refreshCropView()
    {
        imageView.setImageBitmap(null);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        rp.height = sourceImage.getHeight();
        rp.width = sourceImage.getWidth();
        cropLayout.setLayoutParams(rp);
        cropLayout.removeView(cropView);
        cropView = new CropView(OldCrop.this,sourceImage);
        cropLayout.addView(cropView);
    }
    public Bitmap captureScreenshot()
    {
        Bitmap screenshotBitmap = null;
        try
        {

            // The root layout was only made INVISIBLE, not GONE, so it still has measured sizes to
            // build the bitmap from.
            RelativeLayout toCapture = (RelativeLayout) findViewById(R.id.rootRelative);
            // A transparent background leaves uncovered areas transparent in the ARGB_8888 capture
            // and so in the saved PNG.
            toCapture.setBackgroundColor(Color.TRANSPARENT);
            screenshotBitmap = Bitmap.createBitmap(toCapture.getMeasuredWidth(),toCapture.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas screenshotCanvas = new Canvas(screenshotBitmap);
            toCapture.draw(screenshotCanvas);
        }
        catch (Exception e)
        {
            // On failure this returns null; saveBitmapToFile then throws inside its own try on
            // compress, catches it and returns null too.
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshotBitmap;
    }

    private BroadcastReceiver adReceiver = new AdLoadedReceiver(this);
    boolean adLoaded = false;

    class AdLoadedReceiver extends BroadcastReceiver {
        final OldCrop activity;

        AdLoadedReceiver(OldCrop activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            // Forwards only a true "adLoaded" extra, and only while the activity's own adLoaded
            // flag is false.
            if(adLoaded && !activity.adLoaded) {
                activity.onAdLoaded();
            }
        }
    }

    // Called when an ad has been loaded; nothing to do here.
    public void onAdLoaded() {

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; that registration happens before the early
        // finish(), so this still runs when the image fails to open.
        LocalBroadcastManager.getInstance(OldCrop.this).unregisterReceiver(adReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_crop_view);

        onAdLoaded();
        LocalBroadcastManager.getInstance(OldCrop.this).registerReceiver(adReceiver,
                new IntentFilter("AdLoadedNotification_share"));
        manufacturer = android.os.Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cropLayout = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (ImageButton) findViewById(R.id.reset);
        doneButton = (ImageButton) findViewById(R.id.done);
        closeViewLayout = (RelativeLayout) findViewById(R.id.closeView);
        closeViewButton = (ImageButton) findViewById(R.id.CloseView);
        previewView = (ImageView) findViewById(R.id.show);
        imageView = (ImageView) findViewById(R.id.our_image);
        rotateButton = (ImageButton) findViewById(R.id.rotate);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);
        // The starting intent must carry an "image_Uri" string; it is parsed directly and opened
        // through the content resolver.
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        // sourceImage is static: an earlier screen's photo must not stand in for this one.
        sourceImage = null;
        try (InputStream imageStream = getContentResolver().openInputStream(imageUri))
        {
            sourceImage = BitmapFactory.decodeStream(imageStream);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Covers both a failed open (IOException caught above) and a stream that BitmapFactory
        // could not decode.
        if (sourceImage == null)
        {
            Toast.makeText(OldCrop.this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Matches exactly and case-sensitively against two manufacturer strings; it only shows a
        // hint and never rotates anything.
        if (manufacturer.equals("samsung"))
        {
            Toast.makeText(OldCrop.this, "Check now Rotation Required or not", Toast.LENGTH_SHORT).show();
        }
        else if (manufacturer.equals("Sony"))
        {
            Toast.makeText(OldCrop.this, "Check now Rotation Required or not", Toast.LENGTH_SHORT).show();
        }
        mImageWidth = sourceImage.getWidth();
        mImageHeight = sourceImage.getHeight();
        System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);

        /* Get the size of the screen */
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        float density = getResources().getDisplayMetrics().density;

        System.out.println("************" + density);

        // Leaves 1 dp across and 60 dp down for the controls, e.g. 720x1280 at density 2 gives
        // 718x1160.
        int screenWidth1 = dm.widthPixels - (int) (1 * density);
        int screenHeight1 = dm.heightPixels - (int) (60 * density);

        // Upscaling happens only when both sides are smaller than the limits; otherwise the else
        // branch shrinks, or keeps the size if a side equals its limit exactly.
        if ((mImageWidth < screenWidth1) && (mImageHeight < screenHeight1))
        {
            while ((mImageWidth < (screenWidth1 - 20)) && (mImageHeight < screenHeight1)) {
                // Each pass grows by 10%, with a floor of 1 pixel so tiny images still move; the
                // sides are truncated separately, so the aspect drifts slightly. With a 718x1160
                // limit, 300x200 takes nine passes to 702x468, one step past 698.
                mImageWidth = Math.max(mImageWidth + 1, (int) (mImageWidth * 1.1));
                mImageHeight = Math.max(mImageHeight + 1, (int) (mImageHeight * 1.1));

                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
            }
            sourceImage = Bitmap.createScaledBitmap(sourceImage, mImageWidth, mImageHeight, true);
            System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        }
        else
        {
            // Shrinks both sides by 10% with truncation until both fit, e.g. 1000x800 against
            // 718x1160: 900x720, 810x648, 729x583, 656x524.
            while ((mImageWidth > screenWidth1) || (mImageHeight > screenHeight1)) {
                mImageWidth = (int) (mImageWidth * 0.9);
                mImageHeight = (int) (mImageHeight * 0.9);

                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
            }
            sourceImage = Bitmap.createScaledBitmap(sourceImage, mImageWidth, mImageHeight, true);
            System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        }

        // The container is sized to the bitmap, so the CropView covers the image exactly.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        rp.height = sourceImage.getHeight();
        rp.width = sourceImage.getWidth();
        cropLayout.setLayoutParams(rp);
        cropView = new CropView(OldCrop.this,sourceImage);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        cropLayout.addView(cropView, lp);

        rotateButton.setOnClickListener(new RotateClickListener(OldCrop.this));
        resetButton.setOnClickListener(new ResetClickListener(OldCrop.this));
        closeViewButton.setOnClickListener(new CloseViewClickListener(OldCrop.this));
        doneButton.setOnClickListener(new DoneClickListener(OldCrop.this));
        refreshCropView();
    }

    class CloseViewClickListener implements View.OnClickListener
    {
        final OldCrop activity;

        CloseViewClickListener(OldCrop activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            closeViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    class DoneClickListener implements View.OnClickListener
    {
        final OldCrop activity;

        DoneClickListener(OldCrop activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // Shows the root layout that onCreate hid; it must be visible before the delayed
            // capture draws it.
            rootLayout.setVisibility(View.VISIBLE);
            // Without this check applyMask would index an empty point list.
            if (CropView.points.size() == 0)
            {
                Toast.makeText(OldCrop.this, "please Crop it", Toast.LENGTH_SHORT).show();
            }
            else
            {
                boolean boolean_value = CropView.isInsideCrop();
                System.out.println("boolean_value" + boolean_value);

                applyMask(boolean_value);

                // Saving is asynchronous: this returns at once and the capture happens in
                // SaveCompleteTask.
                saveImage();

            }
        }
    }

    /**
     * Always writes to the same profile.png in the app's private "crop" directory, so each save
     * replaces the previous one. PNG is lossless, so the 90 quality value has no effect.
     */
    public String saveBitmapToFile(Bitmap bitmap)
    {
        String savedImagePath = null;

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("crop", Context.MODE_PRIVATE);
        File myImageFile = new File(directory, "profile.png");
        if (myImageFile.exists())
        {
            myImageFile.delete();
        }
        try (FileOutputStream outputStream = new FileOutputStream(myImageFile))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            savedImagePath = myImageFile.getAbsolutePath();

        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        // This stays null if writing failed.
        return savedImagePath;
    }

    public void saveImage()
    {
        // The dialog stays up until SaveCompleteTask dismisses it, on either the success or the
        // failure path.
        pDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");

        Handler handler1 = new Handler();

        // Posting to this thread's looper lets the click handler return first, so the image and
        // visibility changes made in DoneClickListener are laid out before the capture about one
        // second later.
        handler1.postDelayed(new SaveCompleteTask(OldCrop.this), 1000);


    }

    class SaveCompleteTask implements Runnable
    {
        final OldCrop activity;

        SaveCompleteTask(OldCrop activity)
        {
            this.activity = activity;
        }

        @Override
        public void run()
        {
            Bitmap finalbitmap = captureScreenshot();
            String final_path = saveBitmapToFile(finalbitmap);
            // On failure the dialog is dismissed and the user stays on this screen with the masked
            // result still shown.
            if (final_path == null)
            {
                Toast.makeText(OldCrop.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                return;
            }

            Intent intent = new Intent(OldCrop.this, Screen_main.class);

            // Passes a plain file path, not a content URI string, under the same "image_Uri" key
            // this activity reads. This activity is not finished here.
            intent.putExtra("image_Uri", final_path);
            startActivity(intent);
            imageView.setImageBitmap(null);
            pDialog.dismiss();
        }
    }

}
