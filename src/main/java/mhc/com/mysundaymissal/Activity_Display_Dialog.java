/*
 * Shows an install, reinstall or upgrade notice as a non-cancellable alert over a blank layout.
 * The title, the message and a two-letter index are read from preferences, which must hold them
 * before this activity starts. Pressing OK records a completed flag chosen by the index and then
 * closes the activity.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Activity_Display_Dialog extends Activity
{
    private final Context context = this;
    private final Activity activity = this;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String str_Index;
    private float flo_Density;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new Exception_Handler(activity, context));

        setContentView(R.layout.layout_blank);
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        prefs = getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String str_Dialog_Title = prefs.getString(getString(R.string.key_dialog_title), "");
        String str_Dialog_Message = prefs.getString(getString(R.string.key_dialog_message), "");
        // The index picks the flag set on OK: "IN", "RI" or "UG". Any other value, including the
        // empty default, sets no flag, but OK still finishes the activity.
        str_Index = prefs.getString(getString(R.string.key_dialog_index), "");

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        flo_Density = displayMetrics.density;

        display_Dialog(str_Dialog_Title, str_Dialog_Message);
    }

    private void display_Dialog(String str_Dialog_Title, String str_Dialog_Message)
    {
        DialogInterface.OnClickListener dialogClickListener = (dialog, whichButton) ->
        {
            // The editor is created on click, so nothing is written unless OK is pressed.
            editor = prefs.edit();
            switch(str_Index) {
                case "IN":
                    editor.putBoolean(getString(R.string.key_install_dialog_completed), true);
                    Utils.sysMsg(">>> Set Install dialog completed flag");
                    break;
                case "RI":
                    editor.putBoolean(getString(R.string.key_reinstall_dialog_completed), true);
                    Utils.sysMsg(">>> Set Re-install dialog completed flag");
                    break;
                case "UG":
                    editor.putBoolean(getString(R.string.key_upgrade_dialog_completed), true);
                    Utils.sysMsg(">>> Set Upgrade dialog completed flag");
                    break;
            }
            editor.apply();
            finish();
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String verCode = String.valueOf(Utils.get_Version_Code(context));
        String verName = Utils.get_Version_Name(context);
        // The version text joins code and name, e.g. code 42 and name "3.1" give "42.3.1", which
        // replaces (VERSION); (APPNAME) becomes the app name.
        String verStr = verCode + "." + verName;
        String message = str_Dialog_Message.replace("(APPNAME)", context.getString(R.string.app_name));
        message = message.replace("(VERSION)", verStr);
        TextView titleView = new TextView(context);

        titleView.setText(str_Dialog_Title);
        titleView.setTextSize(20.0f);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.lite_mode_webview_text_blue));
        // Title height is 50 dp in pixels, e.g. 150 at density 3.0.
        titleView.setHeight((int)(flo_Density * 50));
        titleView.setGravity(Gravity.CENTER);
        builder.setCustomTitle(titleView);

        builder.setMessage(message);
        builder.setPositiveButton("OK", dialogClickListener);
        // Not cancelable, so back or outside taps cannot dismiss the dialog, and OK is the only
        // way to reach the listener.
        builder.setCancelable(false);
        builder.create();

        builder.show();
    }
}
