/*
 * Shows one Sunday reading at a time from a liturgical calendar list, rendering it through shared
 * Utils display calls, and lets the user move between Sundays, change text size, colors and
 * typeface, hear the reading spoken and open the Order of Mass. onCreate prepares preferences, the
 * decryption cipher, ads, font limits, the custom button bar and the calendar list with its
 * starting index; onResume then acts on preference flags left by child activities before showing
 * the first reading once. The pair alCalendar and intSD_Calendar_Index is the shared position:
 * next and previous steps move it and rebuild the list for a new liturgical year when it runs past
 * either end, and each display call sets boo_In_Error_Mode so the options menu can hide actions.
 * Background work runs on a one-hour connectivity timer feeding a single-thread executor, a
 * ten-second timer that auto-hides the button bar, text-to-speech callbacks that chain reading
 * blocks, and asynchronous Firebase Storage downloads.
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
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Activity_Reading_Sunday extends Activity
{
    /**
     * Both fields hold this same instance, so inner classes and lambdas can pass it where a
     * Context or an Activity is expected without qualifying this.
     */
    private final Context context = this;
    private final Activity activity = this;

    /**
     * Button names split from a comma-separated preference string; slot 0 is never made into a
     * button, and each click listener maps a button id back to its slot here by subtracting 200.
     */
    private String[] sAry_Actionbar_Item;
    private String str_Appid;
    private String str_Country_Code;
    private String str_App_Name;
    private String str_Calendar_Version;
    private String str_Sunday_Missal_Version;
    /**
     * Set by init_Common_Variables and always ends with a file separator, so file names can be
     * appended directly.
     */
    private String str_Local_Folder_Home_Path;
    /**
     * Holy week name for the shown calendar entry; init_Color_Variables takes it to choose the
     * liturgical color set.
     */
    private String str_Holy_Weekname;

    private File fil_Profile_Pic;

    /**
     * Color set returned by Utils.init_Color_Variables; this class reads slot 0 as header text
     * color, slot 1 as header background, slot 2 as dialog message text and slot 3 as the web
     * view, separator and page background. Each init call replaces the whole array, so a custom
     * color written into slot 3 lasts only until the next init.
     */
    private int [] intAry_Colors = new int[4];
    /**
     * Current reading font size in steps of 2, kept between the minimum and maximum that onCreate
     * picks from the screen size class and saved to preferences on every change.
     */
    private int int_Font_Size;
    private int int_Min_Font_Size;
    private int int_Max_Font_Size;
    /**
     * Screen width captured once in onCreate; the color swatch row is laid out from this value.
     */
    private int int_Screen_Width;
    private int int_Action_Height;
    private int int_Status_Height;
    private float flo_Density;

    /**
     * The shown Sunday is entry intSD_Calendar_Index of alCalendar, which is built for
     * intSD_Liturgy_Year; the date string starts as today and becomes field 0 of the shown entry
     * after a next or previous step.
     */
    private int intSD_Liturgy_Year;
    private int intSD_Calendar_Index;
    private String str_SD_Current_Date_yyyyMMdd;
    /**
     * Created once with the activity, so every later recalculation of today's date in onResume
     * uses the moment the activity was created.
     */
    private final Calendar cal_Today_Date = Calendar.getInstance();

    private WebView wv_Reading;
    private TextView tv_Header1;
    private TextView tv_Header2;
    /**
     * tv_Text and vw_Separator bundle the two headers and the two separators so the Utils display
     * calls can restyle them together.
     */
    private TextView[] tv_Text;
    private LinearLayout ll_AdContainer;
    private RelativeLayout layout_Sunday;

    private View vw_Frame;
    private View vw_Separator1;
    private View vw_Separator2;
    private View[] vw_Separator;

    /**
     * Sized one larger than the button count; slot 0 stays null, which is why the show and hide
     * loops skip null entries.
     */
    private Button[] Buttons;
    /**
     * Set only when the matching name appears in the stored button list, otherwise left null,
     * hence the null checks before each use.
     */
    private Button btn_Typeface;
    private Button btn_Calendar;
    private Button btn_Color;
    private Button btn_Palette;
    private Button btn_Incr;
    private Button btn_Decr;
    private Button btn_Speak;

    /**
     * Color swatch buttons are created on the first color selection and reused on later ones; ids
     * run from 1 so a click maps to the color at id minus 1.
     */
    private final ArrayList<Button> ary_Bundle_Buttons = new ArrayList<>();
    private final ArrayList<Integer> ary_Int_Bundled_Colors = new ArrayList<>();

    private MenuItem mnu_Inc_Font_Size;
    private MenuItem mnu_Dec_Font_Size;

    /**
     * The same preference file is opened again by name inside the connectivity runnable, so both
     * write the same internet status key.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * One worker thread, so connectivity probes queued by the timer run one at a time, in order,
     * off the UI thread.
     */
    private ExecutorService executors;

    private ActionBar actionBar;

    /**
     * Recomputed before each use; from Android 10 the code treats storage as enabled without a
     * permission check.
     */
    private boolean boo_Storage_Enabled;
    private boolean boo_Justified;
    private boolean boo_Auto_Hide;
    /**
     * True while the swatch row is on screen; boo_Hide_Menu makes onPrepareOptionsMenu return
     * false so no menu shows meanwhile.
     */
    private boolean boo_Select_Color;
    private boolean boo_Hide_Menu;
    private boolean boo_Showing_Action_Bar;
    private boolean boo_Suppress_Banner;
    private boolean boo_Banner_Ad_Loaded;
    /**
     * The toolbar timer reads these: Cancelled stops the running countdown at its next tick,
     * Restart makes its finish start a fresh countdown instead of hiding the bar.
     */
    private boolean boo_Timer_Cancelled;
    private boolean boo_Timer_Restart;
    /**
     * True while speech is active, so the speak item reads Cancel Reading and the speak button
     * shows its off icon.
     */
    private boolean boo_Show_Speaker_Off;
    private boolean boo_Started_Speaking;
    /**
     * Set when the block headed GOSPEL has been queued; the next completed utterance then ends the
     * reading chain.
     */
    private boolean boo_Gospel_Read;
    private boolean boo_Shown_First_Reading;
    /**
     * Record that the font size reached a limit, so show_Actionbar_Buttons keeps that button
     * hidden when the bar is shown again.
     */
    private boolean boo_Inc_Button_Hidden;
    private boolean boo_Dec_Button_Hidden;
    /**
     * While true the web view holds the Order of Mass; the back key and the menu check it to
     * return to the reading.
     */
    private boolean boo_Showing_Order_Of_Mass;
    private boolean boo_In_Error_Mode;
    /**
     * Set when the cipher cannot be created; onResume and onCreateOptionsMenu then return at once,
     * since onCreate stopped before the rest of its setup.
     */
    private boolean boo_Fatal_Cipher_Error_Occurred;

    /**
     * Status from the TextToSpeech init callback; it starts at 0, which equals
     * TextToSpeech.SUCCESS, so the speak item stays visible until the callback reports a failure.
     */
    private int tts_Status;
    /**
     * Counters for download_All_Sunday_Files: the loop counts the files requested and each success
     * callback counts one received.
     */
    private int int_Items_Downloaded;
    private int int_Items_ToDownload;

    /**
     * Decrypt-mode cipher handed to every display call; it stays null when setup fails.
     */
    private Cipher dcipher = null;

    private TextToSpeech myTTS;
    private myInternetCheckTimer myInternetCheckTimer;
    private myToolbarTimer myToolbarTimer;

    private InterstitialAd mobInterstitial;
    /**
     * Entries are comma-separated strings; this class reads field 0 as a yyyyMMdd date and field 3
     * as the liturgy name.
     */
    private ArrayList<String> alCalendar;

    private AdView fanAdView;

    /**
     * Builds the screen in a fixed order: preferences and views, app id, cipher (returning early
     * on failure), ads, font limits, metrics, action bar, connectivity timer, button bar, colors,
     * then the calendar list and index, JSON updates, in-app review and file version checks.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Set up crash handler
        Thread.setDefaultUncaughtExceptionHandler( new Exception_Handler( activity, context ) );

        setContentView( R.layout.layout_display_reading_sunday );

        // Passes the name of the running method, read from the current thread's stack trace, for
        // logging.
        Utils.show_Override_Methods( context, Thread.currentThread().getStackTrace()[2].getMethodName() );

        prefs = getApplicationContext().getSharedPreferences( "MyPrefFree", MODE_PRIVATE );
        editor = prefs.edit();

        // The pool must exist before the connectivity timer starts further down, since each tick
        // submits work to it; onDestroy shuts it down.
        executors = Executors.newFixedThreadPool( 1 );

        // Initialize view objects
        vw_Frame = findViewById( R.id.vw_Btn_Frame_In_Display_Reading_Sunday );
        layout_Sunday = findViewById( R.id.layout_Sunday);
        wv_Reading = findViewById( R.id.wv_Reading_Sunday);

        tv_Header1 = findViewById( R.id.tv_Header1_Sunday);
        tv_Header2 = findViewById( R.id.tv_Header2_Sunday);
        btn_Palette = findViewById( R.id.btn_Create_Custom_Color_Sunday);

        vw_Separator1 = findViewById( R.id.view_Separator1_In_Reading_Sunday);
        vw_Separator2 = findViewById( R.id.view_Separator2_In_Reading_Sunday);

        ll_AdContainer = findViewById( R.id.fan_banner_container);

        // Both arrays must be filled before any Utils display call, including the error message
        // shown if the cipher fails below.
        tv_Text = new TextView[2];
        tv_Text[0] = tv_Header1;
        tv_Text[1] = tv_Header2;

        vw_Separator = new View[2];
        vw_Separator[0] = vw_Separator1;
        vw_Separator[1] = vw_Separator2;

        actionBar = getActionBar();

        wv_Reading.setBackgroundColor( Color.BLACK );
        layout_Sunday.setBackgroundColor( Color.BLACK );

        SwipeGestureListener swipeListener = new SwipeGestureListener ( context );

        // Only the web view gets the swipe handler, so swipes on the headers or the button bar do
        // not change the reading.
        wv_Reading.setOnTouchListener( swipeListener );

        boo_Hide_Menu = false;
        boo_Select_Color = false;

        // Loads the country code, calendar and missal versions, home folder and profile picture
        // file, all read later in this method.
        init_Common_Variables();

        editor.putBoolean( getString( R.string.key_login_file_created), false);
        editor.apply();

        str_Appid = prefs.getString( getString( R.string.key_appid ), "" );
        // An empty stored id means first run: a new one is generated, saved, and written into the
        // JSON record in the fourth argument slot; a failed write is only reported, and the report
        // reads the id back from preferences.
        if ( str_Appid == null || str_Appid.isEmpty())
        {
            str_Appid = Utils.generate_Extended_AppId();

            editor.putString( getString( R.string.key_appid ), str_Appid );
            editor.apply();

            Utils.sysMsg( Utils.create_Plus_String() );
            Utils.sysMsg( ">>> Update JSON @ GENERATE NEW APPID" );
            Utils.sysMsg( Utils.create_Plus_String() );

            String [] strAry_Return = Utils.update_JSON( context, "", "", "", str_Appid,"", "", "", "" );
            if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
            {
                Utils.sysMsg( ">>> ERROR UPDATE JSON APPID" );
                Utils.sysMsg( ">>> " + strAry_Return[ 1 ] );
                Utils.sysMsg( ">>> " + strAry_Return[ 2 ] );

                String strErrorMsg = "ERROR UPDATE JSON APPID\n\n" + strAry_Return[ 0 ]+ "\n\n" + strAry_Return[ 1 ] + "\n\n" + strAry_Return[ 2 ];
                String strTitle = "ERROR UPDATE JSON APPID";
                strAry_Return[ 2 ] = prefs.getString( context.getString(R.string.key_appid ), "");
                Utils.upload_Soft_Error_Report( context, strAry_Return[ 2 ], strErrorMsg, strTitle );
            }
        }

        str_App_Name = getString( R.string.app_name );

        int int_Version_Code = Utils.get_Version_Code( context );

        // Set up the cipher
        try
        {
            // The key bytes come from a Base64 constant and drive a DES cipher in decrypt mode;
            // the same cipher instance is reused by every display call in this class.
            String encodedText = "TXNNaXNzYWw=";
            byte[] key = Base64.decode(encodedText, Base64.DEFAULT);
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, key.length, "DES");
            dcipher = Cipher.getInstance("DES");
            dcipher.init(Cipher.DECRYPT_MODE, skeySpec);
        }
        catch ( NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException ex )
        {
            // Report error to Firebase Storage
            StringWriter sw = new StringWriter();
            ex.printStackTrace( new PrintWriter( sw ));
            Utils.upload_Exception_Error_Report_With_Stacktrace( context, str_Appid, "ERROR INSTANTIATE CIPHER", sw.toString() );

            String strMsg = context.getString( R.string.html_cipher_instantiate_error );
            Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, 21, strMsg, "Decryption Software Error", "" );

            boo_Fatal_Cipher_Error_Occurred = true;

            return;
        }

        // Keep the screen on while this activity is shown
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        // Initialize for Facebook Big Ad banner
        boo_Suppress_Banner = false;

        // Initialize the Facebook Audience Network SDK
        AudienceNetworkAds.initialize( context );

        try
        {
            // Instantiate an AdView view
            fanAdView = new AdView( this, "YOUR_FAN_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50 );
            ll_AdContainer.addView( fanAdView );

            // Add test devices
            AdSettings.addTestDevice( "YOUR_TEST_DEVICE_HASH_1" );
            AdSettings.addTestDevice( "YOUR_TEST_DEVICE_HASH_2" );
            AdSettings.addTestDevice( "YOUR_TEST_DEVICE_HASH_3" );

            AdListener adListener = new AdListener()
            {
                @Override
                public void onError(Ad ad, AdError adError  )
                {
                }

                @Override
                public void onAdLoaded( Ad ad )
                {
                    boo_Banner_Ad_Loaded = true;

                    Utils.sysMsg( ">>> Facebook Banner Ad loaded" );

                    if ( ! boo_Select_Color )
                    {
                        show_Actionbar( boo_Showing_Action_Bar );
                    }

                    resize_Webview();
                }

                @Override
                public void onAdClicked( Ad ad )
                { }

                @Override
                public void onLoggingImpression( Ad ad )
                { }
            };

            // Request an ad
            fanAdView.loadAd(fanAdView.buildLoadAdConfig().withAdListener( adListener ).build());
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
        }

        // Check for interstitial
        if ( prefs.getBoolean( getString( R.string.key_show_interstitial ), false ))
        {
            // Display interstitial ad
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load( this, getString( R.string.interstitial_id_live ), adRequest, new InterstitialAdLoadCallback()
            {
                @Override
                public void onAdLoaded( @NonNull InterstitialAd interstitialAd )
                {
                    mobInterstitial = interstitialAd;

                    Utils.sysMsg( ">>> Admob Interstitial Ad loaded" );

                    mobInterstitial.setFullScreenContentCallback( new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdFailedToShowFullScreenContent( com.google.android.gms.ads.AdError adError )
                        {
                            // Called when fullscreen content failed to show.
                            Utils.sysMsg( ">>> Admob Interstitial Ad failed to show" );
                        }

                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            // Called when fullscreen content is dismissed.
                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mobInterstitial = null;
                        }
                    });

                    if ( mobInterstitial != null )
                    {
                        // Only on API 23 and above: if the ringer is silent, media volume is set
                        // to 0 before the ad plays so it makes no sound.
                        AudioManager audioManager = null;
                        if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                        {
                            audioManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
                        }

                        // Mute media volume when the ringer is silent
                        if ( audioManager != null )
                        {
                            if ( audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT )
                            {
                                audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI );
                            }
                        }

                        mobInterstitial.show( activity );

                        // Reset show_interstitial
                        editor.putBoolean( context.getString( R.string.key_show_interstitial), false );
                        editor.apply();
                    }
                    else
                    {
                        Utils.sysMsg( ">>> The interstitial ad is not ready yet." );
                    }
                }

                @Override
                public void onAdFailedToLoad( @NonNull LoadAdError loadAdError)
                {
                    // Handle the error
                    Utils.sysMsg( ">>> " + loadAdError.getMessage() );
                    mobInterstitial = null;
                }
            });
        }

        // Reset font size
        // First determine which screen size this is
        String strSize = Utils.get_Screen_Size_Name( context );

        int int_Preferred_Font_Size;
        // Size classes undefined, small and normal get range 12 to 26 with 18 preferred, all
        // others 16 to 32 with 24 preferred; the bitwise OR evaluates all three comparisons.
        if ( strSize.equals( "undefined" ) | strSize.equals( "small" ) | strSize.equals( "normal" ))
        {
            int_Min_Font_Size = 12;
            int_Max_Font_Size = 26;
            int_Preferred_Font_Size = 18;
        }
        else
        {
            int_Min_Font_Size = 16;
            int_Max_Font_Size = 32;
            int_Preferred_Font_Size = 24;
        }

        // A stored 0 is treated as unset: the preferred size replaces it and is saved, so later
        // reads get a real value.
        int_Font_Size = prefs.getInt( getString( R.string.key_font_size_reading ), int_Preferred_Font_Size );
        if ( int_Font_Size == 0 )
        {
            int_Font_Size = int_Preferred_Font_Size;

            editor.putInt( getString( R.string.key_font_size_reading ), int_Font_Size );
            editor.apply();
        }

        // Save screen width for later use
        Resources res = getResources();

        DisplayMetrics metrics = res.getDisplayMetrics();
        int_Screen_Width = metrics.widthPixels;
        flo_Density = metrics.density;

        // Read bundled colors into an ArrayList
        String[] strAry_Bundled_Colors = getResources().getStringArray(R.array.bundled_colors);

        // Color.parseColor throws IllegalArgumentException for a malformed entry, which would stop
        // onCreate here.
        for ( String strColor : strAry_Bundled_Colors )
        {
            ary_Int_Bundled_Colors.add( Color.parseColor( strColor ));
        }

        // Set the Action Bar
        if ( actionBar != null )
        {
            actionBar.setDisplayHomeAsUpEnabled( true );

            Utils.update_Actionbar_Title( actionBar, "Sunday Missal" );
            Utils.update_Actionbar_Subtitle( context, actionBar, str_Country_Code, "" );

            // Colors the up chevron from the last stored internet status before the first timer
            // check runs.
            update_Internet_Chevron_In_Sunday( context );
        }

        // Start timer to check internet status
        // Runs for one hour, checking every 7.2 seconds
        myInternetCheckTimer = new myInternetCheckTimer( 3600000, 7200 );
        myInternetCheckTimer.start();

        // Build extended action bar
        prepare_Extended_Actionbar();

        // Upload unsent files (if any) first
        int int_Internet_Status = prefs.getInt( getString( R.string.key_internet_status ), 2 );
        if ( int_Internet_Status == 0 )
        {
            Utils.upload_Unsent_Files( context );
        }

        // Save installed version code
        editor.putInt( getString( R.string.key_last_installed_version ), int_Version_Code );
        editor.apply();

        // Determine and set liturgical colors
        intAry_Colors = Utils.init_Color_Variables( context, true, str_Holy_Weekname );

        tv_Header1.setText( "" );
        tv_Header2.setText( "" );
        tv_Header1.setBackgroundColor( intAry_Colors[ 1 ] );
        tv_Header2.setBackgroundColor( intAry_Colors[ 1 ] );

        wv_Reading.setBackgroundColor( intAry_Colors[ 3 ]);
        vw_Separator1.setBackgroundColor( intAry_Colors[ 3 ]);
        vw_Separator2.setBackgroundColor( intAry_Colors[ 3 ]);
        layout_Sunday.setBackgroundColor( intAry_Colors[ 3 ]);

        // Clear web view
        wv_Reading.loadDataWithBaseURL( "file:///android_asset/", "", "text/html", "utf-8", "" );

        // Get today's date
        str_SD_Current_Date_yyyyMMdd = Utils.reformat_Calendar_Date_To_String_Date( cal_Today_Date, "yyyyMMdd" );

        // Determine the liturgical year and the next Sunday index
        int[] intAry_LY_Start_Year = calculate_Current_Liturgy_Year_For_Sunday( str_SD_Current_Date_yyyyMMdd );

        intSD_Liturgy_Year = intAry_LY_Start_Year[ 0 ];

        alCalendar = MyCalendar.create_Calendar( intSD_Liturgy_Year, str_Sunday_Missal_Version, str_Calendar_Version, true );
        intSD_Calendar_Index = Utils.find_Next_Liturgical_Calendar_Index_For_Sunday( str_SD_Current_Date_yyyyMMdd, alCalendar );

        // Check for Storage Permission first
        if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
        {
            boo_Storage_Enabled = true;
        }
        else
        {
            if ( checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED )
            {
                boo_Storage_Enabled = true;
            }
            else
            {
                boo_Storage_Enabled = false;
            }
        }

        if ( boo_Storage_Enabled )
        {
            Utils.sysMsg( Utils.create_Plus_String() );
            Utils.sysMsg( ">>> Update JSON @ On Create" );
            Utils.sysMsg( Utils.create_Plus_String() );

            // Records the missal mode in the eighth argument slot; failures are logged and
            // uploaded as a soft error report with the app id.
            String [] strAry_Return = Utils.update_JSON( context, "", "", "", "", "", "", "", "SUNDAY" );
            if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
            {
                Utils.sysMsg( ">>> ERROR UPDATE JSON MISSAL MODE" );
                Utils.sysMsg( ">>> " + strAry_Return[ 1 ] );
                Utils.sysMsg( ">>> " + strAry_Return[ 2 ] );

                String strErrorMsg = "ERROR UPDATE JSON MISSAL MODE\n\n" + strAry_Return[ 0 ]+ "\n\n" + strAry_Return[ 1 ] + "\n\n" + strAry_Return[ 2 ];
                String strTitle = "ERROR UPDATE JSON MISSAL MODE";
                strAry_Return[ 2 ] = str_Appid;
                Utils.upload_Soft_Error_Report( context, strAry_Return[ 2 ], strErrorMsg, strTitle );
            }
        }

        // Check if need to do in-app review
        int intLoginCount = prefs.getInt( getString( R.string.key_login_count ), 0 );
        // Runs when review is not yet done, more than 10 logins are stored, and a network exists;
        // the done flag is saved before the request, so the review is tried only once even if the
        // flow fails.
        if ( ! prefs.getBoolean( getString( R.string.key_in_app_review_done ), false ) && intLoginCount > 10 )
        {
            // Run only if this device has internet connection
            boolean booConnectionStatus = Utils.has_Network_Connection( context );

            if ( booConnectionStatus )
            {
                Utils.sysMsg( ">>> Do in-app review. login count = " + intLoginCount );

                // Flag in-app review complete
                editor.putBoolean( getString( R.string.key_in_app_review_done ), true );
                editor.apply();

                ReviewManager manager = ReviewManagerFactory.create( this );

                Task<ReviewInfo> request = manager.requestReviewFlow();

                request.addOnCompleteListener( task ->
                {
                    if ( task.isSuccessful())
                    {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();

                        Task< Void > flow = manager.launchReviewFlow( activity, reviewInfo );

                        flow.addOnCompleteListener( task2 ->
                        {
                            Utils.sysMsg( ">>> in-app review complete" );

                            // Flag in-app review complete
                            editor.putBoolean( getString( R.string.key_in_app_review_done ), true );
                            editor.apply();
                        });
                    }
                });
            }
        }

        // Check the Sunday files version and download if possible
        if ( boo_Storage_Enabled )
        {
            // Version checks and downloads happen only when a file list was stored earlier,
            // storage is enabled and a network connection exists.
            String str_Files_List = prefs.getString( getString( R.string.key_sunday_files_list ), "" );
            if ( str_Files_List != null && ! str_Files_List.isEmpty())
            {
                if ( boo_Storage_Enabled && Utils.has_Network_Connection( context ))
                {
                    Utils.check_Version_And_Download_Sunday_Files( context );
                }
            }
        }

        // Check for local banner ad and display if possible
        Utils.check_For_Local_Banner_Ad( context );
    }

    /**
     * Handles flags set by child activities in a fixed order: country, first reading, calendar,
     * custom color, typeface, ringer, picture. Each child round trip uses a go flag set before
     * startActivity and cleared here, plus a second flag that says whether anything changed.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        Utils.show_Override_Methods( context, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Check for CIPHER error
        if ( boo_Fatal_Cipher_Error_Occurred ) return;

        // Instantiate the Text to Speech engine
        init_Text_To_Speech_Engine( context );

        // Reset flags
        boo_Show_Speaker_Off = false;

        if ( btn_Speak != null )
        {
            btn_Speak.setBackgroundResource( R.drawable.btn_speak );
        }

        if ( prefs.getBoolean( getString( R.string.key_go_select_country ), false))
        {
            // Reset flag
            editor.putBoolean( getString( R.string.key_go_select_country), false );
            editor.apply();

            // A country change invalidates content: the banner and file version markers are set
            // back to 20200101 (string for the banner, int for the file sets), the country
            // settings reloaded, old subfolders deleted, and the calendar and reading rebuilt for
            // today.
            if ( prefs.getBoolean( getString( R.string.key_country_code_changed ), false))
            {
                // Reset flag
                editor.putBoolean( getString( R.string.key_country_code_changed ), false );

                // Will cause redownload of banner ad
                editor.putBoolean( getString( R.string.key_feastday_files_download_completed ), false );
                editor.putString( getString( R.string.key_last_banner_ad_version ), "20200101" );

                editor.putInt( getString( R.string.key_sunday_files_version ), 20200101 );
                editor.putInt( getString( R.string.key_weekday_files_version ), 20200101 );
                editor.apply();

                // Reset the main
                init_Common_Variables();

                // Delete local existing subfolders to force another download
                // Otherwise, the older files in these subfolders will be used
                Utils.delete_Non_Relevant_Files( activity, context );

                // Check banner existence
                Utils.check_For_Local_Banner_Ad( context );

                // Check first, before restoring
                String str_Files_List = prefs.getString( getString( R.string.key_sunday_files_list ), "" );
                if ( str_Files_List != null && ! str_Files_List.isEmpty())
                {
                    if ( boo_Storage_Enabled && Utils.has_Network_Connection( context ))
                    {
                        Utils.check_Version_And_Download_Sunday_Files( context );
                    }
                }

                // Get today's date
                str_SD_Current_Date_yyyyMMdd = Utils.reformat_Calendar_Date_To_String_Date( cal_Today_Date, "yyyyMMdd" );

                int[] intAry_LY_Start_Year = calculate_Current_Liturgy_Year_For_Sunday( str_SD_Current_Date_yyyyMMdd );

                intSD_Liturgy_Year = intAry_LY_Start_Year[ 0 ];

                alCalendar = MyCalendar.create_Calendar( intSD_Liturgy_Year, str_Sunday_Missal_Version, str_Calendar_Version, true );
                intSD_Calendar_Index = Utils.find_Current_Liturgical_Index( str_SD_Current_Date_yyyyMMdd, alCalendar );

                // Display the new reading
                String[] strAry_Return = Utils.display_Or_Download_SD_Reading_Using_Liturgy_Index( activity, context, alCalendar, intSD_Calendar_Index, actionBar, layout_Sunday, wv_Reading, tv_Text, vw_Separator, dcipher );
                boo_In_Error_Mode = ! strAry_Return[ 0 ].equals( "SUCCESS" );
                invalidateOptionsMenu();
                if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
                {
                    // Display message to view
                    String strMessage = strAry_Return[ 1 ];
                    Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, int_Font_Size, strMessage, "Unable to display reading", "" );
                }
            }
        }

        // Display this reading on screen
        if (( ! str_Country_Code.isEmpty()) & ( ! str_Appid.isEmpty()) & ( ! boo_Shown_First_Reading ))
        {
            // Get the Holy Day name using current date index
            str_Holy_Weekname = Utils.get_Holy_Weekname_From_Index( alCalendar, intSD_Calendar_Index );

            // Determine and set the liturgical colors
            intAry_Colors = Utils.init_Color_Variables( context, true, str_Holy_Weekname );

            // Display the reading
            String[] strAry_Return = Utils.display_Or_Download_SD_Reading_Using_Liturgy_Index( activity, context, alCalendar, intSD_Calendar_Index, actionBar, layout_Sunday, wv_Reading, tv_Text, vw_Separator, dcipher );
            boo_In_Error_Mode = ! strAry_Return[ 0 ].equals( "SUCCESS" );
            invalidateOptionsMenu();
            if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
            {
                // Display message to view
                String strMessage = strAry_Return[ 1 ];
                Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, int_Font_Size, strMessage, "Unable to display reading", "" );
            }

            boo_Shown_First_Reading = true;
        }

        // show_Calendar stored the current index and year before opening the chooser, so an
        // unchanged selection reads those same values back; the list is rebuilt only when the year
        // differs.
        if ( prefs.getBoolean( getString( R.string.key_go_select_calendar ), false))
        {
            // Reset flag
            editor.putBoolean( getString( R.string.key_go_select_calendar ), false );
            editor.apply();

            if ( prefs.getBoolean( getString( R.string.key_calendar_selection_made ), false))
            {
                // Reset flag
                editor.putBoolean( getString( R.string.key_calendar_selection_made ), false );
                editor.apply();


                // Get the selected index
                intSD_Calendar_Index = prefs.getInt( getString( R.string.key_temporary_calendar_index ), 0 );
                // Nothing was put since the last apply, so this apply has nothing new to write.
                editor.apply();

                // Check if year changed
                int int_Selected_Year = prefs.getInt( getString( R.string.key_temporary_liturgical_year ), 0 );
                if ( int_Selected_Year != intSD_Liturgy_Year )
                {
                    intSD_Liturgy_Year = int_Selected_Year;
                    alCalendar = MyCalendar.create_Calendar( intSD_Liturgy_Year, str_Sunday_Missal_Version, str_Calendar_Version, true );
                }


                // Display this reading on screen
                String[] strAry_Return = Utils.display_Or_Download_SD_Reading_Using_Liturgy_Index( activity, context, alCalendar, intSD_Calendar_Index, actionBar, layout_Sunday, wv_Reading, tv_Text, vw_Separator, dcipher );
                boo_In_Error_Mode = ! strAry_Return[ 0 ].equals( "SUCCESS" );
                invalidateOptionsMenu();
                if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
                {
                    // Display message to view
                    String strMessage = strAry_Return[ 1 ];
                    Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, int_Font_Size, strMessage, "Unable to display reading", "" );
                }
            }
        }

        if ( prefs.getBoolean( getString( R.string.key_go_create_custom_color ), false))
        {
            // Reset flag
            editor.putBoolean( getString( R.string.key_go_create_custom_color ), false );
            editor.apply();

            // The -1 default is never used because contains is checked first; a chosen color goes
            // into slot 3 and into the saved web background key before redisplay.
            int int_Selected_Color = prefs.getInt( getString( R.string.key_chosen_color ), -1 );
            if ( prefs.contains( getString( R.string.key_chosen_color )))
            {
                // Replace existing Background color
                intAry_Colors[ 3 ] = int_Selected_Color;

                // Save the selected color
                editor.putInt( getString( R.string.key_web_bg_color ), int_Selected_Color );
                editor.apply();

                // Check for Storage Permission first
                if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
                {
                    boo_Storage_Enabled = true;
                }
                else
                {
                    if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED )
                    {
                        boo_Storage_Enabled = true;
                    }
                    else
                    {
                        boo_Storage_Enabled = false;
                    }
                }

                if ( boo_Storage_Enabled )
                {
                    Utils.sysMsg( Utils.create_Plus_String() );
                    Utils.sysMsg( ">>> Update JSON @ CHOOSE CUSTOM COLOR" );
                    Utils.sysMsg( Utils.create_Plus_String() );

                    String [] strAry_Return = Utils.update_JSON( context, "", "", "", "", "", "", String.valueOf( int_Selected_Color ), "" );
                    if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
                    {
                        Utils.sysMsg( ">>> ERROR UPDATE JSON BG COLOR" );
                        Utils.sysMsg( ">>> " + strAry_Return[ 1 ] );
                        Utils.sysMsg( ">>> " + strAry_Return[ 2 ] );

                        String strErrorMsg = "ERROR UPDATE JSON BG COLOR\n\n" + strAry_Return[ 0 ]+ "\n\n" + strAry_Return[ 1 ] + "\n\n" + strAry_Return[ 2 ];
                        String strTitle = "ERROR UPDATE JSON BG COLOR";
                        Utils.upload_Soft_Error_Report( context, str_Appid, strErrorMsg, strTitle );
                    }
                }

                // Display this reading on screen
                String[] strAry_Return = Utils.display_Or_Download_SD_Reading_Using_Liturgy_Index( activity, context, alCalendar, intSD_Calendar_Index, actionBar, layout_Sunday, wv_Reading, tv_Text, vw_Separator, dcipher );
                boo_In_Error_Mode = ! strAry_Return[ 0 ].equals( "SUCCESS" );
                invalidateOptionsMenu();
                if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
                {
                    // Display message to view
                    String strMessage = strAry_Return[ 1 ];
                    Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, int_Font_Size, strMessage, "Unable to display reading", "" );

                }
            }

            // Remove action bar
            vw_Frame.setVisibility( View.INVISIBLE );
            btn_Palette.setVisibility( View.INVISIBLE );
            for (Button button : ary_Bundle_Buttons) button.setVisibility( View.INVISIBLE );
            resize_Webview();

            boo_Select_Color = false;
            show_Actionbar(boo_Showing_Action_Bar);
            boo_Hide_Menu = false;
        }

        if ( prefs.getBoolean( getString( R.string.key_go_select_typeface ), false))
        {
            // Reset flag
            editor.putBoolean( getString( R.string.key_go_select_typeface ), false );
            editor.apply();

            // select_Typeface cleared the changed flag before opening the chooser, so true here
            // means a new typeface was picked; colors are recomputed and the saved reading HTML
            // redrawn.
            if ( prefs.getBoolean( getString( R.string.key_typeface_changed ), false))
            {
                // Reset flag
                editor.putBoolean( getString( R.string.key_typeface_changed ), false );
                editor.apply();

                // Get the Holy Day name using current date index
                str_Holy_Weekname = Utils.get_Holy_Weekname_From_Index( alCalendar, intSD_Calendar_Index );

                // Determine and set the liturgical colors
                intAry_Colors = Utils.init_Color_Variables( context, true, str_Holy_Weekname );

                String strHTML_Text = prefs.getString( getString( R.string.key_reading_body_text ), "" );
                Utils.display_Text_In_Webview( context, layout_Sunday, wv_Reading, tv_Text, vw_Separator, strHTML_Text );
            }
        }

        // Check if the ringer needs its settings to return to ON again
        AudioManager audioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService( Context.NOTIFICATION_SERVICE );
        // Set by the ringer settings menu item; on return the ringer goes back to silent only when
        // the stored ringer action is 2.
        if ( prefs.getBoolean( getString( R.string.key_reset_ringer_settings ), false))
        {
            // Reset flag
            editor.putBoolean( getString( R.string.key_reset_ringer_settings ), false );
            editor.apply();


            // From Android 7 onward, changing the ringer to silent needs notification policy
            // access, so the call is made only when that access is granted.
            if ( android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M )
            {
                if ( notificationManager != null )
                {
                    if ( notificationManager.isNotificationPolicyAccessGranted() )
                    {
                        if ( audioManager != null )
                        {
                            // Reset to Silent
                            if ( prefs.getInt( getString( R.string.key_ringer_action ), 0 ) == 2 )
                            {
                                audioManager.setRingerMode( AudioManager.RINGER_MODE_SILENT );
                            }
                        }
                    }
                }
            }
            else
            {
                if ( audioManager != null)
                {
                    // Reset to Silent
                    if ( prefs.getInt( getString( R.string.key_ringer_action ), 0 ) == 2 )
                    {
                        //noinspection deprecation
                        audioManager.setRingerMode( AudioManager.RINGER_MODE_SILENT );
                    }
                }
            }
        }

        // These two flags are cleared here with no further action; onPrepareOptionsMenu rechecks
        // the profile file when the menu is rebuilt.
        if ( prefs.getBoolean( getString( R.string.key_go_select_picture ), false))
        {
            // Reset flag
            editor.putBoolean( getString( R.string.key_go_select_picture ), false );
            editor.apply();
        }

        if ( prefs.getBoolean( getString( R.string.key_profile_picture_removed ), false))
        {
            // Reset flag
            editor.putBoolean( getString( R.string.key_profile_picture_removed ), false );
            editor.apply();
        }

        invalidateOptionsMenu();
    }

    /**
     * The engine is stopped and released whenever the screen is left; onResume creates a new one.
     */
    @Override
    public void onPause()
    {
        if ( myTTS != null )
        {
            myTTS.stop();
            myTTS.shutdown();
        }

        super.onPause();
    }

    /**
     * Cancelling the timer stops new probes being queued before the executor is shut down; work
     * already queued may still finish.
     */
    @Override
    public void onDestroy()
    {
        // Facebook Big Ad cleanup
        if ( fanAdView!= null)
        {
            fanAdView.destroy();
        }

        // Stop the internet check and its thread, as this activity no longer exists
        if ( myInternetCheckTimer != null ) myInternetCheckTimer.cancel();
        executors.shutdown();

        super.onDestroy();
    }

    /**
     * Back is consumed in priority order: leaving the Order of Mass restores the saved reading,
     * closing the color row restores the bar, and only otherwise are the timer and speech stopped
     * and the activity exited.
     */
    @Override
    public void onBackPressed()
    {
        Utils.show_Override_Methods( context, Thread.currentThread().getStackTrace()[2].getMethodName());

        if ( boo_Showing_Order_Of_Mass )
        {
            String strHTML_Text;

            // Reset flag
            boo_Showing_Order_Of_Mass = false;

            invalidateOptionsMenu();

            strHTML_Text = prefs.getString( getString( R.string.key_reading_body_text ), "" );
            Utils.display_Text_In_Webview( context, layout_Sunday, wv_Reading, tv_Text, vw_Separator, strHTML_Text);

            show_Actionbar( boo_Showing_Action_Bar);

            return;
        }
        else
        {
            // Remove action bar
            if ( boo_Select_Color )
            {
                boo_Select_Color = false;
                for (Button button : ary_Bundle_Buttons) button.setVisibility( View.INVISIBLE );
                vw_Frame.setVisibility( View.INVISIBLE );
                btn_Palette.setVisibility( View.INVISIBLE );
                show_Actionbar( boo_Showing_Action_Bar );
                resize_Webview();

                boo_Hide_Menu = false;
                invalidateOptionsMenu();

                return;
            }
        }

        // Cancel the internet check timer, as this activity no longer exists
        if ( myInternetCheckTimer != null )
        {
            Utils.sysMsg( ">>> Cancelling Sunday internet check timer" );

            myInternetCheckTimer.cancel();
        }

        if ( myTTS != null )
        {
            myTTS.stop();
            myTTS.shutdown();
        }

        Utils.sysMsg( ">>> Exiting " + getString( R.string.app_name ));
        Utils.sysMsg( ">>> ####################### end of app #######################");

        super.onBackPressed();
    }

    /**
     * Returns false after a cipher failure so no menu appears. Otherwise the font items are
     * disabled at the limits; the increase check uses >= while the decrease check uses ==.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        if ( boo_Fatal_Cipher_Error_Occurred ) return false;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mnu_display_reading_sunday, menu);

        // Save menu items
        mnu_Inc_Font_Size = menu.findItem( R.id.action_inc_font_size );
        mnu_Dec_Font_Size = menu.findItem( R.id.action_dec_font_size );

        if ( int_Font_Size >= int_Max_Font_Size )
        {
            mnu_Inc_Font_Size.setEnabled( false );
            boo_Inc_Button_Hidden = true;

            if ( btn_Incr != null ) btn_Incr.setVisibility( View.INVISIBLE );
        }

        if ( int_Font_Size == int_Min_Font_Size )
        {
            mnu_Dec_Font_Size.setEnabled( false );
            boo_Dec_Button_Hidden = true;

            if ( btn_Decr != null ) btn_Decr.setVisibility( View.INVISIBLE );
        }

        return true;
    }

    /**
     * Returning false while the color row is showing suppresses the menu. Visibility is set in two
     * passes: first by Order of Mass mode, then again by error mode, so next, previous and the bar
     * toggle stay available when a reading fails.
     */
    @Override
    public boolean onPrepareOptionsMenu( Menu menu )
    {
        // Do not show the menu when selecting custom color option
        if ( boo_Hide_Menu ) return false;

        // Set the status of the menu items
        MenuItem remove = menu.findItem( R.id.action_remove_profile_image );
        // The remove item is enabled only while the profile picture file exists on disk.
        remove.setEnabled( fil_Profile_Pic.exists());

        boo_Justified = prefs.getBoolean( getString( R.string.key_text_justified ), false );

        MenuItem mnu_Justify = menu.findItem( R.id.action_justify_text );
        mnu_Justify.setChecked( boo_Justified );

        // Set autohide status
        boo_Auto_Hide = prefs.getBoolean( getString( R.string.key_auto_hide_actionbar ), false );

        MenuItem mnu_Auto_Hide = menu.findItem( R.id.action_auto_hide);
        mnu_Auto_Hide.setChecked( boo_Auto_Hide);

        if ( boo_Show_Speaker_Off )
        {
            MenuItem mnu_Speak = menu.findItem( R.id.action_text_to_speech );
            mnu_Speak.setTitle( "Cancel Reading");
        }
        else
        {
            MenuItem mnu_Speak = menu.findItem( R.id.action_text_to_speech );
            mnu_Speak.setTitle( "Speak Out Reading");
        }

        boolean isNotOrderOfMassMode = ! boo_Showing_Order_Of_Mass;
        MenuItem mnu_Toggle_Actionbar = menu.findItem( R.id.action_actionbar );
        mnu_Toggle_Actionbar.setVisible( isNotOrderOfMassMode );

        MenuItem mnu_Settings = menu.findItem( R.id.settings );
        mnu_Settings.setVisible( isNotOrderOfMassMode );

        MenuItem mnu_Item = menu.findItem( R.id.action_next_reading );
        mnu_Item.setVisible( isNotOrderOfMassMode );

        mnu_Item = menu.findItem( R.id.action_prev_reading );
        mnu_Item.setVisible( isNotOrderOfMassMode );

        mnu_Item = menu.findItem( R.id.action_inc_font_size );
        mnu_Item.setVisible( isNotOrderOfMassMode );

        mnu_Item = menu.findItem( R.id.action_dec_font_size );
        mnu_Item.setVisible( isNotOrderOfMassMode );

        mnu_Item = menu.findItem( R.id.action_calendar );
        mnu_Item.setVisible( isNotOrderOfMassMode );

        mnu_Item = menu.findItem( R.id.action_text_to_speech );
        mnu_Item.setVisible( isNotOrderOfMassMode );

        mnu_Item = menu.findItem( R.id.action_order_of_mass );
        mnu_Item.setVisible( isNotOrderOfMassMode );

        // Check If we are showing order of mass right now
        if ( boo_Showing_Order_Of_Mass )
        {
            // Hide the Actionbar
            show_Actionbar( false );
        }

        // Check if we are in error mode
        // Disable all buttons except displaying today's reading which is always displayed
        mnu_Settings = menu.findItem( R.id.settings );
        mnu_Settings.setVisible( isNotOrderOfMassMode & !boo_In_Error_Mode );

        mnu_Item = menu.findItem( R.id.action_inc_font_size );
        mnu_Item.setVisible( isNotOrderOfMassMode & !boo_In_Error_Mode );

        mnu_Item = menu.findItem( R.id.action_dec_font_size );
        mnu_Item.setVisible( isNotOrderOfMassMode & !boo_In_Error_Mode );

        mnu_Item = menu.findItem( R.id.action_calendar );
        mnu_Item.setVisible( isNotOrderOfMassMode & !boo_In_Error_Mode );

        mnu_Item = menu.findItem( R.id.action_text_to_speech );
        mnu_Item.setVisible( isNotOrderOfMassMode & !boo_In_Error_Mode );

        mnu_Item = menu.findItem( R.id.action_order_of_mass );
        mnu_Item.setVisible( isNotOrderOfMassMode & !boo_In_Error_Mode );


        if ( actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled( true );
        }

        // Hide the speak option if the TTS module failed to initialize
        if ( tts_Status != TextToSpeech.SUCCESS )
        {
            MenuItem mnu_Text_To_Speech = menu.findItem( R.id.action_text_to_speech );
            mnu_Text_To_Speech.setVisible( false );
        }

        super.onPrepareOptionsMenu( menu );
        return true;
    }

    @Override
    public boolean onNavigateUp()
    {
        // Up is refused while color selection or the Order of Mass is active; the bitwise OR
        // evaluates both flags.
        if ( boo_Select_Color | boo_Showing_Order_Of_Mass)
        {
            Toast.makeText( context, "You cannot click here while \"Selecting Color\" or showing \"Order of Mass\".", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Check for Storage Permission first
            if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
            {
                boo_Storage_Enabled = true;
            }
            else
            {
                if ( checkSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED)
                {
                    boo_Storage_Enabled = true;
                }
                else
                {
                    boo_Storage_Enabled = false;
                }
            }


            // Switching to the weekday missal needs storage; the timer is cancelled and the
            // last-used missal flag set to false before the weekday activity is brought forward
            // and this one finished.
            if ( boo_Storage_Enabled )
            {
                myInternetCheckTimer.cancel();

                // Remember to show Weekday Missal next time this app is opened
                editor.putBoolean( getString( R.string.key_last_used_missal), false );
                editor.apply();

                Intent intent = new Intent( getBaseContext(), Activity_Reading_Weekday.class );
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
                startActivity( intent);

                finish();
            }
            else
            {
                Toast.makeText( context, "Sorry, you must enable Storage Permission before you can use Weekday Missal. You can do this through the menu > Settings > Change Storage Permission.", Toast.LENGTH_SHORT).show();
            }
        }

        return super.onNavigateUp();
    }

    /**
     * Saves view dimensions first on every menu selection, then dispatches on the item id; each
     * branch that leaves this screen or changes the text cancels any speech in progress.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Save dimensions for later use
        save_Object_Dimensions();

        // The toggle is ignored while the color row is showing, because that row uses the same
        // frame.
        if ( item.getItemId() == R.id.action_actionbar )
        {
            // Check first if this menu item was clicked when selecting color
            if ( ! boo_Select_Color)
            {
                boo_Showing_Action_Bar = ! boo_Showing_Action_Bar;
                editor.putBoolean( getString( R.string.key_show_action_bar), boo_Showing_Action_Bar );
                editor.apply();

                show_Actionbar( boo_Showing_Action_Bar);
            }
        }
        else if ( item.getItemId() == R.id.action_next_reading )
        {
            display_Next_HolyDay_Reading_Using_Index();
        }
        else if ( item.getItemId() == R.id.action_prev_reading )
        {
            display_Prev_HolyDay_Reading_Using_Index();
        }
        else if ( item.getItemId() == R.id.action_inc_font_size )
        {
            inc_Font_Size();
        }
        else if ( item.getItemId() == R.id.action_dec_font_size )
        {
            dec_Font_Size();
        }
        else if ( item.getItemId() == R.id.action_select_background_color )
        {
            select_Bg_Color_Button_Setup();
        }
        else if ( item.getItemId() == R.id.action_change_typeface )
        {
            // Stop speaking if started already
            cancel_Speaking();

            select_Typeface();
        }
        else if ( item.getItemId() == R.id.action_auto_hide )
        {
            boo_Auto_Hide = ! boo_Auto_Hide;
            editor.putBoolean( getString( R.string.key_auto_hide_actionbar ), boo_Auto_Hide );
            editor.apply();

            invalidateOptionsMenu();

            // Turning auto-hide on starts a fresh ten-second countdown; turning it off sets the
            // cancel flag so the running countdown stops at its next tick.
            if ( boo_Auto_Hide )
            {
                // Redisplay the timer if hidden
                boo_Timer_Cancelled = false;
                start_Toolbar_Timer();
            }
            else
            {
                // Stop timer if not yet expired
                boo_Timer_Cancelled = true;
            }
        }
        else if ( item.getItemId() == R.id.action_justify_text )
        {
            // The flag is saved before redisplay, and the reading is then fetched again through
            // the display call rather than redrawn from saved HTML.
            boo_Justified = ! boo_Justified;

            editor.putBoolean( getString( R.string.key_text_justified), boo_Justified );
            editor.apply();

            invalidateOptionsMenu();

            // Display text with new justification style
            String[] strAry_Return = Utils.display_Or_Download_SD_Reading_Using_Liturgy_Index( activity, context, alCalendar, intSD_Calendar_Index, actionBar, layout_Sunday, wv_Reading, tv_Text, vw_Separator, dcipher );
            boo_In_Error_Mode = ! strAry_Return[ 0 ].equals( "SUCCESS" );
            invalidateOptionsMenu();
            if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
            {
                // Display message to view
                String strMessage = strAry_Return[ 1 ];
                Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, int_Font_Size, strMessage, "Unable to display reading", "" );
            }
        }
        else if ( item.getItemId() == R.id.action_select_profile_image )
        {
            cancel_Speaking();

            // Set flag
            editor.putBoolean( getString( R.string.key_go_select_picture ), true );
            editor.apply();

            // Ensure that folders exist
            if ( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && checkSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
            {
                boo_Storage_Enabled = false;
            }
            else
            {
                boo_Storage_Enabled = true;
            }


            if ( boo_Storage_Enabled )
            {
                Utils.create_Folder_If_Not_Exist( str_Local_Folder_Home_Path, "" );
            }

            startActivity( new Intent( context, Activity_Select_Picture.class ));
        }
        else if ( item.getItemId() == R.id.action_remove_profile_image )
        {
            // Deletion reports its result in a toast; the removed flag and menu refresh happen
            // even if the delete failed.
            if ( fil_Profile_Pic.exists() )
            {
                boolean boo_Deleted = fil_Profile_Pic.delete();
                String strMsg;
                if ( boo_Deleted )
                {
                    strMsg = "Profile picture removed";
                }
                else
                {
                    strMsg = "Unexpected error! Failed to delete Profile picture";
                }

                Toast.makeText( context, strMsg, Toast.LENGTH_SHORT ).show();

                // Set flag
                editor.putBoolean( getString( R.string.key_profile_picture_removed ), true );
                editor.apply();

                invalidateOptionsMenu();
            }
        }
        else if ( item.getItemId() == R.id.action_calendar )
        {
            // Stop speaking if started already
            cancel_Speaking();

            show_Calendar();
        }
        else if ( item.getItemId() == R.id.action_text_to_speech )
        {
            // Toggles between stopping and starting speech, then flips the flag so the menu title
            // and button icon follow.
            if ( boo_Show_Speaker_Off)
            {
                myTTS.stop();
                if ( btn_Speak != null)
                {
                    btn_Speak.setBackgroundResource( R.drawable.btn_speak );
                }
            }
            else
            {
                speak_The_Text();
            }

            boo_Show_Speaker_Off = ! boo_Show_Speaker_Off;

            invalidateOptionsMenu();
        }
        else if ( item.getItemId() == R.id.action_select_country )
        {
            cancel_Speaking();

            // Set flag
            editor.putBoolean( getString( R.string.key_go_select_country), true );
            editor.apply();

            Toast.makeText( context, getString( R.string.text_loading ), Toast.LENGTH_SHORT).show();

            startActivity( new Intent( context, Activity_Select_Country.class ));
        }
        else if ( item.getItemId() == R.id.action_display_device_info )
        {
            cancel_Speaking();

            startActivity( new Intent( context, Activity_Display_Device_Info.class ));
        }
        else if ( item.getItemId() == R.id.action_change_ringer_settings )
        {
            cancel_Speaking();

            editor.putInt( getString( R.string.key_ringer_action ), 0 );
            editor.putBoolean( getString( R.string.key_completed_select_ringer_action ), false );
            editor.putBoolean( getString( R.string.key_ringer_always_do_this ), false );

            editor.putBoolean( getString( R.string.key_reset_ringer_settings ), true );
            editor.apply();

            startActivity( new Intent( context, Activity_Select_Ringer_Action.class ));
        }
        else if ( item.getItemId() == R.id.action_change_storage_settings )
        {
            cancel_Speaking();

            display_Storage_Permission_Dialog( context );
        }
        else if ( item.getItemId() == R.id.action_change_notification_settings )
        {
            // Stop speaking if started already
            cancel_Speaking();

            // The app notification settings screen is opened only on Android 8 and above; on older
            // versions the item does nothing.
            if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O )
            {
                Intent intent = new Intent( android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS );
                intent.putExtra( android.provider.Settings.EXTRA_APP_PACKAGE, this.getPackageName());
                startActivity( intent );
            }
        }
        else if ( item.getItemId() == R.id.action_help )
        {
            // Stop speaking if started already
            cancel_Speaking();

            startActivity( new Intent( context, Activity_Display_Help.class ));
        }
        else if ( item.getItemId() == R.id.action_privacy_policy )
        {
            // Stop speaking if started already
            cancel_Speaking();

            startActivity( new Intent( context, Activity_Display_Privacy.class ));
        }
        else if ( item.getItemId() == R.id.action_about )
        {
            Utils.display_About_Info( activity, context, str_Appid );
        }
        else if ( item.getItemId() == R.id.action_order_of_mass )
        {
            // Uses the last saved reading HTML and the short name in slot 0 of the converted
            // liturgy index to assemble the Order of Mass.
            String strHTML_Text;

            // Set flag
            boo_Showing_Order_Of_Mass = true;

            invalidateOptionsMenu();

            strHTML_Text = prefs.getString( getString( R.string.key_reading_body_text ), "" );
            if ( strHTML_Text != null) display_Order_Of_Mass( strHTML_Text, Utils.convert_SD_Liturgy_Index_To_Short_Name( context, alCalendar, intSD_Calendar_Index )[ 0 ]);
        }
        else if ( item.getItemId() == R.id.action_download_all_sunday_files )
        {
            // Download all Sunday Files for offline use
            download_All_Sunday_Files( context, wv_Reading, tv_Text, int_Font_Size );

            Toast.makeText( context, "Downloading will be done in the background", Toast.LENGTH_SHORT ).show();
        }

        return super.onOptionsItemSelected( item );
    }

    /**
     * Called in onCreate and after a country change, since every value here depends on the stored
     * country code.
     */
    private void init_Common_Variables()
    {
        str_Country_Code = prefs.getString( getString( R.string.key_country_code ), "" );

        str_Calendar_Version = Utils.reload_Calendar_Version( context, str_Country_Code );
        str_Sunday_Missal_Version = Utils.reload_Sunday_Missal_Version( context, str_Country_Code);

        // Get the local home folder
        str_Local_Folder_Home_Path = Utils.get_Home_Folder( context ) + File.separator;

        // Create profile image object for later use
        fil_Profile_Pic = new File( str_Local_Folder_Home_Path, "profile.jpg");
    }

    /**
     * Relies on the first child of the home button's parent being an ImageView and swaps its
     * chevron by status: 0 green, 1 yellow, anything else red.
     */
    private void update_Internet_Chevron_In_Sunday( Context context )
    {
        ViewGroup actionBarLayout = (ViewGroup) findViewById( android.R.id.home).getParent();

        if ( actionBar != null)
        {
            int int_Internet_Status = prefs.getInt( getString( R.string.key_internet_status ), 2 );

            if ( int_Internet_Status == 0 )
            {
                ((ImageView) actionBarLayout.getChildAt( 0 )).setImageDrawable( ContextCompat.getDrawable( context, R.drawable.left_chevron_green_thin_24 ));
            }
            else
            {
                if ( int_Internet_Status == 1 )
                {
                    ((ImageView) actionBarLayout.getChildAt( 0 )).setImageDrawable( ContextCompat.getDrawable( context, R.drawable.left_chevron_yellow_thin_24 ));
                }
                else
                {
                    ((ImageView) actionBarLayout.getChildAt( 0 )).setImageDrawable( ContextCompat.getDrawable( context, R.drawable.left_chevron_red_thin_24 ));
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog; OK opens the system application settings and finishes this
     * activity, while Cancel redisplays the current reading and updates error mode.
     */
    private void display_Storage_Permission_Dialog( Context context )
    {
        DialogInterface.OnClickListener dial = ( dialog, which ) ->
        {
            if ( which == DialogInterface.BUTTON_POSITIVE )
            {
                Utils.sysMsg( ">>> Exiting " + getString( R.string.app_name ));
                Utils.sysMsg( ">>> ####################### end of app #######################");

                Intent intent = new Intent( android.provider.Settings.ACTION_APPLICATION_SETTINGS );
                startActivity( intent );
                finish();
            }
            else
            {
                String[] strAry_Return = Utils.display_Or_Download_SD_Reading_Using_Liturgy_Index( activity, context, alCalendar, intSD_Calendar_Index, actionBar, layout_Sunday, wv_Reading, tv_Text, vw_Separator, dcipher );
                boo_In_Error_Mode = ! strAry_Return[ 0 ].equals( "SUCCESS" );
                invalidateOptionsMenu();
                if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
                {
                    // Display message to view
                    String strMessage = strAry_Return[ 1 ];
                    Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, int_Font_Size, strMessage, "Unable to display reading", "" );
                }
            }
        };

        AlertDialog.Builder db = new AlertDialog.Builder( this );
        String strMessage = getString( R.string.text_message_storage_info ).replace( "(APPNAME)", str_App_Name );
        String strTitle = getString( R.string.text_title_storage_info );

        // Dark mode here means the saved background color equals rgb 18,18,18; with no saved color
        // the default white gives the light blue.
        boolean isDarkModeOn = prefs.getInt( getString( R.string.key_web_bg_color ), Color.WHITE ) == Color.rgb( 18, 18, 18 );
        int intColor;
        if ( isDarkModeOn )
        {
            intColor = ContextCompat.getColor( context, R.color.dark_mode_webview_text_blue );
        }
        else
        {
            intColor = ContextCompat.getColor( context, R.color.lite_mode_webview_text_blue );
        }

        TextView tvTitle = new TextView( this );
        tvTitle.setText( strTitle );
        tvTitle.setTextSize( 20 );
        tvTitle.setTextColor( intColor );
        tvTitle.setGravity( Gravity.CENTER_HORIZONTAL );

        db.setCustomTitle( tvTitle );
        db.setMessage( strMessage );
        db.setPositiveButton( "OK", dial );
        db.setNegativeButton( "Cancel", dial );
        db.setCancelable( false );

        AlertDialog alertDialog = db.create();

        // Styling happens in the show listener because the message view and buttons exist only
        // once the dialog is shown.
        alertDialog.setOnShowListener( dialog ->
        {
            TextView tv = alertDialog.findViewById( android.R.id.message );
            tv.setTextSize( 18 );
            tv.setTextColor( intAry_Colors[ 2 ]);

            alertDialog.getButton( AlertDialog.BUTTON_NEGATIVE).setTextSize( 18 );
            alertDialog.getButton( AlertDialog.BUTTON_POSITIVE).setTextSize( 18 );
            alertDialog.getButton( AlertDialog.BUTTON_NEGATIVE).setTextColor( intColor);
            alertDialog.getButton( AlertDialog.BUTTON_POSITIVE).setTextColor( intColor);

            if ( isDarkModeOn )
            {
                tv.setBackgroundColor( intAry_Colors[ 3 ]);
                alertDialog.getButton( AlertDialog.BUTTON_NEGATIVE).setBackgroundColor( intAry_Colors[ 3 ]);
                alertDialog.getButton( AlertDialog.BUTTON_POSITIVE).setBackgroundColor( intAry_Colors[ 3 ]);
            }
        });

        alertDialog.show();
    }

    /**
     * Returns a three-slot array in which only slot 0 is set. If the computed Christ the King date
     * for 2022 were 20221120 and today were 20221201, today is later, so the liturgical year
     * becomes 2023; on or before that date it stays 2022.
     */
    private int[] calculate_Current_Liturgy_Year_For_Sunday( String strCurrent_Date_yyyyMMdd_Today  )
    {
        int[] intAry_Start_End_Year = { 0, 0, 0 };

        int int_Year_Of_Today_Date = Integer.parseInt( strCurrent_Date_yyyyMMdd_Today.substring( 0, 4 ));
        Calendar calculatedChristKingDate = Utils.calculate_Date_Of_Christ_The_King( int_Year_Of_Today_Date );

        // Check if it is advent season now
        Calendar calReformatTodayDate = Utils.reformat_String_Date_To_Calendar_Date( strCurrent_Date_yyyyMMdd_Today, "yyyyMMdd" );
        if ( calReformatTodayDate.compareTo( calculatedChristKingDate ) > 0 )
        {
            // Advance the year
            intAry_Start_End_Year[ 0 ] = int_Year_Of_Today_Date + 1;
        }
        else
            intAry_Start_End_Year[ 0 ] = int_Year_Of_Today_Date;

        return intAry_Start_End_Year;
    }

    /**
     * Builds one 40dp button per stored name that fits in one row, spaced evenly, and places them
     * above the ad container or at the bottom. With width 1080 and density 3: margin 45, button
     * 120, (1080-45)/(45+120) = 6 per row; with 8 names only 6 are built, and side margin =
     * (1080-720)/7 = 51. An empty stored string gives zero buttons.
     */
    private void prepare_Extended_Actionbar()
    {
        // Retrieve Action Bar Ordered Items (if made) from Preferences
        boo_Auto_Hide = prefs.getBoolean( getString( R.string.key_auto_hide_actionbar ), false );

        String strActionbar_Items = prefs.getString( getString( R.string.key_actionbar_items ), "" );
        sAry_Actionbar_Item = Objects.requireNonNull( strActionbar_Items ).split( "," );

        int int_No_Of_Items = sAry_Actionbar_Item.length - 1;

        // Display Actionbar button choices
        if ( boo_Suppress_Banner )
        {
            RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) vw_Frame.getLayoutParams();
            layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM );

            vw_Frame.setLayoutParams( layParams );
        }

        int int_Screen_Width = getResources().getDisplayMetrics().widthPixels;
        int int_Top_Margin = (int) ( 5 * flo_Density );
        int int_Max_Margin = (int) ( 15 * flo_Density );
        int int_Btn_Size = (int) ( 40 * flo_Density );

        int int_Max_Per_Row = ( int_Screen_Width - int_Max_Margin ) / ( int_Max_Margin + int_Btn_Size );
        if ( int_Max_Per_Row > int_No_Of_Items )
        {
            int_Max_Per_Row = int_No_Of_Items;
        }

        int int_Side_Margin = ( int_Screen_Width - ( int_Max_Per_Row * int_Btn_Size )) / ( int_Max_Per_Row + 1 );

        Buttons = new Button[ int_Max_Per_Row + 1 ];
        for ( int intCtr = 1; intCtr <= int_Max_Per_Row; intCtr++ )
        {
            // Assign Button ID to be used as reference later
            Buttons[ intCtr ] = new Button( context );
            // Ids 201 upward identify the slot; the shared click handler subtracts 200 to find the
            // button name.
            Buttons[ intCtr ].setId( 200 + intCtr );

            switch ( sAry_Actionbar_Item[ intCtr ])
            {
                case "Incr":
                    btn_Incr = Buttons[ intCtr ];
                    break;
                case "Decr":
                    btn_Decr = Buttons[ intCtr ];
                    break;
                case "Color":
                    btn_Color = Buttons[ intCtr ];
                    break;
                case "Speak":
                    btn_Speak = Buttons[ intCtr ];
                    break;
                case "Calendar":
                    btn_Calendar = Buttons[ intCtr ];
                    break;
                case "Typeface":
                    btn_Typeface = Buttons[ intCtr ];
                    break;
            }

            Buttons[ intCtr ].setBackground( get_Icon_For_Actionbar_Item( context, sAry_Actionbar_Item[ intCtr ]));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            if ( boo_Suppress_Banner )
            {
                params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
            }
            else
            {
                params.addRule( RelativeLayout.ABOVE, ll_AdContainer.getId() );
            }

            // Don't forget this or else, button will not be seen
            params.width = int_Btn_Size;
            params.height = int_Btn_Size;

            if ( intCtr == 1 )
            {
                params.setMargins( int_Side_Margin, int_Top_Margin, int_Side_Margin / 2, int_Top_Margin );
            }
            else
            {
                params.setMargins( int_Side_Margin / 2, int_Top_Margin, int_Side_Margin / 2, int_Top_Margin );
            }

            if ( intCtr > 1 )
            {
                params.addRule( RelativeLayout.RIGHT_OF, Buttons[ intCtr - 1 ].getId());
            }
            else
                params.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );

            Buttons[ intCtr ].setLayoutParams( params );
            layout_Sunday.addView( Buttons[ intCtr ]);

            Buttons[ intCtr ].setVisibility( View.INVISIBLE );

            // Use button handler for ALL buttons, which will redirect it to the correct event handler
            Buttons[ intCtr ].setOnClickListener( v ->
            {
                // Navigation and font buttons set the restart flag so the auto-hide countdown
                // starts over instead of hiding the bar mid-use.
                int int_Btn_Index = v.getId() - 200;

                switch ( sAry_Actionbar_Item[ int_Btn_Index ] )
                {
                    case "Next":
                        // Set Timer Restart flag
                        boo_Timer_Restart = true;
                        display_Next_HolyDay_Reading_Using_Index();
                        break;
                    case "Prev":
                        // Set Timer Restart flag
                        boo_Timer_Restart = true;
                        display_Prev_HolyDay_Reading_Using_Index();
                        break;
                    case "Incr":
                        // Set Timer Restart flag
                        boo_Timer_Restart = true;
                        inc_Font_Size();
                        break;
                    case "Decr":
                        // Set Timer Restart flag
                        boo_Timer_Restart = true;
                        dec_Font_Size();
                        break;
                    case "Color":
                        select_Bg_Color_Button_Setup();
                        break;
                    case "Speak":
                        // The engine's live speaking state decides the action here, while the menu
                        // uses boo_Show_Speaker_Off; both end by flipping that flag.
                        if ( myTTS.isSpeaking())
                        {
                            myTTS.stop();
                            if ( btn_Speak != null)
                            {
                                btn_Speak.setBackgroundResource( R.drawable.btn_speak );
                            }
                        }
                        else
                        {
                            speak_The_Text();
                        }

                        boo_Show_Speaker_Off = ! boo_Show_Speaker_Off;

                        invalidateOptionsMenu();
                        break;
                    case "Calendar":
                        show_Calendar();
                        break;
                    case "Typeface":
                        select_Typeface();
                        break;
                    case "Test":
                        btn_Test();
                        break;
                }
            });
        }

        // Check if action bar is showing or hidden before first time viewing
        boo_Showing_Action_Bar = prefs.getBoolean( getString( R.string.key_show_action_bar ), true );

        // Set the status of the Actionbar
        show_Actionbar( boo_Showing_Action_Bar );
    }

    /**
     * Unknown names, and Test, get the testing icon as the default.
     */
    private Drawable get_Icon_For_Actionbar_Item( Context context, String strItem )
    {
        Drawable drawable = ContextCompat.getDrawable( context, R.drawable.btn_testing);

        switch ( strItem )
        {
            case "Prev":
                drawable = ContextCompat.getDrawable( context, R.drawable.btn_reading_prev );
                break;
            case "Next":
                drawable = ContextCompat.getDrawable( context, R.drawable.btn_reading_next );
                break;
            case "Incr":
                drawable = ContextCompat.getDrawable( context, R.drawable.btn_font_inc );
                break;
            case "Decr":
                drawable = ContextCompat.getDrawable( context, R.drawable.btn_font_dec );
                break;
            case "Color":
                drawable = ContextCompat.getDrawable( context, R.drawable.btn_color );
                break;
            case "Speak":
                drawable = ContextCompat.getDrawable( context, R.drawable.btn_speak );
                break;
            case "Calendar":
                drawable = ContextCompat.getDrawable( context, R.drawable.btn_calendar );
                break;
            case "Typeface":
                drawable = ContextCompat.getDrawable( context, R.drawable.btn_typeface );
                break;
            case "Test":
                drawable = ContextCompat.getDrawable( context, R.drawable.btn_testing );
                break;
        }

        return drawable;
    }

    /**
     * Showing sets the frame to 50dp, clears the cancel flag and starts the countdown when
     * auto-hide is on; hiding sets the cancel flag so a running countdown stops. Both paths update
     * the buttons and resize the web view.
     */
    private void show_Actionbar( boolean boo_ShowHide)
    {
        int int_Frame_Height;

        if ( boo_ShowHide )
        {
            vw_Frame.setVisibility( View.VISIBLE );

            ViewGroup.LayoutParams params = vw_Frame.getLayoutParams();
            int_Frame_Height = (int) ( 50 * flo_Density );
            params.height = int_Frame_Height;
            vw_Frame.setLayoutParams( params );

            boo_Timer_Cancelled = false;

            // Auto Hide Actionbar if requested
            // And Start Timer countdown if not yet cancelled
            if ( boo_Auto_Hide )
            {
                start_Toolbar_Timer();
            }
        }
        else
        {
            vw_Frame.setVisibility( View.INVISIBLE );

            boo_Timer_Cancelled = true;
        }

        show_Actionbar_Buttons( boo_ShowHide );
        resize_Webview();
    }

    /**
     * Shows every built button, then hides the font buttons again if their size limit was reached,
     * so the bar never offers a step past the range.
     */
    private void show_Actionbar_Buttons( boolean boo_ShowHide )
    {
        if ( boo_ShowHide )
        {
            for ( Button b: Buttons )
            {
                if ( b != null) b.setVisibility( View.VISIBLE );
            }

            if ( boo_Dec_Button_Hidden && btn_Decr != null ) btn_Decr.setVisibility( View.INVISIBLE );
            if ( boo_Inc_Button_Hidden && btn_Incr != null ) btn_Incr.setVisibility( View.INVISIBLE );
        }
        else
        {
            for ( Button b: Buttons )
            {
                if ( b != null) b.setVisibility( View.INVISIBLE );
            }
        }
    }

    /**
     * Web view height = screen height - banner height - two 30dp allowances - action bar - status
     * bar - 50dp frame when visible - both separator heights. Example at density 3 on a 2340 px
     * screen with a 150 px banner, 168 px action bar and 72 px status bar, frame visible,
     * separators 0: 2340-150-90-90-168-72-150 = 1620.
     */
    private void resize_Webview()
    {
        // Determine height of view objects above wv_Reading
        int int_Screen_Height = getResources().getDisplayMetrics().heightPixels;
        int int_Separator = (int) ( 30 * flo_Density );
        int int_Sp_Separator = (int) ( 30 * flo_Density );
        int int_TV1_Height = vw_Separator1.getHeight();
        int int_TV2_Height = vw_Separator2.getHeight();
        int int_Ban_Ad_Height = 0;
        int int_Act_Btn_Height = 0;

        if ( vw_Frame.getVisibility() == View.VISIBLE ) int_Act_Btn_Height = (int) ( 50 * flo_Density );
        if ( boo_Banner_Ad_Loaded ) int_Ban_Ad_Height = fanAdView.getHeight();

        int_Action_Height = Utils.get_Actionbar_Height( context );
        int_Status_Height = Utils.get_Statusbar_Height( context );

        // This will be the height of the WebView Reading
        int int_WebView_Height = int_Screen_Height - int_Ban_Ad_Height - int_Separator - int_Sp_Separator - int_Action_Height - int_Status_Height - int_Act_Btn_Height - int_TV1_Height - int_TV2_Height;

        RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) wv_Reading.getLayoutParams();
        layParams.height = int_WebView_Height;
        wv_Reading.setLayoutParams( layParams );
    }

    /**
     * Cancels any running countdown first, then starts a 10 second one with 500 ms ticks.
     */
    private void start_Toolbar_Timer()
    {
        // Only one auto-hide countdown runs at a time
        if ( myToolbarTimer != null ) myToolbarTimer.cancel();
        myToolbarTimer = new myToolbarTimer( 10000, 500 );
        myToolbarTimer.start();
    }

    /**
     * The chooser writes its result to the temporary keys stored here; onResume compares the year
     * to decide whether to rebuild the list.
     */
    private void show_Calendar()
    {
        // Display loading message in wait
        String strMessage = getString( R.string.text_loading );
        Toast.makeText( context, strMessage, Toast.LENGTH_SHORT ).show();

        // Set flag
        editor.putBoolean( getString( R.string.key_go_select_calendar ), true );
        editor.apply();

        // Save the current settings so that we will know if there are changes
        editor.putInt( getString( R.string.key_temporary_calendar_index ), intSD_Calendar_Index );
        editor.putInt( getString( R.string.key_temporary_liturgical_year ), intSD_Liturgy_Year );
        editor.apply();

        startActivity( new Intent( context, Activity_Select_Calendar.class ));
    }

    /**
     * Adds 2 and clamps at the maximum, hiding the increase controls when reached; with range 12
     * to 26, 24 becomes 26 and hides them. The decrease controls are always shown again and the
     * saved reading HTML is redrawn at the new size.
     */
    private void inc_Font_Size()
    {
        int_Font_Size += 2;
        if ( int_Font_Size >= int_Max_Font_Size )
        {
            boo_Inc_Button_Hidden = true;

            mnu_Inc_Font_Size.setEnabled( false );
            int_Font_Size = int_Max_Font_Size;

            if ( btn_Incr != null ) btn_Incr.setVisibility( View.INVISIBLE );
        }

        editor.putInt( getString( R.string.key_font_size_reading ), int_Font_Size );
        editor.apply();

        // Check for Storage Permission first
        if ( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
        {
            boo_Storage_Enabled = false;
        }
        else
        {
            boo_Storage_Enabled = true;
        }


        if ( boo_Storage_Enabled )
        {
            Utils.sysMsg( Utils.create_Plus_String() );
            Utils.sysMsg( ">>> Update JSON @ INC FONT SIZE" );
            Utils.sysMsg( Utils.create_Plus_String() );

            // Sends the new size in the sixth argument slot; a failure is only logged and
            // uploaded.
            String [] strAry_Return = Utils.update_JSON( context, "", "", "", "","", String.valueOf( int_Font_Size ), "", "" );
            if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
            {
                Utils.sysMsg( ">>> ERROR UPDATE JSON FONT SIZE" );
                Utils.sysMsg( ">>> " + strAry_Return[ 1 ] );
                Utils.sysMsg( ">>> " + strAry_Return[ 2 ] );

                String strErrorMsg = "ERROR UPDATE JSON FONT SIZE\n\n" + strAry_Return[ 0 ]+ "\n\n" + strAry_Return[ 1 ] + "\n\n" + strAry_Return[ 2 ];
                String strTitle = "ERROR UPDATE JSON FONT SIZE";
                Utils.upload_Soft_Error_Report( context, str_Appid, strErrorMsg, strTitle );
            }
        }

        boo_Dec_Button_Hidden = false;

        mnu_Dec_Font_Size.setEnabled( true );
        if ( btn_Decr != null ) btn_Decr.setVisibility( View.VISIBLE );

        String strHTML_Text = prefs.getString( getString( R.string.key_reading_body_text ), "" );
        Utils.display_Text_In_Webview( context, layout_Sunday, wv_Reading, tv_Text, vw_Separator, strHTML_Text );
    }

    /**
     * Subtracts 2 and clamps at the minimum, hiding the decrease controls when reached; with range
     * 12 to 26, 14 becomes 12 and hides them. Mirrors inc_Font_Size, re-showing the increase
     * controls.
     */
    private void dec_Font_Size()
    {
        int_Font_Size -= 2;
        if ( int_Font_Size <= int_Min_Font_Size)
        {
            boo_Dec_Button_Hidden = true;

            mnu_Dec_Font_Size.setEnabled( false );
            int_Font_Size = int_Min_Font_Size;

            if ( btn_Decr != null ) btn_Decr.setVisibility( View.INVISIBLE );
        }

        editor.putInt( getString( R.string.key_font_size_reading), int_Font_Size );
        editor.apply();

        // Check for Storage Permission first
        if ( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
        {
            boo_Storage_Enabled = false;
        }
        else
        {
            boo_Storage_Enabled = true;
        }


        if ( boo_Storage_Enabled )
        {
            Utils.sysMsg( Utils.create_Plus_String() );
            Utils.sysMsg( ">>> Update JSON @ DEC FONT SIZE" );
            Utils.sysMsg( Utils.create_Plus_String() );

            String [] strAry_Return = Utils.update_JSON( context, "", "", "", "","", String.valueOf( int_Font_Size ), "", "" );
            if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
            {
                Utils.sysMsg( ">>> ERROR UPDATE JSON FONT SIZE" );
                Utils.sysMsg( ">>> " + strAry_Return[ 1 ] );
                Utils.sysMsg( ">>> " + strAry_Return[ 2 ] );

                String strErrorMsg = "ERROR UPDATE JSON FONT SIZE\n\n" + strAry_Return[ 0 ]+ "\n\n" + strAry_Return[ 1 ] + "\n\n" + strAry_Return[ 2 ];
                String strTitle = "ERROR UPDATE JSON FONT SIZE";
                Utils.upload_Soft_Error_Report( context, str_Appid, strErrorMsg, strTitle );
            }
        }

        boo_Inc_Button_Hidden = false;

        mnu_Inc_Font_Size.setEnabled( true );
        if ( btn_Incr != null ) btn_Incr.setVisibility( View.VISIBLE );

        String strHTML_Text = prefs.getString( getString( R.string.key_reading_body_text), "" );
        Utils.display_Text_In_Webview( context, layout_Sunday, wv_Reading, tv_Text, vw_Separator, strHTML_Text );
    }

    /**
     * Replaces the button bar with a row of one palette button plus color swatches sized to the
     * screen. With width 1080 and density 3: margin 30, button 120, (1080-30)/150 = 7 slots,
     * capped at colors+1, so 6 swatches; the frame grows to 120+60 = 180 px.
     */
    private void select_Bg_Color_Button_Setup()
    {
        // Disable menu
        boo_Hide_Menu = true;
        invalidateOptionsMenu();

        if ( boo_Showing_Action_Bar ) show_Actionbar_Buttons( false );

        boo_Select_Color = true;

        // Determine how many buttons to show using screen width
        int int_Min_Margin = (int) ( 10 * flo_Density );
        int int_Btn_Size = (int) ( 40 * flo_Density );

        int int_Max_Per_Row = ( int_Screen_Width - int_Min_Margin ) / ( int_Min_Margin + int_Btn_Size );
        if ( int_Max_Per_Row > ary_Int_Bundled_Colors.size() + 1 ) int_Max_Per_Row = ary_Int_Bundled_Colors.size() + 1;

        // Ensure equal margins along the sides
        int int_Side_Margin = ( int_Screen_Width - ( int_Max_Per_Row * int_Btn_Size )) / ( int_Max_Per_Row + 1 );

        // Show extra buttons
        vw_Frame.setVisibility( View.VISIBLE );
        btn_Palette.setVisibility( View.VISIBLE );

        ViewGroup.LayoutParams params = vw_Frame.getLayoutParams();
        params.height = int_Btn_Size + ( 2 * int_Min_Margin );
        vw_Frame.setLayoutParams( params );

        if ( boo_Suppress_Banner )
        {
            RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) btn_Palette.getLayoutParams();
            layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            btn_Palette.setLayoutParams( layParams );
        }

        // Check first if ArrayList has data
        if ( ary_Bundle_Buttons.size() > 0 )
        {
            for (int intCtr = 0; intCtr < int_Max_Per_Row - 1; intCtr++)
            {
                ary_Bundle_Buttons.get( intCtr).setVisibility( View.VISIBLE );
            }
        }
        else
        {
            for ( int intCtr = 0; intCtr < int_Max_Per_Row - 1; intCtr++ )
            {
                Button newButton = new Button( context );

                // ID set to positive numbers
                newButton.setId( intCtr + 1 );

                ary_Bundle_Buttons.add( newButton );

                // Create the gradient drawable to add a white border
                int int_Stroke_Width = 2;
                int int_Stroke_Color = Color.WHITE;
                int int_Internal_Color = ary_Int_Bundled_Colors.get( intCtr );

                GradientDrawable drawables_Gradient = new GradientDrawable();
                // A 2 px white border keeps the swatch visible against a background of the same
                // color.
                drawables_Gradient.setSize( 32, 32 );
                drawables_Gradient.setShape( GradientDrawable.RECTANGLE );
                drawables_Gradient.setStroke( int_Stroke_Width, int_Stroke_Color );
                drawables_Gradient.setColor( int_Internal_Color );

                newButton.setBackground( drawables_Gradient );

                RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if ( boo_Suppress_Banner )
                {
                    layParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
                }
                else
                {
                    layParams.addRule( RelativeLayout.ABOVE, ll_AdContainer.getId() );
                }

                // Don't forget this or else, button will not be seen
                layParams.width = int_Btn_Size;
                layParams.height = int_Btn_Size;

                // Margins on all sides
                layParams.setMargins(int_Side_Margin / 2, int_Min_Margin, int_Side_Margin / 2, int_Min_Margin);

                // The first swatch sits right of the palette button and each later one right of
                // the previous swatch.
                if ( intCtr == 0 )
                {
                    layParams.addRule( RelativeLayout.RIGHT_OF, R.id.btn_Create_Custom_Color_Sunday );
                }
                else
                {
                    layParams.addRule( RelativeLayout.RIGHT_OF, ary_Bundle_Buttons.get( intCtr - 1 ).getId());
                }

                newButton.setLayoutParams( layParams );
                layout_Sunday.addView( newButton );

                resize_Webview();

                // Use button handler for ALL buttons, which will redirect it to the correct event handler
                newButton.setOnClickListener(v ->
                {
                    String strHTML_Text;

                    // Ids start at 1, so the swatch with id 1 picks color index 0.
                    int int_Color = ary_Int_Bundled_Colors.get( v.getId() - 1 );

                    // Set color to SharePreference
                    editor.putInt( getString( R.string.key_web_bg_color), int_Color );
                    editor.apply();

                    // Check for Storage Permission first
                    if ( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                            && checkSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
                    {
                        boo_Storage_Enabled = false;
                    }
                    else
                    {
                        boo_Storage_Enabled = true;
                    }


                    if ( boo_Storage_Enabled )
                    {
                        Utils.sysMsg( Utils.create_Plus_String() );
                        Utils.sysMsg( ">>> Update JSON @ SELECT BUNDLED COLOR" );
                        Utils.sysMsg( Utils.create_Plus_String() );

                        String [] strAry_Return = Utils.update_JSON( context, "", "", "", "", "", "", String.valueOf( int_Color ), "" );
                        if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
                        {
                            Utils.sysMsg( ">>> ERROR UPDATE JSON BG COLOR" );
                            Utils.sysMsg( ">>> " + strAry_Return[ 1 ] );
                            Utils.sysMsg( ">>> " + strAry_Return[ 2 ] );

                            String strErrorMsg = "ERROR UPDATE JSON BG COLOR\n\n" + strAry_Return[ 0 ]+ "\n\n" + strAry_Return[ 1 ] + "\n\n" + strAry_Return[ 2 ];
                            String strTitle = "ERROR UPDATE JSON BG COLOR";
                            Utils.upload_Soft_Error_Report( context, str_Appid, strErrorMsg, strTitle );
                        }
                    }


                    // Determine and set the liturgical colors
                    str_Holy_Weekname = Utils.get_Holy_Weekname_From_Index( alCalendar, intSD_Calendar_Index );
                    intAry_Colors = Utils.init_Color_Variables( context, true, str_Holy_Weekname );

                    tv_Header1.setTextColor( intAry_Colors[ 0 ]);
                    tv_Header2.setTextColor( intAry_Colors[ 0 ]);
                    tv_Header1.setBackgroundColor( intAry_Colors[ 1 ]);
                    tv_Header2.setBackgroundColor( intAry_Colors[ 1 ]);

                    strHTML_Text = prefs.getString( getString( R.string.key_reading_body_text), "" );
                    Utils.display_Text_In_Webview( context, layout_Sunday, wv_Reading, tv_Text, vw_Separator, strHTML_Text );

                    // End of Display
                    vw_Frame.setVisibility( View.INVISIBLE );
                    btn_Palette.setVisibility( View.INVISIBLE );
                    for (Button button : ary_Bundle_Buttons) button.setVisibility( View.INVISIBLE );

                    boo_Select_Color = false;
                    show_Actionbar( boo_Showing_Action_Bar );
                    resize_Webview();

                    boo_Hide_Menu = false;
                    invalidateOptionsMenu();
                });
            }
        }
    }

    /**
     * The changed flag is cleared before the chooser opens, so onResume redraws only if the
     * chooser sets it.
     */
    private void select_Typeface()
    {
        // Set flags
        editor.putBoolean( getString( R.string.key_go_select_typeface ), true );
        editor.putBoolean( getString( R.string.key_typeface_changed ), false );
        editor.apply();

        String strMessage = getString( R.string.text_loading );
        Toast.makeText( context, strMessage, Toast.LENGTH_SHORT ).show();

        startActivity( new Intent( context, Activity_Select_Typeface.class ));
    }

    /**
     * Speaks a spoken date and liturgy name header first, then chains the reading blocks through
     * utterance callbacks: each finished utterance speaks the block at the saved index and stores
     * the next index, until the GOSPEL block has been queued.
     */
    private void speak_The_Text()
    {
        String strDateHeader;

        final String[] sHeaders = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

        boo_Started_Speaking = true;

        AudioManager audioManager = (AudioManager) activity.getSystemService( Context.AUDIO_SERVICE );
        int int_Volume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
        // A muted media stream would make speech silent, so volume is raised to the stored
        // default, 7 when none is saved.
        if ( int_Volume == 0 )
        {
            int int_Default_Volume = prefs.getInt( getString( R.string.key_media_volume), 7 );
            audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, int_Default_Volume, AudioManager.FLAG_SHOW_UI );
        }

        // Create speech for the date only (first part of the text)
        String[] strAry_Return = Utils.convert_SD_Liturgy_Index_To_Pathname( context, alCalendar, intSD_Calendar_Index );
        strDateHeader = strAry_Return[ 2 ];

        String strLiturgy_Name = alCalendar.get( intSD_Calendar_Index ).split(",")[ 3 ];
        String strHeader_Text = Utils.reformat_String_Date( strDateHeader, "EEEE dd MMMM yyyy" );
        strHeader_Text = strHeader_Text + ". " + strLiturgy_Name + ". ";
        // The header becomes the date as a weekday, day, month and year, then the liturgy name,
        // uppercased before prefixes are expanded to full names.
        strHeader_Text = Utils.reformat_Prefix_With_Full_Names( strHeader_Text.toUpperCase() );

        // Create speech for each of the HTML body text reading and break up into speakable blocks
        String strHTML_Text = prefs.getString( getString( R.string.key_reading_body_text), "" );
        strHTML_Text = Utils.convert_Reading_To_TTS_Text( strHTML_Text );
        String[] sAry_Reading = Utils.break_Speakable_Text_To_Blocks( strHTML_Text );
        int int_Max_Part = sAry_Reading.length;

        // Save start index of the block to be spoken
        editor.putInt( "Speakable Block Index", 0 );
        editor.apply();
        boo_Gospel_Read = false;

        // Extract the bold header of each block
        int int_End_Header = 0;
        for ( int int_Ctr = 0; int_Ctr < int_Max_Part; int_Ctr++ )
        {
            if ( ! sAry_Reading[ int_Ctr ].isEmpty() )
            {
                // Each block is expected to begin with a three-character bold tag, so the header
                // is the text between it and the closing tag; a block starting <b>GOSPEL</b> gives
                // GOSPEL.
                int_End_Header = sAry_Reading[ int_Ctr ].indexOf( "</b>" );
                sHeaders[ int_Ctr ] = sAry_Reading[ int_Ctr ].substring( 3 , int_End_Header );
            }
        }

        Utils.speak_Block_Of_Text( context, myTTS, strHeader_Text );

        // Use the Utterance Progress Listener to speak the body text block by block
        if ( tts_Status == TextToSpeech.SUCCESS )
        {
            int int_Return = myTTS.setOnUtteranceProgressListener( new UtteranceProgressListener()
            {
                @Override
                public void onStart(String utteranceId)
                {
                    // Callbacks arrive off the UI thread, so the button and menu changes are
                    // posted with runOnUiThread.
                    if ( btn_Speak != null )
                    {
                        new Thread()
                        {
                            public void run()
                            {
                                runOnUiThread( () ->
                                {
                                    if ( btn_Speak != null )
                                    {
                                        btn_Speak.setBackgroundResource( R.drawable.btn_no_speak );
                                        boo_Show_Speaker_Off = true;
                                        invalidateOptionsMenu();
                                    }
                                });

                                super.run();
                            }
                        }.start();
                    }
                }

                @Override
                public void onDone(String utteranceId )
                {
                    if ( ! boo_Gospel_Read )
                    {
                        int int_Index = prefs.getInt( "Speakable Block Index", 0 );

                        String strSpeech = sAry_Reading[ int_Index ].replace( "<b>", "" ).replace( "</b>", "" );

                        // Check if we need to skip
                        if ( strSpeech.contains( "ALTERNATE" ))
                        {
                            int_Index = int_Index + 1;
                            strSpeech = sAry_Reading[ int_Index ].replace( "<b>", "" ).replace( "</b>", "" );
                        }
                        else
                        if ( strSpeech.startsWith( "OR" ))
                        {
                            int_Index = int_Index + 1;
                            strSpeech = sAry_Reading[ int_Index ].replace( "<b>", "" ).replace( "</b>", "" );
                        }

                        // Call the speak block of code
                        Utils.speak_Block_Of_Text( context, myTTS, strSpeech );

                        // If we just read the Gospel, flag it so that speaking stops after it
                        if ( sHeaders[ int_Index ].equals( "GOSPEL" ))
                        {
                            boo_Gospel_Read = true;
                        }

                        // Get the next block
                        int_Index = int_Index + 1;

                        // Save next block index
                        editor.putInt("Speakable Block Index", int_Index );
                        editor.apply();
                    }
                    else
                    {
                        // After the Gospel the chain stops: no block is queued, and the speak
                        // button and flag are set back on the UI thread.
                        new Thread()
                        {
                            public void run()
                            {
                                runOnUiThread( () ->
                                {
                                    if ( btn_Speak != null )
                                    {
                                        btn_Speak.setBackgroundResource( R.drawable.btn_speak );
                                        boo_Show_Speaker_Off = ! boo_Show_Speaker_Off;
                                        invalidateOptionsMenu();
                                    }
                                });

                                super.run();
                            }
                        }.start();
                    }
                }

                @Override
                public void onError(String utteranceId)
                {
                    // Report if there is error during the TTS module's playback
                    Utils.sysMsg( ">>> utterance progress listener detected error. Id = " + utteranceId );

                    int int_Speakable_Block_Index = prefs.getInt( "Speakable Block Index", 0) - 1;
                    // Index 0 is still stored while the date header is spoken, before any block
                    if ( int_Speakable_Block_Index >= 0 ) Utils.sysMsg( ">>> block length=" + sAry_Reading[ int_Speakable_Block_Index ].length() );
                }
            });

            if ( int_Return == TextToSpeech.ERROR )
            {
                Utils.sysMsg( ">>> Failed to init utterance progress listener" );
            }
        }
    }

    /**
     * Below Android 10 without write permission only a toast appears; otherwise the go flag is set
     * and the color chooser opens, with onResume applying the result.
     */
    public void btn_Create_Custom_Color_Sunday_Clicked( View v )
    {
        // Check for Storage Permission first
        if ( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && checkSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
        {
            boo_Storage_Enabled = false;
        }
        else
        {
            boo_Storage_Enabled = true;
        }


        if ( ! boo_Storage_Enabled )
        {
            String strMessage = getString( R.string.text_to_use_custom_color );
            Toast.makeText( context, strMessage, Toast.LENGTH_SHORT ).show();
        }
        else
        {
            // Set flag
            editor.putBoolean( getString( R.string.key_go_create_custom_color ), true );
            editor.apply();

            startActivity( new Intent( context, Activity_Display_Color_Chooser.class ));
        }
    }

    /**
     * Measures the usable reading area (web view plus both headers and separators) once per
     * orientation; a stored 0 means not yet measured, and later calls leave saved values alone.
     */
    private void save_Object_Dimensions()
    {
        int int_Webview_Height_Port;
        int int_Webview_Width_Port;
        int int_Webview_Height_Land;
        int int_Webview_Width_Land;

        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            int_Webview_Height_Port = prefs.getInt( getString( R.string.key_port_usable_height ), 0 );
            if ( int_Webview_Height_Port == 0 )
            {
                int int_TV1_Height_Port = tv_Header1.getHeight();
                int int_TV2_Height_Port = tv_Header2.getHeight();
                int int_SP1_Height_Port = vw_Separator1.getHeight();
                int int_SP2_Height_Port = vw_Separator2.getHeight();

                int_Webview_Height_Port = wv_Reading.getHeight() + int_TV1_Height_Port + int_TV2_Height_Port + int_SP1_Height_Port + int_SP2_Height_Port;
                int_Webview_Width_Port = wv_Reading.getWidth();
                int_Status_Height = Utils.get_Statusbar_Height( context );
                int_Action_Height = Utils.get_Actionbar_Height( context);

                editor.putInt( getString( R.string.key_port_usable_height ), int_Webview_Height_Port );
                editor.putInt( getString( R.string.key_port_usable_width ), int_Webview_Width_Port );
                editor.putInt( "Port_Status_Height", int_Status_Height );
                editor.putInt( "Port_Action_Height", int_Action_Height );
                editor.apply();
            }
        }
        else
        {
            int_Webview_Height_Land = prefs.getInt( getString( R.string.key_land_usable_height ), 0 );
            if ( int_Webview_Height_Land == 0 )
            {
                int int_TV1_Height_Land = tv_Header1.getHeight();
                int int_TV2_Height_Land = tv_Header2.getHeight();
                int int_SP1_Height_Land = vw_Separator1.getHeight();
                int int_SP2_Height_Land = vw_Separator2.getHeight();

                int_Webview_Height_Land = wv_Reading.getHeight() + int_TV1_Height_Land + int_TV2_Height_Land + int_SP1_Height_Land + int_SP2_Height_Land;
                int_Webview_Width_Land = wv_Reading.getWidth();
                int int_Status_Height_Land = Utils.get_Statusbar_Height( context );
                int_Action_Height = Utils.get_Actionbar_Height( context);

                editor.putInt( getString( R.string.key_land_usable_height ), int_Webview_Height_Land );
                editor.putInt( getString( R.string.key_land_usable_width ), int_Webview_Width_Land );
                editor.putInt( "Land_Status_Height", int_Status_Height_Land );
                editor.putInt( "Land_Action_Height", int_Action_Height );
                editor.apply();
            }
        }
    }

    private void btn_Test()
    {
    }

    /**
     * Releases any earlier engine before creating one; the callback records the status, then sets
     * US English, rate 0.6 and pitch 1.2, or on failure shows a toast and refreshes the menu so
     * the speak item is hidden.
     */
    private void init_Text_To_Speech_Engine( Context context)
    {
        if ( myTTS != null )
        {
            myTTS.stop();
            myTTS.shutdown();
        }

        myTTS = new TextToSpeech( context, status ->
        {
            tts_Status = status;

            if ( status == TextToSpeech.SUCCESS )
            {
                int int_Lang_Result = myTTS.setLanguage( Locale.US );

                if (int_Lang_Result == TextToSpeech.LANG_MISSING_DATA || int_Lang_Result == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Utils.sysMsg( "The Language is not supported!" );
                }

                myTTS.setSpeechRate( (float) 0.6 );
                myTTS.setPitch( (float) 1.2 );
            }
            else
            {
                // Do not delete this message
                Toast.makeText( context, "TTS Initialization Failed! Unable to speak text.", Toast.LENGTH_SHORT ).show();
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Acts only after speech has started: it resets the flags, restores the button icon, refreshes
     * the menu and stops the engine.
     */
    private void cancel_Speaking()
    {
        // Stop speaking if started already
        if ( boo_Started_Speaking )
        {
            boo_Started_Speaking = false;

            Toast.makeText( context, "Speaking cancelled", Toast.LENGTH_SHORT).show();

            boo_Show_Speaker_Off = false;

            invalidateOptionsMenu();

            if ( btn_Speak != null)
            {
                btn_Speak.setBackgroundResource( R.drawable.btn_speak );
            }

            // Stop speaking
            myTTS.stop();
        }
    }

    /**
     * Re-enables each named bar button that exists before a new reading is loaded.
     */
    private void set_In_Error_Button_States()
    {
        if ( btn_Incr != null) btn_Incr.setEnabled( true );
        if ( btn_Decr != null) btn_Decr.setEnabled( true );
        if ( btn_Typeface != null) btn_Typeface.setEnabled( true );
        if ( btn_Color != null) btn_Color.setEnabled( true );
        if ( btn_Calendar != null) btn_Calendar.setEnabled( true );
        if ( btn_Speak != null) btn_Speak.setEnabled( true );
    }

    /**
     * Moves one entry forward; past the last entry the next liturgical year's list is built and
     * index 0 used, so with 60 entries index 59 leads to entry 0 of the following year.
     */
    private void display_Next_HolyDay_Reading_Using_Index()
    {
        set_In_Error_Button_States();

        // Clear flag
        boo_In_Error_Mode = false;
        invalidateOptionsMenu();

        cancel_Speaking();

        // Check if we need to generate next year calendar
        intSD_Calendar_Index = intSD_Calendar_Index + 1;
        if (intSD_Calendar_Index >= alCalendar.size())
        {
            intSD_Liturgy_Year = intSD_Liturgy_Year + 1;
            alCalendar = MyCalendar.create_Calendar(intSD_Liturgy_Year, str_Sunday_Missal_Version, str_Calendar_Version, true );

            // Reset to first holy day of the new year
            intSD_Calendar_Index = 0;
        }

        // Save the Sunday Code
        str_SD_Current_Date_yyyyMMdd = alCalendar.get( intSD_Calendar_Index ).split(",")[ 0 ];

        // Display this reading on screen
        String [] strAry_Return = Utils.display_Or_Download_SD_Reading_Using_Liturgy_Index( activity, context, alCalendar, intSD_Calendar_Index, actionBar, layout_Sunday, wv_Reading, tv_Text, vw_Separator, dcipher );
        boo_In_Error_Mode = ! strAry_Return[ 0 ].equals( "SUCCESS" );
        invalidateOptionsMenu();
        if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
        {
            // Display message to view
            String strMessage = strAry_Return[ 1 ];
            Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, int_Font_Size, strMessage, "Unable to display reading", "" );
        }
    }

    /**
     * Moves one entry back; before index 0 the previous year's list is built and its last entry
     * used.
     */
    private void display_Prev_HolyDay_Reading_Using_Index()
    {
        set_In_Error_Button_States();

        // Clear flag
        boo_In_Error_Mode = false;
        invalidateOptionsMenu();

        cancel_Speaking();

        // Check if we need to get previous year calendar
        intSD_Calendar_Index = intSD_Calendar_Index - 1;
        if (intSD_Calendar_Index < 0)
        {
            intSD_Liturgy_Year = intSD_Liturgy_Year - 1;
            alCalendar = MyCalendar.create_Calendar(intSD_Liturgy_Year, str_Sunday_Missal_Version, str_Calendar_Version, true );

            // Go to last Sunday of the previous year
            intSD_Calendar_Index = alCalendar.size() - 1;
        }

        // Save the Sunday Code
        str_SD_Current_Date_yyyyMMdd = alCalendar.get( intSD_Calendar_Index ).split(",")[ 0 ];

        // Display this reading on screen
        String [] strAry_Return = Utils.display_Or_Download_SD_Reading_Using_Liturgy_Index( activity, context, alCalendar, intSD_Calendar_Index, actionBar, layout_Sunday, wv_Reading, tv_Text, vw_Separator, dcipher );
        boo_In_Error_Mode = ! strAry_Return[ 0 ].equals( "SUCCESS" );
        invalidateOptionsMenu();
        if ( ! strAry_Return[ 0 ].equals( "SUCCESS" ))
        {
            // Display message to view
            String strMessage = strAry_Return[ 1 ];
            Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, int_Font_Size, strMessage, "Unable to display reading", "" );
        }
    }

    /**
     * When the reading HTML holds mass anchors, the saved mass time is appended to the code with
     * an underscore, so the Collect chosen later matches that mass.
     */
    private void display_Order_Of_Mass( String strHTML_Text, String strSD_Code )
    {
        // Clear web view
        wv_Reading.loadDataWithBaseURL( "file:///android_asset/", "", "text/html", "utf-8", "" );

        String strLiturgySubCategory;

        if ( ! strHTML_Text.contains( "<a name=\"mass_" ))
        {
            create_OOM_Text_And_Display( strHTML_Text, strSD_Code );
        }
        else
        {
            // Prepare mass timing code
            strLiturgySubCategory = prefs.getString( getString( R.string.key_mass_time ), "" );

            strSD_Code = strSD_Code + "_" + strLiturgySubCategory;
            create_OOM_Text_And_Display( strHTML_Text, strSD_Code );
        }
    }

    /**
     * Joins asset files around the reading: pre-liturgy, generic collect, day collect, Liturgy of
     * the Word, reading, post-liturgy. A missing file becomes empty text, but a missing pre- or
     * post-liturgy file stops the display with a toast.
     */
    private void create_OOM_Text_And_Display( String strHTML_Text, String strSD_Code )
    {
        String fileName;

        // Create Order of Mass
        // ----------------------------------------------------------------------------------------------------------------------------------------
        // Read the order of mass pre-liturgy file
        fileName = "misc/order_of_mass_pre_liturgy.html";

        String strPreLiturgy_Text = "";

        String[] strAry_Return = Utils.read_Text_File_From_Asset( context, fileName );
        if (strAry_Return[0].equals("SUCCESS"))
        {
            strPreLiturgy_Text  = strAry_Return[ 1 ];
        }

        // Read the order of mass generic collect file
        fileName = "misc/order_of_mass_collect.html";

        String strCollectGeneric_Text = "";

        String[] strArry_Return2 = Utils.read_Text_File_From_Asset( context, fileName );
        if (strArry_Return2[0].equals("SUCCESS"))
        {
            strCollectGeneric_Text = strArry_Return2[1];
        }

        // Read the Collect file specific for this day
        fileName = "collect/" + strSD_Code.substring(0, 3) + "X" + strSD_Code.substring(4) + ".html";

        String strCollect_Text = "";

        String[] strArry_Return3 = Utils.read_Text_File_From_Asset( context, fileName );
        if (strArry_Return3[0].equals("SUCCESS"))
        {
            strCollect_Text = strArry_Return3[1];
        }

        // Read the Liturgy of Word beginning
        fileName = "misc/order_of_mass_liturgy_of_the_word.html";

        String[] strAry_Return4 = Utils.read_Text_File_From_Asset( context, fileName );

        // Save the LOTW portion
        String strLOTW_Text = "";

        if (strAry_Return4[0].equals("SUCCESS"))
        {
            strLOTW_Text = strAry_Return4[1];
        }

        // Read the Post-Liturgy file
        fileName = "misc/order_of_mass_post_liturgy.html";

        String strPostLiturgy_Text = "";

        String[] strAry_Return6 = Utils.read_Text_File_From_Asset( context, fileName );
        if (strAry_Return6[0].equals("SUCCESS"))
        {
            strPostLiturgy_Text = strAry_Return6[1];
        }

        if ( strPreLiturgy_Text.length() > 0 & strPostLiturgy_Text.length() > 0)
        {
            String strOoM_Text;

            // Re-assemble the final html text string
            if ( strSD_Code.contains( "GOOD" ) | strSD_Code.contains( "EVIG" ))
            {
                strOoM_Text = strPreLiturgy_Text + strLOTW_Text + strHTML_Text + strPostLiturgy_Text;
            }
            else
            {
                strOoM_Text = strPreLiturgy_Text + strCollectGeneric_Text + strCollect_Text + strLOTW_Text + strHTML_Text + strPostLiturgy_Text;
            }

            Utils.display_Text_In_Webview(context, layout_Sunday, wv_Reading, tv_Text, vw_Separator, strOoM_Text);
        }
        else
        {
            String strMessage = "Sorry. Unable to display Order of Mass. One or more files missing.";
            Toast.makeText( context, strMessage, Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Queues one Firebase Storage download per listed .md5 file that starts with the missal
     * version, writing each into the sunday folder. The counting loop ends before any success
     * listener runs on the main thread, so the completion notification fires when received equals
     * requested; a failed file is only logged, so then no notification is sent.
     */
    private void download_All_Sunday_Files( Context context, WebView wv_Reading, TextView [] tv_Header, int int_Font_Size )
    {
        int_Items_Downloaded = 0;
        int_Items_ToDownload = 0;

        String strNotification;

        // Ensure that we have the correct path to the Sunday folder
        String strSubFolder = "sunday";
        String local_Path_Prefix = Utils.get_Home_Folder( context ) + File.separator + strSubFolder + File.separator;

        // Point to Firebase Storage
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();

        // Did we have the Files List Text to download?
        String str_Files_List = prefs.getString( getString( R.string.key_sunday_files_list ), "" );
        if ( str_Files_List != null && ! str_Files_List.isEmpty() & boo_Storage_Enabled )
        {
            if ( Utils.has_Network_Connection( context ))
            {
                String[] strFiles_List = str_Files_List.split( "\n" );
                for (String str_Filename : strFiles_List) {
                    if (str_Filename.endsWith(".md5") & str_Filename.startsWith(str_Sunday_Missal_Version)) {
                        int_Items_ToDownload++;

                        String firebase_Path = "download/sunday_update/" + str_Filename;
                        String local_Path = local_Path_Prefix + str_Filename;

                        // getBytes fails for any file larger than 100,000 bytes, which lands in
                        // the failure listener.
                        storageRef.child(firebase_Path).getBytes(100000L)
                                .addOnSuccessListener(bytes ->
                                {
                                    int_Items_Downloaded++;

                                    Utils.write_String_To_File(new String(bytes), new File(local_Path));

                                    if (int_Items_Downloaded == int_Items_ToDownload) {
                                        activity.runOnUiThread(() ->
                                        {
                                            String strTitle = "Sunday Missal Download Complete";
                                            String strMessage = int_Items_Downloaded + " files downloaded";
                                            Utils.send_Notification( context, strTitle, strMessage );
                                        });
                                    }
                                })
                                .addOnFailureListener( e ->
                                {
                                    Utils.sysMsg(">>> Failed to download file: " + firebase_Path);
                                    Utils.sysMsg(">>> " + e.getMessage());
                                });
                    }
                }

                Utils.sysMsg( ">>> Total items to download = " + int_Items_ToDownload );
            }
            else
            {
                Utils.sysMsg( ">>> NO INTERNET CONNECTION" );

                strNotification = context.getString( R.string.html_unable_to_download_file );
                Utils.display_Web_Message_All( context, wv_Reading, tv_Header, vw_Separator, int_Font_Size, strNotification, "Unable to download file", "" );
            }
        }
        else
        {
            Utils.sysMsg( ">>> Sunday Files List is empty. Unable to download all files." );
        }
    }

    /**
     * Queues a probe on the single worker: the transport type is read, then a connection to a
     * fixed web address decides status 0 (reached) or 1 (network but unreachable); no transport
     * gives 2. The chevron is updated afterwards.
     */
    public void check_Internet_Status_And_Save( Context context )
    {
        Runnable myRunnable = () ->
        {
            SharedPreferences.Editor editor;

            SharedPreferences prefs = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
            editor = prefs.edit();

            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean booConnected = false;
            int int_WhatConnected = -1;

            NetworkCapabilities nc = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());

            if (nc != null) {
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    int_WhatConnected = 0;
                    booConnected = true;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    int_WhatConnected = 1;
                    booConnected = true;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    int_WhatConnected = 2;
                    booConnected = true;
                }
            }


            // Check for internet access
            if (booConnected) {
                try {
                    URL url = new URL("https://www.amazon.com");
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    editor.putInt(context.getString(R.string.key_internet_status), 0);
                    editor.apply();

                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }

                    if (int_WhatConnected == 0) {
                        Utils.sysMsg(">>+ Utils: Has Cellular, Has Internet");
                    } else if (int_WhatConnected == 1) {
                        Utils.sysMsg(">>+ Utils: Has Wifi, Has Internet");
                    } else {
                        Utils.sysMsg(">>+ Utils: Has Ethernet, Has Internet");
                    }
                } catch (IOException e) {
                    editor.putInt(context.getString(R.string.key_internet_status), 1);
                    editor.apply();

                    if (int_WhatConnected == 0) {
                        Utils.sysMsg(">>+ Utils: Has Cellular, No Internet");
                    } else if (int_WhatConnected == 1) {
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

            // Views may only be changed on the UI thread
            runOnUiThread( () -> update_Internet_Chevron_In_Sunday( context ));
        };
        executors.submit( myRunnable );
    }

    /**
     * Each tick queues one internet probe; onFinish is empty, so checks end when the hour runs
     * out.
     */
    private class myInternetCheckTimer extends CountDownTimer
    {
        public myInternetCheckTimer( long mls_Start_From, long mls_Intervals )
        {
            super( mls_Start_From, mls_Intervals );
        }

        @Override
        public void onTick( long millisec )
        {
            check_Internet_Status_And_Save( context );
        }

        @Override
        public void onFinish()
        {
        }
    }

    /**
     * onTick stops the countdown early when the cancel flag is set, clearing the flag. At the end
     * the bar is hidden and the hidden state saved, unless a button press asked for a restart or
     * the color row is open, which starts a new countdown.
     */
    public class myToolbarTimer extends CountDownTimer
    {
        myToolbarTimer( long mls_Start_From, long mls_Intervals )
        {
            super( mls_Start_From, mls_Intervals );
        }

        @Override
        public void onTick( long millisUntilFinished )
        {
            // Check if timer was cancelled (reset first to false to delay next countdown)
            if ( boo_Timer_Cancelled )
            {
                // Reset
                boo_Timer_Cancelled = false;

                this.cancel();
            }
        }

        @Override
        public void onFinish()
        {
            if ( boo_Timer_Restart )
            {
                // Reset
                start_Toolbar_Timer();

                boo_Timer_Restart = false;
            }
            else
                if ( ! boo_Select_Color )
                {
                    boo_Showing_Action_Bar = false;
                    editor.putBoolean( getString( R.string.key_show_action_bar ), boo_Showing_Action_Bar );
                    editor.apply();

                    show_Actionbar( boo_Showing_Action_Bar );
                }
                else
                {
                    // Restart timer if color selection is ongoing
                    start_Toolbar_Timer();
                }
        }
    }

    /**
     * Turns a horizontal drag on the web view into a reading change and still passes every event
     * to a GestureDetector.
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
    {
        Context context;
        GestureDetector gDetector;

        private SwipeGestureListener ( Context context )
        {
            this(context, null);
        }

        private SwipeGestureListener( Context context, GestureDetector gDetector )
        {
            if (gDetector == null) {
                gDetector = new GestureDetector(context, this);
            }

            this.context = context;
            this.gDetector = gDetector;
        }

        @Override
        public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
        {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * Down position and up position recorded across touch events; only these values connect
         * ACTION_DOWN with ACTION_UP.
         */
        private float x1, y1, x2, dy;

        @Override
        public boolean onTouch( View v, MotionEvent event )
        {
            switch ( event.getAction() )
            {
                case MotionEvent.ACTION_DOWN:

                    x1 = event.getX();
                    y1 = event.getY();

                    break;

                case MotionEvent.ACTION_UP:
                    // Calling performClick keeps click handling and accessibility working for a
                    // view with its own touch listener.
                    v.performClick();

                    // Horizontal swipe of more than 200px changes the reading
                    x2 = event.getX();
                    dy = Math.abs( event.getY() - y1 );
                    // Vertical movement must be under 200 px and horizontal over 200 px. Down at
                    // x=500 and up at x=800 with 50 px drift moves to the previous reading; the
                    // reverse drag moves to the next one.
                    if ( dy < 200 )
                    {
                        if ( x2 - x1 > 200 )
                        {
                            display_Prev_HolyDay_Reading_Using_Index();
                        }
                        else if ( x1 - x2 > 200 )
                        {
                            display_Next_HolyDay_Reading_Using_Index();
                        }
                    }
                    break;
            }

            return gDetector.onTouchEvent( event );
        }
    }
}
