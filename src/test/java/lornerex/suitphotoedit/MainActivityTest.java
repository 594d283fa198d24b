/*
 * Checks MainActivity on its own: what its start screen sets up on creation, and that the start
 * button opens ChooseOption once CAMERA is granted and asks for permissions otherwise. Each test
 * builds a fresh activity, so a permission granted in one test does not carry into another.
 */
package lornerex.suitphotoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;

import com.startapp.android.publish.common.metaData.PeriodicMetaDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startScreenHidesItsBarStartsTheAdSdkAndShowsStart() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertFalse(activity.getActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
        // The stored app id and the started PeriodicMetaDataService are what the AdSdk.init stub
        // writes and starts.
        assertEquals(activity.getString(R.string.startapp_id),
                SharedPrefs.getString(activity, "shared_prefs_appId", null));
        assertEquals(PeriodicMetaDataService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startWithoutCameraRequestsThePermissionsAndOpensNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Robolectric grants no permissions unless told to, so this click finds none granted.
        activity.findViewById(R.id.start).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 100 asks for the camera and both storage permissions together.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The only screen sent for is the system's permission dialog.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing follows the permission dialog, so ChooseOption was not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startWithCameraOpensChooseOption() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Only CAMERA is granted, yet ChooseOption opens, so the storage permissions are not
        // needed to get past the start button.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        activity.findViewById(R.id.start).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseOption.class.getName(), next.getComponent().getClassName());
    }
}
