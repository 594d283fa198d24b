/*
 * Provides getSupportActionBar on a plain Activity by returning the framework's getActionBar.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;

/**
 * The app's base screen. Its action bar is the framework's own.
 */
public class BaseActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
