/*
 * Shows a fixed "Unexpected Error" page and uploads the error text this activity was started with.
 * The text comes from the "ER_Message" extra on first creation and from saved state after a
 * recreation; onSaveInstanceState writes it back under the same key. The upload file name is
 * tagged by the first matching exception class found in the text.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity_Display_Error_Reporter extends Activity
{
    private final Context context = this;
    private String str_Error_Message;
    private final int[] intAry_Colors = new int[4];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_display_error);
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String strAppid = prefs.getString(getString(R.string.key_appid), "NOID");
        if (strAppid == null) {
            strAppid = "NO_ID";
        }

        intAry_Colors[0] = 0xFF121212;  // Dark mode - setup basic colors.
        intAry_Colors[1] = Color.WHITE; // Light mode
        RelativeLayout layout_Error = findViewById(R.id.layout_Error);
        WebView wv_Error = findViewById(R.id.wv_Error);
        TextView[] tv_Error_Texts = new TextView[2];  // two headers
        tv_Error_Texts[0] = findViewById(R.id.tv_Header1_Error);
        tv_Error_Texts[1] = findViewById(R.id.tv_Header2_Error);

        // Set error footer background color
        layout_Error.setBackgroundColor(intAry_Colors[1]);  // Always light mode

        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                str_Error_Message = extras.getString("ER_Message");
            }
            Utils.sysMsg(">>> exception report");
            Utils.sysMsg(str_Error_Message);
        }
        else
        {
            str_Error_Message = (String) savedInstanceState.getSerializable("ER_Message");
        }

        // Null when neither the extras nor the saved state carried a message. The substitute text
        // keeps the upload and the log lines working.
        if (str_Error_Message== null) {
            str_Error_Message = "Error Reporter unable to extract error message because it is null.";
        }

        // load html
        String str_HTML = context.getString(R.string.html_unable_to_display_reading_error);

        // common task for WebView
        Utils.display_Web_Message_All(context, wv_Error, tv_Error_Texts, new View[2], 20,
                str_HTML, "Unexpected Error", "");

        String uploaded_Filename;
        // The checks run in this order, so a text naming both NullPointerException and
        // RuntimeException is tagged NULL-POINTER-EXCEPTION.
        if (str_Error_Message.contains("java.lang.NullPointerException")) {
            uploaded_Filename = Utils.create_Filename_For_Upload(context, strAppid, "NULL-POINTER-EXCEPTION");
        } else if (str_Error_Message.contains("java.lang.NumberFormatException")) {
            uploaded_Filename = Utils.create_Filename_For_Upload(context, strAppid, "NUMBER-FORMAT-EXCEPTION");
        } else if (str_Error_Message.contains("java.lang.RuntimeException")) {
            uploaded_Filename = Utils.create_Filename_For_Upload(context, strAppid, "RUNTIME-EXCEPTION");
        } else {
            // Any other exception shares one upload filename.
            uploaded_Filename = Utils.create_Filename_For_Upload(context, strAppid, "E1");
        }

        // Runs on every onCreate, so a recreation after rotation uploads the same text again.
        Utils.upload_String_As_File(context, "upload_error/" + uploaded_Filename, str_Error_Message);
        Utils.sysMsg(">>> " + str_Error_Message);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back when savedInstanceState is present.
        outState.putString("ER_Message", str_Error_Message);
    }
}
