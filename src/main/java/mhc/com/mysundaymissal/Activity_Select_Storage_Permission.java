/*
 * Shows a non-cancelable explanation dialog whose OK button requests WRITE_EXTERNAL_STORAGE. The
 * answer arrives in onRequestPermissionsResult, which may record a permanent refusal before
 * finishing. The user has to go through the dialog, then the system prompt, then the result.
 */
package mhc.com.mysundaymissal;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Explains why storage is needed, then asks for WRITE_EXTERNAL_STORAGE and finishes on the answer.
 * A refusal with "don't ask again" sets key_never_ask_write_storage_permission, so the splash
 * stops starting this screen.
 */
public class Activity_Select_Storage_Permission extends Activity
{
    private final Context context = this;
    private final Activity activity = this;
    private SharedPreferences prefs;

    /**
     * Sent with the request and checked in the result, so only this request's answer finishes the
     * screen.
     */
    private static final int int_Request_Write_Storage = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new Exception_Handler(activity, context));
        setContentView(R.layout.layout_blank);
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null)
        {
            mActionBar.setIcon(R.drawable.cross_blue_32x46);
        }

        // The app name replaces the (APPNAME) marker in the message.
        String str_Message = getString(R.string.text_message_storage_info).replace("(APPNAME)", getString(R.string.app_name));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.text_title_storage_info));
        builder.setMessage(str_Message);
        builder.setPositiveButton("OK", (dialog, which) ->
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, int_Request_Write_Storage));
        // Not cancelable, so OK, and with it the system request, is the only way on.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another request code are ignored, and the screen stays open.
        if (requestCode == int_Request_Write_Storage)
        {
            // After a refusal the rationale is false only when "don't ask again" was ticked.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_DENIED)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(getString(R.string.key_never_ask_write_storage_permission), true);
                editor.apply();
            }
            // Finishes whether the permission was granted or refused.
            finish();
        }
    }
}
