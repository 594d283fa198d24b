/*
 * Shows the image whose path or URI arrives in the "img_path" intent extra, loads an interstitial
 * ad and shows it once it loads, and closes when the action bar's up button is pressed.
 */
package lornerex.suitphotoedit;

import android.app.ActionBar;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;

public class FinalActivity extends BaseActivity {

    private ImageView savedImage;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        savedImage = (ImageView) findViewById(R.id.saved_img);
        // The extra string is parsed as a Uri, so a plain file path is used as a Uri without a
        // scheme.
        savedImage.setImageURI(Uri.parse(getIntent().getStringExtra("img_path")));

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
        // show() is only called once the ad reports it has loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button simply finishes this activity, returning to whatever started it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
