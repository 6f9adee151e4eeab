/*
 * Collects screen and permission details over up to three passes of onCreate. A counter in the
 * "MyPrefFree" preferences steps through them: pass 0 only asks for the other orientation, pass 1
 * records width, height, status bar and action bar heights for the current orientation and asks
 * for the other one, and pass 2 records the remaining orientation, reads both sets back from
 * preferences and renders them as an HTML table in a WebView. The code expects onCreate to run
 * again after each setRequestedOrientation, so the instance fields hold only what the final pass
 * computed. onWindowFocusChanged then fits the WebView above the button frame, and Continue turns
 * the same fields into a plain-text email sent through a chooser.
 */
package mhc.com.mysundaymissal;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

public class Activity_Display_Device_Info extends Activity
{
    private final Context context = this;
    private final Activity activity = this;
    private WebView wv_Info;
    private RelativeLayout layout_Info;
    private TextView tv_Btn_Frame;
    /**
     * Density value from Utils.get_Density_DPI, shown beside the bucket name held in str_DPI, both
     * in the page and in the email.
     */
    private int int_DPI;

    /**
     * Holds the HTML body built in pass 2, and is later overwritten with the plain-text email body
     * by send_Email.
     */
    private String str_Text_Buffer;
    private String str_Storage_Permission;
    private String str_DND_Permission;
    private String str_DPI;
    private String str_Screen_Width_Portrait;
    private String str_Screen_Height_Portrait;
    private String str_Actionbar_Height_Portrait;
    private String str_Statusbar_Height_Portrait;
    private String str_Screen_Width_Landscape;
    private String str_Screen_Height_Landscape;
    private String str_Actionbar_Height_Landscape;
    private String str_Statusbar_Height_Landscape;
    private String str_Screen_Type;
    /**
     * Both permission flags are assigned only inside the API 23 check, so below that level they
     * stay false and are reported as "Disabled".
     */
    private boolean boo_Storage_Permission;
    private boolean boo_DND_Permission;
    private float flo_Density;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Replaces the default uncaught-exception handler for every thread with Exception_Handler,
        // built from this activity.
        Thread.setDefaultUncaughtExceptionHandler(new Exception_Handler(activity, context));
        setContentView(R.layout.layout_display_device_info);
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        // The counter and the recorded measurements are kept in these preferences, so they survive
        // the activity being recreated between orientations.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String str_Appid = prefs.getString(getString(R.string.key_appid), "NOID");

        wv_Info = findViewById(R.id.wv_Device_Info);
        layout_Info = findViewById(R.id.layout_Device_Info);
        tv_Btn_Frame = findViewById(R.id.tv_Btn_Frame_In_Device_Info);
        Button btn_Cancel = findViewById(R.id.btn_Cancel_In_Info);
        Button btn_Continue = findViewById(R.id.btn_Continue_In_Info);

        // The WebView stays black through passes 0 and 1; only pass 2 sets it to the stored
        // background colour.
        wv_Info.setBackgroundColor(Color.BLACK);

        // Manage loop_count
        // Loop_count has to be 0 at the start.
        // Once it has reached 3, set loop_count back to zero.
        int int_Loop_Count = prefs.getInt(getString(R.string.key_loop_count), 0 );
        // A value of 3 means the previous run finished, so this visit starts over at pass 0.
        // apply() updates the in-memory values at once, so the reads below already see 0. Example:
        // the last visit left 3, it is reset to 0, and this pass requests the other orientation.
        if (int_Loop_Count >= 3) {
            editor.putInt(getString(R.string.key_loop_count), 0);
            editor.apply();
        }

        // Check light or dark mode
        int int_BG_Color = prefs.getInt(context.getString(R.string.key_web_bg_color), -1);
        // Dark mode is recognised only when the stored background is exactly 0xFF121212. The
        // default -1 is opaque white, so a missing setting means light mode.
        boolean boo_dark_mode = (int_BG_Color == Color.rgb(18, 18, 18));
        int int_Text_Color = boo_dark_mode
                ? ContextCompat.getColor(context, R.color.dark_mode_webview_text_white)
                : ContextCompat.getColor(context, R.color.dark_mode_webview_text_black);

