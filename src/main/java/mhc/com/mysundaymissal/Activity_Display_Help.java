/*
 * Shows the bundled help page in a WebView, styled with a font size the user can change and
 * colours that follow the stored web background colour. onCreate reads misc/help.html from assets,
 * fills the app-name placeholders once and keeps that text in str_Original_Text. create_Web_Page
 * then fills the typeface, size and colour placeholders from int_Font_Size and preferences, and
 * display_In_WebView loads the result. The options menu steps int_Font_Size by 2 within a range
 * chosen from the screen size, saves it to preferences and renders the page again from the kept
 * text.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Activity_Display_Help extends Activity {
    private final Context context = this;
    private final Activity activity = this;

    private SharedPreferences prefs;

    /**
     * Help text with the app placeholders filled but the style placeholders still present, so each
     * font change can render from it again; it stays null when the asset could not be read.
     */
    private String str_Original_Text;
    private String str_Web_Page;

    private MenuItem mnu_Inc_Font_Size, mnu_Dec_Font_Size;

    /**
     * Font size bounds and the current size, as written into the page; onCreate sets the bounds
     * from the screen size before the menu uses them.
     */
    private int int_Min_Font_Size, int_Max_Font_Size, int_Font_Size;

    private WebView wv_Help;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs Exception_Handler as the default handler for uncaught exceptions on every
        // thread of the process, not only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new Exception_Handler(activity, context));
        // Passes Utils the name of a method read from the current thread's stack trace.
        Utils.show_Override_Methods(context,Thread.currentThread().getStackTrace()[2].getMethodName());
        setContentView(R.layout.layout_display_help);
        prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        // This value is kept only on screens that are not small, normal or undefined; the
        // smaller-screen branch lowers it to 18.
        int int_Default_Font_Size = 24;
        String str_App_Folder = getString(R.string.app_name).replace(" ","");

        String str_Screen_Size = Utils.get_Screen_Size_Name(context); //Logical sizes are small, normal, large and xlarge.
        // An undefined size is grouped with small, so an unrecognised screen gets the smaller
        // range of 12 to 26.
        boolean boo_Small = str_Screen_Size.equals("undefined") |
                str_Screen_Size.equals("small");
        if (str_Screen_Size.equals("normal") | boo_Small){
            int_Min_Font_Size = 12;
            int_Max_Font_Size = 26;
            int_Default_Font_Size = 18;
        } else {
            int_Min_Font_Size = 16;
            int_Max_Font_Size = 32;
        }
        // A saved size takes precedence over the default; it is not clamped here, only in
        // onCreateOptionsMenu and on menu steps.
        int_Font_Size = prefs.getInt(getString(R.string.key_font_size_help),int_Default_Font_Size);

        RelativeLayout layout_Help = findViewById(R.id.layout_Help);
        wv_Help = findViewById(R.id.wv_Help);
        TextView[] arr_Dummy_TV = new TextView[2];
        // Only the exact stored colour rgb(18,18,18) selects dark mode, whose background comes
        // from a colour resource; any other stored colour is used as it is, and white is used when
        // nothing is stored.
        int int_Color = prefs.getInt(context.getString(R.string.key_web_bg_color), Color.WHITE);
        boolean isDarkMode = (int_Color == Color.rgb(18, 18, 18));
        int backgroundColor = isDarkMode ? ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black) : int_Color;
        layout_Help.setBackgroundColor(backgroundColor);
        wv_Help.setBackgroundColor(backgroundColor);

        // The result array carries a status in slot 0 and the file text in slot 1.
        String[] str_Help_Result = Utils.read_Text_File_From_Asset(context, "misc/help.html");
        if (str_Help_Result[0].equals("SUCCESS")) {
            str_Original_Text = str_Help_Result[1];
            // (APPFOLDER) receives the app name with all spaces removed.
            str_Original_Text = str_Original_Text.replace("(APPNAME)", getString(R.string.app_name));
            str_Original_Text = str_Original_Text.replace("(APPFOLDER)", str_App_Folder);
            str_Web_Page = create_Web_Page(str_Original_Text);
            display_In_WebView(str_Web_Page);
        } else {
            // The status slot is reused to hold the error message; every slot of the two arrays
            // passed along is null.
            str_Help_Result[0] = context.getString(R.string.html_error_read_file);
            View[] arr_Dummy_V = new View[4];
            Utils.display_Web_Message_All(context, wv_Help, arr_Dummy_TV, arr_Dummy_V, int_Font_Size, str_Help_Result[0], "", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.show_Override_Methods(context,Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Utils.show_Override_Methods(context,Thread.currentThread().getStackTrace()[2].getMethodName());
        getMenuInflater().inflate(R.menu.mnu_display_web_page, menu);
        mnu_Inc_Font_Size = menu.findItem(R.id.action_inc_font_size);
        mnu_Dec_Font_Size = menu.findItem(R.id.action_dec_font_size);

        mnu_Inc_Font_Size.setVisible(true);
        mnu_Dec_Font_Size.setVisible(true);

        // Clamps a saved size that is out of range and greys out, at alpha 130 of 255, the item
        // that can go no further.
        if (int_Font_Size >= int_Max_Font_Size) {
            mnu_Inc_Font_Size.setEnabled(false);
            mnu_Inc_Font_Size.getIcon().setAlpha(130);
            int_Font_Size = int_Max_Font_Size;
        }
        if (int_Font_Size <= int_Min_Font_Size) {
            mnu_Dec_Font_Size.setEnabled(false);
            mnu_Dec_Font_Size.getIcon().setAlpha(130);
            int_Font_Size = int_Min_Font_Size;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.show_Override_Methods(context,Thread.currentThread().getStackTrace()[2].getMethodName());
        SharedPreferences.Editor editor = prefs.edit();
        if (item.getItemId() == R.id.action_inc_font_size) {
            // Each step is 2: on a normal screen 24 + 2 = 26 reaches the maximum, so the increase
            // item is disabled and the size is held at 26.
            int_Font_Size = int_Font_Size + 2;
            if (int_Font_Size >= int_Max_Font_Size) {
                item.setEnabled(false);
                item.getIcon().setAlpha(130);
                int_Font_Size = int_Max_Font_Size;
            }
            // The size is saved before the page is rendered again, so reopening help starts at it;
            // the opposite item is re-enabled because one step away from a bound leaves room
            // toward it.
            editor.putInt(getString(R.string.key_font_size_help), int_Font_Size);
            editor.apply();
            mnu_Dec_Font_Size.setEnabled(true);
            mnu_Dec_Font_Size.getIcon().setAlpha(255);
            // Null when the asset read failed; in that case only the size is saved.
            if (str_Original_Text!=null) {
                str_Web_Page = create_Web_Page(str_Original_Text);
                display_In_WebView(str_Web_Page);
            }
        } else if (item.getItemId() == R.id.action_dec_font_size) {
            int_Font_Size = int_Font_Size - 2;
            if (int_Font_Size <= int_Min_Font_Size) {
                item.setEnabled(false);
                item.getIcon().setAlpha(130);
                int_Font_Size = int_Min_Font_Size;
            }
            editor.putInt(getString(R.string.key_font_size_help), int_Font_Size);
            editor.apply();
            mnu_Inc_Font_Size.setEnabled(true);
            mnu_Inc_Font_Size.getIcon().setAlpha(255);
            if (str_Original_Text!=null) {
                str_Web_Page = create_Web_Page(str_Original_Text);
                display_In_WebView(str_Web_Page);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private String create_Web_Page(String str_Original_Text) {
        String str_New_Web_Page;
        // Heading sizes are offsets from the body size: for a body of 18, H1 is 27 and H2 is 20.
        String int_Font_Size_H1_String = Integer.toString(int_Font_Size + 9);
        String int_Font_Size_H2_String = Integer.toString(int_Font_Size + 2);
        String int_Font_Size_Body_String = Integer.toString(int_Font_Size);
        int int_Back_Color = prefs.getInt(context.getString(R.string.key_web_bg_color), Color.WHITE);
        String hex_Color_H1, hex_Color_H2, hex_Color_Body, hex_Color_Link;

        boolean isDarkMode = (int_Back_Color == Color.rgb(18, 18, 18));
        if (isDarkMode) {
            // Masking with 0xFFFFFF drops the alpha byte so that %06X yields a six-digit CSS
            // colour; for example, 0xFF1A2B3C becomes #1A2B3C.
            hex_Color_H1 = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.dark_mode_webview_text_white)));
            hex_Color_H2 = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.dark_mode_webview_text_green)));
            hex_Color_Body = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.dark_mode_webview_text_white)));
            hex_Color_Link = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.dark_mode_webview_text_blue)));
        } else {
            hex_Color_H1 = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.lite_mode_webview_text_black)));
            hex_Color_H2 = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.lite_mode_webview_text_green)));
            hex_Color_Body = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.lite_mode_webview_text_black)));
            hex_Color_Link = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.lite_mode_webview_text_blue)));
        }

        // The typeface preference is a comma-separated value whose default names a font in assets;
        // Utils turns it into a path that can be used inside the HTML.
        String str_Typeface = prefs.getString(getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
        if (str_Typeface == null) {
            str_Typeface = "Aileron,assets,Aileron.otf";
        }
        str_Typeface = Utils.get_Typeface_HTML_Pathname(context,str_Typeface);

        // Placeholders are plain text tokens in the HTML, and every occurrence of each one is
        // replaced.
        str_New_Web_Page = str_Original_Text.replace("TYPEFACE", str_Typeface).
                replace("FONTSIZE_H1", int_Font_Size_H1_String).
                replace("FONTSIZE_H2", int_Font_Size_H2_String).
                replace("FONTSIZE_BODY", int_Font_Size_Body_String).
                replace("HEXCOLOR_H1", hex_Color_H1);
        str_New_Web_Page = str_New_Web_Page.replace("HEXCOLOR_H2", hex_Color_H2).
                replace("HEXCOLOR_BODY", hex_Color_Body).
                replace("HEXCOLOR_LINK", hex_Color_Link);

        // In dark mode the navigation images are swapped for their dark-mode files by name.
        if (isDarkMode) {
            str_New_Web_Page = str_New_Web_Page.replace("backtotop_24.png", "backtotop_darkmode_24.png").
                    replace("back1_24.png", "back1_darkmode_24.png").
                    replace("back2_24.png", "back2_darkmode_24.png");
        }

        return str_New_Web_Page;
    }

    private void display_In_WebView(String str_Web_Page) {
        // With this base URL, relative references in the page, such as images and fonts, resolve
        // to files under assets.
        String RESOURCE_DIR = "file:///android_asset/";
        wv_Help.loadDataWithBaseURL(RESOURCE_DIR, str_Web_Page, "text/html", "utf-8", "");

        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        wv_Help.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }
}
