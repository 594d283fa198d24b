/*
 * Lets the user erase parts of an image chosen on the previous screen, then returns the edited
 * result to the caller. onCreate reads the image from the intent extras, either a file path list
 * or a string passed as image_Uri, and hands the decoded bitmap to an EraserView placed in the
 * paint layout. Tool buttons, listeners and seek bars change the static mode flags, the
 * highlighted tool row and the view's settings. saveImage commits pending edits, then after one
 * second writes the view's bitmap as a PNG in app-private storage and finishes with its Uri as the
 * result. An interstitial ad is requested on create and shown once it loads.
 */
package lornerex.suitphotoedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.EraserView;

public class ImageEraser extends BaseActivity implements
        View.OnClickListener {

    /**
     * Public static, so these flags outlive one activity instance. The tool handlers each set all
     * three, and autoEraseMode is true only after the auto-erase tool is picked.
     */
    public static boolean autoEraseMode = false;
    public static boolean drawMode = true;
    public static boolean eraseMode = true;
    public static boolean zoomMode = true;
    /**
     * The tool row that is highlighted now. Every tool change first paints the previous row back
     * to the base colour, then highlights the new row and stores it here.
     */
    LinearLayout selectedToolLayout;
    Uri outputUri;
    int brushSize;
    int sourceType;
    String imageName;

    private ImageButton drawButton, zoomButton, undoButton,
            redoButton, autoEraseButton,
            backButton;
    private EraserView paintView;
    private int imageWidth;
    private int imageHeight;
    ImageButton brushButton;
    SeekBar brushSeekBar;
    SeekBar distanceSeekBar;
    SeekBar thresholdSeekBar;
    /**
     * Written only by the threshold seek bar's listener. That listener is attached after
     * setProgress(20), so the value stays 2 until the user moves the bar.
     */
    int threshold = 2;

    final Context context = this;
    RelativeLayout seekBarLayout, thresholdLayout;
    Bitmap bitmap, resultBitmap;
    ProgressDialog progressDialog;
    ImageEraser eraserRef;
    ImageButton adButton;
    boolean adShown = false;
    RelativeLayout nativeAdLayout;
    boolean adLoaded;
    ImageButton closeButton;
    static int screenWidth;
    InterstitialAd interstitialAd;
    Uri imageUri = null;

    /**
     * Returns true if any reported network of type WIFI or MOBILE is connected. It returns false
     * when the array is empty or no such network is connected.
     */
    private boolean isConnected() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        System.out.print(" haveConnectedWifi :- " + haveConnectedWifi);
        System.out.print(" haveConnectedMobile :- " + haveConnectedMobile);
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Keeps the aspect ratio and bounds only one side. A portrait bitmap is fitted to hgt, and a
     * landscape or square bitmap is fitted to wid. For example, 1000x2000 with hgt 1600 gives
     * scale 0.8 and 800x1600, while 2000x1000 with wid 1080 gives scale 0.54 and 1080x540.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int wid, int hgt) {
        Bitmap newBitmap;
        // The side that is not bound can exceed its limit. For example, 1000x1100 with hgt 1600
        // comes out about 1454 wide, whatever wid is.
        if (bitmapToScale.getHeight() > bitmapToScale.getWidth()) {
            float scale = (float) hgt / bitmapToScale.getHeight();
            int neww = (int) (scale * bitmapToScale.getWidth());
            int newh = hgt;
            newBitmap = Bitmap.createScaledBitmap(bitmapToScale, neww, newh, true);

        } else {
            float scale = (float) wid / bitmapToScale.getWidth();
            int neww = wid;
            int newh = (int) (scale * bitmapToScale.getHeight());
            newBitmap = Bitmap.createScaledBitmap(bitmapToScale, neww, newh, true);

        }
        return newBitmap;
    }

    /**
     * Highlights the brush row and toggles the brush slider layout. The threshold layout is hidden
     * in either branch, so at most one of the two panels is showing afterwards.
     */
    public void SLider_Show(View v) {

        if (selectedToolLayout != null)
            selectedToolLayout.setBackgroundColor(Color.parseColor("#353556"));
        selectedToolLayout = (LinearLayout) findViewById(R.id.l_brush);

        selectedToolLayout.setBackgroundColor(Color.parseColor("#4448EFD5"));
        thresholdLayout.setVisibility(View.INVISIBLE);

        ImageButton erase = (ImageButton) findViewById(R.id.brush);

        if (seekBarLayout.getVisibility() == View.VISIBLE) {
            seekBarLayout.setVisibility(View.INVISIBLE);

        } else {

            seekBarLayout.setVisibility(View.VISIBLE);
            thresholdLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always hides the brush slider first, then toggles the threshold panel. In this class the
     * threshold panel is only ever set to VISIBLE or INVISIBLE, so the INVISIBLE check is enough
     * to toggle it.
     */
    public void ThresholdVisible(View v) {
        seekBarLayout.setVisibility(View.INVISIBLE);

        if (thresholdLayout.getVisibility() == View.INVISIBLE) {
            System.out.println("@@@@@@@@@@");
            thresholdLayout.setVisibility(View.VISIBLE);

        } else {
            System.out.println("@@@@@@@@@@  ********");
            thresholdLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only drawButton and zoomButton are registered with this listener. Clicks from any other view
     * fall through both branches and do nothing.
     */
    @Override
    public void onClick(View v) {

        // drawButton selects the l_zoom row and turns on zoomMode. It also hides the brush slider.
        if (drawButton.equals(v)) {
            zoomMode = true;
            eraseMode = false;
            autoEraseMode = false;
            if (selectedToolLayout != null)
                selectedToolLayout.setBackgroundColor(Color.parseColor("#353556"));
            selectedToolLayout = (LinearLayout) findViewById(R.id.l_zoom);

            selectedToolLayout.setBackgroundColor(Color
                    .parseColor("#4448EFD5"));

            seekBarLayout.setVisibility(View.INVISIBLE);

        } else if (zoomButton.equals(v)) {
            // zoomButton selects the l_erase row and turns on eraseMode.
            if (selectedToolLayout != null)
                selectedToolLayout.setBackgroundColor(Color.parseColor("#353556"));
            selectedToolLayout = (LinearLayout) findViewById(R.id.l_erase);

            selectedToolLayout.setBackgroundColor(Color
                    .parseColor("#4448EFD5"));
            zoomMode = false;
            eraseMode = true;
            autoEraseMode = false;
            // The erase flag is passed to the view so it takes the new mode before its state is
            // reset.
            paintView.setbooleanflag_erase(eraseMode);
            thresholdLayout.setVisibility(View.INVISIBLE);

            // The reset comes before the refresh, so the redraw shows the cleared state.
            paintView.resetState();
            paintView.refresh();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_image_eraser);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        brushButton = (ImageButton) findViewById(R.id.brush);
        screenWidth = width;
        brushSeekBar = (SeekBar) findViewById(R.id.seek);
        distanceSeekBar = (SeekBar) findViewById(R.id.seek_distance);

        thresholdSeekBar = (SeekBar) findViewById(R.id.seek_thresold);
        thresholdLayout = (RelativeLayout) findViewById(R.id.Threshold_layout);
        thresholdLayout.setVisibility(View.INVISIBLE);

        // Full screen is added here on every version. The earlier setFlags call only covers
        // versions before Jelly Bean.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        drawButton = (ImageButton) findViewById(R.id.draw);
        zoomButton = (ImageButton) findViewById(R.id.zoom);
        undoButton = (ImageButton) findViewById(R.id.undo);
        backButton = (ImageButton) findViewById(R.id.back);
        redoButton = (ImageButton) findViewById(R.id.redo);
        autoEraseButton = (ImageButton) findViewById(R.id.auto_erase);

        seekBarLayout = (RelativeLayout) findViewById(R.id.seekbar_layout);
        seekBarLayout.setVisibility(View.INVISIBLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        drawButton = (ImageButton) findViewById(R.id.draw);
        zoomButton = (ImageButton) findViewById(R.id.zoom);
        undoButton = (ImageButton) findViewById(R.id.undo);
        backButton = (ImageButton) findViewById(R.id.back);
        redoButton = (ImageButton) findViewById(R.id.redo);

		/* Added onclick listeners for all buttons */
        undoButton.setOnClickListener(new UndoClickListener());

        redoButton.setOnClickListener(new RedoClickListener());

        backButton.setOnClickListener(new BackClickListener());
        drawButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        if (selectedToolLayout != null)
            selectedToolLayout.setBackgroundColor(Color.parseColor("#353556"));
        selectedToolLayout = (LinearLayout) findViewById(R.id.l_zoom);

        selectedToolLayout.setBackgroundColor(Color.parseColor("#4448EFD5"));

        /*
         * Getting image through intent and calculating image width and height
		 */

        Bundle extras = getIntent().getExtras();

        // The source is picked by the "abc" extra. Only 1 selects the path-list branch, and any
        // other value leaves loading to image_Uri.
        sourceType = extras.getInt("abc");
        imageName = extras.getString("name");


        if (sourceType == 1) {
            if (extras != null) {

                ArrayList<String> imgPath = extras.getStringArrayList("array_list");
                System.out.println(imgPath);

                Bitmap myBitmap = null;
                // Only the first entry of the list is decoded.
                if (imgPath.get(0) != null) {
                    myBitmap = BitmapFactory.decodeFile(imgPath.get(0));
                    bitmap = myBitmap;
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                }

            }

        }


        // If both extras are present, this branch runs last and its bitmap replaces the one from
        // the path list.
        String mUri = getIntent().getStringExtra("image_Uri");
        if (mUri != null) {
            imageUri = Uri.parse(mUri);


            // The stream is opened and closed at once by try-with-resources. The bitmap itself
            // comes from createFromPath below, which reads the same string as a file path.
            try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable myDrawable = Drawable.createFromPath(mUri.toString());
            bitmap = ((BitmapDrawable) myDrawable).getBitmap();
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }

        final RelativeLayout paintLayout = (RelativeLayout) findViewById(R.id.paintlayout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        adButton = (ImageButton) findViewById(R.id.admobNativeButton);

        nativeAdLayout = (RelativeLayout) findViewById(R.id.admobNativeAdsShow);
        nativeAdLayout.setVisibility(View.INVISIBLE);
        closeButton = (ImageButton) findViewById(R.id.close);


        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthpixel = dm.widthPixels;

        System.out.println("WIDTH -------" + width);

        // With no connection, this shows a toast and stops. With no loaded ad, it hides the close
        // button and stops. Otherwise it toggles the native ad panel and its close button
        // together.
        adButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ImageEraser.this.isConnected();
                boolean connectedToInternet = ImageEraser.this.isConnected();
                if (!connectedToInternet) {
                    Toast.makeText(ImageEraser.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!adLoaded) {
                        System.out.println("Load Failed _____________");
                        closeButton.setVisibility(View.INVISIBLE);
                        return;
                    }

                }
                if (nativeAdLayout.getVisibility() == View.VISIBLE) {
                    nativeAdLayout.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.INVISIBLE);

                } else {
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                }

            }
        });
        // Hides only the ad panel. The close button keeps its visibility until the ad button is
        // clicked again.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                nativeAdLayout.setVisibility(View.INVISIBLE);
            }
        });


        /*
         * Adjusting selected image according to phone height and width
		 */
        autoEraseButton.setOnClickListener(new AutoEraseClickListener());
        // The canvas is the full screen width by the screen height minus 120 dp. For example, 1920
        // px at density 3 gives 1920 - 360 = 1560 px.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int canvasWidth = displaymetrics.widthPixels;
        int canvasHeight = (displaymetrics.heightPixels)
                - (int) (120 * getResources().getDisplayMetrics().density);

        int I_width = bitmap.getWidth();
        int I_height = bitmap.getHeight();

        System.out.print("I_width" + I_width + "I_height"
                + I_height);


        Bitmap bitmap1 = scaleBitmap(bitmap, canvasWidth, canvasHeight);

        System.out.println("^^^^^^^^^^^^^^^^^" + bitmap1);

        // Sizes the paint layout to the canvas just before its first draw.
        paintLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        // The listener removes itself first, so it runs only once.
                        paintLayout.getViewTreeObserver()
                                .removeOnPreDrawListener(this);

                        int finalHeight = paintLayout.getMeasuredHeight();
                        int finalWidth = paintLayout.getMeasuredWidth();

                        // The measured sizes read above are not used. The layout params are
                        // overwritten with the canvas size, and requestLayout applies them.
                        paintLayout.getLayoutParams().width = canvasWidth;
                        paintLayout.getLayoutParams().height = canvasHeight;

                        paintLayout.requestLayout();

                        // Returning true lets the current frame draw.
                        return true;

                    }

                });

        paintView = new EraserView(this, bitmap);

        // Index 0 puts the eraser view beneath the layout's other children. saveImage's fallback
        // reads getChildAt(0) and expects this view there.
        paintLayout.addView(paintView, 0);

        paintView.setBackgroundColor(Color.TRANSPARENT);

        // The range is 0 to 100, starting at 30. The listener is attached after setProgress, so
        // the view's brush size is first set only when the bar moves.
        brushSeekBar.setMax(100);
        brushSeekBar.setProgress(30);
        brushSeekBar.setVisibility(View.VISIBLE);
        brushSeekBar.setOnSeekBarChangeListener(new BrushSizeListener(this));


        distanceSeekBar.setMax(200);
        distanceSeekBar.setProgress(100);
        distanceSeekBar.setVisibility(View.VISIBLE);
        distanceSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // The offset is progress plus 50, so the bar's 0 to 200 maps to 50 to 250.
                        // Its starting position of 100 gives 150 once it moves.
                        paintView.setOffsetDistanceSize(progress + 50);
                        System.out.println(".....333......." + progress);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


        thresholdSeekBar.setMax(50);
        // The threshold range is 0 to 50, with the bar starting at 20.
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.setVisibility(View.VISIBLE);
        thresholdSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        threshold = progress;

                        paintView.sethresoldSize(threshold);
                        System.out.println(".....333......." + progress);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
        // The highlight follows the view's mode: zoom, erase or auto-erase. Any other value leaves
        // the current highlight unchanged.
        int val = paintView.getMode();
        switch (val) {
            case EraserView.ZOOM:
                if (selectedToolLayout != null)
                    selectedToolLayout.setBackgroundColor(Color.parseColor("#353556"));
                selectedToolLayout = (LinearLayout) findViewById(R.id.l_zoom);

                selectedToolLayout.setBackgroundColor(Color
                        .parseColor("#4448EFD5"));
                break;

            case EraserView.ERASE:
                if (selectedToolLayout != null)
                    selectedToolLayout.setBackgroundColor(Color.parseColor("#353556"));
                selectedToolLayout = (LinearLayout) findViewById(R.id.l_erase);
                selectedToolLayout.setBackgroundColor(Color
                        .parseColor("#4448EFD5"));
                break;
            case EraserView.AUTO_ERASE:
                if (selectedToolLayout != null)
                    selectedToolLayout.setBackgroundColor(Color.parseColor("#353556"));
                selectedToolLayout = (LinearLayout) findViewById(R.id.l_auto_erase);
                selectedToolLayout.setBackgroundColor(Color
                        .parseColor("#4448EFD5"));
                break;

        }

		/* call garbage collector */
        System.gc();

        // The ad is requested during create.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        // The listener shows the ad as soon as it finishes loading, so it can appear over the
        // editor at any moment after create.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });


    }


    /**
     * Shows nothing if the ad has not finished loading.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();

    }

    // creating a class for tool bar undo button onclick listener
    class UndoClickListener implements View.OnClickListener {

        public void onClick(View view) {

            paintView.undo();
        }
    }

    // creating a class for tool bar redo button onclick listener
    class RedoClickListener implements View.OnClickListener {

        public void onClick(View view) {

            paintView.redo();
        }
    }

    // creating a class for tool bar back button onclick listener
    class BackClickListener implements View.OnClickListener {

        public void onClick(View view) {

            onBackPressed();
        }
    }

    /**
     * Selects the auto-erase row and flags, resets and refreshes the view, then starts auto-erase
     * on the cleared state. It swaps the brush slider for the threshold panel.
     */
    class AutoEraseClickListener implements View.OnClickListener {

        public void onClick(View view) {
            if (selectedToolLayout != null)
                selectedToolLayout.setBackgroundColor(Color.parseColor("#353556"));
            selectedToolLayout = (LinearLayout) findViewById(R.id.l_auto_erase);

            selectedToolLayout.setBackgroundColor(Color
                    .parseColor("#4448EFD5"));
            zoomMode = false;
            eraseMode = false;
            autoEraseMode = true;
            paintView.resetState();
            paintView.refresh();
            paintView.startAutoErase();
            seekBarLayout.setVisibility(View.INVISIBLE);
            thresholdLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Writes bmp as a PNG into the app-private "crop" directory. The 90 quality value has no
     * effect, because PNG is lossless and ignores it.
     */
    public void saveBitmap(Bitmap bmp) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Create imageDir
        File directory = cw.getDir("crop", Context.MODE_PRIVATE);
        // The file name is fixed, so each save deletes and replaces the previous file.
        File mypath = new File(directory, "profile.png");
        if (mypath.exists()) {
            mypath.delete();
        }
        // create a output stream
        try (FileOutputStream outStream = new FileOutputStream(mypath)) {

            // write bitmap to output stream
            bmp.compress(Bitmap.CompressFormat.PNG, 90, outStream);

            outStream.flush();
            // Set only after compress and flush succeed. If an exception is thrown, outputUri
            // keeps its earlier value.
            outputUri = Uri.fromFile(mypath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pending edits are committed before the progress dialog appears, so the bitmap read later
     * includes them.
     */
    public void saveImage(View v) {
        if (paintView.needsCommit())
            paintView.commitChanges();

        progressDialog = ProgressDialog.show(this, "Please Wait",
                "Image is saving");

        // The Handler is created on the calling thread, and the runnable runs on that looper after
        // 1000 ms. It reads the result, saves it, returns the Uri, dismisses the dialog and
        // finishes.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            ImageEraser eraser = ImageEraser.this;

            @Override
            public void run() {
				/* getting result bitmap from puzzle view */
                resultBitmap = paintView.getBitmap2();

				/* if result bitmap is null then getting bitmap from its child */
                if (resultBitmap == null) {
                    // The fallback uses the drawing cache of child 0, the EraserView added in
                    // onCreate.
                    View view = ((RelativeLayout) eraser.findViewById(R.id.paintlayout))
                            .getChildAt(0);
                    view.setDrawingCacheEnabled(true);
                    resultBitmap = view.getDrawingCache();

                }


                // saveBitmap sets outputUri, which is read on the next line.
                eraser.saveBitmap(resultBitmap);


                Intent intent = new Intent();


                intent.putExtra("erase_image", outputUri.toString());
                // The caller receives Screen_main.ERASED, with the saved location under "erase_image".
                setResult(Screen_main.ERASED, intent);

                progressDialog.dismiss();

                finish();
            }

        }, 1000);

    }

    // onclick listener for seekbar to increase and decrease brush size
    public void showSlider(View v) {
        // Toggles the brush seek bar itself rather than its layout. Each time the bar is shown,
        // its range and progress are reset and a new listener replaces the current one.
        ImageButton erase = (ImageButton) findViewById(R.id.brush);

        if (brushSeekBar.getVisibility() == View.VISIBLE) {
            brushSeekBar.setVisibility(View.INVISIBLE);

        } else {

            brushSeekBar.setVisibility(View.VISIBLE);
            brushSeekBar.setMax(100);
            // This runs while the previous listener is still attached. For example, if the bar
            // stood at 70, that listener fires here and sets the brush size to 30.
            brushSeekBar.setProgress(30);
            brushSeekBar.setVisibility(View.VISIBLE);
            brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    brushSize = progress;
                    paintView.setBrushSize(brushSize);
                    System.out.println(".....333......." + progress);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Updates the brush size from the seek bar.
     */
    class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Stored at construction. onProgressChanged updates the outer activity's brushSize and
         * paintView directly.
         */
        ImageEraser eraser;

        /**
         * Instantiates a new brush size listener.
         *
         * @param eraser the eraser
         */
        BrushSizeListener(ImageEraser eraser) {
            this.eraser = eraser;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            brushSize = progress;
            paintView.setBrushSize(brushSize);
            System.out.println(".....333......." + progress);

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
