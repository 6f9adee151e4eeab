/*
 * Runs the splash screen that every launch passes through. onCreate seeds shared preferences, the
 * local banner, the ad view and the expiry date. onResume then walks a gated sequence: privacy
 * consent, storage permission, ringer choice, login-type detection and the matching migration
 * routine, then remote notices and the countdown. Each gate that opens another activity returns
 * early, so onResume repeats the sequence when that activity closes, and onActivityResult records
 * which gate was finished. The timer, a closed ad or the skip-splash preference all end in
 * start_New_Activity, whose guard flag keeps the reading activity from being launched twice.
 */
package mhc.com.mysundaymissal;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Keeps launch state in fields so that the lifecycle callbacks, the storage download listeners and
 * the countdown timer all read and write the same values; the download listeners and the timer
 * callbacks run on the main thread, so no locking is used.
 */
public class Activity_Display_Splash extends Activity {

    /**
     * Raw pixel size of the display, read once in onCreate and used only by the landscape layout
     * arithmetic in onWindowFocusChanged.
     */
    private int int_Screen_Width;
    private int int_Screen_Height;
    /**
     * Five density-independent pixels converted to pixels, truncated; for example a density of 2.5
     * gives (int) 12.5 = 12 pixels of padding around the texts and the profile picture.
     */
    private int int_Padding;
    /**
     * Seconds shown in the tips line; start_mySplashTimer sets it to 15, each timer tick subtracts
     * one and clamps it at 0, and the tick that brings it to 7 or below can end the splash early.
     */
    private int int_Down_Counter;
    /**
     * Version code stored by an earlier run, or 0 when none was ever stored; only a positive value
     * lower than the running version code produces an upgrade login type.
     */
    private int int_Last_Version;
    private int int_Current_Version;
    /**
     * Liturgical year for today, computed in onCreate and passed to MyCalendar.create_Calendar in
     * onResume to find the next Sunday's banner.
     */
    private int int_Liturgy_Year;
    private float flo_Density;

    private String str_Country_Code;

    /**
     * Text placed before the countdown number; onCreate sets it to the loading text and
     * onBackPressed swaps in the wait text, so each later tick shows the new prefix.
     */
    private String str_Tips_Prefix = "";
    /**
     * In-memory app id used in error reports; onCreate clears it when no country code is saved,
     * even though the stored value is only cleared a few lines later.
     */
    private String str_Appid;
    /**
     * Login type code chosen once per launch in onResume; it is null until then and keeps its
     * value across later onResume passes, when the determination block is skipped.
     */
    private String str_Login_Type;
    private String str_Calendar_Version;
    private String str_Sunday_Missal_Version;
    /**
     * Subtitle text for the next Sunday, set in onResume from the banners asset and shown when the
     * window gains focus; it stays null when no banner line matches.
     */
    private String str_Holyday_Banner;
    private String str_Today_Date_yyyyMMdd;

    /**
     * Country notice text taken from the notification file; the timer shows it only when
     * boo_Notice_Downloaded is true.
     */
    private String str_Notice;
    private String str_Version_Name;

    /**
     * Set by start_New_Activity after the first launch so the ad-close, timer and skip-splash
     * paths cannot open the reading activity twice.
     */
    private boolean boo_Already_Started_Next_Activity;
    /**
     * Set by onTick when it stops the timer early; onFinish and later ticks check it so the next
     * activity is not started a second time.
     */
    private boolean boo_Timer_Cancelled;
    /**
     * Set by onBackPressed; once true, the timer finishes the activity without opening the reading
     * activity.
     */
    private boolean boo_User_Request_Exit = false;
    private boolean boo_Storage_Enabled;
    /**
     * True only when the downloaded notice has no date limits or its start date has been reached,
     * and the finish date has not passed when one is given.
     */
    private boolean boo_Notice_Downloaded = false;

    /**
     * Captured once when the activity is constructed; the expiry check, the notice date window and
     * today's yyyyMMdd string all use this same instant.
     */
    private final Calendar cal_Today_Date = Calendar.getInstance();
    private final Calendar cal_Start_Date = Calendar.getInstance();
    /**
     * Expiry date computed in onCreate; app_Expired compares today against it in onResume and
     * onBackPressed.
     */
    private Calendar cal_Refresh_Date;
    /**
     * Upper bound of the notice date window when the notice carries both a start and a finish
     * date.
     */
    private final Calendar cal_Finish_Date = Calendar.getInstance();

    private ImageView ivT; // top
    private ImageView ivL; // left
    private ImageView ivR; // right
    private ImageView ivB; // bottom
    private ImageView ivP; // profile
    private ImageView ivBanner; // local banner image

    private LinearLayout layout_Linear;
    private LinearLayout banner_Container;
    private RelativeLayout layout_Relative;

    private TextView tv_Tips;
    private TextView tv_Title;
    private TextView tv_Subtitle;

    /**
     * Settings file in the home folder; whether it and the file below exist helps decide the login
     * type in onResume.
     */
    private File fil_JSON;
    private File fil_Old_JSON;
    /**
     * Its existence picks the layout branch in onWindowFocusChanged and decides whether the
     * crucifix animation loads the picture.
     */
    private File fil_Profile_Pic;

    /**
     * Field editor used by onCreate, app_Upgrade's first writes and reload_Settings_Using_JSON;
     * edits made with it are buffered until an apply, so several puts in onCreate are only
     * committed by a later apply on this same editor.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    /**
     * Single worker thread for the connectivity probe; it is created in onCreate before the probe
     * is submitted and shut down in onDestroy.
     */
    private ExecutorService executors;

    private AdView mobAdView;

    /**
     * Aliases of this activity passed to helpers that expect a Context or an Activity.
     */
    private final Context context = this;
    private final Activity activity = this;