        /*
         *  *** NOTE ***
         *  Active orientation does not change until after onCreate.
         *  Therefore when we try to set orientation here,
         *  result may not be so obvious.
         *
         */

        // get screen type
        str_Screen_Type = Utils.get_Screen_Size_Name(context);

        // get screen size
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int int_Width = displayMetrics.widthPixels;
        int int_Height = displayMetrics.heightPixels;
        // Pixels per dp, e.g. 2.0 on an xhdpi screen. It is used below to turn dp sizes into
        // pixels and is also printed in the report.
        flo_Density = displayMetrics.density;

        // API 23 or above - check permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // API 23
        {
            int permission_Status;

            // get DND permission status (for Android 6 and above)
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // If the service lookup returns null, the DND flag keeps its default false.
            if (manager != null) {
                boo_DND_Permission = manager.isNotificationPolicyAccessGranted();
            }

            // get storage permission
            permission_Status = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Any status other than PERMISSION_DENIED is reported as enabled.
            boo_Storage_Permission = (permission_Status != PackageManager.PERMISSION_DENIED);
        }

        int_DPI = Utils.get_Density_DPI(context);

        // get screen DPI
        str_DPI = Utils.get_Screen_Density(context);

        // Create content String
        // Get original usable widths
        int usable_width;
        // The usable width for the current orientation is read from preferences written elsewhere;
        // if none was stored it is 0.
        if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            usable_width = prefs.getInt(getString(R.string.key_port_usable_width), 0);
        } else {
            usable_width = prefs.getInt(getString(R.string.key_land_usable_width), 0);
        }

        float float_Gap = 10 * flo_Density;
        int int_Gap = (int) float_Gap;

        float float_Button_Width = flo_Density * 280;
        int int_Button_Width = (int) float_Button_Width;
        // Centres a 280 dp button: density 2.0 and a usable width of 1080 give a 560 px button and
        // a left margin of (1080 - 560) / 2 = 260, with 20 px gaps above and below. With the
        // default width of 0 the margin comes out negative.
        int leftMargin = (usable_width - int_Button_Width) / 2;

        // Capture the current layout params of the button and change its margin.
        int topMargin = int_Gap;
        int rightMargin = 0;
        int bottomMargin = int_Gap;
        // The margins are written into the Cancel button's existing RelativeLayout params object.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) btn_Cancel.getLayoutParams();
        relativeParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        // datapacket with loop level zero - change to portrait/landscape or vice versa.
        if (prefs.getInt(getString(R.string.key_loop_count), 0) == 0 )
        {
            // Pass 0 gathers nothing. It only moves the counter to 1 before requesting the
            // opposite orientation, so the next pass runs in that orientation.
            editor.putInt(getString(R.string.key_loop_count), 1);
            editor.apply();

            // Flips the orientation: portrait requests landscape, and anything else requests
            // portrait.
            if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        else if (prefs.getInt(getString(R.string.key_loop_count), 0) == 1 )
        {
            // acquire all necessary data
            editor.putInt(getString(R.string.key_loop_count), 2);
            editor.apply();

            // Pass 1 stores the metrics of the orientation the device is in now under the matching
            // four keys. It then flips the orientation again so that pass 2 measures the other
            // one.
            if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
                str_Screen_Width_Portrait = Integer.toString(int_Width);
                str_Screen_Height_Portrait = Integer.toString(int_Height);
                str_Actionbar_Height_Portrait = Integer.toString(Utils.get_Actionbar_Height(context));
                str_Statusbar_Height_Portrait = Integer.toString(Utils.get_Statusbar_Height(context));
                editor.putString("screen_portrait_width", str_Screen_Width_Portrait);
                editor.putString("screen_portrait_height", str_Screen_Height_Portrait);
                editor.putString("status_portrait_height", str_Statusbar_Height_Portrait);
                editor.putString("action_portrait_height", str_Actionbar_Height_Portrait);
            } else {
                str_Screen_Width_Landscape = Integer.toString(int_Width);
                str_Screen_Height_Landscape = Integer.toString(int_Height);
                str_Actionbar_Height_Landscape = Integer.toString(Utils.get_Actionbar_Height(context));
                str_Statusbar_Height_Landscape = Integer.toString(Utils.get_Statusbar_Height(context));
                editor.putString("screen_landscape_width", str_Screen_Width_Landscape);
                editor.putString("screen_landscape_height", str_Screen_Height_Landscape);
                editor.putString("status_landscape_height", str_Statusbar_Height_Landscape);
                editor.putString("action_landscape_height", str_Actionbar_Height_Landscape);
            }
            // Queues the four measurements; pass 2 reads them back through prefs in a later
            // instance.
            editor.apply();

            // switch to the other orientation and call onCreate
            if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        else if (prefs.getInt(getString(R.string.key_loop_count), 0) == 2 )
        {
            // acquire all necessary data - no further swicthing of orientation
            editor.putInt(getString(R.string.key_loop_count), 3);
            // Setting 3 marks the run as complete; the next visit resets it to 0 at the top of
            // onCreate.
            editor.apply();

            // Pass 2 measures the orientation reached by the second flip. Starting in portrait:
            // pass 0 goes portrait to landscape, pass 1 records landscape and goes back to
            // portrait, and pass 2 records portrait, so both key sets are now filled.
            if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
                str_Screen_Width_Portrait = Integer.toString(int_Width);
                str_Screen_Height_Portrait = Integer.toString(int_Height);
                str_Actionbar_Height_Portrait = Integer.toString(Utils.get_Actionbar_Height(context));
                str_Statusbar_Height_Portrait = Integer.toString(Utils.get_Statusbar_Height(context));
                editor.putString("screen_portrait_width", str_Screen_Width_Portrait);
                editor.putString("screen_portrait_height", str_Screen_Height_Portrait);
                editor.putString("status_portrait_height", str_Statusbar_Height_Portrait);
                editor.putString("action_portrait_height", str_Actionbar_Height_Portrait);
            } else {
                str_Screen_Width_Landscape = Integer.toString(int_Width);
                str_Screen_Height_Landscape = Integer.toString(int_Height);
                str_Actionbar_Height_Landscape = Integer.toString(Utils.get_Actionbar_Height(context));
                str_Statusbar_Height_Landscape = Integer.toString(Utils.get_Statusbar_Height(context));
                editor.putString("screen_landscape_width", str_Screen_Width_Landscape);
                editor.putString("screen_landscape_height", str_Screen_Height_Landscape);
                editor.putString("status_landscape_height", str_Statusbar_Height_Landscape);
                editor.putString("action_landscape_height", str_Actionbar_Height_Landscape);
            }
            editor.apply();

            str_Screen_Type = Utils.get_Screen_Size_Name(context);
            // Reading all eight values back from preferences picks up the ones pass 1 stored in an
            // earlier instance. A key that was never written shows as an empty string in the
            // report.
            str_Screen_Width_Portrait = prefs.getString("screen_portrait_width", "");
            str_Screen_Height_Portrait = prefs.getString("screen_portrait_height", "");
            str_Actionbar_Height_Portrait = prefs.getString("action_portrait_height", "");
            str_Statusbar_Height_Portrait = prefs.getString("status_portrait_height", "");
            str_Screen_Width_Landscape = prefs.getString("screen_landscape_width", "");
            str_Screen_Height_Landscape = prefs.getString("screen_landscape_height", "");
            str_Actionbar_Height_Landscape = prefs.getString("action_landscape_height", "");
            str_Statusbar_Height_Landscape = prefs.getString("status_landscape_height", "");

            int font_size;
            // Font size in CSS pixels is chosen from the density bucket name, e.g. "xhdpi" gives
            // 16; any name not listed gets 18.
            switch (str_DPI) {
                case "hdpi":
                    font_size = 15;
                    break;
                case "xhdpi":
                    font_size = 16;
                    break;
                case "xxhdpi":
                    font_size = 17;
                    break;
                default:   // xxxhdpi and any other density
                    font_size = 18;
                    break;
            }

            // Regardless of whether we are in light mode or dark mode, we use the background color.
            String str_Size = Integer.toString(font_size);
            // Drops the alpha byte and prints six hex digits, e.g. 0xFF121212 becomes "#121212"
            // and -1 becomes "#FFFFFF".
            String str_HTML_Bg_Color = String.format("#%06X", (0xFFFFFF & int_BG_Color));

            String acquiredTypeface = prefs.getString(getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
            String str_HTML_Font_Pathname = Utils.get_Typeface_HTML_Pathname(context, acquiredTypeface);

            // Declares the typeface path from Utils as the CSS family myFont, which both the body
            // and the table cells use.
            String str_HTML_Headers = "<html> <head> <style type=\"text/css\">  @font-face {font-family: myFont; src: url(" + str_HTML_Font_Pathname + ")}";
            String str_Style_3 = " td    {font-family: myFont; font-size: " + str_Size + "px; ; white-space: nowrap; padding-right: 5px;}</style></head><body>";
            String str_Style_2;
            String str_Style_1;

            // Only dark mode sets the text colour, to white at 87% opacity; light mode leaves the
            // WebView's default text colour.
            if (boo_dark_mode) {
                str_Style_2 = " body    {font-family: myFont; font-size: " + str_Size + "px; background-color: " + str_HTML_Bg_Color + "; color: rgba(255,255,255,0.87);}";
                str_Style_1 = str_HTML_Headers + str_Style_2 + str_Style_3;
            } else {
                str_Style_2 = " body    {font-family: myFont; font-size: " + str_Size + "px; background-color: " + str_HTML_Bg_Color + ";}";
                str_Style_1 = str_HTML_Headers + str_Style_2 + str_Style_3;
            }

            // determine permissions string
            str_Storage_Permission = (boo_Storage_Permission) ? "Enabled" : "Disabled";
            str_DND_Permission = (boo_DND_Permission) ? "Enabled" : "Disabled";

            // The device rows from Utils go into the table before the screen rows. get_Device_Info
            // is called with false here and with true for the email text.
            String str_Info = Utils.get_Device_Info(context, false);

            // The two intro texts differ only in the attributes of the hr tag.
            str_Text_Buffer = (boo_dark_mode)
                    ? "The following device information will be submitted via your email to the developer upon your agreement. Tap on Continue button to start your email app.<br><br><hr border:2px solid white><br>"
                    : "The following device information will be submitted via your email to the developer upon your agreement. Tap on Continue button to start your email app.<br><br><hr border:3px solid black><br>";

            str_Text_Buffer += "<div style=\" text-align: left; text-indent: 0px; padding: 0px 0px 0px 0px; margin: 0px 0px 0px 0px;\">";
            // The table background repeats the page colour, so the cells match the body in both
            // modes.
            str_Text_Buffer += "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"background-color: " + str_HTML_Bg_Color + ";\">";
            str_Text_Buffer += str_Info;
            str_Text_Buffer += "<tr valign=\"top\"><td>Screen Size:</td>";
            str_Text_Buffer += "<td>" + str_Screen_Type + "</td></tr>";

            str_Text_Buffer += "<tr valign=\"top\"><td>Screen DPI:</td>";
            str_Text_Buffer += "<td>" + int_DPI + " (" + str_DPI + ")</td></tr>";

            str_Text_Buffer += "<tr valign=\"top\"><td>Density Multiplier:</td>";
            str_Text_Buffer += "<td>" + flo_Density + "<br><br></td></tr>";

            // Portrait Mode info
            str_Text_Buffer += "<tr valign=\"top\"><td><u>Portrait Mode</u></td></tr>";
            // The row opened here is closed by the Statusbar cells below, so these lines together
            // form one table row.
            str_Text_Buffer += "<tr valign=\"top\">";

            str_Text_Buffer += "<td>Statusbar Height:</td>";
            str_Text_Buffer += "<td>" + str_Statusbar_Height_Portrait + "</td></tr>";
            str_Text_Buffer += "<tr valign=\"top\"><td>Actionbar Height:</td>";
            str_Text_Buffer += "<td>" + str_Actionbar_Height_Portrait + "</td></tr>";
            str_Text_Buffer += "<tr valign=\"top\"><td >Screen Size (wxh):</td>";
            str_Text_Buffer += "<td >" + str_Screen_Width_Portrait + "x" + str_Screen_Height_Portrait + "<br><br></td></tr>";

            // Landscape Mode info
            str_Text_Buffer += "<tr valign=\"top\"><td><u>Landscape Mode</u></td></tr>";
            str_Text_Buffer += "<tr valign=\"top\">";

            str_Text_Buffer += "<td>Statusbar Height:</td>";
            str_Text_Buffer += "<td>" + str_Statusbar_Height_Landscape + "</td></tr>";
            str_Text_Buffer += "<tr valign=\"top\"><td >Actionbar Height:</td>";
            str_Text_Buffer += "<td >" + str_Actionbar_Height_Landscape + "</td></tr>";
            str_Text_Buffer += "<tr valign=\"top\"><td >Screen Size (wxh):</td>";
            str_Text_Buffer += "<td >" + str_Screen_Width_Landscape + "x" + str_Screen_Height_Landscape + "<br><br></td></tr>";

            // Add Permissions
            str_Text_Buffer += "<tr valign=\"top\">";
            str_Text_Buffer += "<td>DND Permission: </td>";
            str_Text_Buffer += "<td>" + str_DND_Permission + "<br>";
            str_Text_Buffer += "</td></tr>";
            str_Text_Buffer += "<tr valign=\"top\"><td >Storage Permission: </td>";
            str_Text_Buffer += "<td >" + str_Storage_Permission + "<br><br></td></tr><br>";
            str_Text_Buffer += "</table></div><br>";

            // Joins the styles, the body text and the closing tags, in that order, into one
            // document.
            String str_Html = str_Style_1 + str_Text_Buffer + "</body></html>";

            // Set backgrounds
            layout_Info.setBackgroundColor(int_BG_Color);
            wv_Info.setBackgroundColor(int_BG_Color);

            // display device info wih <br> and <hr as is.
            // do not call method to replace <br> with <p>.
            wv_Info.loadDataWithBaseURL("file:///android_asset/", str_Html, "text/html", "utf-8", "");

        } // (loop_count == 2)
        else
        {
            // Error occurred.
            // Recover by displaying error mesage and allow user to go on.
            if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Reached only when the counter is negative: 0 to 2 take the branches above, and 3 or
            // more was reset to 0. With both buttons hidden, BACK is the way out.
            btn_Cancel.setVisibility(View.INVISIBLE);
            btn_Continue.setVisibility(View.INVISIBLE);

            String err_Info = "Soft Error:\n\nSwitching orientation for getting Device Info should occur for 3 times only.\n\n" +
                    "Counter should be 0,1,2. \n\nCurrent counter value = " +
                    prefs.getInt(getString(R.string.key_loop_count), 0);
            // Reports the unexpected counter value together with the app id read at the top, which
            // is "NOID" if none was stored.
            Utils.upload_Soft_Error_Report(context, str_Appid, err_Info, "ERROR CHANGING ORIENTATION");

            String strMsg = "<img src= \"./icons/blush_64.png\" style=\"float:left; align:top;\"/>" +
                    "<p style=\"font-size: 20px; color: HEXCOLOR_BODY; margin-left:80px\"><br>" +
                    "Oops! We are so sorry.<br><br></p>" +
                    "<p style=\"font-size: 20px; color: HEXCOLOR_BODY; align=justify\";>" +
                    "An error was encountered while trying to determine the device info.<br><br>" +
                    "Unable to display device info at the moment.<br><br>" +
                    "You may continue to use other functions.<br><br>" +
                    "Click BACK to exit this screen.</p>";

            Utils.display_Error_Message_In_Webview(context, wv_Info, strMsg, int_Text_Color, int_BG_Color);
        }

    } // end onCreate()

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Loss of focus is ignored. When focus is gained the views have been laid out, so their
        // heights are real.
        if (!hasFocus) {
            return;
        }

        int int_Layout_Height = layout_Info.getHeight();
        int int_Info_Frame_Height = tv_Btn_Frame.getHeight();
        // The WebView gets whatever height the button frame leaves, e.g. a 1800 px layout with a
        // 200 px frame gives 1600 px.
        int new_height = int_Layout_Height - int_Info_Frame_Height;

        // Adjust the height of the WebView.
        ViewGroup.LayoutParams params = wv_Info.getLayoutParams();
        params.height = new_height;
        wv_Info.setLayoutParams(params);
    }

    public void btn_Continue_Clicked(View v)
    {
        // Launches the email chooser and then closes this screen at once, without waiting for a
        // result.
        send_Email();
        finish();
    }

    public void btn_Cancel_Clicked(View v)
    {
        finish();
    }

    private void send_Email()
    {
        // Overwrites the HTML buffer with the plain-text email, so after this the field no longer
        // holds the page markup.
        str_Text_Buffer = create_Email_Content();

        String str_Email = getResources().getString(R.string.text_email_recipient);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/email");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{str_Email});
        // The subject is built as the app name, " v", the version name, " on Android " and the OS
        // release string.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " v" + Utils.get_Version_Name(context)
                + " on Android " + Build.VERSION.RELEASE);
        intent.putExtra(Intent.EXTRA_TEXT, str_Text_Buffer);

        // Request code 0; this class defines no onActivityResult, and the caller finishes right
        // after this returns.
        startActivityForResult(Intent.createChooser(intent, "Select the App for sending email"), 0);
    }

    private String create_Email_Content()
    {
        // Builds the email body from the fields filled in the pass-2 onCreate plus
        // Utils.get_Device_Info with true, grouped under ADDITIONAL INFO and PERMISSIONS headings.
        return "The following device information will be submitted via your email app to the developer.\r\n\n" +
                Utils.get_Device_Info(context, true) +
                "--------------------------\n" +
                "***   ADDITIONAL INFO  ***\n" +
                "--------------------------\n" +
                "Screen Size: " + str_Screen_Type + "\n" +
                "Screen DPI: " + int_DPI + " (" + str_DPI + ")\n" +
                "Density Multiplier:" + flo_Density + "\n\n" +

                // Portrait Mode info
                "(Portrait Mode)\n" +
                "Statusbar Height: " + str_Statusbar_Height_Portrait + "\n" +
                "Actionbar Height: " + str_Actionbar_Height_Portrait + "\n" +
                "Screen Size (wxh): " + str_Screen_Width_Portrait + "x" + str_Screen_Height_Portrait + "\n\n" +

                // Landscape Mode info
                "(Landscape Mode)\n" +
                "Statusbar Height: " + str_Statusbar_Height_Landscape + "\n" +
                "Actionbar Height: " + str_Actionbar_Height_Landscape + "\n" +
                "Screen Size (wxh): " + str_Screen_Width_Landscape + "x" + str_Screen_Height_Landscape + "\n\n" +

                // Permissions
                "--------------------------\n" +
                "***     PERMISSIONS    ***\n" +
                "--------------------------\n" +
                "Storage Permission: " + str_Storage_Permission + "\n" +
                "DND Permission: " + str_DND_Permission + "\n\n" +
                "++ End of Device Info ++\n";
    }
}
