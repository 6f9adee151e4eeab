/*
 * Shows the privacy policy in a WebView and records whether the user agrees to it. onCreate
 * prefers a policy text already stored in preferences and otherwise reads misc/privacy.html from
 * assets, saving the version found in that file. create_Web_Page fills the typeface, size and
 * colour placeholders, and display_In_Webview loads the page. While no agreement is stored, the
 * Agree and Disagree buttons stay visible, the WebView is shortened to leave room for them, and
 * the back key does nothing. Font size steps of 2 are saved under a key of their own, separate
 * from the help screen's key.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Activity_Display_Privacy extends Activity {
    private final Context context = this;
    private final Activity activity = this;

    private SharedPreferences prefs;
    /**
     * One editor serves every write in this activity, and each batch of puts ends with apply.
     */
    private SharedPreferences.Editor editor;

    private Button btn_Agree, btn_Disagree;
    private TextView tv_Btn_Frame;
    private RelativeLayout layout_Privacy;

    /**
     * Unrendered policy text, kept so the page can be rendered again on font changes and so the
     * version can be read on agreement; it stays null when no text was loaded.
     */
    private String str_Original_Privacy_Text;
    private String str_Privacy_Web_Page;

    private MenuItem mnu_Inc_Font_Size, mnu_Dec_Font_Size;

    private int int_Min_Font_Size, int_Max_Font_Size, int_Font_Size;

    private WebView wv_Privacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new Exception_Handler(activity, context));

        setContentView(R.layout.layout_display_privacy);
        Utils.show_Override_Methods(context,Thread.currentThread().getStackTrace()[2].getMethodName());

        prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        editor = prefs.edit();

        btn_Agree = findViewById(R.id.btn_Agree);
        btn_Disagree = findViewById(R.id.btn_Disagree);
        tv_Btn_Frame = findViewById(R.id.tv_Btn_Frame_In_Privacy);
        layout_Privacy = findViewById(R.id.layout_Privacy);

        wv_Privacy = findViewById(R.id.wv_Privacy);
        TextView[] arr_Dummy_TV = new TextView[2];
        // Overwritten in both screen-size branches below.
        int defaultFontSize = 18;

        int int_Color = prefs.getInt(getString(R.string.key_web_bg_color), Color.WHITE);
        // As on the help screen, only the stored colour rgb(18,18,18) means dark mode.
        boolean isDarkMode = int_Color == Color.rgb(18, 18, 18);
        int backgroundColor = isDarkMode ? ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black) : int_Color;
        layout_Privacy.setBackgroundColor(backgroundColor);
        wv_Privacy.setBackgroundColor(backgroundColor);

        String str_Screen_Size = Utils.get_Screen_Size_Name(context);
        boolean boo_Small = str_Screen_Size.equals("undefined") | str_Screen_Size.equals("small");
        if (str_Screen_Size.equals("normal") | boo_Small){
            int_Min_Font_Size = 12;
            int_Max_Font_Size = 26;
            defaultFontSize = 18;
        } else {
            int_Min_Font_Size = 16;
            int_Max_Font_Size = 32;
            defaultFontSize = 24;
        }
        // Saved under its own key, so this size does not depend on the help page's size.
        int_Font_Size = prefs.getInt(getString(R.string.key_font_size_privacy), defaultFontSize);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        float scale = displayMetrics.density;
        // Margins are converted to pixels from density-independent units: with a width of 1080 px
        // and density 2.75, the top margin is (int)27.5 = 27 and the side margin is (1080 - 770) /
        // 2 = 155, which centres a strip 280 dp wide.
        int topMargin = (int) (10 * scale);
        int leftRightMargin = (screenWidth - (int) (280 * scale)) / 2;

        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) btn_Agree.getLayoutParams();
        // Only the left, top and bottom margins of the Agree button are set; its right margin
        // becomes 0.
        params.setMargins(leftRightMargin, topMargin, 0, topMargin);

        // A non-empty stored copy takes precedence over the bundled asset; its version is not
        // recorded here but in btn_Agree.
        String str_Privacy_Text = prefs.getString(getString(R.string.key_privacy_policy_downloaded_version), "");
        if (str_Privacy_Text != null && !str_Privacy_Text.isEmpty()) {
            str_Original_Privacy_Text = str_Privacy_Text;
            str_Privacy_Web_Page = create_Web_Page(str_Privacy_Text);
            display_In_Webview(str_Privacy_Web_Page);
        } else {
            String[] str_Result = Utils.read_Text_File_From_Asset(context, "misc/privacy.html");
            if (str_Result[0].equals("SUCCESS")) {
                str_Original_Privacy_Text = str_Result[1];
                // An asset that is read successfully but is empty is shown with the same error as
                // a failed read.
                if (str_Original_Privacy_Text.isEmpty()) {
                    str_Result[0] = context.getString(R.string.html_error_read_file);
                    View[] arr_Dummy_V = new View[4];
                    Utils.display_Web_Message_All(context, wv_Privacy, arr_Dummy_TV, arr_Dummy_V, int_Font_Size, str_Result[0], "", "");
                } else {
                    // The policy version sits between the first two "::" markers
                    int start = str_Original_Privacy_Text.indexOf("::");
                    // Searching from start + 2 skips the opening marker; with no opening marker,
                    // start is -1 and the check below skips extraction. For text that begins
                    // "::4::", start is 0, end is 3 and the version is "4".
                    int end   = str_Original_Privacy_Text.indexOf("::", start + 2);
                    if (start >= 0 && end >= 0) {
                        String str_Version = str_Original_Privacy_Text.substring(start + 2, end);
                        editor.putString(getString(R.string.key_privacy_policy_version_read), str_Version);
                        editor.apply();
                    }
                    str_Privacy_Web_Page = create_Web_Page(str_Original_Privacy_Text);
                    display_In_Webview(str_Privacy_Web_Page);
                }
            } else {
                str_Result[0] = context.getString(R.string.html_error_read_file);
                View[] arr_Dummy_V = new View[4];
                Utils.display_Web_Message_All(context, wv_Privacy, arr_Dummy_TV, arr_Dummy_V, int_Font_Size, str_Result[0], "", "");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The super call is not made, so the back key is ignored until agreement is stored; after
        // that it only closes the screen.
        boolean boo_Agreed = prefs.getBoolean(getString(R.string.key_privacy_policy_has_been_agreed), false);
        if (boo_Agreed) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Work happens only when the window gains focus, which also occurs on returning to this
        // screen.
        if (!hasFocus) return;

        Utils.show_Override_Methods(context,Thread.currentThread().getStackTrace()[2].getMethodName());
        // Once agreement is stored, all three button views are removed from the layout.
        if (prefs.getBoolean(getString(R.string.key_privacy_policy_has_been_agreed), false)) {
            btn_Agree.setVisibility(View.GONE);
            btn_Disagree.setVisibility(View.GONE);
            tv_Btn_Frame.setVisibility(View.GONE);
        } else {
            // Heights are known only after layout, so the resize waits for the next global layout
            // pass.
            layout_Privacy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The WebView gets the layout height minus the button frame, for example 1800
                    // - 300 = 1500 px, which leaves the buttons uncovered.
                    int newHeight = layout_Privacy.getHeight() - tv_Btn_Frame.getHeight();
                    ViewGroup.LayoutParams layoutParams = wv_Privacy.getLayoutParams();
                    layoutParams.height = newHeight;
                    wv_Privacy.setLayoutParams(layoutParams);
                    // Removing the listener makes this a one-time adjustment; without it, the
                    // resize would run again on every layout pass, including the pass that its own
                    // change triggers.
                    layout_Privacy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mnu_display_web_page, menu);
        Utils.show_Override_Methods(context,Thread.currentThread().getStackTrace()[2].getMethodName());
        mnu_Inc_Font_Size = menu.findItem(R.id.action_inc_font_size);
        mnu_Dec_Font_Size = menu.findItem(R.id.action_dec_font_size);
        mnu_Inc_Font_Size.setVisible(true);
        mnu_Dec_Font_Size.setVisible(true);
        // Saved sizes that are out of range are clamped here, and the item at its bound is greyed
        // out with alpha 130.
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
        if (item.getItemId() == R.id.action_inc_font_size) {
            // A step of 2 is clamped to the screen's range; for example, on a large screen 30 + 2
            // = 32 reaches the maximum and disables the increase item.
            int_Font_Size = int_Font_Size + 2;
            if (int_Font_Size >= int_Max_Font_Size) {
                item.setEnabled(false);
                item.getIcon().setAlpha(130);
                int_Font_Size = int_Max_Font_Size;
            }
            // The opposite item is re-enabled and restored to full alpha 255, because one step
            // inward leaves room in that direction.
            editor.putInt(getString(R.string.key_font_size_privacy), int_Font_Size);
            editor.apply();
            mnu_Dec_Font_Size.setEnabled(true);
            mnu_Dec_Font_Size.getIcon().setAlpha(255);
            // The page is rendered again only when some policy text was loaded.
            if (str_Original_Privacy_Text!=null) {
                str_Privacy_Web_Page = create_Web_Page(str_Original_Privacy_Text);
                display_In_Webview(str_Privacy_Web_Page);
            }
        } else if (item.getItemId() == R.id.action_dec_font_size) {
            int_Font_Size = int_Font_Size - 2;
            if (int_Font_Size <= int_Min_Font_Size) {
                item.setEnabled(false);
                item.getIcon().setAlpha(130);
                int_Font_Size = int_Min_Font_Size;
            }
            editor.putInt(getString(R.string.key_font_size_privacy), int_Font_Size);
            editor.apply();
            mnu_Inc_Font_Size.setEnabled(true);
            mnu_Inc_Font_Size.getIcon().setAlpha(255);
            if (str_Original_Privacy_Text!=null) {
                str_Privacy_Web_Page = create_Web_Page(str_Original_Privacy_Text);
                display_In_Webview(str_Privacy_Web_Page);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private String create_Web_Page(String str_Original_Text) {
        String str_New_Web_Page;
        // The policy page uses only two sizes: the body size and H1 at body + 9, for example 27
        // for a body of 18.
        String int_Font_Size_H1_String = Integer.toString(int_Font_Size + 9);
        String int_Font_Size_Body_String = Integer.toString(int_Font_Size);

        String hex_Color_H1, hex_Color_Body;

        int int_Back_Color = prefs.getInt(getString(R.string.key_web_bg_color), Color.WHITE);
        boolean isDarkMode = (int_Back_Color == Color.rgb(18, 18, 18));
        if (isDarkMode) {
            // Headings are blue in both modes; body text is white in dark mode and black in light
            // mode. Masking with 0xFFFFFF drops the alpha byte so the colour becomes six hex
            // digits.
            hex_Color_H1 = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.dark_mode_webview_text_blue)));
            hex_Color_Body = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.dark_mode_webview_text_white)));
        } else {
            hex_Color_H1 = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.lite_mode_webview_text_blue)));
            hex_Color_Body = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.lite_mode_webview_text_black)));
        }

        // Uses the same comma-separated typeface preference as the help page, which Utils turns
        // into a path for the HTML.
        String typeface = prefs.getString(getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
        typeface = Utils.get_Typeface_HTML_Pathname(context, typeface);

        str_New_Web_Page = str_Original_Text.replace("TYPEFACE", typeface).
                replace("FONTSIZE_H1", int_Font_Size_H1_String).
                replace("FONTSIZE_BODY", int_Font_Size_Body_String).
                replace("HEXCOLOR_H1", hex_Color_H1).
                replace("HEXCOLOR_BODY", hex_Color_Body);

        return str_New_Web_Page;
    }

    private void display_In_Webview(String str_Privacy_Web_Page) {
        String RESOURCE_DIR = "file:///android_asset/";
        // The asset base URL lets relative references in the policy resolve to files under assets.
        wv_Privacy.loadDataWithBaseURL(RESOURCE_DIR, str_Privacy_Web_Page, "text/html", "utf-8", "");

        // Consumes long presses so that the WebView's own long-press behaviour does not start.
        wv_Privacy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Agreeing marks the policy as read and agreed and stores the version found between the first
     * two "::" markers of the text being shown, when the text has both.
     */
    public void btn_Agree(View view) {
        // All puts here are committed by the single apply below, so the read flag, the agreement
        // and the version are stored together.
        editor.putBoolean(getString(R.string.key_privacy_policy_has_been_read), true);
        editor.putBoolean(getString(R.string.key_privacy_policy_has_been_agreed), true);
        if (str_Original_Privacy_Text != null) {
            int start = str_Original_Privacy_Text.indexOf("::");
            // Uses the same marker search as onCreate; for a downloaded copy, this is the only
            // place where its version is stored.
            int end   = str_Original_Privacy_Text.indexOf("::", start + 2);
            if (start >= 0 && end >= 0) {
                String str_Version = str_Original_Privacy_Text.substring(start + 2, end);
                editor.putString(getString(R.string.key_privacy_policy_version_read), str_Version);
            }
        }
        editor.apply();
        finish();
    }

    /**
     * Records the policy as read but not agreed, then closes; because agreement stays false, the
     * buttons and the back-key block remain on the next visit.
     */
    public void btn_Disagree(View view) {
        editor.putBoolean(getString(R.string.key_privacy_policy_has_been_read), true);
        editor.putBoolean(getString(R.string.key_privacy_policy_has_been_agreed), false);
        editor.apply();
        finish();
    }
}
