/*
 * Asks once, through a non-cancellable Yes/No dialog, whether the device should go to silent mode,
 * and stores the answer in shared preferences as a ringer action code plus an "always" flag. The
 * screen shows only that dialog; onResume builds it unless the completed flag is already set, in
 * which case it finishes at once. On newer platforms a Yes can send the user to the Do Not Disturb
 * access settings, and onActivityResult ends the flow when that screen returns cancelled. Pressing
 * Back also marks the flow completed.
 */
package mhc.com.mysundaymissal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class Activity_Select_Ringer_Action  extends Activity
{
    private SharedPreferences prefs ;
    private final Context context = this;
    private final Activity activity = this;
    private SharedPreferences.Editor editor;
    /**
     * Kept so a repeated onResume, such as on return from settings, does not stack a second
     * dialog.
     */
    private AlertDialog dialog_Question;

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
    }

    @Override
    public void onBackPressed()
    {
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());
        // The editor is recreated in each callback; the click listener reads this field when a
        // button is pressed.
        editor = prefs.edit();
        // Back counts as completion, so later launches finish at once without asking while the
        // flag stays true.
        editor.putBoolean(getString(R.string.key_completed_select_ringer_action), true);
        editor.apply();
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        editor = prefs.edit();

        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Once completed, this screen closes immediately on every resume.
        boolean is_Completed = prefs.getBoolean(getString(R.string.key_completed_select_ringer_action), false);
        if (is_Completed)
        {
            finish();
            return;
        }
        if (dialog_Question != null && dialog_Question.isShowing())
        {
            return;
        }

        // A fresh checkbox is built with each dialog, so it always starts unchecked.
        CheckBox chk_Set_Always  = new CheckBox(context);
        chk_Set_Always.setText(getString(R.string.text_always_take_this_action));

        LinearLayout mLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLinearLayout.setLayoutParams(params);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(chk_Set_Always);

        DialogInterface.OnClickListener dialogClickListener1 = (dialog, which) ->
        {
            // Every button first stores the checkbox state as the "always" choice.
            editor.putBoolean(getString(R.string.key_ringer_always_do_this), chk_Set_Always.isChecked());
            editor.apply();
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE :
                {
                    editor.putInt(getString(R.string.key_ringer_action), 2); // mute
                    editor.apply();

                    // Greater than M means Android 7.0 (API 24) and later.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    {
                        // Completion is recorded before the settings screen may be opened.
                        editor.putBoolean(getString(R.string.key_completed_select_ringer_action), true);
                        editor.apply();
                        NotificationManager mNotificationManager =
                            (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        boolean reset_Ringer = prefs.getBoolean(getString(R.string.key_reset_ringer_settings),false);
                        // Finishes directly only when no reset was requested and access is already
                        // granted or no manager exists; otherwise opens the access settings with
                        // request code 3.
                        if ( !reset_Ringer && (mNotificationManager == null || mNotificationManager.isNotificationPolicyAccessGranted()) )
                        {
                            finish();
                        }
                        else
                        {
                            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivityForResult(intent, 3);
                        }
                    }
                    else
                    {
                        // Older versions need no access grant, so Yes finishes at once.
                        editor.putBoolean(getString(R.string.key_completed_select_ringer_action), true);
                        editor.apply();
                        finish();
                    } break;
                }
                case DialogInterface.BUTTON_NEUTRAL :
                {
                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE :
                {
                    editor.putInt(getString(R.string.key_ringer_action), 1); // normal
                    editor.putBoolean(getString(R.string.key_completed_select_ringer_action), true);
                    editor.putBoolean(getString(R.string.key_ringer_always_do_this), chk_Set_Always.isChecked());
                    editor.apply();
                    finish();
                    break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(mLinearLayout);
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String msg;
        // Mirrors the Yes branch: the longer warning appears only when that branch may open the Do
        // Not Disturb settings.
        if ( (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && mNotificationManager != null && !mNotificationManager.isNotificationPolicyAccessGranted() ) ||
             (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && prefs.getBoolean(getString(R.string.key_reset_ringer_settings),false) ) )
        {
            msg = "If you select \"YES\" to allow the app to automatically mute your device on startup you must grant it \"Do Not Disturb\""+
                  " permission on the next screen. \r\n\nDo you want to set your device to SILENT mode?";
        }
        else { msg = "Do you want to set your device to SILENT mode?"; }

        builder.setTitle("Device Ringer Mode");
        builder.setMessage(msg );
        builder.setPositiveButton("Yes", dialogClickListener1);
        builder.setNegativeButton("No", dialogClickListener1);
        // Not cancellable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        dialog_Question = builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        editor = prefs.edit();

        // 3 is the request code used for the settings screen.
        if (requestCode == 3)
        {
            // Any other result leaves this activity open and the completed
            // flag unchanged.
            if (resultCode == RESULT_CANCELED)
            {
                // Check notification manager permission.
                NotificationManager mNotificationManager =
                        (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Without a manager the access check is skipped, but the flow is still completed.
                if (mNotificationManager != null )
                {
                    // Clears the "always" choice if access is still missing after returning.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !mNotificationManager.isNotificationPolicyAccessGranted() )
                    {
                        editor.putBoolean(getString(R.string.key_ringer_always_do_this), false);
                        editor.apply();
                    }
                }
                editor.putBoolean(getString(R.string.key_completed_select_ringer_action), true);
                editor.apply();
                finish();
            }
        }
    }
}