    /**
     * Builds the screen and seeds preferences before onResume runs its gates; nothing here waits
     * on the network, so the connectivity probe and the ad load continue in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get-Set custom exception handler to catch fatal crashes
        Exception_Handler Just_In_Case = new Exception_Handler(activity, context);
        // Installed before any other setup so that an uncaught exception in the rest of the launch
        // also goes to this handler.
        Thread.setDefaultUncaughtExceptionHandler(Just_In_Case);

        setContentView(R.layout.layout_display_splash_screen);

        int Current_Version = Utils.get_Version_Code(context);
        Utils.sysMsg(">>>");
        Utils.sysMsg(">>>");
        Utils.sysMsg(">>> ################### start of app (v" + Current_Version + ") ###################");
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Every method reopens this same file, so field and local editors share one store.
        prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        editor = prefs.edit();

        // The executor must exist before the next call, which submits the connectivity probe to
        // it.
        executors = Executors.newFixedThreadPool(1);

        // Returns at once; the probe later stores its result under the internet status key, and
        // this method does not wait for it.
        check_Internet_Status_And_Save(context);

        ivP = findViewById(R.id.iv_Profile_Picture);
        ivT = findViewById(R.id.iv_Top);
        ivL = findViewById(R.id.iv_Left);
        ivR = findViewById(R.id.iv_Right);
        ivB = findViewById(R.id.iv_Bottom);
        ivBanner = findViewById(R.id.iv_Local_Banner);
        tv_Tips = findViewById(R.id.tv_Tips);
        tv_Title = findViewById(R.id.tv_App_Title);
        tv_Subtitle = findViewById(R.id.tv_App_SubTitle);
        View view_Divider_Line4 = findViewById(R.id.view_Divider_Line4_In_Splash);

        banner_Container = findViewById(R.id.banner_Container);
        layout_Linear = findViewById(R.id.ll_Splash);
        layout_Relative = findViewById(R.id.rl_RightSide);

        // Get the dimensions of the screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int_Screen_Width = metrics.widthPixels;
        int_Screen_Height = metrics.heightPixels;

        // Get density of screen
        flo_Density = metrics.density;
        // Five dp in pixels, used as the margin unit in the landscape and portrait layouts.
        int_Padding = (int) (5 * flo_Density);

        // Small, normal and undefined screen classes get 18 as the default reading font size and
        // all larger classes get 24; the value is stored only when no country code is saved.
        String Device_Size = Utils.get_Screen_Size_Name(context);
        int Font_Size;
        if (Device_Size.equals("undefined") | Device_Size.equals("small") | Device_Size.equals("normal")) {
            Font_Size = 18;
        } else {
            Font_Size = 24;
        }

        String Home_Folder = Utils.get_Home_Folder(context);
        // Sibling folder of the home folder: for a home folder "/x/y/Home" this gives "/x/y/" plus
        // the old folder name from resources.
        String Old_Folder = Home_Folder.substring(0, Home_Folder.lastIndexOf(File.separator)) + File.separator + getString(R.string.old_folder_name);

        // Get json file in home folder or old folder
        fil_JSON = new File(Home_Folder, "appsettings.json");
        fil_Old_JSON = new File(Old_Folder, "appsettings.json");

        // Get profile picture file
        fil_Profile_Pic = new File(Home_Folder, "profile.jpg");

        // Show a random local banner for the saved country
        str_Country_Code = prefs.getString(getString(R.string.key_country_code), "");
        // A random locally stored banner is picked from files in the home folder whose names start
        // with the first two characters of the country code, so the saved code needs at least two
        // characters.
        if (str_Country_Code != null && !str_Country_Code.isEmpty()) {
            String[] Files_Beginning_With = Utils.find_Files_Starts_With(context, Home_Folder, str_Country_Code.substring(0, 2));
            if (Files_Beginning_With[0].equals("SUCCESS")) {

                // Element 0 of the helper's result is the status and the rest are paths; for
                // ["SUCCESS", "/h/ab1.jpg", "/h/ab2.jpg"] the copy holds two paths and the random
                // index is 0 or 1.
                String[] Possible_Banners = new String[Files_Beginning_With.length - 1];
                System.arraycopy(Files_Beginning_With, 1, Possible_Banners, 0, Files_Beginning_With.length - 1);
                int random_Index = random_Integer(Possible_Banners.length);
                File banner_file = new File(Possible_Banners[random_Index]);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(banner_file.getAbsolutePath(), o);
                // An ARGB_8888 decode keeps full colour; the bitmap is null when the file cannot
                // be decoded, which leaves the image view empty.
                if (ivBanner != null) ivBanner.setImageBitmap(bitmap);
            }
        }

        // Get today's date as string format
        str_Today_Date_yyyyMMdd = Utils.reformat_Calendar_Date_To_String_Date(cal_Today_Date, "yyyyMMdd");

        // Depends on str_Today_Date_yyyyMMdd, which must be set on the line above.
        int_Liturgy_Year = calculate_Current_Liturgy_Year(str_Today_Date_yyyyMMdd);

        // Reload country code and app id
        str_Country_Code = prefs.getString(getString(R.string.key_country_code), "");
        str_Appid = prefs.getString(getString(R.string.key_appid), "");

        // With no country saved, the in-memory app id is cleared; with a country but no app id, a
        // new id is generated and stored so error reports and the login string carry one.
        if (str_Country_Code == null || str_Country_Code.isEmpty()) {
            str_Appid = "";
        } else {
            if (str_Appid != null && str_Appid.isEmpty()) {
                str_Appid = Utils.generate_Extended_AppId();
                editor.putString(getString(R.string.key_appid), str_Appid);
                editor.apply();
            }
        }

        // Without a country, default typeface, font size and white background are written so the
        // reading screens have values; with a country, the missal and calendar versions for it are
        // loaded instead.
        if (str_Country_Code == null || str_Country_Code.isEmpty()) {
            editor.putString(getString(R.string.key_country_code), "");
            editor.putString(getString(R.string.key_appid), "");
            editor.putString(getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
            editor.putInt(getString(R.string.key_font_size_reading), Font_Size);
            editor.putInt(getString(R.string.key_web_bg_color), Color.WHITE);
            editor.apply();
        } else {
            str_Calendar_Version = Utils.reload_Calendar_Version(context, str_Country_Code);
            str_Sunday_Missal_Version = Utils.reload_Sunday_Missal_Version(context, str_Country_Code);
        }

        // The initialization listener is empty and the ad request is sent straight away without
        // waiting for initialization.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mobAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mobAdView.loadAd(adRequest);

        mobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // INVISIBLE rather than GONE keeps the space of the local banner, so the layout
                // does not shift when the ad arrives.
                ivBanner.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdClosed() {
                // Closing a shown ad leaves the splash immediately; the guard in
                // start_New_Activity stops the timer from launching a second copy later.
                start_New_Activity();
                finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        int orientation = getResources().getConfiguration().orientation;
        boolean boo_Is_Portrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        // The fourth divider is only forced visible in portrait; in landscape it keeps the
        // visibility from the layout file.
        if (boo_Is_Portrait) view_Divider_Line4.setVisibility(View.VISIBLE);

        // Set on every launch, so the interstitial flag starts true on each launch.
        editor.putBoolean(getString(R.string.key_show_interstitial), true);
        editor.apply();

        // Get this app's version name, version code and the last installed version code
        str_Version_Name = Utils.get_Version_Name(context);
        int_Current_Version = Utils.get_Version_Code(context);
        // Defaults to 0 when the key was never written, which the login-type logic treats as not
        // an upgrade.
        int_Last_Version = prefs.getInt(getString(R.string.key_last_installed_version), 0);
        Utils.sysMsg(">>> Last Installed Version = " + int_Last_Version);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boo_Storage_Enabled = true; // Storage always treated as enabled on Android 10 and above
        } else {
            boo_Storage_Enabled = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        str_Tips_Prefix = getString(R.string.text_loading);

        // Last missal used
        boolean boo_Missal_Preference = prefs.getBoolean(getString(R.string.key_last_used_missal), true);

        // Show missal name and release version in the ActionBar
        ActionBar ab = getActionBar();
        if (ab != null) {
            if (boo_Missal_Preference) {
                ab.setTitle("Sunday Missal");
            } else {
                ab.setTitle("Weekday Missal");
            }

            String str_Release_Date = "04-Sep-2021";
            // Subtitle is the fixed release label, " v", the version code, "." and the version
            // name; the notice download later rewrites it with a trailing marker when a notice is
            // active.
            String str_Complete_Version = str_Release_Date + " v" + int_Current_Version + "." + str_Version_Name;
            ab.setSubtitle("Released: " + str_Complete_Version);
        }

        String str_Source_Date = "04-Sep-2021";
        Calendar cal_Source_Date = Utils.reformat_String_Date_To_Calendar_Date(str_Source_Date, "dd-MMM-yyyy");
        // Expiry is a fixed date plus 1093 days; app_Expired reports expiry only when today is
        // strictly after this date.
        cal_Refresh_Date = Utils.calculate_Calendar_Date_From_Given_Calendar_Date(cal_Source_Date, 1093);

        String str_Create_Date = Utils.reformat_Calendar_Date_To_String_Date(cal_Refresh_Date, "dd-MMM-yyyy");
        String str_Temp = "1093 days from " + str_Source_Date;
        Utils.sysMsg(">>> App refresh date = " + str_Create_Date + " (" + str_Temp + ")");

        // If Privacy Policy not agreed, then force set to read to false
        if (!prefs.getBoolean(getString(R.string.key_privacy_policy_has_been_agreed), false)) {
            // Only buffered here; it is committed by whichever apply on the field editor runs
            // next, at the latest the last one in onCreate.
            editor.putBoolean(getString(R.string.key_privacy_policy_has_been_read), false);
        }

        // Initialize banner ad version in prefs if not exist
        String str_Check_Key = prefs.getString(getString(R.string.key_last_banner_ad_version), "");
        // Both banner ad version keys get the same starting value once; the notification download
        // later overwrites the latest one.
        if (str_Check_Key.isEmpty()) {
            editor.putString(getString(R.string.key_last_banner_ad_version), "20200101");
            editor.apply();
        }

        str_Check_Key = prefs.getString(getString(R.string.key_latest_banner_ad_version), "");
        if (str_Check_Key.isEmpty()) {
            editor.putString(getString(R.string.key_latest_banner_ad_version), "20200101");
            editor.apply();
        }

        // Preset Sunday list from asset if not yet saved
        int Saved_Version_Number = prefs.getInt(getString(R.string.key_sunday_files_version), -1);
        // -1 marks that no Sunday list was ever stored, so the list bundled in assets is used only
        // on the very first run; afterwards the server version checks in
        // download_And_Process_Notification_File take over.
        if (Saved_Version_Number == -1) {

            // First Sunday list from asset
            String Sunday_List_Filename = Utils.get_Latest_Filename_In_Asset(context, "sunday_list");
            if (!Sunday_List_Filename.isEmpty()) {

                String Sunday_List_Content;
                // An empty result means the asset could not be read, and then neither the list nor
                // its version is stored.
                Sunday_List_Content = read_File_From_Asset(context, "misc" + File.separator + Sunday_List_Filename);

                if (!Sunday_List_Content.isEmpty()) {
                    // Save the list in shared key-value
                    editor.putString(getString(R.string.key_sunday_files_list), Sunday_List_Content);
                    editor.apply();
                    Utils.sysMsg(">>> Preset Sunday Download List with:  " + Sunday_List_Filename);

                    // Get the version number
                    int start_index = Sunday_List_Filename.lastIndexOf("_") + 1;
                    int end_index = Sunday_List_Filename.indexOf(".");
                    int Sunday_Version_Number = Integer.parseInt(Sunday_List_Filename.substring(start_index, end_index));

                    // Save the version number
                    editor.putInt(getString(R.string.key_sunday_files_version), Sunday_Version_Number);
                    editor.apply();
                }
            }
        }

        // Preset Weekday list from asset if not yet saved
        Saved_Version_Number = prefs.getInt(getString(R.string.key_weekday_files_version), -1);
        // Same preset as the Sunday list above, using the weekday list asset and its keys.
        if (Saved_Version_Number == -1) {

            // First Weekday list from asset
            String Weekday_List_Filename = Utils.get_Latest_Filename_In_Asset(context, "weekday_list");
            if (!Weekday_List_Filename.isEmpty()) {

                String Weekday_List_Content;
                Weekday_List_Content = read_File_From_Asset(context, "misc" + File.separator + Weekday_List_Filename);

                if (!Weekday_List_Content.isEmpty()) {
                    // Save the list in shared key-value
                    editor.putString(getString(R.string.key_weekday_files_list), Weekday_List_Content);
                    editor.apply();
                    Utils.sysMsg(">>> Preset Weekday Download List with: " + Weekday_List_Filename);

                    // Get the version number
                    int start_index = Weekday_List_Filename.lastIndexOf("_") + 1;
                    int end_index = Weekday_List_Filename.indexOf(".");
                    int Weekday_Version_Number = Integer.parseInt(Weekday_List_Filename.substring(start_index, end_index));

                    // Save the version number
                    editor.putInt(getString(R.string.key_weekday_files_version), Weekday_Version_Number);
                    editor.apply();
                }
            }
        }

        // Reset per-launch markers
        editor.putBoolean(getString(R.string.key_notification_already_downloaded), false);
        editor.putBoolean(getString(R.string.key_login_check_completed), false);
        editor.putBoolean(getString(R.string.key_login_file_created), false);
        editor.putBoolean(getString(R.string.key_login_type_determined), false);
        editor.putString(getString(R.string.key_login_type), "");

        // Unless the user chose to always apply the ringer action, the ringer question is asked
        // again on every launch.
        if (!prefs.getBoolean(getString(R.string.key_ringer_always_do_this), false)) {
            editor.putBoolean(getString(R.string.key_completed_select_ringer_action), false);
            editor.apply();
        }

        // After the loop the string is "Unused,Prev,Next,Decr,Incr,Calendar,Color,Typeface,Speak",
        // so after a comma split the eight action names sit at indices 1 to 8.
        String str_Actionbar_Items = "Unused,";

        int icon_Count = 8;
        for (int i = 1; i <= icon_Count; i++) {
            switch (i) {
                case 1:
                    str_Actionbar_Items += "Prev,";
                    break;
                case 2:
                    str_Actionbar_Items += "Next,";
                    break;
                case 3:
                    str_Actionbar_Items += "Decr,";
                    break;
                case 4:
                    str_Actionbar_Items += "Incr,";
                    break;
                case 5:
                    str_Actionbar_Items += "Calendar,";
                    break;
                case 6:
                    str_Actionbar_Items += "Color,";
                    break;
                case 7:
                    str_Actionbar_Items += "Typeface,";
                    break;
                case 8:
                    str_Actionbar_Items += "Speak";
                    break;
                default:
                    break;
            }
        }
        editor.putString(getString(R.string.key_actionbar_items), str_Actionbar_Items);
        // Reading body text is cleared at each launch, and this apply also commits every earlier
        // buffered put from onCreate.
        editor.putString(getString(R.string.key_reading_body_text), "");
        editor.apply();
    }

    @Override
    public void onPause() {
        // The ad view follows the activity lifecycle: it is paused here, resumed in onResume and
        // destroyed in onDestroy.
        if (mobAdView != null) mobAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mobAdView != null) mobAdView.destroy();
        // shutdown lets an already submitted probe finish but accepts no further tasks.
        executors.shutdown();
        super.onDestroy();
    }

    /**
     * Runs the gates in order and returns as soon as one opens another activity or must wait; when
     * that activity closes, onResume runs again from the top and the completed gates pass.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Read again because preferences may have changed while this activity was paused behind
        // another activity.
        str_Country_Code = prefs.getString(getString(R.string.key_country_code), "");
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mobAdView != null) mobAdView.resume();

        // If app has expired, show message and exit
        if (app_Expired(tv_Tips, cal_Today_Date, cal_Refresh_Date)) return;

        // If privacy consent and agreement not completed. Ask or wait for user to do it
        if (!agree_Privacy_Policy(context, tv_Tips)) return;

        // Wait until user has made the storage permission selection
        if (!storage_Permission_Completed(context)) return;

        // Get storage permission state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boo_Storage_Enabled = true;
        } else {
            boo_Storage_Enabled = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        // Create home folder and sub folders if needed
        if (boo_Storage_Enabled) {

            // Create home folder if needed
            String Home_Folder = Utils.get_Home_Folder(context);
            String[] Folder_Result = Utils.create_Folder_If_Not_Exist(Home_Folder, "");
            if (!Folder_Result[0].equals("SUCCESS")) {
                Utils.upload_Soft_Error_Report(context, str_Appid, Folder_Result[0], "ERROR CREATE FOLDER");
            }

            // Create sunday folder
            Folder_Result = Utils.create_Folder_If_Not_Exist(Home_Folder, "sunday");
            if (!Folder_Result[0].equals("SUCCESS")) {
                Utils.upload_Soft_Error_Report(context, str_Appid, Folder_Result[0], "ERROR CREATE FOLDER");
            }

            // Create weekday folder
            Folder_Result = Utils.create_Folder_If_Not_Exist(Home_Folder, "weekday");
            if (!Folder_Result[0].equals("SUCCESS")) {
                Utils.upload_Soft_Error_Report(context, str_Appid, Folder_Result[0], "ERROR CREATE FOLDER");
            }

            // Create .nomedia file so images don't show in the gallery
            String[] File_Result = Utils.create_File_If_Not_Exist(Home_Folder, ".nomedia");
            if (!File_Result[0].equals("SUCCESS")) {
                Utils.upload_Soft_Error_Report(context, str_Appid, File_Result[0], "ERROR CREATE FILE");
            }
        }

        // Ask user if app may silence the ringer, or apply the saved choice
        if (!prefs.getBoolean(getString(R.string.key_completed_select_ringer_action), false)) {
            // ringer_Setup may open the ringer chooser; the timer is then not started until a
            // later pass finds the choice completed.
            ringer_Setup(context);
        } else if (prefs.getBoolean(getString(R.string.key_ringer_always_do_this), false)) {
            final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android N onward, changing the ringer mode needs notification policy access, so
            // the saved action is applied only when that access is granted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                    // Action 2 silences the phone, and only from normal mode, so a phone already
                    // on vibrate or silent is left as it is.
                    int ringer_action = prefs.getInt(getString(R.string.key_ringer_action), 1);
                    if (ringer_action == 2) {
                        int ringer_mode = mAudioManager.getRingerMode();
                        if (ringer_mode == AudioManager.RINGER_MODE_NORMAL) {
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    }
                }
            } else {
                int ringer_action = prefs.getInt(getString(R.string.key_ringer_action), 1);
                if (ringer_action == 2) {
                    int ringer_mode = mAudioManager.getRingerMode();
                    if (ringer_mode == AudioManager.RINGER_MODE_NORMAL) {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                }
            }
        }

        // Keeps the startsWith and equals checks below from failing when the type was never set.
        if (str_Login_Type == null) str_Login_Type = "";

        // Determine login type if not yet done
        if (!prefs.getBoolean(getString(R.string.key_login_type_determined), false)) {
            if (int_Last_Version > 0 && int_Last_Version < int_Current_Version) {
                str_Login_Type = "UG" + "." + int_Last_Version;

                // Only do this if UPGRADE detected, ensure popup dialog will appear upgrade message
                editor.putBoolean(getString(R.string.key_upgrade_dialog_completed), false);
                editor.apply();
            } else {
                // With neither country nor app id saved, IN is chosen when neither JSON file
                // exists and RI when either one does.
                if (str_Country_Code.isEmpty() && str_Appid.isEmpty()) {
                    if (!fil_Old_JSON.exists() && !fil_JSON.exists()) {
                        str_Login_Type = "IN";
                    } else {
                        str_Login_Type = "RI";
                    }
                } else if (!str_Country_Code.isEmpty() && !str_Appid.isEmpty()
                        && !fil_JSON.exists() && boo_Storage_Enabled) {
                    // Settings exist in key-values but the JSON file is missing
                    str_Login_Type = "RE";
                } else if (!str_Country_Code.isEmpty() && !str_Appid.isEmpty()) {
                    str_Login_Type = "NL";
                } else {
                    Utils.sysMsg(">>> CATCHALL NORMAL LOGIN");
                    str_Login_Type = "NL";
                }
            }
            Utils.sysMsg(">>> LOGIN TYPE DETERMINED TO BE: " + str_Login_Type);
            editor.putBoolean(getString(R.string.key_login_type_determined), true);
            editor.apply();
        }

        // True if any of the install dialogs is not yet completed
        boolean boo_Composite_Result = (!prefs.getBoolean(getString(R.string.key_upgrade_dialog_completed), false))
                | (!prefs.getBoolean(getString(R.string.key_reinstall_dialog_completed), false))
                | (!prefs.getBoolean(getString(R.string.key_install_dialog_completed), false));

        // Show upgrade, reinstall or install message if needed
        if (boo_Composite_Result) {
            if (str_Login_Type.startsWith("UG")
                    && !prefs.getBoolean(getString(R.string.key_upgrade_dialog_completed), false)) {
                // Only show upgrade message if upgrading from these versions
                int upgrade_from_version = Integer.parseInt(str_Login_Type.substring(str_Login_Type.indexOf(".") + 1));
                if (upgrade_from_version < 71) {
                    editor.putString(getString(R.string.key_dialog_index), "UG");
                    editor.putString(getString(R.string.key_dialog_message), getString(R.string.text_message_upgrade));
                    editor.putString(getString(R.string.key_dialog_title), getString(R.string.text_title_upgrade));
                    editor.apply();
                    // The dialog text, title and index are handed over in preferences rather than
                    // intent extras, and returning here defers the rest of the sequence to the
                    // next onResume.
                    Intent intent_DialogActivity = new Intent(context, Activity_Display_Dialog.class);
                    startActivity(intent_DialogActivity);
                    return;
                }
            } else if (str_Login_Type.equals("RI")
                    && !prefs.getBoolean(getString(R.string.key_reinstall_dialog_completed), false)) {
                editor.putString(getString(R.string.key_dialog_index), "RI");
                editor.putString(getString(R.string.key_dialog_message), getString(R.string.text_message_welcome_back));
                editor.putString(getString(R.string.key_dialog_title), getString(R.string.text_title_welcome_back));
                editor.apply();
                Intent intent_DialogActivity = new Intent(context, Activity_Display_Dialog.class);
                startActivity(intent_DialogActivity);
                return;
            } else if (str_Login_Type.equals("IN")
                    && !prefs.getBoolean(getString(R.string.key_install_dialog_completed), false)) {
                editor.putString(getString(R.string.key_dialog_index), "IN");
                editor.putString(getString(R.string.key_dialog_message), getString(R.string.text_message_welcome));
                editor.putString(getString(R.string.key_dialog_title), getString(R.string.text_title_welcome));
                editor.apply();
                Intent intent_DialogActivity = new Intent(context, Activity_Display_Dialog.class);
                startActivity(intent_DialogActivity);
                return;
            }
        }

        // REINSTALL: if no country code yet, ask user to choose country
        if (str_Login_Type.equals("RI") && boo_Storage_Enabled) {
            try {
                Utils.sysMsg(">>> REINSTALL.");
                Utils.sysMsg(">>> Country code is empty. Ask user to select.");

                if (str_Country_Code.isEmpty()) {
                    Intent intent_SelectCountryActivity = new Intent(context, Activity_Select_Country.class);
                    startActivityForResult(intent_SelectCountryActivity, 4);
                    return;
                } else {
                    app_Reinstall_Using_AppSettings(context);
                    editor.putBoolean(getString(R.string.key_login_check_completed), true);
                    editor.putBoolean(getString(R.string.key_select_country_completed), true);
                    editor.apply();
                }
            } catch (IOException e) {
                Utils.sysMsg(">>> Exception error during app reinstall. " + e.getMessage());
                String appid = prefs.getString(context.getString(R.string.key_appid), "");
                Utils.upload_Exception_Error_Report(context, appid, e, "EXCEPTION ERROR DURING REINSTALL");
            }
        } else if (str_Login_Type.equals("RI")) {
            Utils.sysMsg(">>> REINSTALL. STORAGE DENIED. TREAT AS NEW INSTALLATION.");
            str_Login_Type = "IN";

            // Jump to select country activity if new installation and country selection not completed
            if (!prefs.getBoolean(getString(R.string.key_new_install_completed), false)
                    && !prefs.getBoolean(getString(R.string.key_select_country_completed), false)) {
                Intent intent_SelectCountryActivity = new Intent(context, Activity_Select_Country.class);
                startActivityForResult(intent_SelectCountryActivity, 4);
                return;
            }
        } else if (str_Login_Type.startsWith("UG")) {
            try {
                // UPGRADE ROUTINE
                app_Upgrade(context, str_Login_Type);
                editor.putBoolean(getString(R.string.key_login_check_completed), true);
                editor.putBoolean(getString(R.string.key_select_country_completed), true);
                editor.apply();
            } catch (IOException e) {
                Utils.sysMsg(">>> Copy files from MySundayMissal to MyCatholicMissal failed during app upgrade");
                String appid = prefs.getString(context.getString(R.string.key_appid), "");
                Utils.upload_Exception_Error_Report(context, appid, e, "FILE COPY ERROR DURING UPGRADE");
            }
        } else if (str_Login_Type.equals("IN")) {
            // NEW INSTALLATION: if first time install or new country.
            if (!prefs.getBoolean(getString(R.string.key_select_country_completed), false)) {
                Intent intent_SelectCountryActivity = new Intent(context, Activity_Select_Country.class);
                startActivityForResult(intent_SelectCountryActivity, 4);
                return;
                // New installation of app and json file to be created.
            } else if (!prefs.getBoolean(getString(R.string.key_new_install_completed), false)) {
                try {
                    app_New_Installation(context, str_Login_Type);
                } catch (IOException e) {
                    Utils.sysMsg(">>> Exception error during new install. " + e.getMessage());
                    String appid = prefs.getString(context.getString(R.string.key_appid), "");
                    Utils.upload_Exception_Error_Report(context, appid, e, "EXCEPTION ERROR DURING NEW INSTALL");
                }
            }
        } else if (str_Login_Type.equals("RE")) {
            // RESTORE appsettings JSON file using key-values
            app_Restore_AppSettings_File_From_Key_Values(context);
        } else {
            if (boo_Storage_Enabled)
                Utils.sysMsg(">>> NORMAL LOGIN. STORAGE PERMISSION GRANTED");
            else
                Utils.sysMsg(">>> NORMAL LOGIN. STORAGE PERMISSION DENIED");
        }

        // Reload country code in case of changes from code above. Reload Sunday and Calendar
        // versions
        str_Country_Code = prefs.getString(getString(R.string.key_country_code), "");
        str_Calendar_Version = Utils.reload_Calendar_Version(context, str_Country_Code);
        str_Sunday_Missal_Version = Utils.reload_Sunday_Missal_Version(context, str_Country_Code);

        // Download notification file once per launch
        boolean boo_Notification_Already_Downloaded;
        boo_Notification_Already_Downloaded = prefs.getBoolean(getString(R.string.key_notification_already_downloaded), false);

        // The download method sets the already-downloaded flag before fetching, so a failed
        // download is not retried until the next launch resets the flag in onCreate.
        if (Utils.has_Network_Connection(context) && !boo_Notification_Already_Downloaded) {
            download_And_Process_Notification_File(context);
        }

        // Create and send login string if not yet done
        if (!prefs.getBoolean(getString(R.string.key_login_file_created), false)) {
            // Sent at most once per launch, since the method sets the login-file flag and onCreate
            // resets it.
            create_And_Send_Login_String(context, str_Login_Type);
        }

        // The skip-splash preference leaves at once; otherwise the timer starts only after the
        // ringer choice is completed, and the holy day banner is still looked up.
        if (prefs.getBoolean(getString(R.string.key_disable_splash_screen), false)) {
            start_New_Activity();
            finish();
        } else {
            if (prefs.getBoolean(getString(R.string.key_completed_select_ringer_action), false)) {
                start_mySplashTimer();
            }
            // Find the holy day banner text for the next Sunday
            ArrayList<String> MyCalendarList = MyCalendar.create_Calendar(int_Liturgy_Year,
                    str_Sunday_Missal_Version, str_Calendar_Version, true);
            int Index_Closest_Sunday = Utils.find_Next_Liturgical_Calendar_Index_For_Sunday(str_Today_Date_yyyyMMdd, MyCalendarList);

            String filename = "misc/banners.txt";
            final String[] results = Utils.read_Text_File_From_Asset(context, filename);
            if (results[0].equals("SUCCESS")) {

                String[] lines = results[1].split("\n");

                // Entries are comma-separated, with field 1 the day name and field 2 the cycle.
                // They are joined as "cycle_dayname" to find the banner line.
                String closest_dayname = MyCalendarList.get(Index_Closest_Sunday).split(",")[1];
                String closest_cycle = MyCalendarList.get(Index_Closest_Sunday).split(",")[2];
                // For an entry whose field 1 is D and field 2 is C the key is "C_D"; any banners
                // line containing that key matches.
                String closest_banner_filename_key = closest_cycle + "_" + closest_dayname;
                for (int i = 0; i <= lines.length - 1; i++) {
                    if (lines[i].contains(closest_banner_filename_key)) {
                        // The banner text is everything after the first seven characters of the
                        // line, and when several lines match, the last one wins.
                        str_Holyday_Banner = lines[i].substring(7);
                    }
                }

            } else {
                // A missing or unreadable banners file is only reported; the subtitle then keeps
                // whatever banner text was set before.
                String errorMessage = "Soft Error:\n\n"
                        + "Unable to read " + filename + ". \n\n"
                        + "Could be missing or empty.";

                Utils.upload_Soft_Error_Report(context, str_Appid, errorMessage, "FILE READ ERROR");
            }
        }
    }

    /**
     * Back does not call super, so in the normal case the activity stays open; instead the exit
     * flag makes the running timer finish the activity without starting the reading activity.
     */
    @Override
    public void onBackPressed() {
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Ensure app not expired and privacy policy is agreed
        if (app_Expired(tv_Tips, cal_Today_Date, cal_Refresh_Date)
                || !prefs.getBoolean(getString(R.string.key_privacy_policy_has_been_agreed), false)) {

            // Just exit if app is expired or privacy policy not agreed
            finish();
        } else {
            boo_User_Request_Exit = true;
            str_Tips_Prefix = getString(R.string.text_wait_a_moment);
        }
        Utils.sysMsg(">>> Exiting " + getString(R.string.app_name));
        Utils.sysMsg(">>> ####################### end of app #######################");
    }

