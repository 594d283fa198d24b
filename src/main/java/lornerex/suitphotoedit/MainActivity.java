/*
 * Shows the launch screen in full screen, starts the ad SDK with the app's id, and wires the start
 * button. On Android M and later, tapping start without the camera permission requests permissions
 * instead of navigating. Otherwise it opens the ChooseOption screen.
 */
package lornerex.suitphotoedit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import unnamed.AdSdk;
import unnamed.BaseActivity;

public class MainActivity extends BaseActivity {

    /**
     * Boolean.parseBoolean(null) returns false, so this field starts out false.
     */
    boolean adEnabled = Boolean.parseBoolean(null);

    String startAdUrl = "http://ads.example/files/StartAdFile.xml";

    String exitAdUrl = "http://ads.example/files/exitad.xml";

    String[] startAdEntries = null;
    String[] exitAdEntries = null;
    String[] extraEntries = null;

    Context context = this;
    boolean permissionRequested = false;
    int counter = 0;
    boolean flagUnused = false;

    ImageButton startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        AdSdk.init(this, getResources().getString(R.string.startapp_id), true);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startButton = (ImageButton) findViewById(R.id.start);
        startButton.setOnClickListener(new StartClickListener());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    class StartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // The runtime check covers only CAMERA. If the camera permission is granted,
            // ChooseOption opens even when the storage permissions are not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Asks for camera and both storage permissions under request code 100. This
                    // branch does not start ChooseOption.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);
                } else {

                    startActivity(new Intent(getApplicationContext(),
                            ChooseOption.class));
                }
            } else {

                startActivity(new Intent(getApplicationContext(),
                        ChooseOption.class));
            }

        }

    }
}
