/*
 * Loads the image named by the "image_Uri" intent extra, scales it to fit the screen, and places a
 * CropView over it where the user traces a shape. On the done menu item, applyCropMask fills the
 * traced points from the static CropView.points list as a blurred mask and draws the bitmap inside
 * or outside it into ourImage. saveImage then posts SaveAndOpenTask, which captures the root
 * layout, writes it as a PNG in private storage and opens Screen_main with that path. The rotate
 * and reset buttons rebuild or reset the crop view, and a banner ad and an interstitial ad load on
 * creation.
 */
package lornerex.suitphotoedit;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.BaseActivity;
import unnamed.CropView;

public class Custom_Crop extends BaseActivity {
    /**
     * Working image, replaced first by the screen-fitted copy and then by each rotated copy; the
     * crop view and the mask both draw this current version.
     */
    private Bitmap bitmap;
    /**
     * imageWidth and imageHeight hold the scaled target size, while the screen size later sets the
     * size of the mask overlay.
     */
    private int imageWidth,imageHeight,screenWidth,screenHeight;

    private ImageView ourImage,resetButton,rotateButton;
    private ProgressDialog progressDialog;
    private RelativeLayout cropLayout;
    private Uri imageUri;
    private CropView cropView;
    /**
     * Added to 90 on each rotate tap and reset to 0 when it equals 360.
     */
    private int rotation=0;
    private AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom__crop);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        ourImage = (ImageView) findViewById(R.id.our_image);
        cropLayout = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (ImageView) findViewById(R.id.rreset);
        rotateButton = (ImageView) findViewById(R.id.rrotate);
        imageUri = (Uri.parse(getIntent().getStringExtra("image_Uri")));
        // try-with-resources closes the stream; an open failure or undecodable data leaves bitmap
        // null, which the check below handles.
        try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        System.out.println("mImageWidth"+imageWidth+"mImageHeight"+imageHeight);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        float density = this.getResources().getDisplayMetrics().density;
        System.out.println("************"+density);
        // The usable area keeps almost the full width but leaves 60 dp of height, so with a
        // 1080x1920 screen at density 3 the limits are 1077 by 1740.
        int setwidth = screenWidth-(int)(density);
        int setheight = screenHeight-(int)(60*density);
        // Shrink or enlarge the bitmap in steps until it fits the screen
        if(imageWidth>=setwidth || imageHeight>=setheight) {
            // Each pass cuts both sides to 90% with truncation, so with those limits a 4000x3000
            // image goes 3600, 3240, 2916, … down to 1013x759, the first width at or under 1077.
            // The outer test uses >=, so a side exactly at its limit only rescales to the same
            // size.
            while (imageWidth > setwidth || imageHeight > setheight) {
                imageWidth = (int) (imageWidth * 0.9);
                imageHeight = (int) (imageHeight * 0.9);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
                bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        } else{
                // Growth stops once either side reaches its limit. The last 10% step can therefore
                // overshoot setwidth-20 or setheight. A side under ten pixels grows by one instead.
                while (imageWidth < setwidth-20 && imageHeight < setheight) {
                    imageWidth = Math.max(imageWidth + 1, (int) (imageWidth * 1.1));
                    imageHeight = Math.max(imageHeight + 1, (int) (imageHeight * 1.1));
                    System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
                }

                bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
        // The crop container takes the scaled bitmap's exact pixel size, so the CropView filling
        // it matches the image.
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        parms.height = bitmap.getHeight();
        parms.width = bitmap.getWidth();

        cropLayout.setLayoutParams(parms);
        cropView = new CropView(Custom_Crop.this,bitmap);
        RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        paramss.addRule(RelativeLayout.CENTER_VERTICAL);
        cropLayout.removeAllViews();
        cropLayout.addView(cropView, paramss);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Rotates the current bitmap by rotation + 90 degrees and swaps the container
                    // size, since width and height trade places.
                    bitmap = OldCrop.rotateBitmap(bitmap, rotation + 90);

                    ourImage.setImageBitmap(null);
                    RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
                    parms.height = bitmap.getHeight();
                    parms.width = bitmap.getWidth();

                    cropLayout.setLayoutParams(parms);
                    // A fresh CropView replaces the old one, so the crop view shows the rotated
                    // bitmap.
                    cropView = new CropView(getApplicationContext(), bitmap);
                    cropLayout.removeAllViews();
                    cropLayout.addView(cropView);
                    if (rotation == 360) {
                        rotation = 0;
                    }
                
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cropView.reset();

            }
        });
        // The interstitial is shown as soon as it finishes loading, through the listener below.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

    }

    private void showInterstitial() {
        // Guards show() so it only runs once the ad reports loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.crop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.crop_done:
                // applyCropMask reads the first point unconditionally, so an empty traced list
                // must be stopped here.
                if(CropView.points.size() == 0) {

                    Toast.makeText(getApplicationContext(), "please Crop it", Toast.LENGTH_SHORT).show();
                } else {
                    // The CropView result picks whether the area inside or outside the traced
                    // shape is kept.
                    boolean boolean_value = CropView.isInsideCrop();
                    System.out.println("boolean_value" + boolean_value);
                    applyCropMask(boolean_value);
                    // Both branches fall through to the superclass call after break.
                    saveImage();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    public void applyCropMask(boolean aBoolean){
        System.out.println("ImageCrop=-=-=-=-=-");
        // The overlay is screen-sized and the bitmap is drawn at the origin, so any area beyond
        // the bitmap stays transparent.
        Bitmap bmOverlay = Bitmap.createBitmap(screenWidth, screenHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(bmOverlay);

        Paint paint = new Paint();
        // The blur feathers the filled path, leaving partial alpha along its border that the later
        // compositing turns into a soft edge.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The path starts at the first traced point. The paint's default fill style turns the
        // enclosed area into the mask.
        path.moveTo(CropView.points.get(0).x,CropView.points.get(0).y);
        for (int i = 0; i < CropView.points.size(); i++) {
            path.lineTo(CropView.points.get(i).x,CropView.points.get(i).y);
        }
        System.out.println("points"+CropView.points.size());
        canvas.drawPath(path, paint);

        // Keep either the inside or the outside of the drawn path
        if(aBoolean==true) {

            // SRC_IN keeps bitmap pixels only where the blurred path was painted; SRC_OUT keeps
            // them only where it was not.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The result is shown in ourImage, which captureScreen later draws as part of the root
        // layout.
        ourImage.setImageBitmap(bmOverlay);

    }
    public String saveBitmapToFile(Bitmap loadedImg) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir returns an app-private directory, so the saved file is not visible to other apps.
        File directory = cw.getDir("crop", Context.MODE_PRIVATE);

        // Every save uses the same file name, so each crop replaces the previous one.
        File fileWithinMyDir = new File(directory, "profile"+".png");
        String path = null;
        // check if such file exists
        if(fileWithinMyDir.exists()) {
            // first delete it
            fileWithinMyDir.delete();
        }

        try (FileOutputStream out = new FileOutputStream(fileWithinMyDir)) {
            // PNG is lossless, so the quality value 90 has no effect.
            loadedImg.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            // The path is set only after compression and flush succeed; any exception, including a
            // null bitmap from a failed capture, leaves it null.
            path = fileWithinMyDir.getAbsolutePath();
        } catch(Exception exception) {
            exception.printStackTrace();
        }

        return path;

    }
    /**
     * Runs on the main thread through saveImage's Handler, so it may show toasts and start
     * activities directly.
     */
    class SaveAndOpenTask implements Runnable {
        private final Custom_Crop activity;

        public SaveAndOpenTask(Custom_Crop activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Saves a capture of the whole root layout, not the overlay bitmap itself.
            String path = activity.saveBitmapToFile(activity.captureScreen());
            if (path == null) {
                Toast.makeText(activity, "Image could not be saved", Toast.LENGTH_SHORT).show();
                activity.progressDialog.dismiss();
                return;
            }
            Intent openFileIntent = new Intent(activity, Screen_main.class);
            // The file path travels under the same "image_Uri" key this activity reads on
            // creation.
            openFileIntent.putExtra("image_Uri",path);
            activity.startActivity(openFileIntent);
            // Clears the preview and dismisses the dialog on both the success and failure paths.
            activity.ourImage.setImageBitmap(null);
            activity.progressDialog.dismiss();

        }
    }
    public void saveImage() {
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        Handler handler = new Handler();
        // The handler is created on the UI thread, so the task runs on its queue one second later,
        // after the current menu handling has returned.
        handler.postDelayed(new SaveAndOpenTask(this), 1000);



    }
    // Draws the root layout into a bitmap
    public Bitmap captureScreen() {
        Bitmap bitmap = null;
        try {
            RelativeLayout v = (RelativeLayout)findViewById(R.id.rootRelative);
            // The background is made transparent before drawing, so areas the mask cleared stay
            // transparent in the capture.
            v.setBackgroundColor(Color.TRANSPARENT);
            // Uses the measured size from the last layout pass; if creation or drawing throws, the
            // error is logged and null is returned.
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            v.draw(c);

        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bitmap;
    }
}