    /**
     * Layout is sized here rather than in onCreate because view heights and positions are only
     * measured once the window has focus; losing focus changes nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (!hasFocus) return;

        // A null banner leaves the subtitle empty.
        tv_Subtitle.setText(str_Holyday_Banner);

        boolean profile_exist = fil_Profile_Pic.exists();
        int orientation = getResources().getConfiguration().orientation;
        boolean boo_Is_Portrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        // Landscape with a picture gives the right side a square picture area; landscape without
        // one splits the width in halves; portrait sizes only the picture, and portrait without a
        // picture keeps the layout file as is.
        if (profile_exist) {
            if (!boo_Is_Portrait) {

                // Landscape: texts on the left, profile picture on the right
                int int_Actionbar_Height = Utils.get_Actionbar_Height(context);

                float flo_Image_Drawable_Height = 80 * flo_Density;

                // Vertical space left over by the texts
                float flo_Empty_Vertical_Space_Height = int_Screen_Height
                        - tv_Title.getHeight()
                        - tv_Subtitle.getHeight()
                        - tv_Tips.getHeight();

                float tips_Top_Margin = 30 * flo_Density;

                // Calculate top margin of title to center texts and crucifix vertically
                int top_margin_title = (int) (flo_Empty_Vertical_Space_Height
                        - flo_Image_Drawable_Height
                        - int_Actionbar_Height
                        - tips_Top_Margin) / 2;

                // Picture size is what is left of the screen width after the crucifix area
                int int_Picture_Width = 320;
                int int_Margins = int_Padding * 4;
                int int_Crucifix_Width = (int) (int_Picture_Width * flo_Density + int_Margins);
                int int_Picture_Height = Math.min(int_Screen_Width - int_Crucifix_Width, int_Screen_Height);

                // Calculate image width (picture and margins) and banner width
                int int_Image_Width = int_Screen_Width - int_Picture_Height;
                // Subtracting the text column from the screen width always gives back
                // int_Picture_Height, so the right-hand area is exactly as wide as the square
                // picture.
                int int_Banner_Width = int_Screen_Width - int_Image_Width;

                // Create layout parameters
                RelativeLayout.LayoutParams rel_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rel_Params.width = int_Banner_Width;
                rel_Params.height = int_Screen_Height;
                rel_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layout_Relative.setLayoutParams(rel_Params);

                rel_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rel_Params.width = int_Image_Width;
                rel_Params.height = int_Screen_Height;
                layout_Linear.setLayoutParams(rel_Params);

                rel_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rel_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
                rel_Params.setMargins(int_Padding, int_Padding, int_Padding, int_Padding);
                ivP.setLayoutParams(rel_Params);
                // Height and width are set on the params just attached, and requestLayout makes
                // the picture take the new square size.
                ivP.getLayoutParams().height = int_Picture_Height;
                ivP.getLayoutParams().width = int_Picture_Height;
                ivP.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivP.requestLayout();

                LinearLayout.LayoutParams Params_ll;

                // Set tv bounds
                Params_ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Params_ll.setMargins(int_Padding, top_margin_title, int_Padding, 0);
                tv_Title.setGravity(Gravity.CENTER);
                tv_Title.setLayoutParams(Params_ll);
                tv_Title.getLayoutParams().width = int_Image_Width - 2 * int_Padding;
                tv_Title.requestLayout();

                Params_ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Params_ll.setMargins(int_Padding, int_Padding, int_Padding, 0);
                tv_Subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
                tv_Subtitle.setLayoutParams(Params_ll);
                tv_Subtitle.getLayoutParams().width = int_Image_Width - 2 * int_Padding;
                tv_Subtitle.requestLayout();

                // Set tv bounds
                top_margin_title = (int) (tips_Top_Margin);
                Params_ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Params_ll.setMargins(int_Padding, top_margin_title, int_Padding, int_Padding);
                tv_Tips.setGravity(Gravity.CENTER_HORIZONTAL);
                tv_Tips.setLayoutParams(Params_ll);
                tv_Tips.getLayoutParams().width = int_Image_Width - 2 * int_Padding;
                tv_Tips.requestLayout();

                rel_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rel_Params.width = int_Image_Width;
                rel_Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                banner_Container.setLayoutParams(rel_Params);

            } else {
                // Portrait mode: profile picture below the divider line
                View view_Divider_Line1 = findViewById(R.id.view_Divider_Line1_In_Splash);

                // Vertical room between the first divider and the tips line; both positions are
                // only valid after layout, which is why this runs on focus.
                float flo_Text_Area_Height = tv_Tips.getY() - view_Divider_Line1.getY();

                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Params.addRule(RelativeLayout.BELOW, view_Divider_Line1.getId());
                Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                int int_Double_Padding = 2 * int_Padding;
                Params.setMargins(int_Double_Padding, int_Padding, int_Padding, int_Padding);
                ivP.setLayoutParams(Params);

                int int_Pic_Size = (int) flo_Text_Area_Height;
                int int_Pic_Size2 = (int) (50 * flo_Density);
                int int_Pic_Size3 = tv_Tips.getHeight();

                // Example: tips at y 1500, divider at y 300, density 3 and a tips height of 100
                // give 1200 - 150 - 100 = 950 pixels for the square picture.
                int_Pic_Size = (int_Pic_Size - int_Pic_Size2 - int_Pic_Size3);

                ivP.getLayoutParams().height = int_Pic_Size;
                ivP.getLayoutParams().width = int_Pic_Size;
                ivP.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivP.requestLayout();
            }

            // Animate crucifix
            animate_Crucifix(true);
        } else {

            if (!boo_Is_Portrait) {
                int int_Actionbar_Height = Utils.get_Actionbar_Height(context);
                // Vertical space left over by the texts
                float flo_Empty_Vertical_Space_Height = int_Screen_Height
                        - tv_Title.getHeight()
                        - tv_Subtitle.getHeight()
                        - tv_Tips.getHeight();

                // Calculate top margin of title to center texts and crucifix vertically
                float flo_Image_Only_Height = 60 * flo_Density;
                float tips_Top_Margin = 30 * flo_Density;
                int top_margin_title = (int) (flo_Empty_Vertical_Space_Height - flo_Image_Only_Height - int_Actionbar_Height - tips_Top_Margin) / 2;

                // Split the screen in two halves
                int int_Image_Width = int_Screen_Width / 2;
                int int_Banner_Width = int_Screen_Width - int_Image_Width;

                // Create layout parameters
                RelativeLayout.LayoutParams rel_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rel_Params.width = int_Image_Width;
                rel_Params.height = int_Screen_Height;
                rel_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layout_Relative.setLayoutParams(rel_Params);

                rel_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rel_Params.width = int_Banner_Width;
                rel_Params.height = int_Screen_Height;
                layout_Linear.setLayoutParams(rel_Params);

                LinearLayout.LayoutParams Params_ll;

                // Set tv bounds
                Params_ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv_Title.setGravity(Gravity.CENTER);
                Params_ll.setMargins(int_Padding, top_margin_title, int_Padding, 0);
                tv_Title.setLayoutParams(Params_ll);
                tv_Title.setWidth(int_Banner_Width - 2 * int_Padding);

                Params_ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv_Subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
                Params_ll.setMargins(int_Padding, int_Padding, int_Padding, 0);
                tv_Subtitle.setLayoutParams(Params_ll);
                tv_Subtitle.setWidth(int_Banner_Width - 2 * int_Padding);

                // Set tv bounds
                top_margin_title = (int) (tips_Top_Margin);
                Params_ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv_Tips.setGravity(Gravity.CENTER_HORIZONTAL);
                Params_ll.setMargins(int_Padding, top_margin_title, int_Padding, 0);
                tv_Tips.setLayoutParams(Params_ll);
                tv_Tips.setWidth(int_Banner_Width - 2 * int_Padding);

                rel_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rel_Params.width = int_Banner_Width;
                rel_Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                banner_Container.setLayoutParams(rel_Params);
            }

            // Animate crucifix
            animate_Crucifix(false);
        }
    }

    /**
     * Opens the reading activity for the last used missal, Sunday unless the preference says
     * otherwise, and only the first time it is called; REORDER_TO_FRONT brings an existing
     * instance forward instead of stacking a new one.
     */
    private void start_New_Activity() {
        // Start activity based on Missal used
        if (!boo_Already_Started_Next_Activity) {
            // Next activity is based on last missal used (Sunday or Weekday).
            // Default is Sunday
            Intent intent_Activity;

            boolean boo_Missal_Preference = prefs.getBoolean(getString(R.string.key_last_used_missal), true);
            if (boo_Missal_Preference) {
                intent_Activity = new Intent(getBaseContext(), Activity_Reading_Sunday.class);
            } else {
                intent_Activity = new Intent(getBaseContext(), Activity_Reading_Weekday.class);
            }

            intent_Activity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent_Activity);
            boo_Already_Started_Next_Activity = true;
        }
    }

    /**
     * Ensures an app id exists, counts the login and delivers the login string either by upload
     * or, offline, as a file in the home folder; the created flag is set at the end even when the
     * login type is invalid or the write fails, so nothing is retried this launch.
     */
    private void create_And_Send_Login_String(Context context, String login_Type) {

        // Initialize AppID here if missing
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String appid = prefs.getString(getString(R.string.key_appid), "");

        if (appid == null || appid.isEmpty()) {
            appid = Utils.generate_Extended_AppId();
            editor.putString(getString(R.string.key_appid), appid);
            editor.apply();
        }

        String str_Summary = create_Login_String(context, login_Type, appid);

        // Increment and save the login count
        int Login_Count = prefs.getInt(getString(R.string.key_login_count), 0) + 1;
        editor.putInt(getString(R.string.key_login_count), Login_Count);
        editor.apply();

        if (login_Type.length() < 2) {
            Utils.upload_Soft_Error_Report(context,
                    prefs.getString(context.getString(R.string.key_appid), ""),
                    "INVALID LOGIN TYPE STRING\n\n" +
                            "In Activity Display Splash\n\n" +
                            "Bad String = " + login_Type + "\n\n",
                    "INVALID LOGIN TYPE STRING");
        } else {

            // Only the first two characters of the type go into the file name, so "UG.65" is
            // tagged "UG" while the full "UG.65" stays inside the string.
            String str_Filename = Utils.create_Filename_For_Upload(context, appid, login_Type.substring(0, 2));

            String Home_Folder = Utils.get_Home_Folder(context);
            File File_Upload = new File(Home_Folder, str_Filename);

            if (!Utils.has_Network_Connection(context)) {
                // No network connection, save to local file instead if storage is enabled

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The storage flag is recomputed here because the offline path needs write
                    // access for the local file.
                    boo_Storage_Enabled = true;
                } else {
                    boo_Storage_Enabled = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                }

                if (boo_Storage_Enabled) {
                    String[] write_Result = Utils.write_String_To_File(str_Summary, File_Upload);
                    if (!write_Result[0].equals("SUCCESS")) {
                        Utils.sysMsg(">>> Create and Send Login failed\n\n"
                                + write_Result[0] + "\n\n" + write_Result[1] + "\n\n" + write_Result[2]);
                    }
                }
            } else {

                // Upload login string
                String upload_Folder = "upload_login";
                Utils.upload_String_As_File(context, upload_Folder + "/" + str_Filename, str_Summary);
            }
        }

        editor.putBoolean(getString(R.string.key_login_file_created), true);
        editor.apply();
    }

    /**
     * Builds one comma-separated line of key=value pairs, for example
     * "type=NL,ctry=XX,appver=80.n,appid=...,storage=true,...,sunday=true"; it also refreshes the
     * boo_Storage_Enabled field as a side effect.
     */
    private String create_Login_String(Context context, String login_Type, String appid) {

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);

        String str_Type = "type=" + login_Type;
        String str_Country = ",ctry=" + prefs.getString(getString(R.string.key_country_code), "");

        int version_Code = Utils.get_Version_Code(context);
        String version_Name = Utils.get_Version_Name(context);
        String str_Version = ",appver=" + version_Code + "." + version_Name;

        String str_Appid = "," + "appid=" + appid;

        String Home_Folder = Utils.get_Home_Folder(context);
        File file = new File(Home_Folder, "profile.jpg");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boo_Storage_Enabled = true;
        } else {
            boo_Storage_Enabled = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        String str_Storage = ",storage=" + boo_Storage_Enabled;

        Calendar my_Calendar = Calendar.getInstance();
        TimeZone timeZone = my_Calendar.getTimeZone();

        String str_Zone = ",zone=" + timeZone.getDisplayName();
        String str_Offset = ",gmt=" + Utils.get_Current_Timezone_Offset();

        // The manufacturer is upper-cased and the model is sent as reported.
        String str_Manufacturer = ",manu=" + Build.MANUFACTURER.toUpperCase();
        String str_Model = ",model=" + Build.MODEL;
        String str_Serial = ",snum=" + Utils.get_Serial_Number();

        String str_Version_Release = ",andver=" + Build.VERSION.RELEASE;

        // The profile flag is true only when the picture exists and storage is enabled, matching
        // when the splash can show it.
        String str_Profile_Exist = ",profile=" + (file.exists() && boo_Storage_Enabled);
        String str_Sunday = ",sunday=" + prefs.getBoolean(getString(R.string.key_last_used_missal), true);

        return str_Type +
                str_Country +
                str_Version +
                str_Appid +
                str_Storage +
                str_Zone +
                str_Offset +
                str_Manufacturer +
                str_Model +
                str_Serial +
                str_Version_Release +
                str_Profile_Exist +
                str_Sunday;
    }

    /**
     * Used for RE: when storage is enabled it recreates the home JSON file and fills it from
     * preferences, and it then resets the saved list versions.
     */
    private void app_Restore_AppSettings_File_From_Key_Values(Context context) {

        Utils.sysMsg(">>> RESTORE appsettings JSON file using key-values");
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boo_Storage_Enabled = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            boo_Storage_Enabled = true;
        }

        if (boo_Storage_Enabled) {

            String[] result = Utils.create_JSON_File(context);
            if (result[0].equals("SUCCESS")) {

                String str_Version = String.valueOf(Utils.get_Version_Code(context));
                String str_Country = prefs.getString(getString(R.string.key_country_code), "");
                String str_Sunday_Missal_Version = Utils.reload_Sunday_Missal_Version(context, str_Country);
                String str_Appid = prefs.getString(getString(R.string.key_appid), "");
                // Falls back to 18, white and the bundled typeface when the keys were never saved.
                int int_Text_Size = prefs.getInt(getString(R.string.key_font_size_reading), 18);
                int int_Bg_Color = prefs.getInt(getString(R.string.key_web_bg_color), Color.WHITE);
                String str_Typeface = prefs.getString(getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
                boolean boo_Last_Missal = prefs.getBoolean(getString(R.string.key_last_used_missal), true);
                String str_Missal_Mode;

                if (boo_Last_Missal) str_Missal_Mode = "SUNDAY";
                else str_Missal_Mode = "WEEKDAY";

                Utils.sysMsg(Utils.create_Plus_String());
                Utils.sysMsg(">>> Update JSON @ RESTORE FROM KEY-VALUES");
                Utils.sysMsg(Utils.create_Plus_String());
                String[] update_Result = Utils.update_JSON(context, str_Version, str_Country,
                        str_Sunday_Missal_Version, str_Appid, str_Typeface,
                        String.valueOf(int_Text_Size), String.valueOf(int_Bg_Color), str_Missal_Mode);
                if (!update_Result[0].equals("SUCCESS")) {
                    String Summary_Message = "ERROR UPDATE JSON MULTIPLE ITEMS\n\n"
                            + update_Result[0]
                            + "\n\n" + update_Result[1]
                            + "\n\n" + update_Result[2];

                    Utils.sysMsg(">>> ERROR UPDATE JSON MULTIPLE ITEMS");
                    Utils.sysMsg(">>> " + update_Result[1]);
                    Utils.sysMsg(">>> " + update_Result[2]);

                    String APPID = prefs.getString(context.getString(R.string.key_appid), "");
                    Utils.upload_Soft_Error_Report(context, APPID, Summary_Message, "ERROR UPDATE JSON MULTIPLE ITEMS");
                }
            } else {
                String Summary_Message = "ERROR CREATE JSON\n\n"
                        + result[0]
                        + "\n\n" + result[1]
                        + "\n\n" + result[2];

                Utils.sysMsg(">>> ERROR CREATE JSON");
                Utils.sysMsg(">>> " + result[1]);
                Utils.sysMsg(">>> " + result[2]);
                String APPID = prefs.getString(context.getString(R.string.key_appid), "");
                Utils.upload_Soft_Error_Report(context, APPID, Summary_Message, "ERROR CREATE JSON");
            }

            // Reset saved Sunday and Weekday list versions
            editor.putInt(getString(R.string.key_sunday_files_version), 20200101);
            editor.putInt(getString(R.string.key_weekday_files_version), 20200101);
            editor.apply();
        }
    }

    /**
     * Used for RI with a country already saved: settings come from the home JSON file when
     * present, otherwise the old sibling folder is migrated into the home folder and then read;
     * both paths end by cleaning the weekday and Sunday folders.
     */
    private void app_Reinstall_Using_AppSettings(Context context) throws IOException {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String Home_Folder = Utils.get_Home_Folder(context);
        String str_Old_Folder = Home_Folder.substring(0, Home_Folder.lastIndexOf("/")) + File.separator + getString(R.string.old_folder_name);

        // Get json file in home folder or old folder
        File File_JSON = new File(Home_Folder, "appsettings.json");
        File File_Old_JSON = new File(str_Old_Folder, "appsettings.json");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boo_Storage_Enabled = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            boo_Storage_Enabled = true;
        }

        if (boo_Storage_Enabled) {

            // Clear stored validity period
            editor.remove(getString(R.string.key_validity_period));
            editor.apply();

            if (File_JSON.exists()) {

                Utils.sysMsg(">>> REINSTALL using: " + File_JSON);

                Utils.sysMsg(Utils.create_Plus_String());
                Utils.sysMsg(">>> Update JSON @ REINSTALL    ");
                Utils.sysMsg(Utils.create_Plus_String());

                String[] result = Utils.read_JSON_File(context, File_JSON);
                if (result[0].equals("SUCCESS")) {

                    Utils.sysMsg(">>> Successfully read JSON file for reinstall");

                    try {
                        // All values are read before any put, so a missing key throws
                        // JSONException before preferences are touched, and that exception is
                        // caught and logged.
                        JSONObject jsonObject = new JSONObject(result[1]);
                        String str_Country = jsonObject.getString("ctry");
                        String str_Appid = jsonObject.getString("appid");

                        String str_Typeface = jsonObject.getString("typeface");
                        if (str_Typeface.isEmpty()) {
                            str_Typeface = "Aileron,assets,Aileron.otf";
                        }

                        String str_Text_Size = jsonObject.getString("fontsize");
                        int int_Text_Size = 18;
                        // Non-numeric sizes and colours fall back to 18 and white instead of
                        // throwing.
                        if (Utils.isNumber(str_Text_Size)) {
                            int_Text_Size = Integer.parseInt(str_Text_Size);
                        }

                        String str_Bg_Color = jsonObject.getString("bgcolor");
                        int int_Bg_Color = Color.WHITE;
                        if (Utils.isNumber(str_Bg_Color)) {
                            int_Bg_Color = Integer.parseInt(str_Bg_Color);
                        }

                        String str_Missal_Mode = jsonObject.getString("missalmode");
                        // Any mode other than exactly "SUNDAY" selects the weekday missal.
                        boolean boo_Sunday_Preference = str_Missal_Mode.equals("SUNDAY");


                        editor.putString(getString(R.string.key_country_code), str_Country);
                        editor.putString(getString(R.string.key_appid), str_Appid);
                        editor.putString(getString(R.string.key_typeface), str_Typeface);
                        editor.putInt(getString(R.string.key_font_size_reading), int_Text_Size);
                        editor.putInt(getString(R.string.key_web_bg_color), int_Bg_Color);
                        editor.putBoolean(getString(R.string.key_last_used_missal), boo_Sunday_Preference);
                        editor.apply();

                    } catch (Exception e) {
                        Utils.sysMsg(">>> Error when trying to get values from JSON object");
                        e.printStackTrace();
                    }
                } else {
                    Utils.sysMsg(">>> ERROR READ JSON");
                    Utils.sysMsg(">>> " + result[1]);
                    Utils.sysMsg(">>> " + result[2]);
                }

            } else if (File_Old_JSON.exists()) {

                Utils.sysMsg(">>> REINSTALL using: " + File_Old_JSON);

                String Home_Folder_New = Utils.get_Home_Folder(context);
                String str_Folder_Old = Home_Folder_New.substring(0, Home_Folder_New.lastIndexOf("/")) + File.separator + getString(R.string.old_folder_name);

                File fil_Old = new File(str_Folder_Old);
                String str_Copy_From, str_Copy_To;
                if (fil_Old.exists()) {

                    // Copy any remaining files in Old weekday folder to new weekday folder
                    String weekdayPath = str_Folder_Old + File.separator + "weekday";
                    File weekdayFil = new File(weekdayPath);

                    if (weekdayFil.exists()) {

                        Utils.sysMsg(Utils.create_Plus_String());
                        Utils.sysMsg(">>> Copying Weekday Files from Legacy Weekday Folder ...");
                        Utils.sysMsg(Utils.create_Plus_String());
                        String[] file_List = Utils.get_Folder_List(context, weekdayFil);
                        String str_Weekday_Folder = Home_Folder + File.separator + "weekday";

                        // Index 0 is the status slot, so copying starts at 1; each file keeps the
                        // simple name after the last "/" in its path.
                        for (int i = 1; i < file_List.length; i++) {
                            String str_Source_Filepath = file_List[i];
                            int index = str_Source_Filepath.lastIndexOf("/");
                            String str_Simple_Filename = str_Source_Filepath.substring(index + 1);
                            Utils.copy_File_From_To(file_List[i], str_Weekday_Folder + File.separator + str_Simple_Filename);
                        }

                        // Delete Legacy Weekday Folder contents
                        deleteRecursive(weekdayFil);
                    }

                    Utils.sysMsg(">>> Copying appsettings JSON file app Reinstall ...");
                    str_Copy_From = str_Folder_Old + File.separator + "appsettings.json";
                    str_Copy_To = Home_Folder + File.separator + "appsettings.json";
                    Utils.copy_File_From_To(str_Copy_From, str_Copy_To);

                    Utils.sysMsg(">>> Copying profile picture file ...");
                    String Source_Path = str_Folder_Old + File.separator + "profile.jpg";
                    String Target_Path = Home_Folder + File.separator + "profile.jpg";

                    File Source_File = new File(Source_Path);
                    File Target_File = new File(Target_Path);
                    Utils.copyImageFile(Source_File, Target_File);

                    Utils.sysMsg(">>> Deleting Legacy Home Folder & Contents ...");
                    // The old folder is deleted after its JSON file and picture were copied, and
                    // the reload then reads the JSON file now in the home folder.
                    deleteRecursive(fil_Old);

                    Utils.sysMsg(">>> Reload Appsettings from Old JSON ...");
                    reload_Settings_Using_JSON();
                }
            }
            // Runs whichever source was used, and also when neither JSON file exists.
            sanitize_Weekday_Folder(context);
            delete_Sunday_Files(context);
        } else {
            Utils.sysMsg(">>> REINSTALL. STORAGE DENIED. TREAT AS NEW INSTALLATION.");
            Utils.sysMsg(">>> SHOULD NOT COME HERE AT ALL");
        }
    }

    /**
     * Handles the second IN pass: creates the JSON file, always stores a fresh app id, writes
     * defaults into the JSON file, clears Sunday files, migrates any old folder, reloads settings
     * from JSON and finally marks the install completed.
     */
    private void app_New_Installation(Context context, String login_Type) throws IOException {

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Get json file in home folder
        String Home_Folder = Utils.get_Home_Folder(context);
        File File_JSON = new File(Home_Folder, "appsettings.json");

        // Short-circuits on Android 10 and later, so the permission is only checked on older
        // versions.
        boo_Storage_Enabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if (login_Type.equals("IN")) {
            if (boo_Storage_Enabled) {
                Utils.sysMsg(">>> NEW INSTALLATION. STORAGE PERMISSION GRANTED");

                String[] result = Utils.create_JSON_File(context);
                if (!result[0].equals("SUCCESS")) {
                    String Summary_Message = "ERROR CREATE JSON\n\n"
                            + result[0]
                            + "\n\n" + result[1]
                            + "\n\n" + result[2];

                    Utils.sysMsg(">>> ERROR CREATE JSON");
                    Utils.sysMsg(">>> " + result[1]);
                    Utils.sysMsg(">>> " + result[2]);
                    String APPID = prefs.getString(getString(R.string.key_appid), "NOID");
                    Utils.upload_Soft_Error_Report(context, APPID, Summary_Message, "ERROR CREATE JSON");
                }
            } else {
                Utils.sysMsg(">>> NEW INSTALLATION. STORAGE PERMISSION DENIED");
            }
        }

        int int_Version_Code = Utils.get_Version_Code(context);
        String str_Country = prefs.getString(getString(R.string.key_country_code), "");
        String str_Sunday_Missal_Version = Utils.reload_Sunday_Missal_Version(context, str_Country);
        // A new app id replaces any saved one on every new installation.
        String str_Appid = Utils.generate_Extended_AppId();

        editor.putString(getString(R.string.key_appid), str_Appid);
        editor.apply();

        if (boo_Storage_Enabled) {

            if (File_JSON.exists()) {
                Utils.sysMsg(Utils.create_Plus_String());
                Utils.sysMsg(">>> Update JSON @ APP-NEW-INSTALLATION");
                Utils.sysMsg(Utils.create_Plus_String());

                // Defaults written are the bundled typeface, size 18, white background and Sunday
                // mode, with the country chosen earlier.
                String[] update_Result = Utils.update_JSON(context, String.valueOf(int_Version_Code), str_Country,
                        str_Sunday_Missal_Version, str_Appid,
                        "Aileron,assets,Aileron.otf",
                        String.valueOf(18), String.valueOf(Color.WHITE), "SUNDAY");
                if (!update_Result[0].equals("SUCCESS")) {
                    String Summary_Message = "ERROR UPDATE JSON MULTIPLE ITEMS\n\n"
                            + update_Result[0]
                            + "\n\n" + update_Result[1]
                            + "\n\n" + update_Result[2];

                    Utils.sysMsg(">>> ERROR UPDATE JSON MULTIPLE ITEMS");
                    Utils.sysMsg(">>> " + update_Result[1]);
                    Utils.sysMsg(">>> " + update_Result[2]);

                    String APPID = prefs.getString(getString(R.string.key_appid), "NOID");
                    Utils.upload_Soft_Error_Report(context, APPID, Summary_Message, "ERROR UPDATE JSON MULTIPLE ITEMS");
                }
            }

            // Clears the direct contents of a folder named "sunday_" plus the Sunday missal
            // version inside the home folder, as well as the plain Sunday folder below.
            String folderPath = Home_Folder + "/" + "sunday_" + str_Sunday_Missal_Version;
            delete_Sunday_Folder_Contents(folderPath);

            // Delete all files in Sunday folder
            delete_Sunday_Files(context);

            // Copy files from Old home folder to new home folder
            String Home_Folder_New = Utils.get_Home_Folder(context);
            String str_Folder_Old = Home_Folder_New.substring(0, Home_Folder_New.lastIndexOf("/")) + File.separator + getString(R.string.old_folder_name);

            File fil_Old = new File(str_Folder_Old);
            String str_Copy_From, str_Copy_To;

            if (fil_Old.exists()) {

                // Copy any remaining files in Old weekday folder to new weekday folder
                String weekdayPath = str_Folder_Old + File.separator + "weekday";
                File weekdayFil = new File(weekdayPath);
                if (weekdayFil.exists()) {
                    Utils.sysMsg(Utils.create_Plus_String());
                    Utils.sysMsg(">>> Copying Weekday Files from Legacy Weekday Folder ...");
                    Utils.sysMsg(Utils.create_Plus_String());

                    String[] file_List = Utils.get_Folder_List(context, weekdayFil);
                    String str_Weekday_Folder = Home_Folder + File.separator + "weekday";

                    for (int i = 1; i < file_List.length; i++) {
                        String str_Source_Filepath = file_List[i];
                        int index = str_Source_Filepath.lastIndexOf("/");
                        String str_Simple_Filename = str_Source_Filepath.substring(index + 1);
                        Utils.copy_File_From_To(file_List[i], str_Weekday_Folder + File.separator + str_Simple_Filename);
                    }

                    // Delete Legacy Weekday Folder contents
                    deleteRecursive(weekdayFil);
                }
            }

            Utils.sysMsg(">>> Copying appsettings JSON file in New Install ...");
            str_Copy_From = str_Folder_Old + File.separator + "appsettings.json";
            str_Copy_To = Home_Folder + File.separator + "appsettings.json";
            File Source_File = new File(str_Copy_From);
            // The old JSON file is copied only when it exists; the picture copy below runs either
            // way.
            if (Source_File.exists()) {
                Utils.copy_File_From_To(str_Copy_From, str_Copy_To);
            }

            Utils.sysMsg(">>> Copying profile picture file ...");
            String Source_Path = str_Folder_Old + File.separator + "profile.jpg";
            String Target_Path = Home_Folder + File.separator + "profile.jpg";
            Source_File = new File(Source_Path);
            File Target_File = new File(Target_Path);
            Utils.copyImageFile(Source_File, Target_File);

            Utils.sysMsg(">>> Deleting Legacy Home Folder & Contents ...");
            // On a missing folder this does nothing, since isDirectory and delete both return
            // false.
            deleteRecursive(fil_Old);

            Utils.sysMsg(">>> Reload Appsettings from JSON ...");
            // Values from whichever JSON file now sits in the home folder overwrite the
            // preferences written above, including the new app id when an old file was copied in.
            reload_Settings_Using_JSON();
        }
        // Both flags are set even when storage is denied, so this routine runs at most once.
        editor.putBoolean(getString(R.string.key_login_check_completed), true);
        editor.putBoolean(getString(R.string.key_new_install_completed), true);
        editor.apply();

    }

    /**
     * Slides the four crucifix pieces 2000 pixels outward, up, down, left and right, over one
     * second and keeps them there; when the bottom slide ends the profile view is shown, with the
     * decoded picture only when one exists.
     */
    private void animate_Crucifix(boolean boo_Display_Picture) {

        // Top
        float Directions = -2000;
        TranslateAnimation Moving = new TranslateAnimation(0, 0, 0, Directions);
        Moving.setStartTime(Animation.START_ON_FIRST_FRAME);
        Moving.setDuration(1000);
        Moving.setFillAfter(true);
        ivT.startAnimation(Moving);

        // Bottom
        Directions = +2000;
        Moving = new TranslateAnimation(0, 0, 0, Directions);
        Moving.setStartTime(Animation.START_ON_FIRST_FRAME);
        Moving.setDuration(1000);
        Moving.setFillAfter(true);
        ivB.startAnimation(Moving);
        // The listener is attached after the animation started, but its end callback comes on a
        // later frame, so it still runs.
        final TranslateAnimation Moving_Bottom = Moving;

        // Left
        Directions = -2000;
        Moving = new TranslateAnimation(0, Directions, 0, 0);
        Moving.setStartTime(Animation.START_ON_FIRST_FRAME);
        Moving.setDuration(1000);
        Moving.setFillAfter(true);
        ivL.startAnimation(Moving);

        // Right
        Directions = +2000;
        Moving = new TranslateAnimation(0, Directions, 0, 0);
        Moving.setStartTime(Animation.START_ON_FIRST_FRAME);
        Moving.setDuration(1000);
        Moving.setFillAfter(true);
        ivR.startAnimation(Moving);

        // Show profile picture when the bottom animation ends
        Moving_Bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {

                if (boo_Display_Picture) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(fil_Profile_Pic.getAbsolutePath(), o);

                    ivP.setImageBitmap(bitmap);
                }
                ivP.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation a) {
            }
        });
    }

    /**
     * Expects a yyyyMMdd string; a date after Christ the King of its calendar year belongs to the
     * next liturgical year, so a March date keeps its year while a late December date gets year
     * plus one.
     */
    private int calculate_Current_Liturgy_Year(String date8) {

        // Get Calendar year portion
        int exact_year = Integer.parseInt(date8.substring(0, 4));

        // Get Christ the King date of year
        Calendar cal_CK = Utils.calculate_Date_Of_Christ_The_King(exact_year);

        // Liturgical year starts after Christ the King
        Calendar cal_Given_Date = Utils.reformat_String_Date_To_Calendar_Date(date8, "yyyyMMdd");
        // compareTo is strictly greater, so a date equal to the computed Christ the King instant
        // stays in the current year.
        if (cal_Given_Date.compareTo(cal_CK) > 0) {
            exact_year++;
        }
        return exact_year;
    }

    /**
     * Deletes only the direct children of the folder when storage is enabled; subfolders that
     * still contain files are not removed.
     */
    private void delete_Sunday_Folder_Contents(String Folder) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boo_Storage_Enabled = true;
        } else {
            boo_Storage_Enabled = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        if (boo_Storage_Enabled) {
            Utils.sysMsg(">>> deleting Sunday folder contents");
            if (new File(Folder).exists()) {
                File dir = new File(Folder); // directory
                if (dir.isDirectory())     // make sure it's a directory
                {
                    for (final String child : dir.list()) {
                        final File toDel = new File(dir, child);
                        toDel.delete();
                    }
                }
            }
        }
    }

    /**
     * Deletes files and directories depth-first, so each directory is emptied before its own
     * delete; an unreadable listing makes requireNonNull throw NullPointerException.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : Objects.requireNonNull(fileOrDirectory.listFiles()))
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    /**
     * Fetches the versioned notification file from cloud storage and processes it in the success
     * listener: newer app version, country notice and its date window, banner ad version, privacy
     * policy, and the Sunday and weekday lists, each of which may start a further download.
     */
    private void download_And_Process_Notification_File(Context context) {

        // Firebase storage code to download and save to key-value
        StorageReference Cloud_Storage_Reference = FirebaseStorage.getInstance().getReference();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Mark notification file as downloaded. This value is reset to false in onCreate().
        editor.putBoolean(getString(R.string.key_notification_already_downloaded), true);
        editor.apply();

        String Current_Version_Number = String.valueOf(Utils.get_Version_Code(context));
        // The file name carries the running version code, so each release reads its own
        // notification file.
        String notification_filename = "notification" + "_v" + Current_Version_Number + ".txt";
        String Firebase_Folder = "download";

        String notification_Source = Firebase_Folder + "/" + notification_filename;

        // Downloads larger than this limit fail and go to the failure listener.
        final long MAX_BYTES = 100000L;
        Cloud_Storage_Reference.child(notification_Source).getBytes(MAX_BYTES).addOnSuccessListener(bytes -> {

            // Comments and carriage returns are removed before splitting on newlines, so keys are
            // matched line by line.
            String str_File_Contents = new String(bytes);
            str_File_Contents = Utils.remove_Comments_From_String(str_File_Contents);
            str_File_Contents = str_File_Contents.replaceAll("\r", "");

            // The array keys must be EXACTLY the same as the ones used in the notification file
            String[] array_Keys = new String[6];
            // Slot 1 is left empty here and filled below with the country-specific notice key once
            // the country is known.
            array_Keys[0] = "%LatestAppVersion=";
            array_Keys[2] = "%LatestBannerAdVersion=";
            array_Keys[3] = "LatestPrivacyVersion=";
            array_Keys[4] = "%SundayListVersion=";
            array_Keys[5] = "%WeekdayListVersion=";

            String[] array_Values = str_File_Contents.split("\n");
            String Key_Value;

            Key_Value = Utils.return_Key_Value(array_Keys[0], array_Values).trim();

            // A non-numeric latest version is reported with the full file contents and no update
            // notification is sent.
            if (!Utils.isNumber(Key_Value)) {
                Utils.sysMsg(">>> Extracted \"LatestAppVersion\" value from notification file = " + Key_Value + ". Will set to 0.");

                String Summary_Message = "ERROR INVALID VERSION NUMBER\n\n"
                        + "Filename: " + notification_filename + "\n"
                        + "Latest app version value is invalid.\n"
                        + "Actual value = " + Key_Value + ".\n"
                        + "Will set value to 0.\n\n"
                        + "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&\n"
                        + "Downloaded file contents:\n"
                        + "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&\n"
                        + str_File_Contents
                        + "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&\n";
                String APPID = prefs.getString(getString(R.string.key_appid), "NOID");
                Utils.upload_Soft_Error_Report(context, APPID, Summary_Message, "ERROR INVALID VERSION NUMBER");


            } else {

                if (Integer.parseInt(Key_Value) > int_Current_Version) {
                    Utils.send_Notification(context, "Newer version available", "Check in Play Store");
                }
            }

            // Get Country Code. if empty, do not get banner
            String str_Country = prefs.getString(getString(R.string.key_country_code), "");

            if (!(str_Country == null || str_Country.isEmpty())) {

                // Get notice text with optional start and end dates
                array_Keys[1] = "%Banner_" + str_Country + "=";
                Key_Value = Utils.return_Key_Value(array_Keys[1], array_Values);
                if (!Key_Value.isEmpty()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    dateFormat.setLenient(false);

                    // The notice is "text", "text%start" or "text%start%finish", with dates in
                    // non-lenient yyyy-MM-dd form; a bad date reports an exception and leaves the
                    // notice hidden.
                    String[] sub_Array = Key_Value.split("%");
                    str_Notice = sub_Array[0];

                    // Text with no dates is always shown; other numbers of parts leave the flag
                    // unchanged.
                    if (sub_Array.length == 1) {
                        boo_Notice_Downloaded = true;
                    } else if (sub_Array.length == 2) {
                        try {
                            cal_Start_Date.setTime(Objects.requireNonNull(dateFormat.parse(sub_Array[1])));
                            if (cal_Today_Date.equals(cal_Start_Date) || cal_Today_Date.after(cal_Start_Date)) {
                                boo_Notice_Downloaded = true;
                            }

                        } catch (ParseException e) {
                            String APPID = prefs.getString(getString(R.string.key_appid), "NOID");
                            String errorMessage = "Non Fatal Error.\n\n"
                                    + "Occurred when parsing start of banner notification.\n"
                                    + "Start date: " + sub_Array[1] + "\n";
                            Utils.upload_Exception_Error_Report(context, APPID, e, errorMessage);
                        }

                    } else if (sub_Array.length == 3) {
                        try {
                            cal_Start_Date.setTime(Objects.requireNonNull(dateFormat.parse(sub_Array[1])));
                            cal_Finish_Date.setTime(Objects.requireNonNull(dateFormat.parse(sub_Array[2])));

                            if (cal_Today_Date.equals(cal_Start_Date) || cal_Today_Date.after(cal_Start_Date) && cal_Today_Date.before(cal_Finish_Date)) {
                                boo_Notice_Downloaded = true;
                            }
                        } catch (ParseException e) {
                            String APPID = prefs.getString(getString(R.string.key_appid), "NOID");
                            String errorMessage = "Non Fatal Error.\n\n"
                                    + "Occurred when parsing start and end date of banner notification.\n"
                                    + "Start date: " + sub_Array[1] + "\n"
                                    + "End date:   " + sub_Array[2];
                            Utils.upload_Exception_Error_Report(context, APPID, e, errorMessage);
                        }
                    }

                    // The subtitle gains a trailing marker so an active notice can be seen in the
                    // action bar.
                    if (boo_Notice_Downloaded) {
                        ActionBar ab = getActionBar();
                        if (ab != null) {
                            String str_Release_Date = "04-Sep-2021";
                            String str_Complete_Version = str_Release_Date + " v" + int_Current_Version + "." + str_Version_Name + " (*)";
                            ab.setSubtitle("Released: " + str_Complete_Version);
                        }
                    }
                }
            }

            // Process latest Banner Ad file version if available
            Key_Value = Utils.return_Key_Value(array_Keys[2], array_Values);
            // Only the latest banner ad version is recorded here; an empty value leaves the stored
            // one unchanged.
            if (!Key_Value.isEmpty()) {
                editor.putString(getString(R.string.key_latest_banner_ad_version), Key_Value);
                editor.apply();
            } else {
                Utils.sysMsg(">>> Local Banner Ad Version is EMPTY!");
            }

            // Process privacy policy numeric version
            String str_Privacy_Version = Utils.return_Key_Value(array_Keys[3], array_Values);
            Utils.sysMsg(">>> Latest Privacy Version = " + str_Privacy_Version);

            int intKey_Value;
            // A missing privacy version counts as 0, which is never newer than the stored one.
            if (!str_Privacy_Version.isEmpty())
                intKey_Value = Integer.parseInt(str_Privacy_Version);
            else
                intKey_Value = 0;

            // The stored read version is kept as a string and falls back to a built-in number when
            // never saved.
            int int_Previous_Version = Integer.parseInt(prefs.getString(getString(R.string.key_privacy_policy_version_read), "20200301"));

            // If new privacy policy, download it and save to key-values
            if (intKey_Value > int_Previous_Version) {
                String privacy_policy_filename = "privacy" + "_" + str_Privacy_Version + ".html";
                String privacy_Source = Firebase_Folder + "/" + privacy_policy_filename;

                // A newer policy resets the read and agreed flags, so on the next launch
                // agree_Privacy_Policy opens the privacy screen again.
                Cloud_Storage_Reference.child(privacy_Source).getBytes(MAX_BYTES).addOnSuccessListener(bytes1 -> {

                    String strFileContents = new String(bytes1);
                    editor.putString(getString(R.string.key_privacy_policy_downloaded_version), strFileContents);
                    editor.putBoolean(getString(R.string.key_privacy_policy_has_been_read), false);
                    editor.putBoolean(getString(R.string.key_privacy_policy_has_been_agreed), false);
                    editor.putString(getString(R.string.key_latest_privacy_version_number), str_Privacy_Version);
                    editor.apply();
                    Utils.send_Notification(context, "Privacy Policy", str_Privacy_Version);
                    Utils.sysMsg(">>> Latest privacy policy saved.");

                }).addOnFailureListener(e -> {
                    // Handle any errors
                    String errorMessage = "Soft Error:\n\n"
                            + "Error while downloading " + privacy_Source + ". \n\n"
                            + "Error = " + e.getMessage();

                    Utils.sysMsg(errorMessage);
                    String APPID = prefs.getString(getString(R.string.key_appid), "NOID");
                    Utils.upload_Soft_Error_Report(context, APPID, errorMessage, "ERROR DOWNLOAD FILE");
                });
            }

            // Existing Sunday file list version in prefs
            int int_Current_Sunday_Version = prefs.getInt(getString(R.string.key_sunday_files_version), 0);
            Utils.sysMsg(">>> --------------------------------------");
            Utils.sysMsg(">>> Sunday list version in app  = " + int_Current_Sunday_Version);

            // Latest Sunday version from cloud
            String str_Sunday_List_Version = Utils.return_Key_Value(array_Keys[4], array_Values);
            int int_Latest_Sunday_Version = 0;
            if (!str_Sunday_List_Version.isEmpty()) {
                int_Latest_Sunday_Version = Integer.parseInt(str_Sunday_List_Version);
                Utils.sysMsg(">>> Sunday list version on svr  = " + int_Latest_Sunday_Version);
            }

            // A list is fetched only when the server version is higher, and the stored version is
            // raised only after the download succeeds, so a failure leads to a retry on the next
            // launch.
            if (int_Current_Sunday_Version < int_Latest_Sunday_Version) {

                str_Sunday_Missal_Version = Utils.reload_Sunday_Missal_Version(context, str_Country_Code);

                String sunday_list_filename = "sunday_list" + "_" + str_Sunday_List_Version + ".txt";
                String sunday_Source = Firebase_Folder + "/" + sunday_list_filename;

                // Get the latest sunday list
                int finalSunday_Version = int_Latest_Sunday_Version;
                Cloud_Storage_Reference.child(sunday_Source).getBytes(MAX_BYTES).addOnSuccessListener(bytes1 -> {

                    Utils.sysMsg(">>> Sunday list downloaded ver  = " + finalSunday_Version);

                    // Save latest sunday list to preferences
                    String str_File_Contents1 = new String(bytes1);
                    editor.putString(getString(R.string.key_sunday_files_list), str_File_Contents1);
                    editor.putInt(getString(R.string.key_sunday_files_version), finalSunday_Version);
                    editor.apply();

                }).addOnFailureListener(e -> {
                    // Handle any errors
                    String errorMessage = "ERROR DOWNLOAD FILE\n\nError while downloading " + sunday_Source + ". \n\n" + "Error = " + e.getMessage();
                    Utils.sysMsg(errorMessage);
                    Utils.upload_Soft_Error_Report(context, str_Appid, errorMessage, "ERROR DOWNLOAD FILE");
                });
            }

            // Existing weekday file list version in prefs
            int int_Current_Weekday_Version = prefs.getInt(getString(R.string.key_weekday_files_version), 0);
            Utils.sysMsg(">>> Weekday list version in app = " + int_Current_Weekday_Version);

            // Latest Weekday version from cloud
            int int_Latest_Weekday_Version = 0;
            String str_Weekday_List_Version = Utils.return_Key_Value(array_Keys[5], array_Values);
            if (!str_Weekday_List_Version.isEmpty()) {
                int_Latest_Weekday_Version = Integer.parseInt(str_Weekday_List_Version);
                Utils.sysMsg(">>> Weekday list version on svr = " + int_Latest_Weekday_Version);
            }

            // Same comparison and download as the Sunday list, for the weekday list and its keys.
            if (int_Current_Weekday_Version < int_Latest_Weekday_Version) {
                String weekday_list_filename = "weekday_list" + "_" + str_Weekday_List_Version + ".txt";
                String weekday_Source = Firebase_Folder + "/" + weekday_list_filename;

                int finalWeekday_Version = int_Latest_Weekday_Version;
                Cloud_Storage_Reference.child(weekday_Source).getBytes(MAX_BYTES).addOnSuccessListener(bytes1 -> {

                    Utils.sysMsg(">>> Weekday list downloaded ver = " + finalWeekday_Version);
                    String str_File_Contents1 = new String(bytes1);

                    editor.putString(getString(R.string.key_weekday_files_list), str_File_Contents1);
                    editor.putInt(getString(R.string.key_weekday_files_version), finalWeekday_Version);
                    editor.apply();

                }).addOnFailureListener(e -> {
                    // Handle any errors
                    String errorMessage = "ERROR DOWNLOAD FILE\n\nError while downloading " + weekday_Source + ". \n\n" + "Error = " + e.getMessage();
                    Utils.sysMsg(errorMessage);
                    Utils.upload_Soft_Error_Report(context, str_Appid, errorMessage, "ERROR DOWNLOAD FILE");
                });
            }
        }).addOnFailureListener(e -> {

            String errorMessage = "Unable to download notification file: " + notification_Source + ". " + "\n\nError = " + e.getMessage();
            Utils.sysMsg(errorMessage);
            Utils.upload_Soft_Error_Report(context, str_Appid, errorMessage, "ERROR DOWNLOAD FILE");
        });
    }

    /**
     * Runs for 15 seconds with one-second ticks; the counter is reset before start so each timer
     * counts down from 15.
     */
    private void start_mySplashTimer() {

        int_Down_Counter = 15; // Used in timer
        mySplashTimer splashTimer = new mySplashTimer(15000, 1000);
        splashTimer.start();

    }

    /**
     * number must be positive; nextInt throws IllegalArgumentException for 0.
     */
    private int random_Integer(int number) {
        Random random = new Random();
        // Gets a random integer between 0 (inclusive) and number (exclusive)
        return random.nextInt(number);
    }

    /**
     * Used for UG: resets the review flag and login count, then rebuilds settings from the home
     * JSON file, the old folder or preferences, cleans the weekday and Sunday folders, and
     * migrates any old folder still present.
     */
    private void app_Upgrade(Context context, String Previous_Version) throws IOException {

        // For new in_App review feature
        editor.putBoolean(getString(R.string.key_in_app_review_done), false);
        editor.putInt(getString(R.string.key_login_count), 0);
        editor.apply();

        Utils.sysMsg(">>> UPGRADED FROM VERSION " + Previous_Version.substring(Previous_Version.indexOf(".") + 1));

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String Home_Folder = Utils.get_Home_Folder(context);
        String str_Old_Folder = Home_Folder.substring(0, Home_Folder.lastIndexOf("/")) + File.separator + getString(R.string.old_folder_name);

        // Get json file in home folder or old folder
        File File_JSON = new File(Home_Folder, "appsettings.json");
        File File_Old_JSON = new File(str_Old_Folder, "appsettings.json");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boo_Storage_Enabled = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            boo_Storage_Enabled = true;
        }

        if (boo_Storage_Enabled) {

            // Clear stored validity period
            editor.remove(getString(R.string.key_validity_period));
            editor.apply();

            String str_Country_Code;
            String str_Sunday_Missal_Version;
            String str_Appid;
            String str_Typeface;
            String str_Text_Size;
            int int_Text_Size;
            String str_Bg_Color;
            int int_Bg_Color;
            String str_Missal_Mode;
            boolean boo_Sunday_Preference;

            if (File_JSON.exists()) {

                Utils.sysMsg(Utils.create_Plus_String());
                Utils.sysMsg(">>> Check JSON file @UPGRADE       ");
                Utils.sysMsg(Utils.create_Plus_String());

                String[] result = Utils.read_JSON_File(context, File_JSON);
                if (result[0].equals("SUCCESS")) {


                    try {
                        JSONObject jsonObject = new JSONObject(result[1]);
                        str_Country_Code = jsonObject.getString("ctry");
                        str_Appid = jsonObject.getString("appid");

                        str_Typeface = jsonObject.getString("typeface");
                        if (str_Typeface.isEmpty()) {
                            str_Typeface = "Aileron,assets,Aileron.otf";
                        }

                        str_Text_Size = jsonObject.getString("fontsize");
                        int_Text_Size = 18;
                        if (Utils.isNumber(str_Text_Size)) {
                            int_Text_Size = Integer.parseInt(str_Text_Size);
                        }

                        str_Bg_Color = jsonObject.getString("bgcolor");
                        int_Bg_Color = Color.WHITE;
                        if (Utils.isNumber(str_Bg_Color)) {
                            int_Bg_Color = Integer.parseInt(str_Bg_Color);
                        }

                        str_Missal_Mode = jsonObject.getString("missalmode");
                        boo_Sunday_Preference = str_Missal_Mode.equals("SUNDAY");

                        String str_Version_Code = String.valueOf(Utils.get_Version_Code(context));

                        str_Sunday_Missal_Version = "";

                        // The JSON file is rewritten with empty country, app id and Sunday
                        // version, while the values read from it are stored in preferences below.
                        Utils.update_JSON(context,
                                str_Version_Code, "", str_Sunday_Missal_Version,
                                "", str_Typeface, String.valueOf(int_Text_Size), String.valueOf(int_Bg_Color), str_Missal_Mode);

                        // Restore all values from json to key-values
                        editor.putString(getString(R.string.key_country_code), str_Country_Code);
                        editor.putString(getString(R.string.key_appid), str_Appid);
                        editor.putString(getString(R.string.key_typeface), str_Typeface);
                        editor.putInt(getString(R.string.key_font_size_reading), int_Text_Size);
                        editor.putInt(getString(R.string.key_web_bg_color), int_Bg_Color);
                        editor.putBoolean(getString(R.string.key_last_used_missal), boo_Sunday_Preference);
                        editor.apply();

                    } catch (Exception e) {
                        Utils.sysMsg(">>> Error when trying to get values from JSON object");
                        e.printStackTrace();
                    }
                }

            } else if (File_Old_JSON.exists()) {

                String Home_Folder_New = Utils.get_Home_Folder(context);
                String str_Folder_Old = Home_Folder_New.substring(0, Home_Folder_New.lastIndexOf("/")) + File.separator + getString(R.string.old_folder_name);

                File fil_Old = new File(str_Folder_Old);
                String str_Copy_From, str_Copy_To;

                if (fil_Old.exists()) {

                    // Copy any remaining files in Old weekday folder to new weekday folder
                    String weekdayPath = str_Folder_Old + File.separator + "weekday";
                    File weekdayFil = new File(weekdayPath);

                    if (weekdayFil.exists()) {

                        Utils.sysMsg(Utils.create_Plus_String());
                        Utils.sysMsg(">>> Copying Weekday Files from Legacy Weekday Folder ...");
                        Utils.sysMsg(Utils.create_Plus_String());

                        String[] file_List = Utils.get_Folder_List(context, weekdayFil);
                        String str_Weekday_Folder = Home_Folder + File.separator + "weekday";

                        for (int i = 1; i < file_List.length; i++) {
                            String str_Source_Filepath = file_List[i];
                            int index = str_Source_Filepath.lastIndexOf("/");
                            String str_Simple_Filename = str_Source_Filepath.substring(index + 1);
                            Utils.copy_File_From_To(file_List[i], str_Weekday_Folder + File.separator + str_Simple_Filename);
                        }

                        // Delete Legacy Weekday Folder contents
                        deleteRecursive(weekdayFil);
                    }

                    Utils.sysMsg(">>> Copying appsettings JSON file app Upgrade...");
                    str_Copy_From = str_Folder_Old + File.separator + "appsettings.json";
                    str_Copy_To = Home_Folder + File.separator + "appsettings.json";
                    Utils.copy_File_From_To(str_Copy_From, str_Copy_To);

                    Utils.sysMsg(">>> Copying profile picture file ...");
                    String Source_Path = str_Folder_Old + File.separator + "profile.jpg";
                    String Target_Path = Home_Folder + File.separator + "profile.jpg";

                    File Source_File = new File(Source_Path);
                    File Target_File = new File(Target_Path);
                    Utils.copyImageFile(Source_File, Target_File);

                    Utils.sysMsg(">>> Deleting Legacy Home Folder & Contents ...");
                    deleteRecursive(fil_Old);
                }

            } else { // json file and old json file are missing

                // With neither JSON file present, a new one is created and filled from values
                // already in preferences, with "NOID" as the id when none is saved.
                Utils.create_JSON_File(context);
                Utils.sysMsg(Utils.create_Plus_String());
                Utils.sysMsg(">>> Update JSON @ UPGRADE");
                Utils.sysMsg(Utils.create_Plus_String());

                boo_Sunday_Preference = prefs.getBoolean(getString(R.string.key_last_used_missal), true);
                String str_Missal_Preference = boo_Sunday_Preference ? "SUNDAY" : "WEEKDAY";

                str_Country_Code = prefs.getString(getString(R.string.key_country_code), "");
                str_Sunday_Missal_Version = Utils.reload_Sunday_Missal_Version(context, str_Country_Code);
                String str_Appid_NOID = prefs.getString(getString(R.string.key_appid), "NOID");

                int int_Saved_Text_Size = prefs.getInt(getString(R.string.key_font_size_reading), 18);
                int int_Saved_Bg_Color = prefs.getInt(getString(R.string.key_web_bg_color), Color.WHITE);

                String[] update_Result = Utils.update_JSON(context, String.valueOf(Utils.get_Version_Code(context)),
                        str_Country_Code, str_Sunday_Missal_Version, str_Appid_NOID,
                        "Aileron,assets,Aileron.otf", String.valueOf(int_Saved_Text_Size),
                        String.valueOf(int_Saved_Bg_Color), str_Missal_Preference);
                if (!update_Result[0].equals("SUCCESS")) {
                    String Summary_Message = "ERROR UPDATE JSON MULTIPLE ITEMS\n\n"
                            + update_Result[0]
                            + "\n\n" + update_Result[1]
                            + "\n\n" + update_Result[2];

                    Utils.sysMsg(">>> ERROR UPDATE JSON MULTIPLE ITEMS");
                    Utils.sysMsg(">>> " + update_Result[1]);
                    Utils.sysMsg(">>> " + update_Result[2]);

                    String APPID = prefs.getString(context.getString(R.string.key_appid), "");
                    Utils.upload_Soft_Error_Report(context, APPID, Summary_Message, "ERROR UPDATE JSON MULTIPLE ITEMS");
                }
            }

            sanitize_Weekday_Folder(context);

            // Delete all files in Sunday folder
            delete_Sunday_Files(context);

            // Copy files from Old home folder to new home folder
            String Home_Folder_New = Utils.get_Home_Folder(context);
            String str_Folder_Old = Home_Folder_New.substring(0, Home_Folder_New.lastIndexOf("/")) + File.separator + getString(R.string.old_folder_name);

            File fil_Old = new File(str_Folder_Old);
            String str_Copy_From, str_Copy_To;

            // Runs only when the old folder still exists, for example after the home-JSON branch
            // above, which does not touch the old folder.
            if (fil_Old.exists()) {

                // Copy any remaining files in Old weekday folder to new weekday folder
                String weekdayPath = str_Folder_Old + File.separator + "weekday";
                File weekdayFil = new File(weekdayPath);

                if (weekdayFil.exists()) {
                    Utils.sysMsg(Utils.create_Plus_String());
                    Utils.sysMsg(">>> Copying Weekday Files from Legacy Weekday Folder");
                    Utils.sysMsg(Utils.create_Plus_String());

                    String[] file_List = Utils.get_Folder_List(context, weekdayFil);
                    String str_Weekday_Folder = Home_Folder + File.separator + "weekday";

                    for (int i = 1; i < file_List.length; i++) {
                        String str_Source_Filepath = file_List[i];
                        int index = str_Source_Filepath.lastIndexOf("/");
                        String str_Simple_Filename = str_Source_Filepath.substring(index + 1);
                        Utils.copy_File_From_To(file_List[i], str_Weekday_Folder + File.separator + str_Simple_Filename);
                    }

                    // Delete Legacy Weekday Folder contents
                    deleteRecursive(weekdayFil);
                }

                Utils.sysMsg(">>> Copying appsettings JSON file app Upgrade ...");
                str_Copy_From = str_Folder_Old + File.separator + "appsettings.json";
                str_Copy_To = Home_Folder + File.separator + "appsettings.json";
                File Source_File = new File(str_Copy_From);
                if (Source_File.exists()) {
                    Utils.copy_File_From_To(str_Copy_From, str_Copy_To);
                }

                Utils.sysMsg(">>> Copying profile picture file ...");
                String Source_Path = str_Folder_Old + File.separator + "profile.jpg";
                String Target_Path = Home_Folder + File.separator + "profile.jpg";
                Source_File = new File(Source_Path);
                File Target_File = new File(Target_Path);
                // Unlike the branch above, the picture is copied here only when it exists.
                if (Source_File.exists()) {
                    Utils.copyImageFile(Source_File, Target_File);
                }

                Utils.sysMsg(">>> Deleting Legacy Home Folder & Contents ...");
                deleteRecursive(fil_Old);
            }
        }
    }

    /**
     * True only when today is strictly after the expiry date; it then turns the tips line into a
     * red 16sp out-of-date message.
     */
    private boolean app_Expired(TextView tv_Tips, Calendar today_date, Calendar cal_Last) {
        if (today_date.after(cal_Last)) {
            tv_Tips.setText(getResources().getString(R.string.text_tv_out_of_date));
            tv_Tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_Tips.setTextColor(Color.parseColor("#FF0000"));
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the policy is agreed; when it was neither read nor agreed it opens
     * the privacy screen with request code 1, and when it was read but not agreed it shows a
     * reminder in the tips line.
     */
    private boolean agree_Privacy_Policy(Context context, TextView tv_Tips) {

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);

        boolean boo_Read_Or_Agreed = prefs.getBoolean(getString(R.string.key_privacy_policy_has_been_read), false)
                | prefs.getBoolean(getString(R.string.key_privacy_policy_has_been_agreed), false);

        // If neither read nor agreed, show privacy policy. If read but not agreed, show notice.
        if (!boo_Read_Or_Agreed) {
            Intent Privacy_User_Agree = new Intent(context, Activity_Display_Privacy.class);
            startActivityForResult(Privacy_User_Agree, 1);
            return false;
        } else {
            boolean boo_Already_Agreed = prefs.getBoolean(getString(R.string.key_privacy_policy_has_been_agreed), false);
            if (!boo_Already_Agreed) {
                tv_Tips.setText(getString(R.string.text_must_agree_privacy));
                tv_Tips.setTextSize(18);
                return false;
            }
        }
        return true;
    }

    /**
     * Only Android 6 to 9 ask for storage through a separate screen, with request code 6; other
     * versions are marked completed at once. When the user chose never to ask again, it returns
     * true without marking completion.
     */
    private boolean storage_Permission_Completed(Context context) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (!prefs.getBoolean(getString(R.string.key_completed_select_storage), false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                boolean boo_Dont_Ask_Again = prefs.getBoolean(getString(R.string.key_never_ask_write_storage_permission), false);
                if (!boo_Dont_Ask_Again) {
                    Intent intent_StoragePermissionActivity = new Intent(context, Activity_Select_Storage_Permission.class);
                    startActivityForResult(intent_StoragePermissionActivity, 6);
                    return false;
                }
            } else {
                editor.putBoolean(getString(R.string.key_completed_select_storage), true);
                editor.apply();
                return true;
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Deletes every file listed for the Sunday folder and logs how many deletions succeeded; an
     * unreadable folder counts as nothing to delete.
     */
    private void delete_Sunday_Files(Context context) {

        Utils.sysMsg(Utils.create_Plus_String());
        Utils.sysMsg(">>> Delete files in Sunday folder");
        Utils.sysMsg(Utils.create_Plus_String());

        String Home_Folder = Utils.get_Home_Folder(context);
        File sundayFil = new File(Home_Folder, "sunday");
        String[] file_List = Utils.get_Folder_List(context, sundayFil);

        // Delete every file in the Sunday folder
        int int_count = 0;
        File sunday_file;

        if (file_List[0].equals("SUCCESS")) {
            for (int ii = 1; ii < file_List.length; ii++) {
                sunday_file = new File(file_List[ii]);
                if (sunday_file.delete()) {
                    int_count++;
                    Utils.sysMsg(">>> Deleted:" + sunday_file);
                }
            }
        }
        if (int_count == 0) {
            Utils.sysMsg(">>> Nothing to delete in Sunday folder.");
        }
    }

    /**
     * First deletes weekday files whose names do not start with the first two characters of the
     * weekday missal version, then files whose second name detail is empty, then calls the shared
     * purge helper.
     */
    private void sanitize_Weekday_Folder(Context context) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        String Home_Folder = Utils.get_Home_Folder(context);
        File weekdayFolder = new File(Home_Folder, "weekday");

        Utils.sysMsg(Utils.create_Plus_String());
        Utils.sysMsg(">>> Sanitize Weekday Folder");
        Utils.sysMsg(Utils.create_Plus_String());

        String[] file_List = Utils.get_Folder_List(context, weekdayFolder);
        if (file_List[0].equals("SUCCESS")) {

            // Delete files not of the current missal version
            String Simple_Filename;

            for (int ii = 1; ii < file_List.length; ii++) {
                Simple_Filename = Utils.extract_Simple_Filename(file_List[ii]);

                // Country and version are looked up again for every file; an empty version skips
                // the name check entirely.
                String Country_Code = prefs.getString(getString(R.string.key_country_code), "");

                String Weekday_Missal_Version = Utils.reload_Weekday_Missal_Version(context, Country_Code);
                if (!Weekday_Missal_Version.isEmpty()) {

                    // Is current filename the required version?
                    if (!Simple_Filename.startsWith(Weekday_Missal_Version.substring(0, 2))) {

                        // Delete file
                        File weekdayFile = new File(file_List[ii]);
                        if (weekdayFile.delete()) {
                            Utils.sysMsg(">>> Deleted file not same missal version: " + Simple_Filename);
                        }
                    }
                }
            }

            // Delete all non-versioned files
            String[] filename_Details;
            // Runs over the same list as the first pass, so a file already deleted there simply
            // fails to delete again.
            for (int ii = 1; ii < file_List.length; ii++) {
                filename_Details = Utils.extract_Filename_Details(file_List[ii]);
                if (filename_Details[1].isEmpty()) {

                    // Delete file
                    File weekdayFile = new File(file_List[ii]);
                    if (weekdayFile.delete()) { // Return true on success
                        Utils.sysMsg(">>> Deleted non-versioned file: " + file_List[ii]);
                    }
                }
            }
        }
        Utils.purge_Weekday_Files(context);
    }

    /**
     * Each request code marks its gate completed whatever the result code, so returning from a
     * screen by any route lets the next onResume pass that gate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (requestCode == 1) {
            editor.putBoolean(getString(R.string.key_completed_display_privacy), true);
        } else if (requestCode == 6) {
            editor.putBoolean(getString(R.string.key_completed_select_storage), true);
        } else if (requestCode == 4) {
            editor.putBoolean(getString(R.string.key_select_country_completed), true);
        } else if (requestCode == 5) {

            final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            boolean granted = false;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                granted = mNotificationManager.isNotificationPolicyAccessGranted();
            }
            // On Android 6 and older the ringer can change without policy access; on later
            // versions only when access is granted.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || granted) {
                int ringer_action = prefs.getInt(getString(R.string.key_ringer_action), 1);
                if (ringer_action == 2) {
                    int ringer_mode = mAudioManager.getRingerMode();
                    if (ringer_mode == AudioManager.RINGER_MODE_NORMAL) {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                }
            }
            editor.putBoolean(getString(R.string.key_completed_select_ringer_action), true);
            editor.apply();

        }
        // Commits the flag set for request codes 1, 4 and 6, which have no apply of their own.
        editor.apply();
    }

    /**
     * Saves the current media volume when above zero, then opens the ringer chooser with request
     * code 5 unless the phone is already silent, in which case the choice is marked completed at
     * once.
     */
    private void ringer_Setup(Context context) {
        final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (!prefs.getBoolean(getString(R.string.key_completed_select_ringer_action), false)) {

            // Save current media volume to prefs.
            int media_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (media_volume > 0) {
                editor.putInt(getString(R.string.key_media_volume), media_volume);
                editor.apply();
            }

            // Ask for ringer action unless the phone is already silent
            if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                Intent intent_SelectRingerActionActivity = new Intent(context, Activity_Select_Ringer_Action.class);
                startActivityForResult(intent_SelectRingerActionActivity, 5);
                editor.putBoolean(getString(R.string.key_completed_select_ringer_action), false);
            } else {
                editor.putBoolean(getString(R.string.key_completed_select_ringer_action), true);
            }
            editor.apply();
        }
    }

    /**
     * Copies the settings in the home JSON file into preferences using the field editor; a missing
     * key or failed read leaves preferences unchanged and is only logged.
     */
    private void reload_Settings_Using_JSON() {
        String Home_Folder = Utils.get_Home_Folder(context);
        File fil_JSON = new File(Home_Folder, "appsettings.json");

        String str_Country_Code;
        String str_Appid;
        String str_Typeface;
        String str_Text_Size;
        int int_Text_Size;
        String str_Bg_Color;
        int int_Bg_Color;
        String str_Missal_Mode;
        boolean boo_Sunday_Preference;

        String[] result = Utils.read_JSON_File(context, fil_JSON);
        if (result[0].equals("SUCCESS")) {

            try {
                JSONObject jsonObject = new JSONObject(result[1]);
                str_Country_Code = jsonObject.getString("ctry");
                str_Appid = jsonObject.getString("appid");

                str_Typeface = jsonObject.getString("typeface");
                if (str_Typeface.isEmpty()) {
                    str_Typeface = "Aileron,assets,Aileron.otf";
                }

                str_Text_Size = jsonObject.getString("fontsize");
                int_Text_Size = 18;
                if (Utils.isNumber(str_Text_Size)) {
                    int_Text_Size = Integer.parseInt(str_Text_Size);
                }

                str_Bg_Color = jsonObject.getString("bgcolor");
                int_Bg_Color = Color.WHITE;
                if (Utils.isNumber(str_Bg_Color)) {
                    int_Bg_Color = Integer.parseInt(str_Bg_Color);
                }

                str_Missal_Mode = jsonObject.getString("missalmode");
                boo_Sunday_Preference = str_Missal_Mode.equals("SUNDAY");

                editor.putString(getString(R.string.key_country_code), str_Country_Code);
                editor.putString(getString(R.string.key_appid), str_Appid);
                editor.putString(getString(R.string.key_typeface), str_Typeface);
                editor.putInt(getString(R.string.key_font_size_reading), int_Text_Size);
                editor.putInt(getString(R.string.key_web_bg_color), int_Bg_Color);
                editor.putBoolean(getString(R.string.key_last_used_missal), boo_Sunday_Preference);
                editor.apply();

            } catch (Exception e) {
                Utils.sysMsg(">>> Error when trying to get values from JSON object");
                e.printStackTrace();
            }
        } else {
            Utils.sysMsg(">>> ERROR READ JSON");
            Utils.sysMsg(">>> " + result[1]);
            Utils.sysMsg(">>> " + result[2]);
        }
    }

    /**
     * Returns the whole asset as a string, or "" when it cannot be opened or read; the buffer size
     * comes from available() and a single read call.
     */
    private String read_File_From_Asset(Context context, String File_Name) {

        AssetManager mg = context.getAssets();
        InputStream is = null;
        String str_File_Contents = "";
        try {
            is = mg.open(File_Name);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            str_File_Contents = new String(buffer);
        } catch (IOException ignored) {
        }
        return str_File_Contents;
    }

    /**
     * Probes connectivity on the worker thread, since network I/O may not run on the main thread,
     * and stores 0 for reachable, 1 for a network without a working connection, or 2 for no
     * network.
     */
    public void check_Internet_Status_And_Save(Context context) {

        Runnable runnable = () -> {

            SharedPreferences prefs = context.getSharedPreferences("MyPrefFree", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

            boolean boo_Has_Connection = false;
            Network network = connManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(network);

            int Transport = -1;

            // Cellular is checked before Wi-Fi and Ethernet, so a network reporting several
            // transports is logged as cellular.
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    boo_Has_Connection = true;
                    Transport = 0;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    boo_Has_Connection = true;
                    Transport = 1;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    boo_Has_Connection = true;
                    Transport = 2;
                }
            }

            if (boo_Has_Connection) {
                try {
                    URL mURL = new URL("https://www.amazon.com");
                    URLConnection mConnection = mURL.openConnection();

                    // A successful connect counts as reachable; any IOException from opening or
                    // connecting yields status 1.
                    mConnection.connect();

                    // Internet reachable
                    editor.putInt(context.getString(R.string.key_internet_status), 0);
                    editor.apply();

                    if (mConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) mConnection).disconnect();
                    }

                    if (Transport == 0) {
                        Utils.sysMsg(">>+ Utils: Has Cellular, Has Internet");
                    } else if (Transport == 1) {
                        Utils.sysMsg(">>+ Utils: Has Wifi, Has Internet");
                    } else {
                        Utils.sysMsg(">>+ Utils: Has Ethernet, Has Internet");
                    }


                } catch (IOException e) {

                    // Network connection present but no internet access
                    editor.putInt(context.getString(R.string.key_internet_status), 1);
                    editor.apply();
                    if (Transport == 0) {
                        Utils.sysMsg(">>+ Utils: Has Cellular, No Internet");
                    } else if (Transport == 1) {
                        Utils.sysMsg(">>+ Utils: Has Wifi, No Internet");
                    } else {
                        Utils.sysMsg(">>+ Utils: Has Ethernet, No Internet");
                    }
                }
            } else {
                editor.putInt(context.getString(R.string.key_internet_status), 2);
                editor.apply();
                Utils.sysMsg(">>+ Utils: No Network, No Internet");
            }
        };
        executors.submit(runnable);
    }

    // Splash countdown timer
    private class mySplashTimer extends CountDownTimer {

        /**
         * Total run time and tick interval in milliseconds, passed straight to CountDownTimer.
         */
        mySplashTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Opens the reading activity only when the user did not press back and the timer was
            // not stopped early, then always finishes the splash.
            if (!boo_User_Request_Exit && !boo_Timer_Cancelled) {
                tv_Tips.setText(R.string.text_loaded);
                start_New_Activity();

            }
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Each tick lowers the counter, for example 15 to 14 on the first tick, and the tick
            // that reaches 7 decides whether the notice is shown for the remaining time or the
            // splash ends now.
            int_Down_Counter--;
            if (int_Down_Counter < 0) int_Down_Counter = 0;
            String str_Timer_Tips =
                    str_Tips_Prefix + String.format(Locale.US, "%s", int_Down_Counter);

            tv_Tips.setText(str_Timer_Tips);

            if (int_Down_Counter <= 7) {
                // With an active notice, the remaining seconds show it in blue in the subtitle and
                // the normal onFinish ends the splash.
                if (boo_Notice_Downloaded) {
                    tv_Subtitle.setTextColor(Color.BLUE);
                    tv_Subtitle.setText(str_Notice);
                } else if (!boo_Timer_Cancelled) {
                    // Without a notice the timer stops here and the reading activity opens, unless
                    // back was pressed; the activity is finished in both cases.
                    if (!boo_User_Request_Exit) {
                        cancel();
                        tv_Tips.setText(R.string.text_loaded);
                        boo_Timer_Cancelled = true;
                        start_New_Activity();

                    }
                    finish();

                }
            }
            // Stops further ticks once the timer was cancelled early on this or an earlier tick.
            if (boo_Timer_Cancelled) cancel();
        }
    }
}
