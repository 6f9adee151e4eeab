/*
 * Drives the storage-permission screen through one request cycle per call and checks the never-ask
 * flag it writes to MyPrefFree. answer sets up a fresh activity, confirms its explanatory dialog
 * names the app, and taps the dialog's positive button. It then feeds back a grant or denial,
 * together with a rationale setting, by calling onRequestPermissionsResult directly. The single
 * test runs three cycles in sequence in the same application, so each later cycle starts with
 * whatever flag the earlier one left.
 */
package mhc.com.mysundaymissal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 8: granting, refusing and refusing for good each leave the pref the splash reads. */
@RunWith(RobolectricTestRunner.class)
public class Activity_Select_Storage_Permission_Test {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Answers the screen's request and returns key_never_ask_write_storage_permission. */
    private static boolean answer(boolean grant, boolean rationale) {
        Application app = RuntimeEnvironment.getApplication();
        Activity_Select_Storage_Permission act = Robolectric.setupActivity(Activity_Select_Storage_Permission.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(app.getString(R.string.app_name)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the permission request is read
        // back from the shadow.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertEquals(WRITE, request.requestedPermissions[0]);
        if (grant) shadowOf(app).grantPermissions(WRITE); else shadowOf(app).denyPermissions(WRITE);
        // With a denial, this flag separates refusing once (true) from refusing for good (false),
        // and the test expects only the second case to set the never-ask key.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, rationale);
        act.onRequestPermissionsResult(request.requestCode, new String[] { WRITE },
                new int[] { grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });

        assertTrue(act.isFinishing());
        // Reads false when the key is absent, so a cycle that never writes the key also reports
        // false.
        return app.getSharedPreferences("MyPrefFree", 0).getBoolean(app.getString(R.string.key_never_ask_write_storage_permission), false);
    }

    @Test
    public void only_Refusing_For_Good_Stops_The_Splash_Asking() {
        assertEquals(false, answer(true, false));
        assertEquals(false, answer(false, true));
        assertEquals(true, answer(false, false));
    }
}
