/*
 * Shows the weekday Missal reading for the date on which the activity object was created. onCreate
 * loads preferences and versions, builds the DES decrypt cipher, sets up the action bar, and works
 * out the date's liturgical year, cycle and calendar through set_Weekday_Date. It then settles
 * storage access and may start background file checks and downloads. onResume shows the reading
 * once through display_Weekday_Reading, which gathers the weekday file and any feast day files for
 * the date. That method fetches a missing weekday file and calls itself again with downloading
 * off, or shows one file, a chooser or a message. display_Weekday_File decrypts a file and fills
 * the screen.
 */
package mhc.com.mysundaymissal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Weekday Missal: the reading of today's date from the weekday folder. Where the date has a feast
 * file as well as the weekday file, the user picks which one to read. The up-chevron goes back to
 * the Sunday Missal.
 */
public class Activity_Reading_Weekday extends Activity
{
    /**
     * Both are this; they are kept as fields so that lambdas and Utils calls can use the activity
     * as a Context or as an Activity.
     */
    private final Context context = this;
    private final Activity activity = this;

    private String str_Country_Code;
    private String str_Sunday_Missal_Version;
    private String str_Calendar_Version;
    /**
     * Set only by set_Weekday_Date, as yyyyMMdd; every file lookup and header date is read from
     * it.
     */
    private String str_WD_Current_Date_yyyyMMdd;
    private String str_WD_Cycle_Suffix;
    /**
     * Taken once when the object is built, so a resume on a later day still shows the first day's
     * reading.
     */
    private final Calendar cal_Today_Date = Calendar.getInstance();

    private WebView wv_Reading;
    /**
     * The two headers and separators are passed as arrays to each Utils display call, so every
     * message and reading writes the same views.
     */
    private TextView[] tv_Text;
    private View[] vw_Separator;
    private RelativeLayout layout_Weekday;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private ActionBar actionBar;

    private boolean boo_Storage_Enabled;
    private boolean boo_Shown_First_Reading;
    /**
     * Set when the cipher cannot be built; onResume then returns before any display, because every
     * file read needs dcipher.
     */
    private boolean boo_Fatal_Cipher_Error_Occurred;

    /**
     * Stays null if the catch below runs, which is why the error flag must stop all later reads.
     */
    private Cipher dcipher = null;
    /**
     * Calendar of the liturgical year of the current date, passed to both filename lookups.
     */
    private ArrayList<String> alCalendar;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Set up crash handler
        Thread.setDefaultUncaughtExceptionHandler( new Exception_Handler( activity, context ) );

        // Must run before the findViewById calls below, or they all return null.
        setContentView( R.layout.layout_display_reading_weekday );

        Utils.show_Override_Methods( context, Thread.currentThread().getStackTrace()[2].getMethodName() );

        // The same preference file the other screens open; the editor is kept for onNavigateUp and
        // display_Weekday_File.
        prefs = getApplicationContext().getSharedPreferences( "MyPrefFree", MODE_PRIVATE );
        editor = prefs.edit();

        // Initialize view objects
        layout_Weekday = findViewById( R.id.layout_Weekday );
        wv_Reading = findViewById( R.id.wv_Reading_Weekday );

        tv_Text = new TextView[2];
        tv_Text[0] = findViewById( R.id.tv_Header1_Weekday );
        tv_Text[1] = findViewById( R.id.tv_Header2_Weekday );

        vw_Separator = new View[2];
        vw_Separator[0] = findViewById( R.id.view_Separator1_In_Reading_Weekday );
        vw_Separator[1] = findViewById( R.id.view_Separator2_In_Reading_Weekday );

        actionBar = getActionBar();

        // Empty when no country has been stored yet; it is still passed on to the version lookups.
        str_Country_Code = prefs.getString( getString( R.string.key_country_code ), "" );
        str_Calendar_Version = Utils.reload_Calendar_Version( context, str_Country_Code );
        str_Sunday_Missal_Version = Utils.reload_Sunday_Missal_Version( context, str_Country_Code );

        // Set up the cipher (same key as the Sunday Missal)
        try
        {
            String encodedText = "TXNNaXNzYWw=";
            // The key bytes come from the Base64 text. The cipher is initialised once here and
            // reused for every file read in this screen.
            byte[] key = Base64.decode( encodedText, Base64.DEFAULT );
            SecretKeySpec skeySpec = new SecretKeySpec( key, 0, key.length, "DES" );
            dcipher = Cipher.getInstance( "DES" );
            dcipher.init( Cipher.DECRYPT_MODE, skeySpec );
        }
        catch ( NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException ex )
        {
            String strMsg = context.getString( R.string.html_cipher_instantiate_error );
            // The view lookups above have already run, so the error can be shown in the web view
            // even though the rest of onCreate is skipped.
            Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, 21, strMsg, "Decryption Software Error", "" );

            boo_Fatal_Cipher_Error_Occurred = true;

            // Returning here skips the action bar, the date setup and the storage checks.
            return;
        }

        // Set the Action Bar
        if ( actionBar != null )
        {
            // Enabling up makes the chevron call onNavigateUp.
            actionBar.setDisplayHomeAsUpEnabled( true );

            Utils.update_Actionbar_Title( actionBar, "Weekday Missal" );
            Utils.update_Actionbar_Subtitle( context, actionBar, str_Country_Code, "" );

            // Called only when an action bar exists, since it reaches the view holding the home
            // icon.
            update_Internet_Chevron_In_Weekday( context );
        }

        // Calendar of the liturgical year of today's date
        set_Weekday_Date( Utils.reformat_Calendar_Date_To_String_Date( cal_Today_Date, "yyyyMMdd" ));

        // Check for Storage Permission first
        if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
        {
            // From Android Q onward no runtime permission is checked, and storage is taken as
            // enabled.
            boo_Storage_Enabled = true;
        }
        else
        {
            // Below Q the runtime grant decides; when it is refused, display_Weekday_Reading shows
            // the permission message instead of a reading.
            boo_Storage_Enabled = checkSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;
        }

        if ( boo_Storage_Enabled )
        {
            // Remember the Weekday Missal in the settings file (read back on reinstall)
            Utils.update_JSON( context, "", "", "", "", "", "", "", "WEEKDAY" );

            // Check the weekday files version and the feast day files, and download if possible
            String str_Files_List = prefs.getString( getString( R.string.key_weekday_files_list ), "" );
            // Version checks and downloads start only when a files list has already been stored
            // and a network is up; an empty list skips both.
            if ( str_Files_List != null && ! str_Files_List.isEmpty() && Utils.has_Network_Connection( context ))
            {
                Utils.check_Version_And_Download_Weekday_Files( context );

                if ( ! prefs.getBoolean( getString( R.string.key_feastday_files_download_completed ), false ))
                {
                    // Repeated on each creation until key_feastday_files_download_completed reads
                    // true.
                    Utils.download_Feastday_Initial_Files( context );
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Utils.show_Override_Methods( context, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Check for CIPHER error
        if ( boo_Fatal_Cipher_Error_Occurred ) return;

        // Shows the reading only on the first resume of this instance, so coming back to the
        // screen does not reload it or reopen the chooser.
        if ( ! boo_Shown_First_Reading )
        {
            // True lets a missing weekday file be fetched once.
            display_Weekday_Reading( true );

            boo_Shown_First_Reading = true;
        }
    }

    @Override
    public boolean onNavigateUp()
    {
        // Remember to show Sunday Missal next time this app is opened
        editor.putBoolean( getString( R.string.key_last_used_missal ), true );
        // Written before leaving so the next launch opens the Sunday Missal.
        editor.apply();

        Intent intent = new Intent( getBaseContext(), Activity_Reading_Sunday.class );
        // Brings an existing Sunday activity to the front instead of stacking a new one.
        intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        startActivity( intent );

        // Finishing keeps the weekday screen off the back stack.
        finish();

        return super.onNavigateUp();
    }

    // Date, liturgical year and calendar of the readings shown
    private void set_Weekday_Date( String strDate_yyyyMMdd )
    {
        str_WD_Current_Date_yyyyMMdd = strDate_yyyyMMdd;

        // The liturgical year starts on the First Sunday of Advent, a week after Christ the King
        int int_Year = Integer.parseInt( strDate_yyyyMMdd.substring( 0, 4 ));
        // The First Sunday of Advent is taken as Christ the King plus 7 days.
        Calendar calAdvent1 = Utils.calculate_Calendar_Date_From_Given_Calendar_Date( Utils.calculate_Date_Of_Christ_The_King( int_Year ), 7 );
        // A date on or after Advent 1 belongs to the next liturgical year. For example, if Christ
        // the King falls on 20231126, Advent 1 is 20231203, so 20231204 gives year 2024 and cycle
        // "2".
        if ( Utils.reformat_String_Date_To_Calendar_Date( strDate_yyyyMMdd, "yyyyMMdd" ).compareTo( calAdvent1 ) >= 0 )
        {
            int_Year += 1;
        }

        // Weekday cycle of the ordinary weeks: "1" (Year I) in odd years, "2" (Year II) in even years
        str_WD_Cycle_Suffix = ( int_Year % 2 == 1 ) ? "1" : "2";

        // Built for the liturgical year, not the calendar year, so December dates after Advent use
        // the next year's calendar.
        alCalendar = MyCalendar.create_Calendar( int_Year, str_Sunday_Missal_Version, str_Calendar_Version, false );
    }

    // Show the weekday or feast day file of the date; offer a choice when there are several
    private void display_Weekday_Reading( boolean booDownloadIfMissing )
    {
        // Nothing is read without storage; the permission message stands in for the reading.
        if ( ! boo_Storage_Enabled )
        {
            Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, 21, getString( R.string.html_storage_permission_denied ), "Unable to display reading", "" );
            return;
        }

        // Index 0 holds the local weekday file path, or is empty when it is not on the phone;
        // index 1 holds the name sought in the download list, or is empty when there is no weekday
        // reading.
        String[] strAry_Weekday = Utils.get_Weekday_Filename_And_Check_Ext_Storage( context, alCalendar, str_WD_Current_Date_yyyyMMdd, str_WD_Cycle_Suffix );

        ArrayList<String> al_Files = new ArrayList<>();
        // Only a weekday file present on the phone is listed, and it goes first, so it heads the
        // chooser.
        if ( ! strAry_Weekday[ 0 ].isEmpty())
        {
            al_Files.add( strAry_Weekday[ 0 ]);
        }
        Collections.addAll( al_Files, Utils.get_FeastDay_Filename_And_Check_Ext_Storage( context, str_WD_Current_Date_yyyyMMdd, alCalendar ));

        // Find the weekday file named in the download list when it is not on the phone, even if a feast day file is
        String str_Filename = "";
        // The list is searched only when the weekday file is missing but named, downloading is
        // allowed and a network is up.
        if ( strAry_Weekday[ 0 ].isEmpty() && ! strAry_Weekday[ 1 ].isEmpty() && booDownloadIfMissing && Utils.has_Network_Connection( context ))
        {
            String str_Files_List = prefs.getString( getString( R.string.key_weekday_files_list ), "" );
            // Lines are split on newlines, and the first line starting with the name plus "_"
            // wins. The underscore keeps a name P from matching a line that starts with P1.
            for ( String str_Line : str_Files_List.split( "\n" ))
            {
                if ( str_Line.startsWith( strAry_Weekday[ 1 ] + "_" ))
                {
                    str_Filename = str_Line;
                    break;
                }
            }
        }

        // This branch comes before the others, so a listed weekday file is fetched even when feast
        // day files already exist; it then joins the choice.
        if ( ! str_Filename.isEmpty())
        {
            // Download the weekday file, then display it or offer the choice
            File fil_Local = new File( Utils.get_Home_Folder( context ) + File.separator + "weekday", str_Filename );
            // getBytes fails for a file larger than 100000 bytes. Both outcomes call back with
            // downloading off, so at most one fetch is tried.
            FirebaseStorage.getInstance().getReference().child( "download/weekday_update/" + str_Filename ).getBytes( 100000 )
                    .addOnSuccessListener( bytes ->
                    {
                        // The bytes are turned into a String with the platform charset before
                        // being written under the weekday folder.
                        Utils.write_String_To_File( new String( bytes ), fil_Local );
                        display_Weekday_Reading( false );
                    })
                    .addOnFailureListener( exception -> display_Weekday_Reading( false ));
        }
        else if ( al_Files.size() == 1 )
        {
            // A single file is shown without asking.
            display_Weekday_File( al_Files.get( 0 ));
        }
        else if ( al_Files.size() > 1 )
        {
            // Let the user choose between the weekday and the feast day readings
            String[] strAry_Titles = new String[ al_Files.size() ];
            for ( int i = 0; i < al_Files.size(); i++ )
            {
                String[] strAry_Read = Utils.read_MD5_Encrypted_File_From_Ext_Storage( dcipher, al_Files.get( i ));
                // Each title is item 2 of the decrypted file, the same text as header 2. If a file
                // cannot be read, its simple filename is used. Each file is decrypted again when
                // chosen.
                strAry_Titles[ i ] = strAry_Read[ 0 ].equals( "SUCCESS" ) ? Utils.extract_Items_From_Read_String( strAry_Read[ 1 ])[ 2 ] : Utils.extract_Simple_Filename( al_Files.get( i ));
            }

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder( activity );
            alertBuilder.setTitle( "Select the reading" );
            // Titles were built in al_Files order, so the tapped index picks the matching file.
            alertBuilder.setItems( strAry_Titles, ( dialog, which ) -> display_Weekday_File( al_Files.get( which )));
            // Not cancelable, so the user must pick a reading.
            alertBuilder.setCancelable( false );
            alertBuilder.create().show();
        }
        else if ( strAry_Weekday[ 1 ].isEmpty())
        {
            // No weekday reading on a Sunday
            Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, 21, getString( R.string.html_no_weekday_reading_on_sunday ), "Sunday", "" );
        }
        else if ( ! Utils.has_Network_Connection( context ) || ! booDownloadIfMissing )
        {
            // Reached when the weekday file is missing, no feast file exists, and either there is
            // no network or a fetch has already been tried.
            Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, 21, getString( R.string.html_unable_to_download_file ), "Unable to display reading", "" );
        }
        else
        {
            // Downloading was possible, but no line of the list matched the weekday name.
            Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, 21, getString( R.string.html_filename_not_found_in_download_list_error ), "Unable to display reading", "" );
        }
    }

    // Decrypt one weekday or feast day file and show it with its headers and liturgical colours
    private void display_Weekday_File( String strFilePathName )
    {
        String[] strAry_Read = Utils.read_MD5_Encrypted_File_From_Ext_Storage( dcipher, strFilePathName );
        // Any status other than "SUCCESS" ends the display with the read error message.
        if ( ! strAry_Read[ 0 ].equals( "SUCCESS" ))
        {
            Utils.display_Web_Message_All( context, wv_Reading, tv_Text, vw_Separator, 21, getString( R.string.html_error_read_file ), "Unable to display reading", "" );
            return;
        }

        // Item 1 is the body, item 2 is the second header and item 3 goes into the action bar
        // subtitle.
        String[] strAry_Items = Utils.extract_Items_From_Read_String( strAry_Read[ 1 ]);
        Utils.update_Actionbar_Subtitle( context, actionBar, str_Country_Code, strAry_Items[ 3 ]);

        // For 20231204 with cycle "2", an English locale gives "Mon 04 Dec 2023   (YEAR II)".
        String str_Title1 = Utils.reformat_String_Date( str_WD_Current_Date_yyyyMMdd, "E dd MMM yyyy" ) + "   (YEAR " + ( str_WD_Cycle_Suffix.equals( "1" ) ? "I" : "II" ) + ")";
        String str_Title2 = strAry_Items[ 2 ];

        // The default is in the "label,location,file" form, used when no typeface is stored.
        Typeface tf = Utils.load_Selected_Typeface( context, prefs.getString( getString( R.string.key_typeface ), "Aileron,assets,Aileron.otf" ));
        int int_Header1_Font_Size;

        // In landscape both titles go on the first header at a fixed size of 18. The second header
        // still gets its own text below.
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            str_Title1 += "  " + str_Title2;
            int_Header1_Font_Size = 18;
        }
        else
        {
            int_Header1_Font_Size = Utils.get_Optimum_Font_Size_For_Header( context, tf );
        }
        tv_Text[ 0 ].setText( str_Title1 );
        tv_Text[ 1 ].setText( str_Title2 );

        // Liturgical colours from the week name of the file, e.g. UK_X_ADVX_17 gives ADVX
        int[] intAry_Colors = Utils.init_Color_Variables( context, true, Utils.get_Holy_Weekname_From_Pathname( strFilePathName ));
        Utils.set_Headers_Formatting( context, tv_Text, intAry_Colors, tf, int_Header1_Font_Size, Utils.get_Optimum_Font_Size_For_Weekday_Header2( context, tf, str_Title2 ));

        // The body of the last shown reading is kept in preferences under key_reading_body_text.
        editor.putString( getString( R.string.key_reading_body_text ), strAry_Items[ 1 ]);
        editor.apply();

        Utils.display_Text_In_Webview( context, layout_Weekday, wv_Reading, tv_Text, vw_Separator, strAry_Items[ 1 ]);
    }

    /**
     * Colours the up-chevron by key_internet_status: 0 gives green, 1 gives yellow, and any other
     * value, including the default 2, gives red.
     */
    private void update_Internet_Chevron_In_Weekday( Context context )
    {
        // This relies on the first child of the home icon's parent being an ImageView; the casts
        // below assume it.
        ViewGroup actionBarLayout = (ViewGroup) findViewById( android.R.id.home ).getParent();

        int int_Internet_Status = prefs.getInt( getString( R.string.key_internet_status ), 2 );

        if ( int_Internet_Status == 0 )
        {
            ((ImageView) actionBarLayout.getChildAt( 0 )).setImageDrawable( ContextCompat.getDrawable( context, R.drawable.left_chevron_green_thin_24 ));
        }
        else if ( int_Internet_Status == 1 )
        {
            ((ImageView) actionBarLayout.getChildAt( 0 )).setImageDrawable( ContextCompat.getDrawable( context, R.drawable.left_chevron_yellow_thin_24 ));
        }
        else
        {
            ((ImageView) actionBarLayout.getChildAt( 0 )).setImageDrawable( ContextCompat.getDrawable( context, R.drawable.left_chevron_red_thin_24 ));
        }
    }
}
