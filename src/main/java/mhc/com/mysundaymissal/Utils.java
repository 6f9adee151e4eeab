/*
 * Static helpers for a missal reader app. They compute liturgical dates (Easter, Christ the King,
 * the A/B/C cycle) and look up comma-separated liturgical calendar entries. They also find,
 * download, verify, decrypt and display versioned .md5 reading files kept in "sunday" and
 * "weekday" subfolders of a home folder. Most operations report through a String array whose
 * element 0 is "SUCCESS" or an upper-case error label, followed by a message and a stack trace,
 * and callers branch on that element. Settings shared between methods live in the "MyPrefFree"
 * preferences and are mirrored into appsettings.json through update_JSON. Reports and logs go to
 * Firebase Storage only while the stored network status says connected.
 */
package mhc.com.mysundaymissal;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Parses sDate with sOutputPattern as the pattern to read, in the US locale, and wraps the
     * instant in a Calendar in the default time zone. On a ParseException only the stack trace is
     * printed and dDate1 stays null for setTime, so callers must pass text that matches the
     * pattern, e.g. "20210905" with "yyyyMMdd".
     */
    static Calendar reformat_String_Date_To_Calendar_Date (String sDate, String sOutputPattern) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(sOutputPattern, Locale.US);
        Date dDate1 = null;

        try {
            dDate1 = sdf1.parse(sDate);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(dDate1);

        return cal1;
    }

    /**
     * Reads sDate as yyyyMMdd and formats it again with sOutputPattern in the US locale, so day
     * and month names are English: "20210905" with "E dd MMM yyyy" gives "Sun 05 Sep 2021", the
     * form extract_SD_Items_And_Display shows as its header date. If sDate does not parse, the
     * stack trace is printed and null is returned.
     */
    static String reformat_String_Date (String sDate, String sOutputPattern) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date dDate1 = null;
        String sDateOut = null;

        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as month 13
            // rolls into the next year instead of raising a ParseException.
            dDate1 = sdf1.parse(sDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat(sOutputPattern, Locale.US);
            sDateOut = sdf2.format(dDate1);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return sDateOut;
    }

    // Increment Calendar Date by number of days added (-ve to subtract)
    static Calendar calculate_Calendar_Date_From_Given_Calendar_Date (Calendar sundayCal, int iNumberOfDays) {
        // The instant is copied into a new Calendar, so sundayCal is left unchanged. Calendar.add
        // carries across month and year ends: the 30th of December plus 3 gives the 2nd of January
        // of the next year, and -1 on the 1st of March of a common year gives the 28th of
        // February.
        Calendar cal = Calendar.getInstance();
        cal.setTime(sundayCal.getTime());
        cal.add(Calendar.DATE, iNumberOfDays);

        return cal;
    }

    /**
     * Linear search for the first calendar entry whose leading yyyyMMdd field, read as an int, is
     * on or after sDate, so entries must be in ascending date order. With entries 20210103 and
     * 20210110 and sDate 20210105, index 1 is returned. If no entry qualifies the loop runs off
     * the end and returns size(), one past the last valid index, so callers must check the result
     * before calling get. The list must not be empty, because the first get comes before the size
     * test.
     */
    static int find_Next_Liturgical_Calendar_Index_For_Sunday(String sDate, ArrayList<String> arrayList_FileList) {
        int iDate = Integer.parseInt(sDate);
        int iIndex = 0;
        boolean bFound_Date = false;

        do {
            int iDateCalendar = Integer.parseInt(arrayList_FileList.get(iIndex).split(",")[0]);
            if (iDateCalendar >= iDate) {
                bFound_Date = true;
            }
            else {
                iIndex++;
            }
        }
        while (!bFound_Date && iIndex < arrayList_FileList.size());

        return iIndex;
    }

    // Index of the first Liturgical Calendar entry whose date is on or after sDate
    static int find_Current_Liturgical_Index(String sDate, ArrayList<String> arrayList_FileList) {
        // Dates are compared as strings, which orders yyyyMMdd values correctly only because they
        // all have eight digits. The index is advanced even past the matching entry and then
        // stepped back once after the loop: a match at k leaves iIndex at k+1 and returns k. When
        // nothing matches, iIndex stops at size() and the step back returns the last entry, so for
        // a non-empty list the result is always a valid index.
        int iIndex = 0;
        boolean bFound_Date = false;

        do {
            String sDate_From_Array_List = arrayList_FileList.get(iIndex).split(",")[0];

            // If the date in arrayList is equal or greater than sDate
            if (sDate_From_Array_List.compareTo(sDate) >= 0)
                bFound_Date = true;

            iIndex++;

        } while (!bFound_Date && iIndex < arrayList_FileList.size());
        iIndex--;

        return iIndex;
    }

    static String reformat_Calendar_Date_To_String_Date (Calendar cal_Input, String sOutputPattern) {
        // SimpleDateFormat formats in the default time zone, not in cal_Input's own zone; for
        // calendars made with Calendar.getInstance the two are the same. A calendar on 5 September
        // 2021 with "yyyyMMdd" gives "20210905".
        SimpleDateFormat sdf1 = new SimpleDateFormat(sOutputPattern, Locale.US);
        return sdf1.format(cal_Input.getTime());
    }

    // First Sunday on or after 2nd January
    static Calendar calculate_Date_Of_EOTL (int iYear) {
        // The start date is built as text and parsed as dd/MM/yyyy, i.e. 2 January of iYear. If
        // that day is a Sunday it is returned as is; otherwise add on DAY_OF_WEEK moves the date
        // forward one whole day at a time, at most six steps. In 2021 the 2nd of January is a
        // Saturday, so one step gives Sunday the 3rd.
        String sInitialDate = "02/01/" + iYear;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = null;
        try {
            date = simpleDateFormat.parse(sInitialDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Move forward to the next Sunday
        if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            do {
                cal.add(Calendar.DAY_OF_WEEK,1);
            } while(cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        }

        return cal;
    }

    /** Calculate the date of Easter Sunday for a given year */
    @SuppressWarnings("SameParameterValue")
    static Calendar calculate_Date_Of_Easter (int iYear) {
        // Years before 1900 give null, which calculate_Date_From_Easter passes on. The steps below
        // compute the Gregorian Easter date using only integer arithmetic: every division
        // truncates, and h ends up holding the month as h / 31 and the day as h % 31 + 1. For
        // 2021: a=7, b=20, c=21, d=5, e=0, f=7, g=6, h=127, so month 4 and day 4.
        if (iYear < 1900) return null;

        int a = iYear % 19;
        int b = iYear / 100;
        int c = iYear % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (a * 19 + b - d - (b - (b + 8) / 25 + 1) / 3 + 15) % 30;
        int g = (e * 2 + 32 + c / 4 * 2 - f - c % 4) % 7;
        int h = f + g - (a + f * 11 + g * 22) / 451 * 7 + 114;
        int iMonth = h / 31;
        int iDay = h % 31 + 1;

        // GregorianCalendar months are zero-based, hence iMonth - 1; the time is midnight in the
        // default time zone.
        return new GregorianCalendar(iYear, (iMonth - 1), iDay, 0, 0, 0);
    }

    // Easter Sunday offset by iIncrementDate days (0 = Easter Sunday)
    static Calendar calculate_Date_From_Easter (int iYear, int iIncrementDate) {
        // The offset is in days from Easter Sunday. For 2021 (Easter on day 4 of month 4), -7
        // gives day 28 of month 3 and 49 gives day 23 of month 5. For years before 1900 the null
        // from calculate_Date_Of_Easter is returned unchanged, so callers must check it.
        Calendar caleaster = calculate_Date_Of_Easter(iYear);
        if (caleaster != null)
            caleaster.add(Calendar.DATE, iIncrementDate);

        return caleaster;
    }

    static String get_Cycle_ABC(int iYear) {
        // Year 1984 is set as base year cycle 'A'
        String sYearABC;
        // The cycle repeats every three years counted from 1984: 2021 gives 37 % 3 = 1, so "B",
        // and 2022 gives 38 % 3 = 2, so "C". Because of Math.abs, years before 1984 count
        // backwards from it, so 1983 also gives 1 and "B".
        int iDivisionRem = Math.abs(iYear - 1984) % 3;

        if (iDivisionRem == 0) {
            sYearABC = "A";
        }
        else if (iDivisionRem == 1) {
            sYearABC = "B";
        }
        else {
            sYearABC = "C";
        }

        return sYearABC;
    }

    // Date of Christ The King Sunday
    static Calendar calculate_Date_Of_Christ_The_King (int iYear) {
        // Same forward search as calculate_Date_Of_EOTL, starting from 20 November: the result is
        // the first Sunday on or after that day. In 2021 the 20th is a Saturday, so the result is
        // the 21st; in a year where the 20th is a Sunday, that day itself is returned.
        String sInitialDate = "20/11/" + iYear;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = null;
        try {
            date = simpleDateFormat.parse(sInitialDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Find Next Sunday from 20th November
        if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            do {
                cal.add(Calendar.DAY_OF_WEEK,1);
            } while(cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        }

        return cal;
    }

    /**
     * Builds a file: Uri directly from the path; whether the file exists is not checked.
     */
    static Uri get_Image_Uri(String sImagePathName) {
        return Uri.fromFile(new File(sImagePathName));
    }

    // Get version name and version code from the package manager
    static String get_Version_Name(Context context) {
        // versionName comes from the app's own PackageInfo; any failure is logged and gives an
        // empty string.
        String appVersionName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName()
                    , 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e("PackageManager", "Error in getting Version Name");
            appVersionName = "";
        }

        return appVersionName;
    }

    static int get_Version_Code(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName()
                    , 0);
            // From Android 9 the version code is a long, and the cast keeps only its low 32 bits;
            // earlier releases only have the int field. If the lookup throws, the initial 0 is
            // returned.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            Log.e("PackageManager", "Error in getting Version Code");
        }

        return versionCode;
    }

    static String get_Screen_Size_Name(Context context) {
        String sSizeName;
        // screenLayout packs several flags together. Masking with SCREENLAYOUT_SIZE_MASK keeps
        // only the size bits so the switch can compare them with the size constants. Any other
        // value, SCREENLAYOUT_SIZE_UNDEFINED included, falls to "undefined".
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sSizeName = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sSizeName = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sSizeName = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sSizeName = "xlarge";
                break;
            default:
                sSizeName = "undefined";
        }

        return sSizeName;
    }

    static int get_Density_DPI(Context context) {
        // densityDpi is the screen's logical density in dots per inch, for example 420 or 480;
        // get_Screen_Density turns it into a bucket name.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    static int get_Statusbar_Height(Context context) {
        // Statusbar Height
        int statusBarHeight = 0;
        // The height is read from the framework's own "status_bar_height" dimension in the
        // "android" package. getIdentifier returns 0 when no such resource exists, and then 0 is
        // returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    static int get_Actionbar_Height(Context context){
        int actionBarHeight = 0;
        // Get Actionbar Height
        TypedValue tv = new TypedValue();
        // resolveAttribute reads the theme's actionBarSize attribute. When it resolves,
        // complexToDimensionPixelSize converts the stored dimension to pixels for this screen's
        // metrics. A theme without the attribute gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    static String get_Serial_Number() {
        String sSerialNo = "NOT AVAILABLE";
        try {
            // android.os.SystemProperties is a hidden framework class, so it is reached by
            // reflection; for a static method, invoke ignores the receiver argument c. The keys
            // are tried in the order shown, each only when the previous one returned an empty
            // string, with Build.SERIAL last. If every source is empty, or any reflective step
            // throws, "NOT AVAILABLE" is returned.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String sValue = (String) get.invoke(c, "gsm.sn1");
            if (sValue != null && sValue.isEmpty())
                sValue = (String) get.invoke(c, "ril.serialnumber");
            if (sValue != null && sValue.isEmpty())
                sValue = (String) get.invoke(c, "ro.serialno");
            if (sValue != null && sValue.isEmpty())
                sValue = (String) get.invoke(c, "sys.serialnumber");
            if (sValue != null && sValue.isEmpty())
                sValue = Build.SERIAL;

            // If None of Them Exists
            if (sValue != null && sValue.isEmpty())
                return sSerialNo;

            sSerialNo = sValue;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sSerialNo;
    }

    /*
     * Create ArrayList of typeface found in the following locations:
     * assets/fonts/ internal folder
     * the home folder (needs storage permission)
     * /sdcard/download/ folder for Android 9 and below (Build.VERSION.SDK_INT < 29)
     *
     * Return: Entries in ArrayList are : (Typeface Name : Location of Typeface : Filename)
     *  Typeface Name is the Filename minus extension
     *  Location of Typeface: "assets", "home" or "download"
     *  e.g. "Aileron,home,Aileron.ttf"
     */
    static ArrayList<String> get_Typeface_Array (Context context) {
        ArrayList<String> arrayList_Typeface = new ArrayList<>();
        String sExtension, sTypefaceName;

        // First, Get Contents of assets/fonts/
        try {
            String[] listFiles = context.getAssets().list("fonts");
            if (listFiles != null && listFiles.length > 0) {
                for (String fileName : listFiles) {
                    // Each asset becomes "Name,assets,File", where the name is the file name up to
                    // its last dot: "Aileron.otf" gives "Aileron,assets,Aileron.otf". Every file
                    // in assets/fonts must contain a dot, since a lastIndexOf of -1 would make
                    // substring fail. Unlike the two folder scans below, no extension filter is
                    // applied here.
                    arrayList_Typeface.add (fileName.substring(0, fileName.lastIndexOf(".")) + ",assets," + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The home and download folders are scanned only when WRITE_EXTERNAL_STORAGE is granted;
        // without it only the bundled fonts are offered. checkSelfPermission on Context needs API
        // 23 or later.
        boolean bHasStoragePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // Allow Users to save their desired typefaces in the home folder
        if (bHasStoragePermission) {
            String sHomeFolderPathName = get_Home_Folder(context);
            File fHomeFolder = new File(sHomeFolderPathName);
            if (fHomeFolder.exists()) {
                String[] sArray = get_Folder_List(context, fHomeFolder);
                // get_Folder_List puts its status in element 0 and the full paths after it, which
                // is why the loop starts at 1.
                String sResult = sArray[0];

                if (sResult.equals("SUCCESS")) {
                    for (int i = 1; i < sArray.length; i++) {
                        String sFileName = sArray[i];
                        String sPathFileName = sFileName.substring(sFileName.lastIndexOf("/") + 1);

                        // The name needs a dot after its first character, so hidden files such as
                        // ".ttf" are skipped. The extension test is case-sensitive, so ".TTF"
                        // files are not offered. The stored entry keeps the file name with its
                        // extension, which get_Typeface_HTML_Pathname and load_Selected_Typeface
                        // later join to the folder path.
                        if (sPathFileName.lastIndexOf(".") > 0) {
                            sTypefaceName = sPathFileName.substring(0, sPathFileName.lastIndexOf("."));
                            sExtension = sPathFileName.substring(sPathFileName.lastIndexOf("."));

                            if (sExtension.equals(".otf") || sExtension.equals(".ttf")) {
                                arrayList_Typeface.add(sTypefaceName + ",home," + sPathFileName);
                            }
                        }
                    }
                }
            }

            // External /sdcard/download/ folder for Android 9 and below
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Android 10, fonts may also come from the "download" folder at the root of
                // external storage. The same parsing rules apply as for the home folder, with
                // location "download".
                String sFontFileFolder = Environment.getExternalStorageDirectory() + File.separator + "download";
                File fontFileFolder = new File(sFontFileFolder);

                if (fontFileFolder.exists()) {
                    String[] sArray = get_Folder_List(context, fontFileFolder);
                    String sResult = sArray[0];

                    if (sResult.equals("SUCCESS")) {
                        for (int i = 1; i < sArray.length; i++) {
                            String sFileName = sArray[i];
                            String sPathFileName = sFileName.substring(sFileName.lastIndexOf("/") + 1);

                            if (sPathFileName.lastIndexOf(".") > 0) {
                                sTypefaceName = sPathFileName.substring(0, sPathFileName.lastIndexOf("."));
                                sExtension = sPathFileName.substring(sPathFileName.lastIndexOf("."));

                                if (sExtension.equals(".otf") || sExtension.equals(".ttf")) {
                                    arrayList_Typeface.add(sTypefaceName + ",download," + sPathFileName);
                                }
                            }
                        }
                    }
                }
            }
        } // Storage Permission

        // Sorting the whole entry orders by typeface name first and location second. A font found
        // in two places therefore appears twice, side by side, e.g. "Aileron,assets,..." before
        // "Aileron,home,...".
        Collections.sort(arrayList_Typeface);

        return arrayList_Typeface;
    }

    static String get_Typeface_HTML_Pathname (Context context, String sTypefaceLocation) {
        String sTypefaceLocationName = "", sTypefaceName = "";
        File fReturnTypefaceFile = null; // Return Variable
        SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Exactly two commas, i.e. three fields, are required. An entry such as "Aileron,assets"
        // fails this test: the preference is reset and the JSON file updated. A failed JSON write
        // is reported through upload_Soft_Error_Report but does not stop the method.
        if (count_Comma(sTypefaceLocation) != 2) { // Check for Typeface corruption
            sysMsg(">>> Typeface is not valid. Replacing with default.");
            String sDefaultTypeface = "Aileron,assets,Aileron.otf";
            editor.putString(context.getString(R.string.key_typeface), sDefaultTypeface);
            editor.apply();

            // Update JSON File
            sysMsg(create_Plus_String());
            sysMsg(">>> Update JSON @ GET-TYPEFACE-HTML-PATHNAME");
            sysMsg(create_Plus_String());

            // Only the typeface argument is non-empty, so update_JSON changes just the "typeface"
            // key and leaves the other keys as they are in the file.
            String[] sArrayUpdateJSON = update_JSON(context, "", "", ""
                    , "", sDefaultTypeface, "", "", "");
            String sResult = sArrayUpdateJSON[0];
            if (!sResult.equals("SUCCESS")) {
                sysMsg(">>> ERROR UPDATE JSON TYPEFACE");
                sysMsg(">>> " + sArrayUpdateJSON[1]);
                sysMsg(">>> " + sArrayUpdateJSON[2]);
                String sErrorMsg = "ERROR UPDATE JSON TYPEFACE";
                String sAppId = pref.getString(context.getString(R.string.key_appid), "");
                String sReportPlusMsg = sErrorMsg + "\n\n" + sArrayUpdateJSON[0] + "\n\n" + sArrayUpdateJSON[1] + "\n\n" + sArrayUpdateJSON[2];
                upload_Soft_Error_Report(context, sAppId, sReportPlusMsg, sErrorMsg);
            }
            // Clearing the location sends the switch below to its default branch, with
            // sTypefaceName still empty from its declaration.
            sTypefaceLocation = "";
        }
        else {
            String[] sArray = sTypefaceLocation.split(",");
            // For "MyFont,home,My Font.ttf" the location is "home" and the file name is "My
            // Font.ttf".
            sTypefaceLocation = sArray[1];
            sTypefaceName = sArray[2];
        }

        switch(sTypefaceLocation) {
            case "home": // From the home folder
                String sHomeFolderPathName = get_Home_Folder(context);
                // The existence check uses the plain path; only the returned URL has its spaces
                // encoded, so "My Font.ttf" becomes "My%20Font.ttf".
                String sTypefaceFile = sHomeFolderPathName + File.separator + sTypefaceName;
                File fTypeface = new File(sTypefaceFile);
                if (fTypeface.exists()) {
                    sTypefaceLocationName = "file://" + sHomeFolderPathName + File.separator + sTypefaceName.replace(" ", "%20");
                    fReturnTypefaceFile = new File(sTypefaceLocationName);
                } else { // File does not exist
                    sysMsg(">>> Typeface file <" + sTypefaceName + "> does not exist. Replaced with default.");

                    // When the file is missing, the stored preference falls back to the bundled
                    // Aileron entry and the returned path points at that asset, so the page still
                    // gets a font that exists.
                    String sDefaultTypeface = "Aileron,assets,Aileron.otf";
                    editor.putString(context.getString(R.string.key_typeface), sDefaultTypeface);
                    editor.apply();
                    String[] sArray = sDefaultTypeface.split(",");

                    sTypefaceLocation = sArray[2].replace(" ", "%20");
                    fReturnTypefaceFile = new File("./fonts/" + sTypefaceLocation);

                    // Update JSON File
                    sysMsg(create_Plus_String());
                    sysMsg(">>> Update JSON @ GET-TYPEFACE-HTML-PATHNAME");
                    sysMsg(create_Plus_String());

                    String[] sArrayUpdateJSON = update_JSON(context, "", "", ""
                            , "", "Aileron,assets,Aileron.otf", "", "", "");
                    String sResult = sArrayUpdateJSON[0];
                    if (!sResult.equals("SUCCESS")) {
                        sysMsg(">>> ERROR UPDATE JSON TYPEFACE");
                        sysMsg(">>> " + sArrayUpdateJSON[1]);
                        sysMsg(">>> " + sArrayUpdateJSON[2]);
                        String sErrorMsg = "ERROR UPDATE JSON TYPEFACE";
                        String sAppId = pref.getString(context.getString(R.string.key_appid), "");
                        String sReportPlusMsg = sErrorMsg + "\n\n" + sArrayUpdateJSON[0] + "\n\n" + sArrayUpdateJSON[1] + "\n\n" + sArrayUpdateJSON[2];
                        upload_Soft_Error_Report(context, sAppId, sReportPlusMsg, sErrorMsg);
                    }
                }
                break;
            case "download": // From folder /sdcard/download/
                // Applicable to Android 9 and below only
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // The download folder is read only below Android 10, matching
                    // get_Typeface_Array, which lists it only there.
                    File fFontFileFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "download");
                    if (new File(fFontFileFolder + File.separator + sTypefaceName).exists()) {
                        sTypefaceLocationName = "file://" + fFontFileFolder + File.separator + sTypefaceName.replace(" ", "%20");
                        fReturnTypefaceFile = new File(sTypefaceLocationName);
                    } else { // File does not exist
                        sysMsg(">>> Typeface file <" + sTypefaceName + "> does not exist. Replaced with default.");

                        String sDefaultTypeface = "Aileron,assets,Aileron.otf";
                        editor.putString(context.getString(R.string.key_typeface), sDefaultTypeface);
                        editor.apply();
                        String[] sArray = sDefaultTypeface.split(",");

                        fReturnTypefaceFile = new File("./fonts/" + sArray[2].replace(" ", "%20"));

                        // Update JSON File
                        sysMsg(create_Plus_String());
                        sysMsg(">>> Update JSON @ GET-TYPEFACE-HTML-PATHNAME");
                        sysMsg(create_Plus_String());

                        String[] sArrayUpdateJSON = update_JSON(context, "", "", ""
                                , "", "Aileron,assets,Aileron.otf", "", "", "");
                        String sResult = sArrayUpdateJSON[0];
                        if (!sResult.equals("SUCCESS")) {
                            sysMsg(">>> ERROR UPDATE JSON TYPEFACE");
                            sysMsg(">>> " + sArrayUpdateJSON[1]);
                            sysMsg(">>> " + sArrayUpdateJSON[2]);
                            String sErrorMsg = "ERROR UPDATE JSON TYPEFACE";
                            String sAppId = pref.getString(context.getString(R.string.key_appid), "");
                            String sReportPlusMsg = sErrorMsg + "\n\n" + sArrayUpdateJSON[0] + "\n\n" + sArrayUpdateJSON[1] + "\n\n" + sArrayUpdateJSON[2];
                            upload_Soft_Error_Report(context, sAppId, sReportPlusMsg, sErrorMsg);
                        }
                    }
                } else { // Android 10 and later cannot read it: the default typeface, as in load_Selected_Typeface
                    fReturnTypefaceFile = new File("./fonts/Aileron.otf");
                }
                break;
            default: // i.e. assets
                // Any other location, "assets" included, is taken as a bundled font under
                // assets/fonts.
                fReturnTypefaceFile = new File("./fonts/" + sTypefaceName.replace(" ", "%20"));
        }

        return fReturnTypefaceFile.toString();
    }

    /**
     * Builds a Typeface from a stored "Name,location,File" entry. It falls back to the bundled
     * Aileron.otf in assets when the entry is null or malformed, when the asset is missing, when
     * storage permission is denied, or when the home or download file does not exist. The
     * missing-asset and permission-denied cases also write the default entry back to preferences.
     * A missing home or download file does not, so the stored choice is kept for a later attempt.
     */
    static Typeface load_Selected_Typeface(Context context, String sTypeface) {
        String sHomeFolder = get_Home_Folder(context);
        String sDownloadFolder = "";

        // The download folder is only known below Android 10.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            sDownloadFolder = Environment.getExternalStorageDirectory() + File.separator + "download"; }

        SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if (null == sTypeface) sTypeface = "Aileron,assets,Aileron.otf";
        // indexOf and lastIndexOf coincide when there are no commas (both -1) or exactly one, so
        // both cases fall back to the default. With two or more commas the second and third fields
        // are used: "Aileron,assets,Aileron.otf" gives location "assets" and file "Aileron.otf".
        int iComma_First = sTypeface.indexOf(",");
        int iComma_Last = sTypeface.lastIndexOf(",");

        // Stored value without location and filename parts: use the default
        if (iComma_First == iComma_Last) sTypeface = "Aileron,assets,Aileron.otf";

        String[] sArray = sTypeface.split(",");
        String sTypefaceLocation = sArray[1];
        Typeface tf;

        switch(sTypefaceLocation) {
            case "assets": // Search internal "assets" folder.
                // assetExists lists assets/fonts and compares names exactly, so the file name must
                // match in case. A missing asset switches to the default before createFromAsset is
                // called, so that call is never given a file that is not there.
                if (!assetExists(context.getAssets(),"fonts/" + sArray[2])) {
                    Toast.makeText(context, "No storage permission. Using internal Aileron typeface", Toast.LENGTH_SHORT).show();
                    String sDefaultTypeface = "Aileron,assets,Aileron.otf";
                    sArray = sDefaultTypeface.split(",");

                    editor.putString(context.getString(R.string.key_typeface), sDefaultTypeface);
                    editor.apply();
                }

                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + sArray[2]);
                break;

            case "home": // From the home folder
                // Without storage permission, fall back to the bundled typeface
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_DENIED) { // Android v6 and above
                    // The && short-circuits, so checkSelfPermission is only called on Android 6
                    // and later; below that, permissions are granted at install time and the file
                    // branch runs directly.
                    Toast.makeText(context, "No storage permission. Using internal Aileron typeface", Toast.LENGTH_SHORT).show();
                    String sDefaultTypeface = "Aileron,assets,Aileron.otf";
                    sArray = sDefaultTypeface.split(",");

                    editor.putString(context.getString(R.string.key_typeface), sDefaultTypeface);
                    editor.apply();

                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + sArray[2]);
                }
                else {
                    // The home folder comes from get_Home_Folder, the same folder
                    // get_Typeface_Array lists, so the entries it produced resolve here.
                    File fTypeface = new File(sHomeFolder + File.separator + sArray[2]);
                    if (fTypeface.exists())
                        tf = Typeface.createFromFile(fTypeface);
                    else {
                        String sDefaultTypeface = "Aileron,assets,Aileron.otf";
                        sArray = sDefaultTypeface.split(",");

                        tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + sArray[2]);
                    }
                }
                break;

            default: // i.e. download
                // Without storage permission, fall back to the bundled typeface
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_DENIED) { // Android v6 and above
                    Toast.makeText(context, "No storage permission. Using internal Aileron typeface", Toast.LENGTH_SHORT).show();
                    String sDefaultTypeface = "Aileron,assets,Aileron.otf";
                    sArray = sDefaultTypeface.split(",");

                    editor.putString(context.getString(R.string.key_typeface), sDefaultTypeface);
                    editor.apply();

                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + sArray[2]);
                }
                else {
                    // Same check as in the home case, against the download folder computed at the
                    // top of the method.
                    File fTypeface = new File(sDownloadFolder + File.separator + sArray[2]);
                    if (fTypeface.exists())
                        tf = Typeface.createFromFile(fTypeface);
                    else {
                        String sDefaultTypeface = "Aileron,assets,Aileron.otf";
                        sArray = sDefaultTypeface.split(",");

                        tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + sArray[2]);
                    }
                }
        }

        return tf;
    }

    // Check if internal asset file exists.
    // filePath should be relative to assets as : "misc/html/NAME.html", "fonts/ARIAL.ttf" etc
    static boolean assetExists(AssetManager assetManager, String filePath) {
        // java.io.File is used only to split the path: getParent gives the asset directory
        // ("fonts" for "fonts/ARIAL.ttf") and getName gives the entry ("ARIAL.ttf"). A bare name
        // has no parent, so the asset root is listed instead.
        File file = new File(filePath);
        String parent = file.getParent();
        if (parent == null) {
            parent = "";
        }

        String fileName = file.getName();

        try {
            // AssetManager.list returns the entries of one directory, so files and sub-directories
            // match alike. The match is exact and case-sensitive, and an IOException is printed
            // and reported as not found.
            String[] names = assetManager.list(parent);
            if (names != null && names.length > 0) {
                for (String name : names) {
                    if (fileName.equals(name)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads an encrypted reading file whose first 32 characters are the lowercase hex MD5 of the
     * rest, the rest being Base64 ciphertext. The checksum is verified before decryption, and on
     * success element 1 holds the decrypted text. Element 0 is "SUCCESS", "FILE NOT FOUND", "NOT
     * MD5 FILE", "MD5 CHECKSUM ERROR", "EXCEPTION READING FILE", or a label passed up from
     * generate_MD5_Hash or decrypt_String. The caller must initialise the cipher for decryption
     * beforehand.
     */
    static String[] read_MD5_Encrypted_File_From_Ext_Storage(Cipher cipher, String sFilePathName) {
        String[] sArray = {"SUCCESS", "", ""}; // [0] = Error Type, [1] = Message, [2] = Stack Trace

        // Remove carriage returns
        sFilePathName = sFilePathName.replace("\r", "");

        File file  = new File(sFilePathName);
        if (!file.exists()) {
            sArray[0] = "FILE NOT FOUND";
            sArray[1] = "File not found: " + sFilePathName;
        }
        else if (!sFilePathName.endsWith(".md5")) {
            sArray[0] = "NOT MD5 FILE";
            sArray[1] = "Filename does not end with md5: " + sFilePathName;
        }
        else {

            // The buffer is sized from file.length() cast to int and filled by a single read call.
            // The bytes are then decoded with the platform default charset, which covers the ASCII
            // hex and Base64 characters this format holds.
            byte[] bArray = new byte[(int) file.length()];

            FileInputStream fis;
            try {
                //convert file into array of bytes
                //noinspection ResultOfMethodCallIgnored
                fis = new FileInputStream(file);
                fis.read(bArray);
                fis.close();
                String sFileString = new String(bArray);

                if (sFileString.length() < 32) {
                    sArray[0] = "NOT MD5 FILE";
                    sArray[1] = "Not md5 file: " + sFilePathName;
                } else {
                    // The split point is fixed at 32 characters, the length of an MD5 digest in
                    // hex. No separator or newline is expected between the checksum and the body.
                    String sFileChecksum = sFileString.substring(0, 32);
                    String sFileDataBody = sFileString.substring(32);

                    // Check MD5 Signature Validity of the Encrypted Text
                    String[] sArray_MD5 = generate_MD5_Hash(sFileDataBody);
                    sArray[0] = sArray_MD5[0];

                    // After a successful hash, the stored checksum must equal generate_MD5_Hash's
                    // lowercase hex exactly. The test is case-sensitive, so a checksum written in
                    // uppercase does not match.
                    if (sArray[0].equals("SUCCESS")) {
                        sArray[0] = sArray_MD5[0];

                        // If Given Checksum is same as generated Checksum
                        if (sArray_MD5[1].equals(sFileChecksum)) {
                            String[] sArray_Decrypt = decrypt_String(cipher, sFileDataBody, sFilePathName);
                            sArray[0] = sArray_Decrypt[0];
                            sArray[1] = sArray_Decrypt[1];
                            sArray[2] = sArray_Decrypt[2];
                        }
                        else {
                            sArray[0] = "MD5 CHECKSUM ERROR";
                            sArray[1] = "MD5 checksum error: " + sFilePathName;
                        }
                        sArray[2] = "";
                    } else {
                        sArray[0] = sArray_MD5[0];
                        sArray[1] = sArray_MD5[1];
                        sArray[2] = sArray_MD5[2];
                    }
                }
            } catch (Exception e) {
                // Any exception while reading or checking, including an I/O failure, becomes
                // "EXCEPTION READING FILE", with the message in element 1 and the stack trace in
                // element 2.
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                sArray[0] = "EXCEPTION READING FILE";
                sArray[1] = "Exception when reading file: " + sFilePathName + "\n\n" + e.getMessage();
                sArray[2] = sw.toString();
            }
        }

        return sArray;
    }

    /**
     * Base64-decodes the text, decrypts it with the supplied cipher and decodes the plaintext as
     * UTF-8. Base64.DEFAULT accepts line breaks, so wrapped Base64 text is read as well. doFinal
     * resets the cipher to the state it had after its last init, so one cipher can be reused file
     * after file. Any failure, such as malformed Base64 or bad padding from a wrong key, becomes
     * "EXCEPTION DECRYPTING STRING" naming sFilePathName, which is used only for that message.
     */
    static String[] decrypt_String(Cipher cipher, String sEncrypted, String sFilePathName) {
        String[] sArray = {"SUCCESS", "", ""}; // [0] = Error Type, [1] = Message, [2] = Stack Trace
        String sDecrypted = null;
        try {
            // Decode the base64 Encrypted String
            byte[] bDecrypted = Base64.decode(sEncrypted, Base64.DEFAULT);

            // Decrypt
            bDecrypted = cipher.doFinal(bDecrypted);

            // Convert bDecrypted to string
            sDecrypted = new String(bDecrypted, "utf-8");
            sArray[0] = "SUCCESS";
            sArray[1] = sDecrypted;
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));

            sArray[0] = "EXCEPTION DECRYPTING STRING";
            sArray[1] = "Decryption error: " + sFilePathName;
            sArray[2] = sw.toString();
        }

        return sArray;
    }

    static String[] read_Text_File_From_Asset (Context context, String sFilePathName) {
        String[] sArray = {"SUCCESS", "", ""}; // [0] = Error Type, [1] = Message, [2] = Stack Trace

        // Existence is checked with assetExists first, so a missing asset gives "FILE NOT FOUND"
        // rather than an exception label.
        if (!assetExists(context.getAssets(), sFilePathName)) {
            sArray[0] = "FILE NOT FOUND";
            sArray[1] = "File not found: " + sFilePathName;
        }
        else {
            AssetManager myAssetManager = context.getAssets();
            try {
                InputStream ims = myAssetManager.open(sFilePathName);
                // available() is taken as the asset's size, and the whole asset is read with one
                // read call and decoded in the platform default charset. An IOException gives
                // "EXCEPTION READING FILE".
                int size = ims.available();
                byte[] buffer = new byte[size];
                // noinspection ResultOfMethodCallIgnored
                ims.read(buffer);
                ims.close();

                sArray[0] = "SUCCESS";
                sArray[1] = new String(buffer);
            } catch (IOException e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                sArray[0] = "EXCEPTION READING FILE";
                sArray[1] = "Error reading file: " + sFilePathName + "\n\n" + e.getMessage();
                sArray[2] = sw.toString();
            }
        }

        return sArray;
    }

    // sAppId is created from the current time (yyMMddHHmmss)
    static String generate_Extended_AppId() {
        // The current local time as yyMMddHHmmss is a 12-digit decimal that fits in a long;
        // 14:30:15 on 5 September 2021 gives 210905143015. It is encoded with Base62 and passed
        // through convert_Old_App_Id_To_Extended_App_Id, which inserts the time-zone digits, so a
        // new id has the same extended form as a converted old one.
        long lNumberBase_10 = Long.parseLong(reformat_Calendar_Date_To_String_Date(Calendar.getInstance(), "yyMMddHHmmss"));
        String sAppIdExt = new Base62().encodeBase10(lNumberBase_10);

        // Convert Old AppId to Extended App Id
        sAppIdExt = convert_Old_App_Id_To_Extended_App_Id(sAppIdExt);

        return sAppIdExt;
    }

    // Read Calendar Version Available based on Selected Country
    static String reload_Calendar_Version (Context context, String sCountry) {
        String sVersionAvailable = "";
        // Each country_listing entry is a comma-separated record. Field 1 is compared exactly with
        // sCountry, and field 3 of the first match is returned; with no match the result is "".
        // Every entry needs at least two fields, and a matching one at least four.
        String[] sCountryListing = context.getResources().getStringArray(R.array.country_listing);

        for (int i = 0; i <= sCountryListing.length - 1; i++) {
            String[] sArray = sCountryListing[i].split(",");
            if (sArray[1].equals(sCountry)) {
                sVersionAvailable = sArray[3];
                break;
            }
        }

        return sVersionAvailable;
    }

    // Read Weekday Missal Version Available based on Selected Country
    static String reload_Weekday_Missal_Version (Context context, String sCountry) {
        String sVersionAvailable = "";
        // Same lookup as reload_Calendar_Version but returns field 4, the prefix that
        // get_FeastDay_Filename_And_Check_Ext_Storage and
        // get_Weekday_Filename_And_Check_Ext_Storage put at the front of weekday file masks. A
        // matching entry needs at least five fields.
        String[] sCountryListing = context.getResources().getStringArray(R.array.country_listing);

        for (int i = 0; i <= sCountryListing.length - 1; i++) {
            String[] sArray = sCountryListing[i].split(",");
            if (sArray[1].equals(sCountry)) {
                sVersionAvailable = sArray[4];
                break;
            }
        }

        return sVersionAvailable;
    }

    // Read Sunday Missal Version Available based on Selected Country
    static String reload_Sunday_Missal_Version (Context context, String sCountry) {
        String sVersionAvailable = "";
        // Returns field 2. Unlike the two lookups above there is no break, so if several entries
        // share the same field 1, the last one wins. The result prefixes Sunday file names, and
        // delete_Non_Relevant_Files keeps the files in the sunday folder that start with it.
        String[] sCountryListing = context.getResources().getStringArray(R.array.country_listing);

        for (int i = 0; i <= sCountryListing.length - 1; i++) {
            String[] sArray = sCountryListing[i].split(",");
            if (sArray[1].equals(sCountry)) {
                sVersionAvailable = sArray[2];
            }
        }

        return sVersionAvailable;
    }

    //************************************************************
    //  Create folder and optional subfolder if they do not exist
    //************************************************************
    static String[] create_Folder_If_Not_Exist(String sFilePathName, String sSubFolder) {
        // Returns {status, path}: "SUCCESS", or "ERROR CREATE FOLDER" with the folder that could
        // not be made. mkdir creates only one level, so the parent of sFilePathName must already
        // exist. If the main folder cannot be made, the subfolder is not tried. sSubFolder must
        // not be null; pass "" for no subfolder.
        String[] sArray = {"SUCCESS", ""}; // Default to successful creation

        // Check if home folder exists
        File fHomeFolder = new File (sFilePathName);
        if (!fHomeFolder.exists()) {
            // make directory(folder) - returns true if successful else false
            boolean bSuccess = fHomeFolder.mkdir();
            if (bSuccess) {
                sysMsg(">>> Created folder:    " + fHomeFolder);
                sArray[0] = "SUCCESS";
            } else {
                sysMsg(">>> Unable to create home folder: " + fHomeFolder);
                sArray[0] = "ERROR CREATE FOLDER";
                sArray[1] = fHomeFolder.toString();
                return sArray;
            }
        }

        // The subfolder is made inside sFilePathName; an existing subfolder leaves the result at
        // "SUCCESS".
        if (fHomeFolder.exists() && !sSubFolder.isEmpty()) {
            // Check if Sub Folder exists
            File fSubFolder = new File (sFilePathName, sSubFolder);
            if (!fSubFolder.exists()) {
                boolean bSuccess = fSubFolder.mkdir();
                if (bSuccess) {
                    sysMsg(">>> Created subfolder: " + fSubFolder);
                    sArray[0] = "SUCCESS";
                } else {
                    sysMsg(">>> Unable to create subfolder: " + fSubFolder);
                    sArray[0] = "ERROR CREATE FOLDER";
                    sArray[1] = fSubFolder.toString();
                }
            }
        }

        return sArray;
    }

    // *****************************************************************
    //  Create File If Not Exist and create its folder If Not Exist
    // *****************************************************************
    static String[] create_File_If_Not_Exist(String sHomeFolder, String sFileName) {
        // Makes sure sHomeFolder exists (one level, through create_Folder_If_Not_Exist), then
        // creates an empty sFileName in it if absent. An existing file is left as it is, content
        // included, and reported as "SUCCESS"; a folder failure passes its label and path through.
        String[] sArray = {"SUCCESS", ""}; // Default to successful creation

        // Create Home Folder if not Exist
        String[] sArray_CreateHomeFolder = create_Folder_If_Not_Exist(sHomeFolder, "");
        if (!sArray_CreateHomeFolder[0].equals("SUCCESS")) {
            sArray[0] = sArray_CreateHomeFolder[0];
            sArray[1] = sArray_CreateHomeFolder[1];
        }
        else {
            // Check if File exists
            File fFile = new File(sHomeFolder, sFileName);
            if (!fFile.exists()) {
                try {
                    boolean bSuccess = fFile.createNewFile();
                    if (bSuccess) {
                        sysMsg(">>> Created file:      " + fFile);
                        sArray[0] = "SUCCESS";
                    } else {
                        sysMsg(">>> Error creating file: " + fFile);
                        sArray[0] = "ERROR CREATE FILE";
                        sArray[1] = fFile.toString();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sArray;
    }

    /**
     * Builds the object name for an uploaded report: timestamp to the millisecond, app id, label,
     * "_OFL" when the stored network status is not connected, then ".log". With appId "Ab3" and
     * label "E1" at 14:30:15.123 on 5 September 2021, online, the result is
     * "20210905_143015_123_Ab3_E1.log". An empty appId is resolved in order from preferences, then
     * from the "appid" key of appsettings.json, and finally by generating a new id that is saved
     * to both.
     */
    static String create_Filename_For_Upload(Context context, String appId, String sErrorCodeLabel) {
        Calendar calendar = Calendar.getInstance();
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String sHomeFolderPathName = get_Home_Folder(context);
        File fAppSettings = new File(sHomeFolderPathName, "appsettings.json");

        // If provided appId is empty, get from Preferences
        if (appId.isEmpty()) {
            appId = pref.getString(context.getString(R.string.key_appid), "");

            if (appId != null && appId.isEmpty()) {
                if (fAppSettings.exists()) {
                    String[] sArray = read_JSON_File(context, fAppSettings);
                    try {
                        // read_JSON_File fills in missing keys, giving "appid" an empty value, so
                        // getString finds the key. If the file could not be read, element 1 holds
                        // an error message instead; it fails to parse, and the JSONException
                        // leaves appId empty.
                        JSONObject jsonObject = new JSONObject(sArray[1]);
                        appId = jsonObject.getString("appid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (appId.isEmpty()) {
                    // sAppId is created from the current time (yyMMddHHmmss)
                    appId = generate_Extended_AppId();

                    // Save AppId in Preferences
                    editor.putString(context.getString(R.string.key_appid), appId);
                    editor.apply();

                    // Only the app id argument is non-empty, so update_JSON writes just the
                    // "appid" key, keeping preferences and appsettings.json in step.
                    update_JSON(context, "", "", "", appId, "", "", "", "");
                }
            }
        }

        String sSuperName =
                reformat_Calendar_Date_To_String_Date(calendar, "yyyyMMdd_HHmmss_SSS")
                + "_" + appId
                + "_" + sErrorCodeLabel;

        // has_Network_Connection reads a stored status, not the live network, so the "_OFL" marker
        // reflects that stored value.
        if (!has_Network_Connection(context)) {
            sSuperName = sSuperName + "_OFL"; // To indicate that offline
        }
        sSuperName = sSuperName + ".log";

        return sSuperName;
    }

    static String get_Current_Timezone_Offset() {
        TimeZone tz = TimeZone.getDefault();
        // getOffset at the current instant includes any daylight saving in force now. Hours and
        // minutes come from truncating division, each made positive separately, with the sign
        // added in front. +28800000 ms gives "GMT+08:00"; -12600000 ms gives hours -3 and minutes
        // -30, so "GMT-03:30".
        int offsetFromUtc = tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());
        String sGMT = String.format(Locale.getDefault(), "%02d:%02d",
                Math.abs(offsetFromUtc / (60 * 60 * 1000)),
                Math.abs((offsetFromUtc / (60 * 1000)) % 60));
        sGMT = "GMT" + ((offsetFromUtc >= 0) ? "+" : "-") + sGMT;

        return sGMT;
    }

    private static String convert_GMT_To_24Hour (String sGMT) {
        // Takes the two hour digits before the colon and everything after it. For a negative
        // offset the hours are counted back from 24: "GMT+08:00" gives "0800", "GMT-05:00" gives
        // "1900" and "GMT-03:30" gives "2130". Offsets from 1 to 14 hours west give 10 to 23, so
        // the result has four digits for whole- and half-hour zones.
        int index = sGMT.indexOf(":");
        String sBit1 = sGMT.substring(index - 2, index);
        String sBit2 = sGMT.substring(index + 1);
        if (sGMT.contains("-")) sBit1 = String.valueOf(24 - Integer.parseInt(sBit1));

        return sBit1 + sBit2;
    }

    static String convert_Old_App_Id_To_Extended_App_Id (String sAppId) {
        Base62 base62 = new Base62();
        // The id is decoded with Base62 to a number whose decimal digits are reworked. An id of
        // six characters or fewer has its number multiplied by 100, adding two zero digits at the
        // end. The four-digit code from convert_GMT_To_24Hour is then inserted after the first six
        // digits: decimal digits 210905143015 with GMT+08:00 become 2109050800143015 before being
        // encoded again. The decimal string needs at least six digits for this split.
        long lAppId62 = base62.decodeBase62(sAppId);
        String sAppId62 = String.valueOf(lAppId62);

        // Check if Old App Id has 6 char length
        if (sAppId.length() <= 6) {
            // Pad with two trailing digits
            long lAppId62x100 = lAppId62 * 100;
            sAppId62 = String.valueOf(lAppId62x100);
        }

        String sFirstHalf = sAppId62.substring(0, 6);
        String sSecondHalf = sAppId62.substring(6);
        String sGMT = get_Current_Timezone_Offset();
        String s24H = convert_GMT_To_24Hour(sGMT);
        sFirstHalf = sFirstHalf + s24H;
        sFirstHalf = sFirstHalf + sSecondHalf;

        return base62.encodeBase10(Long.parseLong(sFirstHalf));
    }

    static String get_Screen_Density(Context context) {
        int iDensityDPI = get_Density_DPI(context);

        // Buckets are checked from the largest down with >=, so a density between two constants
        // takes the lower bucket. 420 dpi is at least DENSITY_XHIGH (320) but below DENSITY_XXHIGH
        // (480), giving "xhdpi"; 560 gives "xxhdpi"; anything under DENSITY_MEDIUM (160) is
        // "ldpi".
        if (iDensityDPI >= DisplayMetrics.DENSITY_XXXHIGH)
            return "xxxhdpi";
        else if (iDensityDPI >= DisplayMetrics.DENSITY_XXHIGH)
            return "xxhdpi";
        else if (iDensityDPI >= DisplayMetrics.DENSITY_XHIGH)
            return "xhdpi";
        else if (iDensityDPI >= DisplayMetrics.DENSITY_HIGH)
            return "hdpi";
        else if (iDensityDPI >= DisplayMetrics.DENSITY_MEDIUM)
            return "mdpi";
        else
            return "ldpi";
    }

    static void send_Notification (Context context, String sTitle, String sBody) {
        // Android 8 and later need a notification channel, which is left to Notification_Helper;
        // older releases build the notification directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            send_Notification_Ge_Oreo(context, sTitle, sBody);
        }
        else {
            send_Notification_Lt_Oreo(context, sTitle, sBody);
        }
    }

    private static void send_Notification_Lt_Oreo(Context context, String sTitle, String sBody) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The "MESSAGE" channel id is ignored on releases before Android 8, the only ones that
        // reach this builder.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "MESSAGE");

        notificationBuilder.setContentTitle(sTitle)
                .setContentText(sBody)
                .setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.drawable.cross_blue_32x46);
        // No intent fires when the user taps the notification
        notificationBuilder.setContentIntent(null);
        notificationBuilder.setAutoCancel(true);

        // The fixed id 1300 is shared with the Android 8 path, so a new notification replaces one
        // still showing instead of adding another. getSystemService can return null, hence the
        // check.
        if (nm != null)
            nm.notify(1300, notificationBuilder.build());
    }

    private static void send_Notification_Ge_Oreo(Context context, String sTitle, String sBody) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification_Helper notification_helper = new Notification_Helper(context);
            // A null builder from the helper means nothing is posted.
            Notification.Builder builder = notification_helper.getNotificationMessage(sTitle, sBody
                    ,null); // PendingIntent

            if (builder != null)
                notification_helper.notify(1300, builder);
        }
    }

    /**
     * Builds a plain-text report from sMsg followed by the device information block. If the text
     * contains "Caused by:", a "*** CAUSED BY ***" heading is inserted before the first
     * occurrence. The > 0 test always passes when it is present, because the report starts with
     * its own heading. The search also covers the device block.
     */
    static String create_Exception_Error_Report_With_Stack_Trace2(Context context, String sMsg) {
        String sLog = "*** ERROR MESSAGE ***\n\n" + sMsg + "\n";
        sLog = sLog + get_Device_Info(context, true);

        int iCausedBy = sLog.indexOf("Caused by:");
        if (iCausedBy > 0) {
            sLog = sLog.substring(0, iCausedBy) + "\n*** CAUSED BY ***\n\n" + sLog.substring(iCausedBy);
        }

        return sLog;
    }

    /**
     * Same report, built from the throwable's printed stack trace. Nested causes in such a trace
     * start with "Caused by:", so the first one gets the extra heading.
     */
    static String create_Exception_Error_Report_With_Stack_Trace(Context context, Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));

        String sLog = "*** ERROR MESSAGE ***\n\n" + sw.toString() + "\n";
        sLog = sLog + get_Device_Info(context, true);

        int iCausedBy = sLog.indexOf("Caused by:");
        if (iCausedBy > 0) {
            sLog = sLog.substring(0, iCausedBy) + "\n*** CAUSED BY ***\n\n" + sLog.substring(iCausedBy);
        }

        return sLog;
    }

    static boolean has_Network_Connection (Context context) {
        SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        // Reads a status kept in preferences rather than asking the system. Only 0 means
        // connected, and the default 2 applies when nothing has been stored, so the answer is
        // false until some other code has written 0.
        int iInternetStatus = pref.getInt(context.getString(R.string.key_internet_status), 2); // 0 - CONNECTED
        return iInternetStatus == 0;
    }

    static String[] generate_MD5_Hash (String sInputString) {
        String[] sArray = new String[]{"SUCCESS", "", ""}; // [0] = Error Type, [1] = Message, [2] = Stack Trace

        try {
            // Hashes the UTF-8 bytes and writes each digest byte as two lowercase hex digits, 32
            // characters in all; "abc" gives "900150983cd24fb0d6963f7d28e17f72". Masking with 0xff
            // stops negative bytes from being sign-extended to eight hex digits. The two caught
            // exceptions come only from a missing algorithm or charset and are returned as
            // "EXCEPTION GENERATING MD5 HASH".
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(sInputString.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder(array.length * 2);
            for (byte anArray : array) {
                sb.append(String.format("%02x", anArray & 0xff));
            }
            sArray[0] = "SUCCESS";
            sArray[1] = sb.toString();
            sArray[2] = "";
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));

            sArray[0] = "EXCEPTION GENERATING MD5 HASH";
            sArray[1] = e.getMessage();
            sArray[2] = sw.toString();

            sysMsg(">>> " + sArray[1]);
        }
        return sArray;
    }

    /**
     * Collects app settings, device and firmware details, either as plain text with section
     * banners for error reports or as HTML table rows. The HTML form has no table element, so the
     * caller supplies it. A missing app id shows as "NOID" and an empty one as "EMPTY". Both forms
     * call get_Serial_Number, which uses reflection, and reload_Sunday_Missal_Version for the
     * missal version.
     */
    static String get_Device_Info (Context context, boolean bPlainText) {
        StringBuilder sb = new StringBuilder();
        SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String sSelectedCountry = pref.getString(context.getString(R.string.key_country_code), "");
        String sTypeFace = pref.getString(context.getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
        int iWebBgColor = pref.getInt(context.getString(R.string.key_web_bg_color), Color.WHITE);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        String sAppId = pref.getString(context.getString(R.string.key_appid), "NOID");
        if (sAppId == null) sAppId = "NULL";
        else if (sAppId.isEmpty()) sAppId = "EMPTY";

        if (bPlainText) {
            //***********************************************************
            // APP INFORMATION
            //***********************************************************
            sb.append("--------------------------").append("\n");
            sb.append("***  APP INFORMATION   ***").append("\n");
            sb.append("--------------------------").append("\n");
            sb.append("App Name: ").append(context.getString(R.string.app_name)).append("\n");
            sb.append("Selected Ctry: ").append(pref.getString(context.getString(R.string.key_country_code), "")).append("\n");
            sb.append("Missal version: ").append(reload_Sunday_Missal_Version(context, sSelectedCountry)).append("\n");
            // The app version is printed as versionCode, a dot, then versionName, e.g. "42.3.1"
            // for code 42 and name "3.1".
            sb.append("App Version: ").append(get_Version_Code(context)).append(".").append(get_Version_Name(context)).append("\n");
            sb.append("Release Date: ").append("04-Sep-2021").append("\n");
            sb.append("App Id: ").append(sAppId).append("\n");

            // Only the first field of the typeface entry, its display name, is shown.
            if (sTypeFace != null) {
                String[] sArray = sTypeFace.split(",");
                sb.append("Typeface: ").append(sArray[0]).append("\n");
            }
            sb.append("Font Size: ").append(pref.getInt(context.getString(R.string.key_font_size_reading), 0)).append("\n");
            // The colour is printed here as unsigned hex, "ffffffff" for white, while the HTML
            // form below prints the signed decimal int, -1 for white.
            sb.append("Bg Color: ").append(Integer.toHexString(iWebBgColor)).append("\n");
            sb.append("Privacy Policy: ").append(pref.getString(context.getString(R.string.key_privacy_policy_version_read), "20200301")).append("\n");
            sb.append("\n");

            //***********************************************************
            // DEVICE INFORMATION
            //***********************************************************
            sb.append("--------------------------").append("\n");
            sb.append("*** DEVICE INFORMATION ***").append("\n");
            sb.append("--------------------------").append("\n");
            sb.append("Manufacturer: ").append(android.os.Build.MANUFACTURER.toUpperCase()).append("\n");
            sb.append("Device: ").append(android.os.Build.DEVICE).append("\n");
            sb.append("Model: ").append(android.os.Build.MODEL).append("\n");
            sb.append("Serial Nbr: ").append(get_Serial_Number()).append("\n");
            sb.append("Product Code: ").append(android.os.Build.PRODUCT).append("\n");
            sb.append("Timezone: ").append(tz.getDisplayName()).append(" (").append(Utils.get_Current_Timezone_Offset()).append(")").append("\n");
            sb.append("\n");

            //***********************************************************
            // FIRMWARE
            //***********************************************************
            sb.append("--------------------------").append("\n");
            sb.append("***      FIRMWARE      ***").append("\n");
            sb.append("--------------------------").append("\n");
            sb.append("SDK: ").append(android.os.Build.VERSION.SDK_INT).append("\n");
            sb.append("Android Version: ").append(android.os.Build.VERSION.RELEASE).append("\n");
            sb.append("Incremental: ").append(android.os.Build.VERSION.INCREMENTAL).append("\n");
            sb.append("\n");

        } else { // Output as HTML
            //***********************************************************
            // APP INFORMATION
            //***********************************************************
            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("App Name:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(context.getString(R.string.app_name));
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Selected Ctry:");
            sb.append("</td>");

            if (sSelectedCountry != null) {
                sb.append("<td>");
                // The HTML form shows only the first two characters of the country code, so the
                // stored code must be at least two characters long.
                sb.append(sSelectedCountry.substring(0, 2));
                sb.append("</td>");
            }
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Missal Version:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(reload_Sunday_Missal_Version(context, sSelectedCountry));
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("App Version:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(get_Version_Code(context)).append(".").append(get_Version_Name(context));
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Release Date:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append("04-Sep-2021");
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("App Id:");
            sb.append("</td>");
            sb.append("<td>");
            sb.append(sAppId);
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Typeface:");
            sb.append("</td>");
            if (sTypeFace != null) {
                String[] sArray = sTypeFace.split(",");
                sb.append("<td>");
                sb.append(sArray[0]);
                sb.append("</td>");
            }
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Font Size:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(pref.getInt(context.getString(R.string.key_font_size_reading), 0));
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Bg Color:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(iWebBgColor);
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");

            sb.append("<td>");
            sb.append("Privacy Policy:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(pref.getString(context.getString(R.string.key_privacy_policy_version_read), "20200301"));
            sb.append("<br><br>");
            sb.append("</td>");
            sb.append("</tr>");

            //***********************************************************
            // DEVICE INFORMATION
            //***********************************************************
            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Manufacturer:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(android.os.Build.MANUFACTURER.toUpperCase());
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Device:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(android.os.Build.DEVICE);
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Model:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(android.os.Build.MODEL);
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Serial Nbr:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(get_Serial_Number());
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Product Code:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(android.os.Build.PRODUCT);
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Timezone:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(tz.getDisplayName()).append(" (").append(Utils.get_Current_Timezone_Offset()).append(")");
            sb.append("</td>");
            sb.append("</tr>");

            //***********************************************************
            // FIRMWARE
            //***********************************************************
            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("SDK:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(android.os.Build.VERSION.SDK_INT);
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Android Version:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(android.os.Build.VERSION.RELEASE);
            sb.append("</td>");
            sb.append("</tr>");

            sb.append("<tr valign=\"top\">");
            sb.append("<td>");
            sb.append("Incremental:");
            sb.append("</td>");

            sb.append("<td>");
            sb.append(android.os.Build.VERSION.INCREMENTAL);
            sb.append("<br><br>");
            sb.append("</td>");
            sb.append("</tr>");
        }

        return sb.toString();
    }

    static void display_Error_Message_In_Webview (Context context, WebView myWebview, String sHTML_Message
            , int iTextColor, int iBgColor) {
        // The alpha byte is dropped so the colour formats as six hex digits: 0xFF123456 becomes
        // "#123456".
        iTextColor &= 0x00ffffff;
        String sHexTextColor = String.format("#%06X", (0x00ffffff & iTextColor));
        SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String sTypeface = pref.getString(context.getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
        // get_Typeface_HTML_Pathname may reset a broken typeface preference and update
        // appsettings.json as a side effect of producing this URL.
        String sLocation = get_Typeface_HTML_Pathname(context, sTypeface);

        // The chosen font is declared as "myFont" and applied to the whole body together with the
        // text colour.
        String myHtmlBodyStyle = "<style type=\"text/css\"> @font-face {"
                + "font-family:myFont; src:url(" + sLocation + ");} "
                + "body {font-family:myFont; color:" + sHexTextColor + ";} </style>";

        // Display message
        String myHtmlBody = "<body>" + sHTML_Message.replace("HEXCOLOR_BODY", sHexTextColor) + "</body";

        // A message can use "HEXCOLOR_BODY" wherever it wants the body colour; it was replaced
        // above with the same "#RRGGBB" value as the text.
        String myHtmlPageForWebView = "<html> <head> " + myHtmlBodyStyle + "</head>" + myHtmlBody + "</html>";
        myWebview.setBackgroundColor(iBgColor);
        // The asset base URL also resolves the "./fonts/..." path from get_Typeface_HTML_Pathname,
        // so bundled typefaces load from the APK's assets.
        myWebview.loadDataWithBaseURL("file:///android_asset/" // WebView will interpret <img src="./img">
                , myHtmlPageForWebView
                , "text/html"
                , "utf-8", "");
    }

    static void display_About_Info (Activity activity, Context context, String sAppId) {
        // Shows assets/misc/about.html in a WebView inside a dialog. If the asset is missing or
        // unreadable, a soft error is uploaded under sAppId and a built-in apology page, with an
        // icon from the assets, is shown instead.
        String sFilePathName = "misc/about.html";

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        WebView wv = new WebView(context);

        String sOutputMessage;
        String[] sArray = read_Text_File_From_Asset(context, sFilePathName);
        if (sArray[0].equals("SUCCESS"))
            sOutputMessage = sArray[1];
        else {
            // Report soft/minor error to developer
            String sReportMsg = "Soft Error:\n\n"
                    + "Unable to read " + sFilePathName + ". Could be missing or empty.";
            upload_Soft_Error_Report(context, sAppId, sReportMsg, "ERROR MISSING FILE");

            // Error Message
            sOutputMessage = "<img src= \"./icons/blush_64.png\" style=\"float:left; align:top;\"/>"
                    + "<p style=\"font-size: 20px; margin-left:80px\"><br>Oops! We are so sorry.<br><br></p>"
                    + "<p style=\"font-size: 20px;\">Looks like the About file is empty or missing.</p>";
        }

        wv.loadDataWithBaseURL("file:///android_asset/", sOutputMessage, "text/html", "utf-8", "");

        alertDialog.setView(wv);
        alertDialog.setNegativeButton("Close",
                (dialog, id) -> dialog.dismiss());
        // The dialog is not cancelable, so back presses and outside taps do nothing; the Close
        // button is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    // Return: [0] = sSortName, [1] = sSuffix, [2] = sExt
    // Accepts filename (FILE.EXT) or pathname (PATH/FILE.EXT)
    static String[] extract_Filename_Details(String sFilePathNameExt) {
        // Splits a reading file name into a sort name, an optional numeric suffix and the
        // extension. The path is cut at the last File.separator, and the extension starts at the
        // first dot, so "a.b.md5" has extension ".b.md5". The number of underscores decides how
        // the last part is treated. get_Weekday_Filename_And_Check_Ext_Storage joins elements 0
        // and 1 to get a name without its extension. A null or empty input gives three empty
        // strings.
        String[] sArray = new String[3];
        int idotpos, ifileameposinpath, numOfunderscore, iSuffixunderscorepos;
        String sFilePathName
                , sFileExt // Includes "."
                , sSuffix, sSortname;

        // If File Name is empty/null
        if (sFilePathNameExt == null || sFilePathNameExt.isEmpty()) {
            sArray[0] = "";
            sArray[1] = "";
            sArray[2] = "";
        } else {
            // If path is provided, extract file part (without path)
            ifileameposinpath = sFilePathNameExt.lastIndexOf(File.separator);
            if (ifileameposinpath != -1) {
                sFilePathNameExt = sFilePathNameExt.substring(ifileameposinpath + 1);
            }

            idotpos = sFilePathNameExt.indexOf(".");
            if (idotpos == -1) {
                sFileExt = "";
                sFilePathName = sFilePathNameExt;
            } else {
                sFileExt = sFilePathNameExt.substring(idotpos);
                sFilePathName = sFilePathNameExt.substring(0, idotpos);
            }

            // Underscores are counted over the whole file name, extension included.
            numOfunderscore = StringUtils.countMatches(sFilePathNameExt, "_");

            // No, one or more than four "_": whole name without extension
            if (numOfunderscore == 0 || numOfunderscore == 1 || numOfunderscore > 4) {
                // Example: "MY_A.md5" gives sort name "MY_A", no suffix and extension ".md5"; more
                // than four underscores also give the whole name without its extension.
                sArray[0] = sFilePathName;
                sArray[1] = "";
                sArray[2] = sFileExt;
            }
            // Two "_": no suffix
            else if (numOfunderscore == 2) {
                // If there is no file extension accompanying filePathName
                if (idotpos != -1) {
                    // With two underscores, e.g. "AB_A_ADV1.md5", the sort name is "AB_A_ADV1".
                    sSortname = sFilePathNameExt.substring(0, idotpos);
                }
                else sSortname = sFilePathNameExt;

                sArray[0] = sSortname;
                sArray[1] = "";
                sArray[2] = sFileExt;
            }
            // Three "_": last part is a suffix only if it is a number above 31
            else if (numOfunderscore == 3) {
                iSuffixunderscorepos = sFilePathNameExt.lastIndexOf("_");
                int ifrdigitpos = iSuffixunderscorepos + 1;
                try {
                    // The last part must be digits up to the dot. "AB_X_XMAS_25.md5" keeps 25 in
                    // the name, giving "AB_X_XMAS_25", while "AB_A_ADV1_45.md5" splits into
                    // "AB_A_ADV1" and suffix "45". Day-of-month masks such as those built for XMAS
                    // therefore stay whole.
                    int ifr = Integer.parseInt(sFilePathNameExt.substring(ifrdigitpos, idotpos));

                    // Numbers up to 31 are part of the name (day numbers)
                    if (ifr > 31) {
                        sSuffix = sFilePathNameExt.substring(ifrdigitpos, idotpos);

                        sSortname = sFilePathNameExt.substring(0, iSuffixunderscorepos);
                    } else {
                        sSortname = sFilePathNameExt.substring(0, idotpos);

                        sSuffix = "";
                    }

                    sArray[0] = sSortname;
                    sArray[1] = sSuffix;
                    sArray[2] = sFileExt;
                } catch (NumberFormatException e) {
                    // Last part is not a number
                    sArray[0] = sFilePathNameExt;
                    // For a last part that is not a number, element 0 is the whole file name with
                    // its extension: "AB_C_D_x.md5" stays "AB_C_D_x.md5".
                    sArray[1] = "";
                    sArray[2] = sFileExt;
                }
            }
            // Four "_": last part is a suffix only if it is numeric
            else {
                iSuffixunderscorepos = sFilePathNameExt.lastIndexOf("_");
                // With four underscores the last part is always cut from the sort name and kept as
                // the suffix only when it parses as an int. "AB_X_ADV1_2_7.md5" gives
                // "AB_X_ADV1_2" and "7", while "AB_X_ADV1_2_z.md5" gives "AB_X_ADV1_2" and "".
                sSuffix = sFilePathNameExt.substring(iSuffixunderscorepos + 1, idotpos);
                sSortname = sFilePathNameExt.substring(0, iSuffixunderscorepos);

                if (isNumber(sSuffix)) {
                    sArray[0] = sSortname;
                    sArray[1] = sSuffix;
                }
                else {
                    sArray[0] = sSortname;
                    sArray[1] = "";
                }
                sArray[2] = sFileExt;
            }
        }

        return sArray;
    }

    //*******************************************************
    //* Find Files Whose Name Starts With... (for FOLDER)
    //*
    //* Return array of files starting with given filename
    //*
    //*******************************************************
    static String[] find_Files_Starts_With (Context context, String sDirPathName, String sFileNameKeyword) {
        // Lists sDirPathName and returns {"SUCCESS", paths...} for entries whose bare name starts
        // with sFileNameKeyword. It returns "NOMATCH" when none do, or the listing's own error
        // label. The prefix test is case-sensitive and applies to files and directories alike.
        // Both passes apply the same test to the same array, so the count from the first exactly
        // sizes the result filled by the second. The order is whatever listFiles gave.
        String[] sArray;

        // Search all files in the Directory
        String[] sFilesListing = get_Folder_List(context, new File(sDirPathName));

        if (sFilesListing[0].equals("SUCCESS")) {
            int iFileMatchCount = 0;

            // Check how many files are there with file name starting with sFileKeyword
            for (String sFilePathName : sFilesListing) {
                // Extract File Name. Remove Path
                String sFileNameOnly = sFilePathName.substring(sFilePathName.lastIndexOf("/") + 1);

                if (sFileNameOnly.startsWith(sFileNameKeyword))
                    iFileMatchCount++;
            }

            // If there are files matched, then extract file name set sArray
            if (iFileMatchCount > 0) {
                sArray = new String[iFileMatchCount + 1];
                sArray[0] = "SUCCESS";

                int iMatchCnt = 1;
                for (String sFilePath : sFilesListing) {
                    String sFileNameOnly = sFilePath.substring(sFilePath.lastIndexOf("/") + 1);
                    if (sFileNameOnly.startsWith(sFileNameKeyword)) {
                        sArray[iMatchCnt++] = sFilePath;
                    }
                }
            }
            else {
                // Could NOT find files starting with sFileNameKeyword
                sArray = new String[1];
                sArray[0] = "NOMATCH";
            }
        } else {
            sArray = new String[1];
            sArray[0] = sFilesListing[0];
        }

        return sArray;
    }

    static String reformat_Prefix_With_Full_Names (String sPrefixName) {
        // Replacements run in order, and each one replaces every occurrence. Ordinals go from 34TH
        // downwards so longer numbers are rewritten before their endings: "24TH" becomes "TWENTY
        // FOURTH" before the "4TH" rule could turn it into "2FOURTH".
        sPrefixName = sPrefixName.replace("34TH", "THIRTY FOURTH");
        sPrefixName = sPrefixName.replace("33RD", "THIRTY THIRD");
        sPrefixName = sPrefixName.replace("32ND", "THIRTY SECOND");
        sPrefixName = sPrefixName.replace("31ST", "THIRTY FIRST");
        sPrefixName = sPrefixName.replace("30TH", "THIRTIETH");
        sPrefixName = sPrefixName.replace("29TH", "TWENTY NINTH");
        sPrefixName = sPrefixName.replace("28TH", "TWENTY EIGhTH");
        sPrefixName = sPrefixName.replace("27TH", "TWENTY SEVENTH");
        sPrefixName = sPrefixName.replace("26TH", "TWENTY SIXTH");
        sPrefixName = sPrefixName.replace("25TH", "TWENTY FIFTH");
        sPrefixName = sPrefixName.replace("24TH", "TWENTY FOURTH");
        sPrefixName = sPrefixName.replace("23RD", "TWENTY THIRD");
        sPrefixName = sPrefixName.replace("22ND", "TWENTY SECOND");
        sPrefixName = sPrefixName.replace("21ST", "TWENTY FIRST");
        sPrefixName = sPrefixName.replace("20TH", "TWENTIETH");
        sPrefixName = sPrefixName.replace("19TH", "NINETEENTH");
        sPrefixName = sPrefixName.replace("18TH", "EIGHTEENTH");
        sPrefixName = sPrefixName.replace("17TH", "SEVENTEENTH");
        sPrefixName = sPrefixName.replace("16TH", "SIXTEENTH");
        sPrefixName = sPrefixName.replace("15TH", "FIFTEENTH");
        sPrefixName = sPrefixName.replace("14TH", "FOURTEENTH");
        sPrefixName = sPrefixName.replace("13TH", "THIRTEENTH");
        sPrefixName = sPrefixName.replace("12TH", "TWELFTH");
        sPrefixName = sPrefixName.replace("11TH", "ELEVENTH");
        sPrefixName = sPrefixName.replace("10TH", "TENTH");
        sPrefixName = sPrefixName.replace("9TH", "NINTH");
        sPrefixName = sPrefixName.replace("8TH", "EIGHTH");
        sPrefixName = sPrefixName.replace("7TH", "SEVENTH");
        sPrefixName = sPrefixName.replace("6TH", "SIXTH");
        sPrefixName = sPrefixName.replace("5TH", "FIFTH");
        sPrefixName = sPrefixName.replace("4TH", "FOURTH");
        sPrefixName = sPrefixName.replace("3RD", "THIRD");
        sPrefixName = sPrefixName.replace("2ND", "SECOND");
        sPrefixName = sPrefixName.replace("1ST", "FIRST");

        // Feast titles are expanded to their full wording. Several expansions contain their own
        // short form, e.g. "THE HOLY FAMILY OF JESUS, MARY AND JOSEPH" contains "HOLY FAMILY", so
        // the method must be applied only once to a given text.
        sPrefixName = sPrefixName.replace("HOLY FAMILY", "THE HOLY FAMILY OF JESUS, MARY AND JOSEPH");
        sPrefixName = sPrefixName.replace("IMMACULATE CONCEPTION", "THE IMMACULATE CONCEPTION OF THE BLESSED VIRGIN MARY");
        sPrefixName = sPrefixName.replace("MARY MOTHER OF GOD", "THE SOLEMNITY OF MARY, THE HOLY MOTHER OF GOD");
        sPrefixName = sPrefixName.replace("EPIPHANY OF THE LORD", "THE EPIPHANY OF THE LORD");
        sPrefixName = sPrefixName.replace("BAPTISM OF THE LORD", "THE BAPTISM OF THE LORD");
        sPrefixName = sPrefixName.replace("PRESENTATION OF THE LORD", "THE PRESENTATION OF THE LORD.");
        sPrefixName = sPrefixName.replace("SAINT JOSEPH HUSBAND OF MARY", "SAINT JOSEPH, HUSBAND OF THE BLESSED VIRGIN MARY");
        sPrefixName = sPrefixName.replace("ANNUNCIATION OF THE LORD", "THE ANNUNCIATION OF THE LORD");

        sPrefixName = sPrefixName.replace("PALM SUNDAY", "PALM SUNDAY OF THE PASSION OF THE LORD");
        sPrefixName = sPrefixName.replace("GOOD FRIDAY", "FRIDAY OF THE PASSION OF THE LORD");
        sPrefixName = sPrefixName.replace("ASCENSION OF THE LORD", "THE ASCENSION OF THE LORD");
        sPrefixName = sPrefixName.replace("BODY AND BLOOD OF CHRIST", "THE MOST HOLY BODY AND BLOOD OF CHRIST");
        sPrefixName = sPrefixName.replace("SACRED HEART OF JESUS", "THE MOST SACRED HEART OF JESUS");
        sPrefixName = sPrefixName.replace("NATIVITY OF JOHN THE BAPTIST", "THE NATIVITY OF SAINT JOHN THE BAPTIST");

        sPrefixName = sPrefixName.replace("STS PETER & PAUL - APOSTLES", "SAINTS PETER AND PAUL, APOSTLES");
        sPrefixName = sPrefixName.replace("TRANSFIGURATION OF THE LORD", "THE TRANSFIGURATION OF THE LORD");
        sPrefixName = sPrefixName.replace("ASSUMPTION OF THE BVM", "THE ASSUMPTION OF THE BLESSED VIRGIN MARY");
        sPrefixName = sPrefixName.replace("EXALTATION OF THE HOLY CROSS", "THE EXALTATION OF THE HOLY CROSS");
        // Applied last: "34TH SUNDAY - CHRIST THE KING" ends as "THIRTY FOURTH SUNDAY - THE
        // SOLEMNITY OF OUR LORD JESUS CHRIST, KING OF THE UNIVERSE".
        sPrefixName = sPrefixName.replace("CHRIST THE KING", "THE SOLEMNITY OF OUR LORD JESUS CHRIST, KING OF THE UNIVERSE");

        return sPrefixName;
    }

    // Extract Mass Time headers and their positions
    // Return: [0] = comma separated mass times, [1] = comma separated start positions followed by text length
    static String[] extract_Mass_Time_Headers(Context context, String sMainTextPortion)
    {
        int i ;
        String sMassTimeExtractedString = "";
        String sMassPositionExtractedString = "";
        String[] sArray = new String[]{"", "", ""};

        // reset Key_Mass_Time to empty string
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = prefs.edit();
        // The stored mass time is cleared before scanning, so a text without mass sections leaves
        // no earlier choice behind; display_Selected_Mass_Time stores a new one when the user
        // picks a section.
        editor2.putString(context.getString(R.string.key_mass_time), "");
        editor2.apply();

        if (sMainTextPortion.contains("<a name=\"mass_")) {
            i = sMainTextPortion.indexOf("<a name=\"mass_");
            int iSlashBbrPos;

            do
            {
                // For each anchor, the label is the red bold text after the first <br> that
                // follows the anchor. The prefix "<b><font color=\"#FF0000\">" is 25 characters
                // long, hence the +25, and the label runs to the next "</font>". Every anchor must
                // be followed by this markup for the substring bounds to be found.
                iSlashBbrPos  = sMainTextPortion.indexOf("<br>", i);

                int iRedColorPos = sMainTextPortion.indexOf("<b><font color=\"#FF0000\">", (iSlashBbrPos+1));

                String sMassTime = sMainTextPortion.substring((iRedColorPos+25), sMainTextPortion.indexOf("</font>", (iRedColorPos+1)));
                sMassTimeExtractedString = sMassTimeExtractedString + sMassTime + ",";
                // The anchor's own index is recorded as the start of its section.
                sMassPositionExtractedString = sMassPositionExtractedString + i + ",";

                i = sMainTextPortion.indexOf("<a name=\"mass_", (i+1));

            }while (i >= 0);

            sArray[0] = sMassTimeExtractedString;
            // The text length is appended as a final position, so section k runs from position k
            // to position k+1, and there is one more position than labels. With anchors at 100 and
            // 900 in a 1500-character text, element 1 is "100,900,1500,", and
            // display_Selected_Mass_Time cuts 100 to 900 or 900 to 1500. Element 2 is never set.
            sArray[1] = sMassPositionExtractedString + sMainTextPortion.length() + ",";

        }
        return sArray;
    }

    static void upload_Exception_Error_Report_With_Stacktrace (Context context, String sAppId, String sPreMsgWithNewLine, String sMsgReason) {
        String msg3 = "";
        // A non-empty preamble goes before the report with one blank line between. The upload is
        // stored under "upload_error/" with label "E1".
        if (!sPreMsgWithNewLine.isEmpty()) {
            msg3 = sPreMsgWithNewLine + "\n\n" + create_Exception_Error_Report_With_Stack_Trace2(context, sMsgReason);
        }
        else {
            msg3 = create_Exception_Error_Report_With_Stack_Trace2(context, sMsgReason);
        }
        String sFilename = "upload_error/" + create_Filename_For_Upload(context, sAppId, "E1");
        upload_String_As_File(context, sFilename, msg3);
    }

    @SuppressWarnings("SameParameterValue")
    static void upload_Exception_Error_Report (Context context, String sAppId, Exception e, String sPreMsgWithNewLine) {
        // Same as the method above, but the report is built from the exception's own stack trace.
        String msg3 = "";
        if (!sPreMsgWithNewLine.isEmpty()) {
            msg3 = sPreMsgWithNewLine + "\n\n" + create_Exception_Error_Report_With_Stack_Trace(context, e);
        }
        else {
            msg3 = create_Exception_Error_Report_With_Stack_Trace(context, e);
        }
        String sFilename = "upload_error/" + create_Filename_For_Upload(context, sAppId, "E1");
        upload_String_As_File(context, sFilename, msg3);
    }

    // Soft/Minor error report
    static void upload_Soft_Error_Report (Context context, String sAppId, String sPreMsgWithNewLine, String sErrorLabel) {
        // Soft errors get a "Soft Error:" heading and the plain-text device block, without a stack
        // trace.
        String msg3 = "Soft Error:\n\n" + sPreMsgWithNewLine + "\n\n" + get_Device_Info(context, true);

        String sFilename;
        // Spaces in the label become hyphens for the object name, so "ERROR MISSING FILE" becomes
        // "ERROR-MISSING-FILE"; an empty label uses "E0".
        if (!sErrorLabel.isEmpty())
            sFilename = "upload_error/" + create_Filename_For_Upload(context, sAppId, sErrorLabel.replace(" ", "-"));
        else
            sFilename = "upload_error/" + create_Filename_For_Upload(context, sAppId, "E0");

        upload_String_As_File(context, sFilename, msg3);
    }

    static void upload_String_As_File (Context context, String sFilename, String fMsg) {
        if (has_Network_Connection(context)) {
            // Uploads only while the stored status is connected; otherwise nothing is sent.
            // putBytes is asynchronous, so this method returns before the upload ends. The string
            // is encoded with the platform default charset.
            FirebaseStorage.getInstance().getReference().child(sFilename).putBytes(fMsg.getBytes())
                    .addOnFailureListener(e -> sysMsg(">>> Failed to upload string as file:" + sFilename));
        }
    }

    static String get_Holy_Weekname_From_Index(ArrayList<String> array_List_Index, int iIndex) {
        // Field 1 of the calendar entry: "20211128,ADV1,C" gives "ADV1".
        return array_List_Index.get(iIndex).split(",")[1];
    }

    static String get_Holy_Weekname_From_Pathname(String sFilePathName) {
        String[] sFileArray = extract_Filename_Details(sFilePathName);
        String sFileOnlyName = sFileArray[0];
        int iPos1, iPos2;

        // The week name is the four characters after the second underscore of the sort name.
        // "/x/sunday/AB_C_ADV1_12.md5" gives sort name "AB_C_ADV1_12" (12 is not above 31) and
        // then "ADV1". The name needs at least four characters after its second underscore.
        iPos1 = sFileOnlyName.indexOf("_");
        iPos2 = sFileOnlyName.indexOf("_", (iPos1+1));
        return sFileOnlyName.substring(iPos2+1, iPos2+5);
    }

    // Find Weekname (5th field) of the latest calendar entry on or before sInputDate
    static  String get_Holy_Weekname_From_Date(ArrayList<String> array_List_Index, String sInputDate) {
        String sWeekname = "";
        String[] sArray;

        // Scans from the end, so the list must be in ascending date order for the result to be the
        // latest entry on or before the date. Entries without exactly five fields are skipped, and
        // "" is returned when no entry qualifies.
        for (int i = array_List_Index.size() - 1; i >= 0; i--) {
            sArray = array_List_Index.get(i).split(",");
            if (sArray.length == 5) {
                if (Integer.parseInt(sArray[0]) <= Integer.parseInt(sInputDate)) {
                    sWeekname = sArray[4];
                    break;
                }
            }
        }

        return sWeekname;
    }

    static  String get_Sunday_Weekname_From_Date(ArrayList<String> array_List_Index, String sInputDate) {
        String sWeekname = "";
        String[] sArray;

        for (int i = array_List_Index.size() - 1; i >= 0; i--) {
            sArray = array_List_Index.get(i).split(",");
            // Same scan as get_Holy_Weekname_From_Date, but returns field 1 instead of field 4.
            if (sArray.length == 5) {
                if (Integer.parseInt(sArray[0]) <= Integer.parseInt(sInputDate)) {
                    sWeekname = sArray[1];
                    break;
                }
            }
        }

        return sWeekname;
    }

    // 1 == MONDAY, 2 == TUESDAY, ... 7 == SUNDAY
    static String get_Day_Of_Week (String sDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        String sDayOfWeek;

        try {
            date = sdf.parse(sDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar numbers Sunday 1 to Saturday 7. Subtracting one gives Monday 1 to Saturday
            // 6 and Sunday 0, which is then moved to 7. "20210905", a Sunday, gives "7", and
            // "20210906" gives "1". A date that does not parse gives "".
            int iDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (iDayOfWeek == 0) iDayOfWeek = 7;
            sDayOfWeek = String.valueOf(iDayOfWeek);
        } catch (ParseException e) {
            e.printStackTrace();
            sDayOfWeek = "";
        }

        return sDayOfWeek;
    }

    static String get_Day_Of_Month (String sDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        String sDayOfMonth;

        try {
            date = sdf.parse(sDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int iDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            // No leading zero: "20210905" gives "5", the form weekday file masks use after "_".
            sDayOfMonth = String.valueOf(iDayOfMonth);
        } catch (ParseException e) {
            e.printStackTrace();
            sDayOfMonth = "";
        }

        return sDayOfMonth;
    }

    static String add_Days_To_Date (String sInputDate, int iDays2Add) {
        // date starts as the current time, so when sInputDate does not parse, today's date is
        // formatted and returned.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            date = sdf.parse(sInputDate);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Carries across months and years: "20211230" plus 3 gives "20220102".
            c.add(Calendar.DAY_OF_MONTH, iDays2Add);
            date = c.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdf.format(date.getTime());
    }

    // Find Liturgical Week given a Date
    static String get_Liturgical_Week_Using_Date (ArrayList<String> array_List_Index, String sInputDate) {
        String sLiturgical_Week = "";
        String[] sArray;

        for (int i = array_List_Index.size() - 1; i >= 0; i--) {
            // Scans from the end for the first entry dated on or before sInputDate. If that entry
            // has fewer than five fields, earlier entries are tried until one has five, and its
            // field 4 is returned. An entry with five fields must exist at or before that point,
            // since the inner loop has no lower bound.
            if (Integer.parseInt(array_List_Index.get(i).split(",")[0]) <= Integer.parseInt(sInputDate)) {
                sArray = array_List_Index.get(i).split(",");
                while (sArray.length < 5)
                {
                    i -= 1;
                    sArray = array_List_Index.get(i).split(",");
                }
                sLiturgical_Week = sArray[4];
                break;
            }
        }

        return sLiturgical_Week;
    }

    // Collect the feast day file paths for the given date from external storage
    static String[] get_FeastDay_Filename_And_Check_Ext_Storage(Context context, String sDate, ArrayList<String> array_List_Index) {
        // Collects the feast-day files for one yyyyMMdd date from the weekday folder. Sources are
        // the weekday-version feast file, US Thanksgiving, an extra file on 23 May for "AZ", the
        // MBVM file on the Monday after the PENT Sunday, the country files, and the
        // weekday-version files including optional memorials. Each lookup is a prefix search
        // through get_Latest_Filename_In_Ext_Storage. Duplicates are removed at the end, so the
        // order of the returned paths is not defined.
        String[] sPathFileName1 = {""}, sPathFileName2, sPathFileName3;
        ArrayList<String> arrayList_Filename_List = new ArrayList<>();
        String sFileMask;
        String sResult;
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String sCountry = pref.getString(context.getString(R.string.key_country_code), ""); // Get Country Code MY, UK etc...
        String sCalendarVersion = Utils.reload_Weekday_Missal_Version(context, sCountry);

        // Initialise the Mask for Weekday Files
        sFileMask = sCalendarVersion + "_0_" + sDate.substring(4) + "_0";

        // For weekday version "AZ" and date 20211225 the mask is "AZ_0_1225_0", matched as a
        // prefix of file names in the weekday subfolder.
        String sHomeFolder = Utils.get_Home_Folder(context) + File.separator + "weekday" + File.separator;

        // Read Ext Storage for Files with Filename that matches sFileMask
        String[] sLatestArray = get_Latest_Filename_In_Ext_Storage(context, sHomeFolder + sFileMask);
        sResult = sLatestArray[0];
        // This first match is not added to the list directly; it only marks that a main feast
        // exists, which blocks the MBVM lookup below. The version-wide search further down, whose
        // mask is a prefix of this one, still brings the file in.
        if (sResult.equals("SUCCESS"))
            sPathFileName1[0] = sLatestArray[1];
        else
            sPathFileName1[0] = "";

        // Thanksgiving Day file for US (Thursday between 22 and 28 November)
        if (sCountry.startsWith("US")) {
            // Thursday is "4" in get_Day_Of_Week numbering. The fourth Thursday of November always
            // falls between the 22nd and the 28th, so this test picks out exactly that day.
            int iMMDD = Integer.parseInt(sDate.substring(4));
            boolean americaThanksgivingDay = get_Day_Of_Week(sDate).equals("4") && iMMDD >= 1122 && iMMDD <= 1128;

            if (americaThanksgivingDay) {
                sFileMask = Utils.reload_Weekday_Missal_Version(context, sCountry) + "_0_TGIV";

                sPathFileName2 = get_Latest_Filename_In_Ext_Storage(context, sHomeFolder + sFileMask);
                sResult = sPathFileName2[0];
                if (sResult.equals("SUCCESS")) {
                    sysMsg(">>> sResult_Thanksgiving=" + sResult);
                    arrayList_Filename_List.add(sPathFileName2[1]);
                }
            }
        }

        // Extra feast file on 23 May for the AZ missal version
        if ((sDate.substring(4)).equals("0523") && sCalendarVersion.equals("AZ")) {
            // Only for weekday version "AZ": on 23 May the file whose mask holds "0524" is added
            // as well.
            sFileMask = Utils.reload_Weekday_Missal_Version(context, sCountry) + "_0_0524";

            sPathFileName2 = get_Latest_Filename_In_Ext_Storage(context, sHomeFolder + sFileMask);
            sResult = sPathFileName2[0];
            if (sResult.equals("SUCCESS")) {
                sysMsg(">>> sResult_Lady=" + sResult);
                arrayList_Filename_List.add(sPathFileName2[1]);
            }
        }

        // Monday following a PENT week Sunday with no other feast: MBVM file (country version first)
        String sFeastDay = get_Day_Of_Week(sDate);
        // The week name (field 1) of the Sunday before the date is looked up. "PENT" there,
        // together with a Monday date and no main feast file, selects the MBVM file, searched
        // first under the country code and then under the weekday version.
        String sWeekname = get_Sunday_Weekname_From_Date(array_List_Index, add_Days_To_Date(sDate, -1));
        if (sPathFileName1[0].equals("") && sFeastDay.equals("1") && sWeekname.equals("PENT")) {
            sFileMask = sCountry + "_0_MBVM_0";
            sPathFileName3 = get_Latest_Filename_In_Ext_Storage(context, sHomeFolder + sFileMask);
            sResult = sPathFileName3[0];
            if (sResult.equals("SUCCESS")) {
                sPathFileName1[0] = sPathFileName3[1];
                sysMsg(">>> sResult_MBVM Ctry Version=" + sPathFileName3[1]);
                arrayList_Filename_List.add(sPathFileName3[1]);
            }
            else {
                sFileMask = Utils.reload_Weekday_Missal_Version(context, sCountry) + "_0_MBVM_0";
                sPathFileName3 = get_Latest_Filename_In_Ext_Storage(context, sHomeFolder + sFileMask);
                sResult = sPathFileName3[0];
                if (sResult.equals("SUCCESS")) {
                    sPathFileName1[0] = sPathFileName3[1];
                    sysMsg(">>> sResult_MBVM2 Base Missal Version=" + sPathFileName3[1]);
                    arrayList_Filename_List.add(sPathFileName3[1]);
                }
            }
        }

        // Country specific files for the date e.g. ID_0_0101
        sFileMask = sCountry + "_0_" + sDate.substring((4));
        String[] sMainFiles = {""};
        // Unlike the single lookups above, every match for the country mask is added, not only the
        // latest.
        String[] sMainArray = get_Latest_Filename_In_Ext_Storage(context, sHomeFolder + sFileMask);
        if (sMainArray[0].equals("SUCCESS")) {
            sMainFiles = new String[sMainArray.length - 1];
            System.arraycopy(sMainArray, 1, sMainFiles, 0, sMainArray.length - 1);
        }

        if (!sMainFiles[0].isEmpty()) {
            Collections.addAll(arrayList_Filename_List, sMainFiles);
        }

        // Weekday missal version files for the date (may include optional memorials)
        sFileMask = sCalendarVersion + "_0_" + sDate.substring((4));
        String[] sPathFileName_OmemoListFromExtStorage = {""};

        // All weekday-version files for the date are fetched; they may include optional memorials,
        // which the preference below can hide.
        String[] sPathFileName_OmemoListFromExtStorage2 = get_Latest_Filename_In_Ext_Storage(context, sHomeFolder + sFileMask);
        if (sPathFileName_OmemoListFromExtStorage2[0].equals("SUCCESS")) {
            int iFullArrayLength = sPathFileName_OmemoListFromExtStorage2.length;
            sPathFileName_OmemoListFromExtStorage = new String[iFullArrayLength - 1];
            System.arraycopy(sPathFileName_OmemoListFromExtStorage2, 1, sPathFileName_OmemoListFromExtStorage, 0, iFullArrayLength - 1);
        }

        if (sPathFileName_OmemoListFromExtStorage.length > 0 && !sPathFileName_OmemoListFromExtStorage[0].isEmpty()) {
            boolean bHideOptionalMemo = pref.getBoolean(context.getString(R.string.key_hide_optional_memorial), false);

            if (bHideOptionalMemo) { // User chose to hide optional memorials ("O" at position 11 of the filename)
                for (String sMemory : sPathFileName_OmemoListFromExtStorage) {
                    // Hiding tests the character at index 11 of the bare file name; files with "O"
                    // there are left out.
                    if (!(sMemory.substring(sMemory.lastIndexOf("/") + 1)).substring(11, 12).equals("O"))
                        arrayList_Filename_List.add(sMemory);
                }
            }
            else {
                // If liturgical day does not already exist in the list, add all of them
                int iPos1 = sPathFileName_OmemoListFromExtStorage[0].lastIndexOf("/") + 1;
                // Characters 2 to 10 of the first file's name identify the liturgical day. The
                // same slice is taken from every listed path using this file's name offset, which
                // fits because all of them share the weekday folder prefix. When none matches, all
                // weekday-version files are added together.
                String sMId = sPathFileName_OmemoListFromExtStorage[0].substring(iPos1).substring(2, 11);

                boolean bLiturgyExist_in_Optional_List = false;

                // Search Through the List to check for existence
                for (int j = 0; j < arrayList_Filename_List.size(); j++) {
                    String sStageOne = arrayList_Filename_List.get(j).substring(iPos1).substring(2, 11);
                    if (sMId.equals(sStageOne)) {
                        bLiturgyExist_in_Optional_List = true;
                    }
                }

                if (!bLiturgyExist_in_Optional_List && !sPathFileName_OmemoListFromExtStorage[0].isEmpty()) {
                    arrayList_Filename_List.addAll(Arrays.asList(sPathFileName_OmemoListFromExtStorage));
                }
            }
        }

        String[] sPathFileName_List_Array = new String[arrayList_Filename_List.size()];
        for (int i = 0; i < arrayList_Filename_List.size(); i++) {
            sPathFileName_List_Array[i] = arrayList_Filename_List.get(i);
        }

        // The HashSet removes paths added twice, such as a file matched by both the MBVM and a
        // date mask, and returns them in no defined order.
        return new HashSet<>(Arrays.asList(sPathFileName_List_Array)).toArray(new String[0]);
    }

    // Return: [0] = latest matching weekday file path (or ""), [1] = file mask used
    static String[] get_Weekday_Filename_And_Check_Ext_Storage(Context context, ArrayList<String> array_List_Index_Date, String sDate, String sSuffix) {
        String sFilename_Only = "";
        String sSundayWeekname, sSundayLiturgical_Week, sFileMask, sResult, sDayOfMonth;
        String[] sPathFileName_And_FullFileMask = {"", ""};

        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String sCountry = pref.getString(context.getString(R.string.key_country_code), ""); // Get Country Code MY, UK etc...
        String sCalendarVersion = Utils.reload_Weekday_Missal_Version(context, sCountry);
        // iMMDD is the month and day as one number, e.g. 1224 for 24 December, used below for the
        // 17 to 31 December range. Both week lookups that follow read field 4 of the latest
        // five-field calendar entry on or before the date.
        int iMMDD = Integer.parseInt(sDate.substring(4));

        // Find Weekname from the date of the year
        sSundayWeekname = get_Holy_Weekname_From_Date(array_List_Index_Date, sDate);

        // Extract Day of Month
        sDayOfMonth = get_Day_Of_Month(sDate);

        // Find Liturgical Week of the current year
        sSundayLiturgical_Week = get_Liturgical_Week_Using_Date(array_List_Index_Date, sDate);

        // Not for Sunday
        String sWeekday = get_Day_Of_Week(sDate);
        // Sunday ("7") builds no mask and returns {"", ""}. The branches are tried in order and
        // the first that fits decides the mask. Seasonal masks put "X" in the second field with
        // the week name; ordinary weeks use sSuffix with the liturgical week. For version "AZ", a
        // Tuesday in week "LEN2" gives "AZ_X_LEN2_2.md5", and 24 December in an ADV week gives
        // "AZ_X_ADVX_24.md5".
        if (Integer.parseInt(sWeekday) != 7) {
            int iFileWeekDay;

            // ASHW weekdays from Thursday
            if (sSundayLiturgical_Week.equals("ASHW") && Integer.parseInt(sWeekday) >= 4)
                sFileMask = sCalendarVersion + "_X_ASHW_" + sWeekday + ".md5";

            else if (sSundayLiturgical_Week.equals("MMOG") || sSundayLiturgical_Week.equals("XMAS")) {
                // In weeks named MMOG or XMAS the files are per day of month, e.g.
                // "AZ_X_XMAS_29.md5".
                sFileMask = sCalendarVersion + "_X_" + sSundayLiturgical_Week + "_" + sDayOfMonth + ".md5";
            }

            else if (sSundayWeekname.contains("ADV")) {
                // 17-31 December use the day of month
                if (iMMDD >= 1217 && iMMDD <= 1231)
                    sFileMask = sCalendarVersion + "_X_" + "ADVX" + "_" + sDayOfMonth + ".md5";
                else
                    sFileMask = sCalendarVersion + "_X_" + sSundayWeekname + "_" + sWeekday + ".md5";
            }

            else if (sSundayWeekname.contains("LEN"))
                sFileMask = sCalendarVersion + "_X_" + sSundayWeekname + "_" + sWeekday + ".md5";

            else if (sSundayWeekname.contains("EAS"))
                sFileMask = sCalendarVersion + "_X_" + sSundayWeekname + "_" + sWeekday + ".md5";

            // Ordinary weeks use the given suffix
            else if (!sSundayWeekname.equals("HOLY") && !sSundayWeekname.equals("EOTL")) {
                iFileWeekDay = Integer.parseInt(sWeekday);
                // Ordinary weeks: suffix "1", liturgical week "OT21" and a Wednesday give
                // "AZ_1_OT21_3.md5".
                sFileMask = sCalendarVersion + "_" + sSuffix + "_" + sSundayLiturgical_Week + "_" + iFileWeekDay + ".md5";
            }
            // HOLY and EOTL weeks
            else {
                sFileMask = sCalendarVersion + "_X_" + sSundayWeekname + "_" + sWeekday + ".md5";
            }

            // Format Filename Only. So Path not included..
            String[] sArray = extract_Filename_Details(sFileMask);
            // extract_Filename_Details keeps day numbers up to 31 in the sort name, so joining
            // sort name and suffix drops only ".md5": "AZ_X_ADVX_24.md5" becomes "AZ_X_ADVX_24".
            String sFormatted = sArray[0] + sArray[1];

            String sSubFolder = "weekday";
            String sHomeFolder = Utils.get_Home_Folder(context) + File.separator + sSubFolder + File.separator;

            // Read Ext Storage for Files with Filename that matches sFileMask
            String[] sLatestArray = get_Latest_Filename_In_Ext_Storage(context, sHomeFolder + sFormatted);
            sResult = sLatestArray[0];

            if (sResult.equals("SUCCESS"))
                sFilename_Only = sLatestArray[1];
            else sFilename_Only = "";

            // Element 0 is the highest-version match in the weekday folder, or "". Element 1 is
            // the mask without its extension, set even when nothing was found.
            sPathFileName_And_FullFileMask[0] = sFilename_Only;
            sPathFileName_And_FullFileMask[1] = sFormatted;
        }

        return sPathFileName_And_FullFileMask;
    }

    static String return_Size_As_String(long lSize) {
        // Binary units in steps of 1024, with one decimal for KB, two for MB and three for GB, and
        // trailing zeros dropped. 1536 gives "1.5 KB" and 5000000 gives "4.77 MB". The decimal
        // separator follows the default locale.
        if (lSize < 1024L) {
            return lSize + " B";
        }
        if (lSize < 1048576L) {
            return new DecimalFormat("#.#").format(lSize / 1024.0) + " KB";
        }
        if (lSize < 1073741824L) {
            return new DecimalFormat("#.##").format(lSize / 1048576.0) + " MB";
        }
        return new DecimalFormat("#.###").format(lSize / 1073741824.0) + " GB";
    }

    // Return the value after "=" of the first entry containing sKey
    static String return_Key_Value(String sKey, String... sKeyValues) {
        // Matches by substring, not by exact key, and the first hit wins: key "ver" with entries
        // "appver=3" and "ver=5" gives "3". The text after the first "=" is returned. An entry
        // without "=" is returned whole, because indexOf gives -1. No hit gives "".
        for (int i = 0; i <= sKeyValues.length - 1; i++) {
            if (sKeyValues[i].contains(sKey)) {
                int iPos = sKeyValues[i].indexOf("=");
                return sKeyValues[i].substring(iPos + 1);
            }
        }
        return "";
    }

    // Drop lines starting with "//" or "\r"
    static String remove_Comments_From_String(String sInput) {
        StringBuilder sb = new StringBuilder();
        int iStart = 0;
        // Walks the text line by line, taking each line together with its "\n" so kept lines are
        // copied unchanged. Lines starting with "//" or "\r" are dropped, so a blank CRLF line
        // goes too. Example: "a\n//b\nc\n" gives "a\nc\n". Text without any "\n" is returned as it
        // is.
        int iEnd = sInput.indexOf("\n", 0);
        while (true) {
            iEnd++;
            String sLine = sInput.substring(iStart, iEnd);
            if (!sLine.startsWith("//") && !sLine.startsWith("\r")) {
                sb.append(sLine);
            }
            int iNext = sInput.indexOf("\n", iEnd + 1);
            if (iNext <= 0) {
                if (iEnd < sInput.length()) {
                    sb.append(sInput.substring(iEnd));
                }
                return sb.toString();
            }
            iStart = iEnd;
            iEnd = iNext;
        }
    }

    static void delete_Extra_Files_Dialog(Activity activity, String sMessage, ArrayList<File> fileArrayList) {
        // One listener serves both buttons, and only BUTTON_POSITIVE deletes; "No" just closes the
        // dialog. Sorting only fixes the order of deletion. Files that fail to delete are not
        // counted and are not retried.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Collections.sort(fileArrayList);
                sysMsg(">>> -------------------------------");
                sysMsg(">>> Deleting unwanted country files");
                sysMsg(">>> -------------------------------");
                int iDeleted = 0;
                for (File file : fileArrayList) {
                    if (file.delete()) {
                        iDeleted++;
                    }
                }
                sysMsg(">>> Number of files deleted = " + iDeleted);
            }
        };
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Delete Extra Files");
        alertDialogBuilder.setMessage(sMessage);
        alertDialogBuilder.setPositiveButton("Yes", listener);
        alertDialogBuilder.setNegativeButton("No", listener);
        // The dialog is not cancelable, so the user has to answer Yes or No.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Turns a reading's HTML into a themed page and loads it. Every "-R." response becomes a
     * two-column table, colours are remapped for light or dark mode, and the font and size come
     * from preferences. The header TextViews, separator views and layout background are set to
     * match. A text without any response marker is treated as unreadable and replaced by an error
     * string resource. textViewArray and viewArray need at least two elements each; null elements
     * are skipped.
     */
    static void display_Text_In_Webview (Context context, RelativeLayout layout, WebView myWebview, TextView[] textViewArray, View[] viewArray, String sOutputMessage) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        boolean bJustifiedText = pref.getBoolean(context.getString(R.string.key_text_justified), false);
        int iFontSizeMax = pref.getInt(context.getString(R.string.key_font_size_reading), 18);
        String sTypeface = pref.getString(context.getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
        // Dark mode is recognised only by the stored web background being exactly rgb(18, 18, 18).
        // Any other colour counts as light mode and is used as the page background.
        boolean bDarkMode = pref.getInt(context.getString(R.string.key_web_bg_color), Color.WHITE) == Color.rgb(18, 18, 18);
        int iColorHomeForeground, iColorHomeBackground, iColorErrorForeground;

        // THEME
        if (bDarkMode) {
            iColorHomeForeground = ContextCompat.getColor(context, R.color.dark_mode_webview_text_blue);
            iColorHomeBackground = ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black);
        }
        else {
            iColorHomeForeground = ContextCompat.getColor(context, R.color.lite_mode_webview_text_blue);
            iColorHomeBackground = pref.getInt(context.getString(R.string.key_web_bg_color), Color.WHITE);
        }
        iColorErrorForeground = ContextCompat.getColor(context, R.color.text_color_darkred);

        // Remove first Separator <hr>
        int iHrPos =  sOutputMessage.indexOf("<hr>");
        // Only the first <hr> is removed; later separators stay.
        if (iHrPos >= 0) {
            sOutputMessage = sOutputMessage.substring(0, iHrPos) + sOutputMessage.substring(iHrPos + 4); // +4 = "<hr>".length()
        }

        // MARK UP THE RESPONSE(-R.)
        String sResponseStarter = "<font color=\"#0000FF\">-R. ";
        String sRestarter = "<font color=\"#0000FF\">-R.";
        String sResponseStopper = "</font><br>";
        String sBodyText;

        int iPos0 = sOutputMessage.indexOf(sResponseStarter);

        // A text with no response marker is taken as a failed read.
        if (iPos0 < 0)
        {
            int iHeaderForeground = ContextCompat.getColor(context, R.color.dark_mode_header_text_red);
            int iHeaderBackground = ContextCompat.getColor(context, R.color.dark_mode_header_bg_white);

            if (textViewArray[0] != null) {
                textViewArray[0].setText("File read error");
                textViewArray[0].setTextColor(iHeaderForeground);
                textViewArray[0].setBackgroundColor(iHeaderBackground);
            }

            if (textViewArray[1] != null) {
                textViewArray[1].setText("");
                textViewArray[1].setVisibility(View.VISIBLE);
                textViewArray[1].setTextColor(iHeaderForeground);
                textViewArray[1].setBackgroundColor(iHeaderBackground);
            }

            sBodyText = context.getString(R.string.html_error_read_file);
        }
        else {
            // MARK UP THE RESPONSE OCCURENCES
            do {
                // Each response runs from its starter to the next "</font><br>", which is 11
                // characters long, hence iPos1 + 11.
                int iPos1 = sOutputMessage.indexOf(sResponseStopper, (iPos0+1));

                String sFind_Start_n_End = sOutputMessage.substring(iPos0, (iPos1 + 11));
                // 26 is the length of sResponseStarter ("<font color=\"#0000FF\">-R. "), 25 of a later
                // sRestarter written without the space, so iPos0 then points at the response text itself.
                iPos0 += sOutputMessage.startsWith(sResponseStarter, iPos0) ? 26 : 25; // Skip the response starter

                // The response is rebuilt as a one-row table with "-R." in a narrow first cell and
                // its text in the second, written in #000000 for now.
                String sResponseMark = "\n<div style=\" text-align: left; text-indent: 0px; padding: 0px 0px 0px 0px; margin: 0px 0px 0px 0px;\">\n"
                        + "<table width=\"100%\" border=\"0\" cellpadding=\"2\" cellspacing=\"2\" style=\"background-color: transparent\";>\n"
                        + "<tr valign=\"top\">\n<td width=3px style=\"border-width : 0px; white-space:nowrap;\"><font color=\"#000000\">-R.</font></td>\n"
                        + "<td style=\"border-width : 0px;\">\n"
                        + "<font color=\"#000000\">" + sOutputMessage.substring(iPos0, iPos1) + "</font>\n<br>\n"
                        + "</td></tr></table></div>\n";

                // String.replace rewrites every identical copy of this response at once. The next
                // search starts after iPos1 in the rewritten text, and the loop ends when no
                // further starter is found.
                sOutputMessage = sOutputMessage.replace(sFind_Start_n_End, sResponseMark);
                iPos0 = sOutputMessage.indexOf(sRestarter, iPos1 + 1);
            } while (iPos0 > 0);

            // Make it BLUE
            sBodyText = sOutputMessage.replace("#000000", "#0000FF");
        }

        String sMyCustomStyle;
        String sSuperMessage1, sSuperMessage2, sSuperMessage3, sSuperMessage5, sHexCode_ForegroundTextColor, sHexCode_BackgroundTextColor, sHexCode_Blue, myHtmlPageForWebView;

        sSuperMessage1 = Integer.toString(iFontSizeMax);
        String sLocation = get_Typeface_HTML_Pathname(context, sTypeface);

        sHexCode_BackgroundTextColor = String.format("#%06X", (0xFFFFFF & iColorHomeBackground));

        // Each rule ends in ";}", which the justify and dark-mode steps below replace to append
        // declarations: " body {...; background-color:#FFFFFF;}" becomes "...; text-align:
        // justify;}". The reading size is in px.
        sSuperMessage2 = " body {font-family: myFont; font-size: " + sSuperMessage1 + "px; background-color:" + sHexCode_BackgroundTextColor + ";}";
        sSuperMessage3 = " td {font-family: myFont; font-size: " + sSuperMessage1 + "px; background-color: transparent; border-style: none;}";
        sSuperMessage5 = "<html> <head> <style type=\"text/css\">  @font-face {font-family: myFont; src: url(" + sLocation + ")}";

        if (bJustifiedText) {
            sSuperMessage2 = sSuperMessage2.replace(";}", "; text-align: justify;}");
            sSuperMessage3 = sSuperMessage3.replace(";}", "; text-align: justify;}");
        }

        if (bDarkMode) {
            sSuperMessage2 = sSuperMessage2.replace(";}", "; color: rgba(255,255,255,0.87);}");
            sSuperMessage3 = sSuperMessage3.replace(";}", "; color: rgba(255,255,255,0.87);}");
        }
        sMyCustomStyle = sSuperMessage5 + sSuperMessage2 + sSuperMessage3 + "</style></head><body>";

        // Every "50px" in the body text is reduced to "3px".
        myHtmlPageForWebView = sMyCustomStyle + sBodyText.replace("50px", "3px") + "</body></html>";

        sHexCode_ForegroundTextColor = String.format("#%06X", (0xFFFFFF & iColorErrorForeground));

        // Update the RED text
        if (bDarkMode) {
            // Red highlights become a lighter red in dark mode. In light mode, #FF0000 becomes the
            // error colour resource and #FF0080 is left as it is.
            myHtmlPageForWebView = myHtmlPageForWebView.replace("#FF0000", "#FE8574");
            myHtmlPageForWebView = myHtmlPageForWebView.replace("#FF0080", "#FE8574");
        }
        else
            myHtmlPageForWebView = myHtmlPageForWebView.replace("#FF0000", sHexCode_ForegroundTextColor);

        // Inline white backgrounds written exactly as "background-color: #ffffff;" (lowercase,
        // with a space) take the page background instead.
        myHtmlPageForWebView = myHtmlPageForWebView.replace("background-color: #ffffff;","background-color: " + sHexCode_BackgroundTextColor + ";");

        sHexCode_Blue = String.format("#%06X", (0xFFFFFF & iColorHomeForeground));

        // #0000FF is replaced last with the theme foreground. This covers the response text, which
        // the earlier #000000-to-#0000FF pass turned blue, so it must stay after the response
        // rewrite.
        myHtmlPageForWebView = myHtmlPageForWebView.replace("#0000FF", sHexCode_Blue);

        myWebview.setBackgroundColor(iColorHomeBackground);

        if (viewArray[0] != null)
            viewArray[0].setBackgroundColor(Color.BLACK);
        if (viewArray[1] != null)
            viewArray[1].setBackgroundColor(iColorHomeBackground);

        layout.setBackgroundColor(iColorHomeBackground);

        // An empty page is loaded first. The real page follows when it is non-empty, which is
        // always the case here, since it holds at least the style header.
        myWebview.loadDataWithBaseURL("file:///android_asset/" // WebView will interpret <img src="./img">
                , ""
                , "text/html"
                , "utf-8", "");

        if (!myHtmlPageForWebView.isEmpty()) {
            myWebview.loadDataWithBaseURL("file:///android_asset/" // WebView will interpret <img src="./img">
                    , myHtmlPageForWebView
                    , "text/html"
                    , "utf-8", "");
        }

        // Disable Copying Text
        myWebview.setOnLongClickListener(view -> true);
    }

    static int get_Optimum_Font_Size_For_Header(Context context, Typeface tfBoldFace) {
        // Finds the largest size, from 30 down in steps of 1, at which the bold reference line is
        // narrower than 95% of the screen width in pixels. Each size is in sp and converted with
        // applyDimension, so the result suits TextView.setTextSize, which also takes sp. If the
        // line measures 1200 px at 30 on a 1080 px screen (limit 1026 px), the width shrinks
        // roughly in proportion and the loop stops near 25. The loop has no lower bound and runs
        // until the text fits.
        int screen_width = context.getResources().getDisplayMetrics().widthPixels;
        Paint paint = new Paint();
        Typeface tfBold = Typeface.create(tfBoldFace, Typeface.BOLD);
        paint.setTypeface(tfBold);

        // Set a maximum default starting value
        boolean bFound = false;
        int iFontSize = 30;

        do {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, iFontSize, context.getResources().getDisplayMetrics()));

            Rect bounds = new Rect();
            String text = "SOLEMNITY OF OUR LORD JESUS CHRIST"; // Reference header line
            paint.getTextBounds(text, 0, text.length(), bounds);

            if (bounds.width() < (screen_width * 0.95)) {
                bFound = true;
            } else
                iFontSize -= 1;
        }
        while (!bFound);

        return iFontSize;
    }

    /**
     * Same search with the caller's text, then capped at 24, so short titles never exceed 24 even
     * when 30 would fit.
     */
    static int get_Optimum_Font_Size_For_Weekday_Header2(Context context, Typeface tfBoldFace, String sText) {
        int screen_width = context.getResources().getDisplayMetrics().widthPixels;
        Paint paint = new Paint();
        Typeface tfBold = Typeface.create(tfBoldFace, Typeface.BOLD);
        paint.setTypeface(tfBold);

        // Set a maximum default starting value
        boolean bFound = false;
        int iFontSize = 30;

        do {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, iFontSize, context.getResources().getDisplayMetrics()));

            Rect bounds = new Rect();
            paint.getTextBounds(sText, 0, sText.length(), bounds);

            if (bounds.width() < (screen_width * 0.95)) {
                bFound = true;
            } else
                iFontSize -= 1;
        }
        while (!bFound);

        // Max Size = 24
        if (iFontSize > 24) iFontSize = 24;

        return iFontSize;
    }

    // Display headers and an HTML message in the WebView
    static void display_Web_Message_All(Context context, WebView myWebview, TextView[] textViewArray, View[] viewArray, int iHeaderFontSize, String sOutputMessage, String sHeader_1, String sHeader2) {
        // Shows a message page with themed headers. It loads the stored typeface, picks dark or
        // light colours, styles the header TextViews by orientation and sets their text. The body
        // then goes to display_Error_Message_In_Webview with the theme's text and background
        // colours.
        int[] iColorThemeArray;

        SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String sTypeface = pref.getString(context.getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");

        Typeface tf = load_Selected_Typeface(context, sTypeface);

        boolean bDarkMode = (pref.getInt(context.getString(R.string.key_web_bg_color), Color.WHITE)) == Color.rgb(18, 18, 18);
        // Colour slots: [0] header text, [1] header background, [2] page text, [3] page
        // background.
        iColorThemeArray = new int[4];

        if (bDarkMode) {
            iColorThemeArray[0] = ContextCompat.getColor(context, R.color.dark_mode_header_text_red);
            iColorThemeArray[1] = ContextCompat.getColor(context, R.color.dark_mode_header_bg_white);
            iColorThemeArray[2] = ContextCompat.getColor(context, R.color.dark_mode_webview_text_white);
            iColorThemeArray[3] = ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black);
        } else {
            iColorThemeArray[0] = ContextCompat.getColor(context, R.color.lite_mode_header_text_red);
            iColorThemeArray[1] = ContextCompat.getColor(context, R.color.lite_mode_header_bg_white);
            iColorThemeArray[2] = ContextCompat.getColor(context, R.color.lite_mode_webview_text_black);
            iColorThemeArray[3] = ContextCompat.getColor(context, R.color.lite_mode_webview_bg_white);
        }

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: two header lines
            if (textViewArray[0] != null) {
                textViewArray[0].setTextSize(iHeaderFontSize);
                textViewArray[0].setTextColor(iColorThemeArray[0]);
                textViewArray[0].setBackgroundColor(iColorThemeArray[1]);
                textViewArray[0].setTypeface(tf, Typeface.BOLD);

                if (viewArray[0] != null)
                    viewArray[0].setBackgroundColor(iColorThemeArray[2]);
            }
            if (textViewArray[1] != null) {
                textViewArray[1].setVisibility(View.VISIBLE);
                textViewArray[1].setTextSize(iHeaderFontSize);
                textViewArray[1].setTextColor(iColorThemeArray[0]);
                textViewArray[1].setBackgroundColor(iColorThemeArray[1]);
                textViewArray[1].setTypeface(tf, Typeface.BOLD);
            }
        } else {
            // Landscape: single header line
            if (textViewArray[0] != null) {
                textViewArray[0].setTextSize(iHeaderFontSize);
                textViewArray[0].setTextColor(iColorThemeArray[0]);
                textViewArray[0].setBackgroundColor(iColorThemeArray[1]);
                textViewArray[0].setTypeface(tf, Typeface.BOLD);
            }
            // In landscape only one header line is shown; the second still receives sHeader2 below
            // but stays hidden.
            if (textViewArray[1] != null)
                textViewArray[1].setVisibility(View.GONE);
        }

        if (textViewArray[0] != null)
            textViewArray[0].setText(sHeader_1);
        if (textViewArray[1] != null)
            textViewArray[1].setText(sHeader2);

        display_Error_Message_In_Webview(context, myWebview, sOutputMessage, iColorThemeArray[2], iColorThemeArray[3]);
    }

    static String[] write_String_To_File(String sStringToWrite, File fFile) {
        // Overwrites fFile with the string's bytes in the platform default charset; the folder
        // must already exist. Returns {"SUCCESS", "", ""} or "EXCEPTION WRITING FILE" with a
        // message and stack trace. For a null file, element 2 carries the data that was not
        // written.
        String[] sArray = {"SUCCESS", "", ""}; // [0] = Error Type; [1] = Error Message; [2] Stack Trace;

        if (fFile != null) {
            try {
                FileOutputStream fos = new FileOutputStream(fFile); // if folder structure does not exist, it will fail
                fos.write(sStringToWrite.getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                sArray[0] = "EXCEPTION WRITING FILE";
                sArray[1] = "Exception writing file: " + fFile.toString() + "\n\n" + e.getMessage();
                sArray[2] = sw.toString();
            }
        }
        else {
            sArray[0] = "EXCEPTION WRITING FILE";
            sArray[1] = "Pathname is null";
            sArray[2] = "Data: \n\n" + sStringToWrite;

        }

        return sArray;
    }

    static String[] extract_Items_From_Read_String(String sString) {
        String sMessage1, sMessage2;
        String sPresentationTitle;
        // Splits decrypted file text at its first "<br>": the part before is the title, the part
        // after is the body. A title of the form "TITLE|PRES" is split at "|" into the header
        // title and a presentation title. "TITLE|PRES<br>BODY" gives {"SUCCESS", "BODY", "TITLE",
        // "PRES"}; without "|", element 3 stays "". A non-empty text must contain "<br>". Null or
        // empty text gives "EXTRACTION STRING IS EMPTY".
        String[] sArray = {"SUCCESS", "", "", ""};

        if (sString != null && !sString.isEmpty())
        {
            int istopper0 = sString.indexOf("<br>");
            sMessage1 = sString.substring(0, istopper0);

            // Separate the Message 1 into 2 titles delimited by |
            if (sMessage1.contains("|")) {
                // \\Q|\\E quotes the bar, which split would otherwise read as regex alternation;
                // only the first two parts are used.
                String[] sMessageArray = sMessage1.split("\\Q|\\E");
                sMessage1 = sMessageArray[0];
                sPresentationTitle = sMessageArray[1];
                sArray[3] = sPresentationTitle;
            }

            sMessage2 = sString.substring(istopper0 + 4); // <br> took up 4 characters

            sArray[0] = "SUCCESS";
            sArray[1] = sMessage2;
            sArray[2] = sMessage1;
        }
        else {
            sArray[0] = "EXTRACTION STRING IS EMPTY";
        }

        return sArray;
    }

    static void update_Actionbar_Subtitle (Context context, ActionBar actionbar, String sCountry, String sPresentationTitle) {
        // ACTION BAR
        String sAppVersion = Utils.get_Version_Name(context);
        // Characters 2 to 7 of the presentation title are shown as the file version, so a
        // non-empty title needs at least 8 characters. Country "MY", version name "3.1" and title
        // "xx210905yy" give the subtitle "MY v3.1 (File ver 210905)".
        String sVerFileLabel = "";
        if (!sPresentationTitle.isEmpty()) {
            sVerFileLabel = sPresentationTitle.substring(2, 8);
            sVerFileLabel = " (File ver " + sVerFileLabel + ")";
        }

        if (actionbar != null) {
            // Country shown in the toolbar is exactly two characters
            if (sCountry.length() > 2)
                sCountry = sCountry.substring(0, 2);
            else if (sCountry.length() < 2) {
                sCountry = "XX";
            }

            actionbar.setSubtitle(sCountry + " v" + sAppVersion + sVerFileLabel);
        }
    }

    static void update_Actionbar_Title (ActionBar actionbar, String strTitle) {
        if (actionbar != null)
            actionbar.setTitle(strTitle);
    }

    static boolean is_NonNumeric(String sString) {
        // Only the first character is tested, here and in is_Numeric, so "1abc" counts as numeric.
        // An empty string makes charAt fail.
        char c = sString.charAt(0);
        return ((c < '0') || (c > '9'));
    }

    static boolean is_Numeric(String sString) {
        char c = sString.charAt(0);
        return ((c >= '0') && (c <= '9'));
    }

    /**
     * Cuts a reading into blocks for text-to-speech. Each block starts at a "<b>" and runs to the
     * next one, with at most 20 blocks; unused slots stay "". Text before the first "<b>" is
     * dropped. In blocks containing "RESPONSORIAL PSALM", the first "OR" line and the line after
     * it are removed, so only one response is spoken.
     */
    static String[] break_Speakable_Text_To_Blocks(String sSpeakableText) {
        int iStartPos;
        int iArrayCnt = 0;
        String mini;
        String[] sArray = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

        if (!sSpeakableText.isEmpty()) {
            iStartPos = sSpeakableText.indexOf("<b>");
            int iEndPos;
            int iNextBold_Start;
            do {
                iEndPos = sSpeakableText.indexOf("</b>");
                if (iEndPos == -1) {
                    mini = "Error. Did not find </b> from here onwards:\n" + sSpeakableText.substring(iStartPos, iStartPos + 50);
                    sysMsg(">>> " + mini);
                    return sArray;
                }
                iNextBold_Start = sSpeakableText.indexOf("<b>", (iStartPos + 1));
                if (iNextBold_Start >= 0) {
                    // Each block ends where the next "<b>" starts, so the text may hold at most 20
                    // bold openings to fit the array.
                    sArray[iArrayCnt] = sSpeakableText.substring(iStartPos, iNextBold_Start);
                    iArrayCnt = iArrayCnt + 1;
                }
                if (iNextBold_Start < 0) {
                    sArray[iArrayCnt] = sSpeakableText.substring(iStartPos);
                    break;
                } else
                    iStartPos = iNextBold_Start; // Increment Start Pos to next bold
            }
            while (true);
        }
        String sFragment = "RESPONSORIAL PSALM";
        // Delete the "OR" line if it exists in the response
        for (int i = 0; i < 20; i++) {
            if (sArray[i].contains(sFragment)) {
                // iENR is searched from 4 characters past "OR", beyond "OR\n" and the first
                // character of the next line. The cut therefore covers "OR\n" plus that whole next
                // line with its newline: "...\nOR\nAlt response\nnext" keeps "...\nnext". replace
                // removes every identical copy in the block.
                int iND = sArray[i].indexOf("OR\n");
                if (iND >= 0) {
                    int iENR = sArray[i].indexOf("\n", iND + 4);
                    String sF = sArray[i].substring(iND, iENR+1);
                    sArray[i] = sArray[i].replace(sF, "");
                }
            }
        }

        return sArray;
    }

    static String create_Speakable_Chapter_Verse (String sChapterVerse) {
        // 1. Remove <b> and </b>
        // 2. If 1st character is not a digit, take text after the 1st space.
        // 3. Otherwise take text after the 2nd space.
        String sChar;
        StringBuilder sbuffer_Number = new StringBuilder();
        StringBuilder sChapterVerseTextOnly = new StringBuilder();
        String sChapterVersePart;

        sChapterVerse = sChapterVerse.replace("<b>","");
        sChapterVerse = sChapterVerse.replace("</b>","");


        // The book name is dropped before the reference. Text starting with a letter loses
        // everything up to its first space ("Isaiah 55:1-3" gives "55:1-3"); text starting with a
        // digit loses everything up to its second space ("1 Corinthians 12:3-7" gives "12:3-7").
        // Spaces are then removed.
        int siSpacePos = sChapterVerse.indexOf(" ");

        if (!sChapterVerse.isEmpty()) {

            if (is_NonNumeric(sChapterVerse.substring(0, 1)))
                sChapterVersePart = sChapterVerse.substring(siSpacePos + 1);
            else
                sChapterVersePart = sChapterVerse.substring((sChapterVerse.indexOf(" ",(sChapterVerse.indexOf(" ") + 1))) + 1);
            sChapterVersePart = sChapterVersePart.replaceAll(" ","");

            // Scan character by character
            for (int i = 0; i < sChapterVersePart.length(); i++) {
                // Digits collect in sbuffer_Number and are written out at the next separator. ":"
                // writes "Chapter N " and then "Verses " or "Verse ", depending on whether a "-",
                // ";" or "," follows later. "-" writes the pending number and "to ". ",", ";" and
                // "." write it with ". ". Any other character, such as a verse letter, is spoken
                // as itself. "55:1-3" gives "Chapter 55 Verses 1 to 3." and "12:3" gives "Chapter
                // 12 Verse 3.".
                sChar = sChapterVersePart.substring(i, (i + 1));

                // Extract digits in a string
                if (is_Numeric(sChar)) {
                    sbuffer_Number.append(sChar); //    Chp/Verse Numbers
                }

                // If character ":"
                else if (sChar.equals(":")) {
                    sChapterVerseTextOnly.append("Chapter ").append(sbuffer_Number).append(" ");
                    sbuffer_Number = new StringBuilder();

                    // If rest of Chapter Verse contains - ; ,
                    boolean b1 = sChapterVersePart.indexOf("-",i+1) >= 0;
                    boolean b2 = sChapterVersePart.indexOf(";",i+1) >= 0;
                    boolean b3 = sChapterVersePart.indexOf(",",i+1) >= 0;
                    if (b1 | b2 | b3) sChapterVerseTextOnly.append("Verses ");
                    else sChapterVerseTextOnly.append("Verse ");
                }
                else if (sChar.equals("-")) {
                    if (sbuffer_Number.length() > 0) {
                        sChapterVerseTextOnly.append(sbuffer_Number).append(" ");
                        sbuffer_Number = new StringBuilder();
                    }
                    sChapterVerseTextOnly.append("to ");
                }
                else if ((sChar.equals(",")) | (sChar.equals(";")) | (sChar.equals("."))) {
                    if (sbuffer_Number.length() > 0) {
                        sChapterVerseTextOnly.append(sbuffer_Number).append(". ");
                        sbuffer_Number = new StringBuilder();
                    }
                    else sChapterVerseTextOnly.append(". ");
                }
                else {
                    if(sbuffer_Number.length() > 0) {
                        sChapterVerseTextOnly.append(sbuffer_Number).append(" ");
                        sbuffer_Number = new StringBuilder();
                    }
                    sChapterVerseTextOnly.append(sChar).append(" ");
                }
            }

            if (sbuffer_Number.length() > 0) sChapterVerseTextOnly.append(sbuffer_Number).append(".");

            // End with a full stop
            String sLastChar = sChapterVerseTextOnly.substring(sChapterVerseTextOnly.length() - 1);
            // The result always ends with a full stop, so it reads as a sentence when appended to
            // the reading line.
            if (!sLastChar.equals(".")) sChapterVerseTextOnly.append(".");
        }
        else sChapterVerseTextOnly = new StringBuilder();

        return sChapterVerseTextOnly.toString();
    }

    // Speak the chapter and verse after the "A reading from..." line of each reading heading
    static String convert_Text_To_Speakable (String sMyMessage) {
        int iStartPos;
        String sChapterVerseSpeak;

        int iENR;
        String sENR;
        // Walks each bold heading together with the bold text after it, which holds the scripture
        // reference. For reading headings (FIRST to SEVENTH READING, EPISTLE, GOSPEL and the
        // alternates), the spoken form from create_Speakable_Chapter_Verse is appended to the
        // first line after the reference that starts "A reading from", "The conclusion of", "The
        // passion of" or "The beginning of". The reference text is then removed everywhere. Every
        // heading must be followed by a bold reference.
        iStartPos = sMyMessage.indexOf("<b>");

        if (iStartPos >= 0) // found first start bold (<b>)
        {
            String sBoldMark;
            int iEndPos;
            int iNextBold_Start;
            int iNextBold_End;

            do {
                iEndPos = sMyMessage.indexOf("</b>",iStartPos);
                iNextBold_Start = sMyMessage.indexOf("<b>",(iStartPos + 1));
                iNextBold_End = sMyMessage.indexOf("</b>",iNextBold_Start);

                // The heading without its tags, e.g. "FIRST READING".
                sBoldMark = sMyMessage.substring(iStartPos, iEndPos + 4); // Start Bold <b>, End Bold </b>
                sBoldMark = sBoldMark.replace("<b>", "");
                sBoldMark = sBoldMark.replace("</b>", "");
                String sUnderSpeak = sMyMessage.substring(iNextBold_Start + 3, iNextBold_End);

                sChapterVerseSpeak = create_Speakable_Chapter_Verse(sUnderSpeak);

                boolean bFirstReading = sBoldMark.equals("FIRST READING");
                boolean bSecondReading = sBoldMark.equals("SECOND READING");
                boolean b3 = sBoldMark.equals("THIRD READING");
                boolean b4 = sBoldMark.equals("FOURTH READING");
                boolean b5 = sBoldMark.equals("FIFTH READING");
                boolean b6 = sBoldMark.equals("SIXTH READING");
                boolean b7 = sBoldMark.equals("SEVENTH READING");
                boolean bEpistle = sBoldMark.equals("EPISTLE");
                boolean bGospel = sBoldMark.equals("GOSPEL");

                boolean bReplaceFirstReading = sBoldMark.equals("ALTERNATE FIRST READING");
                boolean bReplaceSecondReading = sBoldMark.equals("ALTERNATE SECOND READING");

                boolean bInsertBetweenRT = bReplaceFirstReading | bFirstReading | bSecondReading | b3 | b4 | b5 | b6 | b7 | bEpistle | bGospel;

                if (bReplaceSecondReading | bInsertBetweenRT)
                {
                    int iReadingPos = sMyMessage.indexOf("A reading from", iNextBold_End);

                    if (iReadingPos < 0) iReadingPos = sMyMessage.indexOf("The conclusion of", iNextBold_End);

                    if (iReadingPos < 0) iReadingPos = sMyMessage.indexOf("The passion of", iNextBold_End);

                    if (iReadingPos < 0) iReadingPos = sMyMessage.indexOf("The beginning of", iNextBold_End);

                    iENR = sMyMessage.indexOf("\n",iReadingPos);

                    sENR = sMyMessage.substring(iReadingPos, iENR);
                    // ". " is added only when the line has no full stop anywhere: "A reading from
                    // the prophet Isaiah" becomes "A reading from the prophet Isaiah. Chapter 55
                    // Verses 1 to 3.".
                    if (sENR.lastIndexOf(".") >= 0)
                        sENR = sENR + " " + sChapterVerseSpeak;
                    else sENR = sENR + ". " + sChapterVerseSpeak;
                    sMyMessage = sMyMessage.substring(0, iReadingPos) + sENR + sMyMessage.substring(iENR);
                }

                // Remove the original chapter and verse text
                sMyMessage = sMyMessage.replace(sUnderSpeak, "");

                iNextBold_End++;
                iStartPos = sMyMessage.indexOf("<b>", iNextBold_End);

            } while (iStartPos >= 0);
        }
        // Removing each reference leaves an empty bold pair behind; those pairs are deleted here.
        sMyMessage = sMyMessage.replaceAll("<b></b>" ,""); // Takeout blank bolds if any

        return sMyMessage;
    }

    // Strip HTML and convert to speakable text
    static String convert_Reading_To_TTS_Text (String sMyMessage) {
        // Tags are stripped first, because convert_Text_To_Speakable relies on the <b> markers and
        // "\n" line ends that survive the stripping; response marks are then spoken as
        // "Response.".
        sMyMessage = remove_Html_Tags_Except_Bold(sMyMessage);
        sMyMessage = sMyMessage.replaceAll("St Paul", "Saint Paul");
        sMyMessage = sMyMessage.replaceAll("-R.", "Response. ");

        return convert_Text_To_Speakable(sMyMessage);
    }

    static String remove_Html_Tags_Except_Bold (String sMyMessage) {
        int iStartPos1, iEndPos1, iStartPos2, iEndPos2;

        // Removes formatting tags but keeps <b> and </b>, which convert_Text_To_Speakable needs.
        // <br> is removed without adding a newline, so the spoken text relies on the "\n"
        // characters already in the source.
        sMyMessage = sMyMessage.replaceAll("<hr>", "");
        sMyMessage = sMyMessage.replaceAll("<u>", "");
        sMyMessage = sMyMessage.replaceAll("</u>", "");
        sMyMessage = sMyMessage.replaceAll("<font color=\"#0000FF\">", "");
        sMyMessage = sMyMessage.replaceAll("<font color=\"#FF0000\">", "");
        sMyMessage = sMyMessage.replaceAll("</font>", "");

        // Replace all Custom Markups
        sMyMessage = sMyMessage.replace("</font>", "");
        // Links are removed together with their text, up to "</a>". Each pass searches from the
        // start again, because replace has removed every copy of the cut span.
        iStartPos1 = sMyMessage.indexOf("<a href=");

        while (iStartPos1 >= 0) {
            iEndPos1 = sMyMessage.indexOf("</a>", iStartPos1 + 1);
            sMyMessage = sMyMessage.replace(sMyMessage.substring(iStartPos1, iEndPos1 + 4), "");
            iStartPos1 = sMyMessage.indexOf("<a href=");
        }
        // Opening <div>, <table>, <tr> and <td> tags are cut up to their first ">", attributes
        // included; their closing tags are removed as plain strings.
        iStartPos1 = sMyMessage.indexOf("<div");
        while (iStartPos1 >= 0) {
            iEndPos1 = sMyMessage.indexOf(">", iStartPos1 + 1);
            sMyMessage = sMyMessage.replace(sMyMessage.substring(iStartPos1, iEndPos1 + 1), "");
            iStartPos1 = sMyMessage.indexOf("<div");
        }
        sMyMessage = sMyMessage.replace("</div>", "");
        iStartPos1 = sMyMessage.indexOf("<table");
        while (iStartPos1 >= 0) {
            iEndPos1 = sMyMessage.indexOf(">",iStartPos1 + 1);
            sMyMessage = sMyMessage.replace(sMyMessage.substring(iStartPos1, iEndPos1 + 1), "");
            iStartPos1 = sMyMessage.indexOf("<table");
        }
        sMyMessage = sMyMessage.replace("</table>","");
        iStartPos1 = sMyMessage.indexOf("<tr");
        while (iStartPos1 >= 0) {
            iEndPos1 = sMyMessage.indexOf(">",iStartPos1 + 1);
            sMyMessage = sMyMessage.replace(sMyMessage.substring(iStartPos1, iEndPos1 + 1),"");
            iStartPos1 = sMyMessage.indexOf("<tr");
        }
        sMyMessage = sMyMessage.replace("</tr>","");
        iStartPos1 = sMyMessage.indexOf("<td");
        while (iStartPos1 >= 0) {
            iEndPos1 = sMyMessage.indexOf(">",iStartPos1 + 1);
            sMyMessage = sMyMessage.replace(sMyMessage.substring(iStartPos1, iEndPos1 + 1),"");
            iStartPos1 = sMyMessage.indexOf("<td");
        }
        sMyMessage = sMyMessage.replace("</td>","");
        sMyMessage = sMyMessage.replaceAll("<em>","");
        sMyMessage = sMyMessage.replaceAll("</em>","");
        sMyMessage = sMyMessage.replaceAll("<br>","");
        sMyMessage = sMyMessage.replace("\r","");

        // DELETE <a NAME> tags if it is still present
        iStartPos2 = sMyMessage.indexOf("<a name=");
        // Any named anchors still present are removed with their content, in the same way as
        // links.
        while (iStartPos2 >= 0) {
            iEndPos2 = sMyMessage.indexOf("</a>", (iStartPos2+1));
            sMyMessage = sMyMessage.replace(sMyMessage.substring(iStartPos2, iEndPos2 + 4), "");
            iStartPos2 = sMyMessage.indexOf("<a name=");
        }
        sMyMessage = sMyMessage.replaceAll("\r","");

        return sMyMessage;
    }

    static void speak_Block_Of_Text (Context context, TextToSpeech speaker, String sSpeak_String) {
        // QUEUE_FLUSH drops anything still queued or speaking, so each call starts fresh; the
        // utterance id is the context's hash code.
        speaker.speak(sSpeak_String, TextToSpeech.QUEUE_FLUSH, null, "" + context.hashCode());
    }

    // Return: [0] = header text, [1] = header background, [2] = webview text, [3] = webview background
    static int[] init_Color_Variables(Context context, boolean bUseWeekname, String sWeekname) {
        // Returns header and page colours for the theme; when bUseWeekname is set, the header
        // background follows the week name. Dark mode means the stored background is exactly
        // rgb(18, 18, 18). In light mode the page background is the stored colour itself.
        int[] iColorArray = new int[4];
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        int iColor_Header_Text;
        int iColor_Header_Text_White;
        int iColor_Header_BG;
        int iColor_WebView_Text;
        int iColor_WebView_BG;
        int iColor_BG_Red, iColor_BG_Rose, iColor_BG_Gold, iColor_BG_Green, iColor_BG_White, iColor_BG_Violet;

        if ((pref.getInt(context.getString(R.string.key_web_bg_color), Color.WHITE)) == Color.rgb(18, 18, 18)) {
            iColor_BG_Red = ContextCompat.getColor(context, R.color.dark_mode_header_bg_red);
            iColor_BG_Rose = ContextCompat.getColor(context, R.color.dark_mode_header_bg_rose);
            iColor_BG_Gold = ContextCompat.getColor(context, R.color.dark_mode_header_bg_gold);
            iColor_BG_Green = ContextCompat.getColor(context, R.color.dark_mode_header_bg_green);
            iColor_BG_White = ContextCompat.getColor(context, R.color.dark_mode_header_bg_white);
            iColor_BG_Violet = ContextCompat.getColor(context, R.color.dark_mode_header_bg_violet);

            iColor_Header_Text = ContextCompat.getColor(context, R.color.dark_mode_header_text_black);
            iColor_Header_Text_White = ContextCompat.getColor(context, R.color.dark_mode_header_text_white);

            iColor_WebView_Text = ContextCompat.getColor(context, R.color.dark_mode_webview_text_white);
            iColor_WebView_BG = ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black);
        }
        else {
            iColor_BG_Red = ContextCompat.getColor(context, R.color.lite_mode_header_bg_red);
            iColor_BG_Rose = ContextCompat.getColor(context, R.color.lite_mode_header_bg_rose);
            iColor_BG_Gold = ContextCompat.getColor(context, R.color.lite_mode_header_bg_gold);
            iColor_BG_Green = ContextCompat.getColor(context, R.color.lite_mode_header_bg_green);
            iColor_BG_White = ContextCompat.getColor(context, R.color.lite_mode_header_bg_white);
            iColor_BG_Violet = ContextCompat.getColor(context, R.color.lite_mode_header_bg_violet);

            iColor_Header_Text = ContextCompat.getColor(context, R.color.lite_mode_header_text_black);
            iColor_Header_Text_White = ContextCompat.getColor(context, R.color.lite_mode_header_text_white);

            iColor_WebView_Text = ContextCompat.getColor(context, R.color.lite_mode_webview_text_black);
            iColor_WebView_BG = pref.getInt(context.getString(R.string.key_web_bg_color), Color.WHITE);
        }

        if (bUseWeekname && sWeekname != null) {
            // Order matters: ADV3 and LEN4 are tested before the general ADV and LEN rule, so
            // "ADV3" is rose while "ADV1" is violet with white text. "EAST" is gold; PALM, GOOD
            // and PENT are red with white text; names starting with "OT" are green with white
            // text. Anything else, or no week name, is white.
            if (sWeekname.contains("ADV3") | sWeekname.contains("LEN4")) {
                iColor_Header_BG = iColor_BG_Rose;
            } else if (sWeekname.contains("EAST")) {
                iColor_Header_BG = iColor_BG_Gold;
            } else if (sWeekname.contains("PALM") | sWeekname.contains("GOOD") | sWeekname.contains("PENT")) {
                iColor_Header_Text = iColor_Header_Text_White;
                iColor_Header_BG = iColor_BG_Red;
            } else if (sWeekname.contains("ADV") | sWeekname.contains("ASH") | sWeekname.contains("LEN")) {
                iColor_Header_Text = iColor_Header_Text_White;
                iColor_Header_BG = iColor_BG_Violet;
            } else if (sWeekname.startsWith("OT")) {
                iColor_Header_Text = iColor_Header_Text_White;
                iColor_Header_BG = iColor_BG_Green;
            } else
                iColor_Header_BG = iColor_BG_White;
        }
        else iColor_Header_BG = iColor_BG_White;

        iColorArray[0] = iColor_Header_Text;
        iColorArray[1] = iColor_Header_BG;
        iColorArray[2] = iColor_WebView_Text;
        iColorArray[3] = iColor_WebView_BG;

        return iColorArray;
    }

    // Set Header Formatting
    static void set_Headers_Formatting(Context context, TextView[] textView, int[] iColorArray
            , Typeface tf, int iHeader1FontSize, int iHeader2FontSize){
        // Portrait: two header lines
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Both TextViews must be non-null here, unlike in display_Web_Message_All. Portrait
            // shows two header lines with their own sizes; landscape hides the second and styles
            // only the first.
            textView[1].setVisibility(View.VISIBLE);

            textView[0].setTypeface(tf, Typeface.BOLD);
            textView[1].setTypeface(tf, Typeface.BOLD);

            textView[0].setTextSize(iHeader1FontSize);
            textView[1].setTextSize(iHeader2FontSize);

            textView[0].setTextColor(iColorArray[0]);
            textView[1].setTextColor(iColorArray[0]);

            textView[0].setBackgroundColor(iColorArray[1]);
            textView[1].setBackgroundColor(iColorArray[1]);
        } else { // Landscape: single header line
            textView[1].setVisibility(View.GONE);

            textView[0].setTypeface(tf, Typeface.BOLD);
            textView[0].setTextSize(iHeader1FontSize);

            textView[0].setTextColor(iColorArray[0]);
            textView[0].setBackgroundColor(iColorArray[1]);
        }
    }

    // Convert Liturgy Index to Filename
    static String[] convert_SD_Liturgy_Index_To_Pathname(Context context, ArrayList<String> arrayList_FileList, int iIndex) {
        String[] sArray = {"SUCCESS", "", "", ""}; // [0] = Error Type, [1] = File Name, [2] Date, [3] Year ABC
        String sHomeFolderPathName;
        boolean bStoragePermission;

        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String sCalendarVersion = reload_Sunday_Missal_Version(context, pref.getString(context.getString(R.string.key_country_code), ""));

        String sSubFolder = "sunday";
        sHomeFolderPathName = get_Home_Folder(context) + File.separator + sSubFolder + File.separator;

        // The calendar entry is "date,weekname,yearABC". The short name is the Sunday missal
        // version, the year letter and the week name: "20211128,ADV1,C" gives the version followed
        // by "_C_ADV1". The highest-version file starting with that name in the sunday folder is
        // returned in element 1, with the date in element 2 and the year letter in element 3.
        String[] sArray2 = arrayList_FileList.get(iIndex).split(",");
        String sTodaysDate = sArray2[0];
        String sTodaysWeekname = sArray2[1];
        String sTodaysYearABC = sArray2[2];
        String sFileOnlyName = sCalendarVersion + "_" + sTodaysYearABC + "_" + sTodaysWeekname;

        // Storage permission is only required below Android 10
        bStoragePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // From Android 10 the home folder is app-specific, so permission is assumed; below that
        // WRITE_EXTERNAL_STORAGE must be granted.
        if (bStoragePermission) {
            String[] sArrayTodaysListing = get_Latest_Filename_In_Ext_Storage(context, sHomeFolderPathName + sFileOnlyName);

            String sStatusMsg = sArrayTodaysListing[0];
            if (sStatusMsg.equals("SUCCESS")) {
                String sPathFileName = sArrayTodaysListing[1];
                sArray[1] = sPathFileName;
                sArray[2] = sTodaysDate;
                sArray[3] = sTodaysYearABC;
            }
            else {
                sArray[0] = "INDEX RETURNED EMPTY PATHNAME";
                sArray[1] = "Unable to read file: " + sFileOnlyName;
            }
        }
        else {
            sArray[0] = "STORAGE PERMISSION DENIED";
        }
        return sArray;
    }

    // Supports only 1-level JSON. No Multi-Levels.
    @SuppressWarnings("SameParameterValue")
    static String[] update_JSON(Context context, String sAppversion, String sCountry, String sMissalverion, String sAppid
            , String sTypeface, String sFontsize, String sBgColor, String sMissalMode) {

        // Read-modify-write of appsettings.json in the home folder. Each argument that is non-null
        // and non-empty overwrites its key, and empty ones leave the stored value, so callers pass
        // "" for everything they do not change. Because read_JSON_File adds missing keys with
        // defaults, an update also writes those defaults into the file. When the file is absent, a
        // new object with only the given keys is written, and the home folder must exist. All
        // values are stored as strings.
        String[] sArray = {"SUCCESS", "", ""}; // [0] = error type, [1] = error msg, [2] = stack trace
        String sHomeFolder = get_Home_Folder(context);
        sHomeFolder += File.separator + "appsettings.json";
        File file = new File(sHomeFolder);

        try {
            if (file.exists()) {
                String[] sStringArray = read_JSON_File(context, file);
                if (sStringArray[0].equals("SUCCESS")) {
                    JSONObject jsonObject = new JSONObject(sStringArray[1]);
                    if (sAppversion != null && !sAppversion.isEmpty())
                        jsonObject.put("appver", sAppversion);
                    if (sCountry != null && !sCountry.isEmpty())
                        jsonObject.put("ctry", sCountry);
                    if (sMissalverion != null && !sMissalverion.isEmpty())
                        jsonObject.put("missalver", sMissalverion);
                    if (sAppid != null && !sAppid.isEmpty())
                        jsonObject.put("appid", sAppid);
                    if (sTypeface != null && !sTypeface.isEmpty())
                        jsonObject.put("typeface", sTypeface);
                    if (sFontsize != null && !sFontsize.isEmpty())
                        jsonObject.put("fontsize", sFontsize);
                    if (sBgColor != null && !sBgColor.isEmpty())
                        jsonObject.put("bgcolor", sBgColor);
                    if (sMissalMode != null && !sMissalMode.isEmpty())
                        jsonObject.put("missalmode", sMissalMode);

                    String[] sArray_WriteJSON = write_String_To_File(jsonObject.toString(), file);
                    if (sArray_WriteJSON[0].equals("SUCCESS")) {
                        sArray[0] = "SUCCESS";
                        sArray[1] = "";
                        sArray[2] = "";
                    } else {
                        sArray[0] = sArray_WriteJSON[0];
                        sArray[1] = sArray_WriteJSON[1];
                        sArray[2] = sArray_WriteJSON[2];
                    }
                }
                else {
                    // A read failure is passed through unchanged and the file is not written.
                    sArray[0] = sStringArray[0]; // Passed back to the caller
                    sArray[1] = sStringArray[1];
                    sArray[2] = sStringArray[2];
                }
            }
            else {
                JSONObject jsonObject = new JSONObject();
                if (sAppversion != null && !sAppversion.isEmpty())
                    jsonObject.put("appver", sAppversion);
                if (sCountry != null && !sCountry.isEmpty())
                    jsonObject.put("ctry", sCountry);
                if (sMissalverion != null && !sMissalverion.isEmpty())
                    jsonObject.put("missalver", sMissalverion);
                if (sAppid != null && !sAppid.isEmpty())
                    jsonObject.put("appid", sAppid);
                if (sTypeface != null && !sTypeface.isEmpty())
                    jsonObject.put("typeface", sTypeface);
                if (sFontsize != null && !sFontsize.isEmpty())
                    jsonObject.put("fontsize", sFontsize);
                if (sBgColor != null && !sBgColor.isEmpty())
                    jsonObject.put("bgcolor", sBgColor);
                if (sMissalMode != null && !sMissalMode.isEmpty())
                    jsonObject.put("missalmode", sMissalMode);

                String[] sArray_WriteJSON = write_String_To_File(jsonObject.toString(), file);
                if (sArray_WriteJSON[0].equals("SUCCESS")) {
                    sArray[0] = "SUCCESS";
                    sArray[1] = "";
                    sArray[2] = "";
                } else {
                    sArray[0] = sArray_WriteJSON[0];
                    sArray[1] = sArray_WriteJSON[1];
                    sArray[2] = sArray_WriteJSON[2];
                }
            }
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));

            sArray[0] = "EXCEPTION UPDATING JSON FILE";
            sArray[1] = "Exception occurred when updating JSON file";
            sArray[2] = sw.toString();
        }

        return sArray;
    }

    static String[] create_JSON_File(Context context) {
        String[] sArray = {"SUCCESS", "", ""}; // [0] = error type, [1] = error msg, [2] = stack trace

        String sHomeFolder = get_Home_Folder(context);
        sHomeFolder += File.separator + "appsettings.json";

        File file = new File(sHomeFolder);
        String sHomeFolderPathName = get_Home_Folder(context);
        String sFilename = "appsettings.json";

        // Makes sure the folder and an empty file exist, then overwrites the file with the default
        // settings; failures surface through the write result.
        create_File_If_Not_Exist(sHomeFolderPathName, sFilename);
        // Defaults: app version "0", country "MY", missal version "62", empty app id, the bundled
        // Aileron typeface, font size 18, background -1 (Color.WHITE as an int) and mode "SUNDAY".
        String strData = "{\"appver\":\"0\",\"ctry\":\"MY\",\"missalver\":\"62\",\"appid\":\"\",\"typeface\":\"Aileron,assets,Aileron.otf\",\"fontsize\":\"18\",\"bgcolor\":\"-1\",\"missalmode\":\"SUNDAY\"}";

        String[] sArray_WriteJSON = write_String_To_File(strData, file);
        if (sArray_WriteJSON[0].equals("SUCCESS")) {
            sArray[0] = "SUCCESS";
            sArray[1] = "";
            sArray[2] = "";
        } else {
            sArray[0] = sArray_WriteJSON[0];
            sArray[1] = sArray_WriteJSON[1];
            sArray[2] = sArray_WriteJSON[2];
        }

        return sArray;
    }

    // Add missing key/value pairs to the JSON string
    static String validate_JSON_String(Context context, String sStringData) {
        String strData = sStringData;
        String stemp;

        // Each missing key is inserted right after "{" with a default value. With {"ctry":"UK"}
        // and version code 42, the first step gives {"appver":"42","ctry":"UK"}, and later steps
        // add the other keys in front the same way. String.replace inserts after every "{", so the
        // object must be flat with no "{" inside its values. Key presence is tested by substring.
        if (!strData.contains("\"appver\":")) {
            stemp = "\"appver\":\"" + get_Version_Code(context) + "\",";
            strData = strData.replace("{", "{" + stemp);
        }
        if (!strData.contains("\"ctry\":")) {
            stemp = "\"ctry\":\"" + "MY" + "\",";
            strData = strData.replace("{", "{" + stemp);
        }
        if (!strData.contains("\"missalver\":")) {
            stemp = "\"missalver\":\"" + "UK" + "\",";
            strData = strData.replace("{", "{" + stemp);
        }
        if (!strData.contains("\"ctry\":")) {
            stemp = "\"ctry\":\"" + "MY" + "\",";
            strData = strData.replace("{", "{" + stemp);
        }
        if (!strData.contains("\"appid\":")) {
            stemp = "\"appid\":\"" + "" + "\",";
            strData = strData.replace("{", "{" + stemp);
        }
        if (!strData.contains("\"typeface\":")) {
            stemp = "\"typeface\":\"" + "Aileron,assets,Aileron.otf" + "\",";
            strData = strData.replace("{", "{" + stemp);
        }
        if (!strData.contains("\"fontsize\":")) {
            stemp = "\"fontsize\":\"" + "18" + "\",";
            strData = strData.replace("{", "{" + stemp);
        }
        if (!strData.contains("\"bgcolor\":")) {
            stemp = "\"bgcolor\":\"" + "-1" + "\",";
            strData = strData.replace("{", "{" + stemp);
        }
        if (!strData.contains("\"missalmode\":")) {
            stemp = "\"missalmode\":\"" + "SUNDAY" + "\",";
            strData = strData.replace("{", "{" + stemp);
        }

        return strData;
    }

    static String[] read_JSON_File(Context context, File file) {
        String[] sArray = {"SUCCESS", "", ""}; // [0] = error type, [1] = error msg, [2] = stack trace
        BufferedReader in;
        String str;

        try {
            in = new BufferedReader(new FileReader(file));
            StringBuilder buf = new StringBuilder();

            // Reads the file line by line, ending each line with "\n", and passes the text through
            // validate_JSON_String so callers always see every expected key. On an IOException,
            // element 1 holds an error message instead of JSON.
            str = in.readLine();
            while (str != null) {
                buf.append(str).append("\n");
                str = in.readLine();
            }
            in.close();

            sArray[0] = "SUCCESS";
            sArray[1] = validate_JSON_String(context, buf.toString());
        }
        catch (IOException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));

            sArray[0] = "EXCEPTION READING JSON FILE";
            sArray[1] = "Exception occurred when reading JSON file";
            sArray[2] = sw.toString();
        }

        return sArray;
    }

    static int count_Comma(String sString) {
        // "Aileron,assets,Aileron.otf" has 2, the count get_Typeface_HTML_Pathname requires.
        int count = 0;

        // Counts each comma
        for(int i = 0; i < sString.length(); i++) {
            if(sString.charAt(i) == ',')
                count++;
        }

        return count;
    }

    static boolean isNumber(String sString) {
        // True only for text Integer.parseInt accepts: an optional sign and decimal digits within
        // int range. " 5", "1.0", "" and null give false; "+5" gives true.
        try {
            Integer.parseInt(sString);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Upload the *.log files left in the home folder and delete them once uploaded
    static void upload_Unsent_Files (Context context) {
        StorageReference storageRef;

        String sHomeFolder = get_Home_Folder(context);
        File file = new File(sHomeFolder);
        // Uploads every *.log file in the home folder to "upload_login/" and deletes each local
        // copy only after its upload succeeds, so files that fail stay for the next run. Nothing
        // happens without the stored connected status or, below Android 10, storage permission.
        // The uploads are asynchronous, and this method returns at once.
        storageRef = FirebaseStorage.getInstance().getReference();

        // Storage permission is only required below Android 10
        boolean bStoragePermission = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            bStoragePermission = (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        if (has_Network_Connection(context) && bStoragePermission) {
            String[] fileArray = get_Folder_List(context, file);

            String sResult = fileArray[0];

            if (sResult.equals("SUCCESS")) {
                // Count number of files to upload first
                int iTotalNbrOfFiles = 0;
                // Element 0 is the status string, which never ends in ".log", so counting over the
                // whole array gives the file count.
                for (String fileName : fileArray) {
                    if (fileName.endsWith(".log"))
                        iTotalNbrOfFiles++;
                }

                if (iTotalNbrOfFiles > 0) {
                    sysMsg(">>> &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                    sysMsg(">>> Uploading " + iTotalNbrOfFiles + " unsent files.");
                    sysMsg(">>> &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                    for (String filePathName : fileArray) {
                        if (filePathName.endsWith(".log")) {
                            String sFilename = filePathName.substring(filePathName.lastIndexOf("/") + 1);
                            Uri uploadFile = Uri.fromFile(new File(filePathName));

                            StorageReference upload_login = storageRef.child("upload_login/" + sFilename);

                            upload_login.putFile(uploadFile)
                                    .addOnFailureListener(e -> sysMsg(">>> Failed to upload: " + sFilename + ". Error = " + e.getMessage()))
                                    .addOnSuccessListener(taskSnapshot -> {
                                        File file1 = new File(filePathName);
                                        //noinspection ResultOfMethodCallIgnored
                                        file1.delete();
                                        sysMsg(">>> Successfully uploaded: " + sFilename);
                                    });
                        }
                    }

                }
            }
        }
    }

    static String create_Plus_String() {
        // Builds ">>> " followed by 50 plus signs, used as a banner line in log output.
        StringBuilder sb = new StringBuilder();

        sb.append(">>> ");
        for (int i = 0; i < 50; i++) {
            sb.append("+");
        }

        return sb.toString();
    }

    static String extract_Simple_Filename(String sPathFileName) {
        // The > 0 test means a "/" at index 0 alone is not treated as a separator: "/a.txt" is
        // returned as is, while "x/y/a.txt" gives "a.txt".
        int iPos = sPathFileName.lastIndexOf("/");
        if (iPos > 0) sPathFileName = sPathFileName.substring(iPos + 1);
        return sPathFileName;
    }

    @SuppressWarnings("SameParameterValue")
    static void delete_Non_Relevant_Files(Activity activity, Context context) {
        // Storage permission is only required below Android 10
        boolean bStoragePermission = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            bStoragePermission = (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
        }

        // Collects files whose sort name does not start with the current missal version: the
        // sunday folder is checked against the Sunday version and the weekday folder against the
        // weekday version. Their count and total size are offered in a confirmation dialog.
        // Nothing is deleted here; delete_Extra_Files_Dialog deletes only after "Yes".
        if (bStoragePermission ) {
            SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
            String sHomeFolder = Utils.get_Home_Folder(context);
            String sFolderPath0 = sHomeFolder + File.separator + "sunday" + File.separator;
            String sFolderPath1 = sHomeFolder + File.separator + "weekday" + File.separator;

            String sCountry = pref.getString(context.getString(R.string.key_country_code), "");
            String sSundayMissalVersion = reload_Sunday_Missal_Version(context, sCountry);
            String sWeekdayMissalVersion = reload_Weekday_Missal_Version(context, sCountry);

            // Collect the files first so the user can confirm before deleting
            ArrayList<File> fileArrayList = new ArrayList<>();
            int iDeleted_sFolder0 = 0, iDeleted_sFolder1 = 0, iTotalDeleted = 0;
            long lLength0 = 0, lLength1 = 0;
            File fFile;

            String[] sFilePathNameArray0 = get_Folder_List(context, new File(sFolderPath0));
            String sResponse0 = sFilePathNameArray0[0];
            if (sResponse0.equals("SUCCESS")) {
                for (int i = 1; i < sFilePathNameArray0.length; i++) { // Ignore first index
                    String sFilePathName = sFilePathNameArray0[i];
                    // extract_Filename_Details yields the sort name. For version "AB",
                    // "CD_A_ADV1_3.md5" is listed for deletion and "AB_A_ADV1_3.md5" is kept.
                    String sKeep = extract_Filename_Details(sFilePathName)[0];
                    if (!sKeep.startsWith(sSundayMissalVersion)) {
                        iDeleted_sFolder0 += 1;
                        fFile = new File(sFilePathName);
                        lLength0 += fFile.length();
                        fileArrayList.add(fFile);
                    }
                }
            }

            String[] sFilePathNameArray1 = get_Folder_List(context, new File(sFolderPath1));
            String sResponse1 = sFilePathNameArray1[0];
            if (sResponse1.equals("SUCCESS")) {
                for (int i = 1; i < sFilePathNameArray1.length; i++) { // Ignore first index
                    String sFilePathName = sFilePathNameArray1[i];
                    String sKeep = extract_Filename_Details(sFilePathName)[0];
                    if (!sKeep.startsWith(sWeekdayMissalVersion)) {
                        iDeleted_sFolder1 += 1;
                        fFile = new File(sFilePathName);
                        lLength1 += fFile.length();

                        fileArrayList.add(fFile);
                    }
                }
            }

            iTotalDeleted = iDeleted_sFolder0 + iDeleted_sFolder1;
            long lTotalLength = lLength0 + lLength1; // Length of all files in bytes
            if (iTotalDeleted > 0) {
                String sMsg1 = "You have recently changed \"Country Where Used\"" + "\n\n"
                        + "There are " + iTotalDeleted + " files from the previous \"Country\" left behind in the phone which can be deleted." + "\n\n";
                // Sizes come from return_Size_As_String, so 5000000 bytes shows as "4.77 MB".
                String sMsg2 = "This can free up " + return_Size_As_String(lTotalLength) + " of memory in the phone.";
                String sMsg3 = "Would you like to delete these files?";

                String sMsg = sMsg1 + sMsg2 + "\n\n" + sMsg3;

                delete_Extra_Files_Dialog(activity, sMsg, fileArrayList);
            }
            else {
                sysMsg(">>> No unwanted files in Sunday or Weekday folders to delete");
            }
        }
    }

    static String[] get_Sunday_ExtSto_List(Context context) {
        // If the folder cannot be listed, the result is empty.
        String[] sFileArray = new String[0];
        String sHomeFolderPathName = get_Home_Folder(context);
        String sFilePathFolder = sHomeFolderPathName + File.separator + "sunday" + File.separator;
        // Bare file names of the sunday folder, in the order listFiles returned them.
        String[] sSundayListing = get_Folder_List(context, new File(sFilePathFolder));
        String sResult = sSundayListing[0];

        if (sResult.equals("SUCCESS")) {
            sFileArray = new String[(sSundayListing.length - 1)];

            String sFilePathName;
            for (int i = 1; i < sSundayListing.length; i++) {
                sFilePathName = sSundayListing[i];
                int ipos = sFilePathName.lastIndexOf("/");
                sFileArray[i - 1] = sFilePathName.substring(ipos + 1);
            }
        }
        return sFileArray;
    }

    // Orders <NAME>_<VERSION>.<EXT> file names by name, then by version as a number: "ABC_9.md5" before "ABC_10.md5"
    static int compare_Filename_Versions(String s1, String s2) {
        // Both names need a "_" followed later by a "." with only digits between. The parts up to
        // and including the last "_" are compared as text first, so the name decides before the
        // version. "AB_1.md5" against "ABC_1.md5" compares "AB_" with "ABC_", and since '_' is
        // above 'C', "AB_1.md5" sorts after. Only for equal names are the numbers compared.
        int iPos1 = s1.lastIndexOf("_"), iPos2 = s2.lastIndexOf("_");
        int iCompare = s1.substring(0, iPos1 + 1).compareTo(s2.substring(0, iPos2 + 1));
        if (iCompare != 0) return iCompare;
        return Integer.compare(Integer.parseInt(s1.substring(iPos1 + 1, s1.indexOf(".", iPos1))), Integer.parseInt(s2.substring(iPos2 + 1, s2.indexOf(".", iPos2))));
    }

    // Delete Older Weekday Missal Version Files e.g. <NAME>_<VERSION>.md5 keeps only the highest <VERSION>
    static void purge_Weekday_Files(Context context) {
        String[] sFilePathNameArray;
        String[] sArray;

        String sHomeFolderPathName = get_Home_Folder(context);
        String sFilePathFolder = sHomeFolderPathName + File.separator + "weekday" + File.separator;
        // Listing element 0 is the status, so the paths are copied from index 1 onward.
        sFilePathNameArray = get_Folder_List(context, new File(sFilePathFolder));

        String sResult = sFilePathNameArray[0];
        if (sResult.equals("SUCCESS")) {
            int iLength = sFilePathNameArray.length - 1;
            sArray = new String[iLength];

            for (int i = 1; i < sFilePathNameArray.length; i++) {
                sArray[i - 1] = sFilePathNameArray[i];
            }

            // Sorting Descending Order, the version compared as a number
            Arrays.sort(sArray, Collections.reverseOrder(Utils::compare_Filename_Versions));

            // After the descending sort, every file's lower versions come after it. For each
            // remaining entry, later entries with the same name are deleted and blanked, so they
            // are skipped when i reaches them. The last entry has nothing after it, hence iLength
            // - 1.
            for (int i = 0; i < iLength - 1; i++) {
                if (!sArray[i].isEmpty()) {
                    int iPos1 = sArray[i].lastIndexOf("/");
                    String sFileName = sArray[i].substring(iPos1 + 1);

                    // Name without the version part
                    int iPos2 = sFileName.lastIndexOf("_");
                    // The name is cut at the last "_": "ABC_7.md5" gives "ABC", so "ABC_5.md5" is
                    // deleted. Every file name needs a "_". The whole name must match, so "ABC_2"
                    // leaves "ABC_26_1.md5" alone.
                    String sInitial = sFileName.substring(0, iPos2);

                    for (int j = i + 1; j < iLength; j++) {
                        // Delete lower versions of the same name
                        String sOtherFileName = sArray[j].substring(sArray[j].lastIndexOf("/") + 1);
                        // The same name means the last "_" at the same index and the same text
                        // before it. The highest version, which comes first in the order, is the
                        // one kept.
                        if (sOtherFileName.lastIndexOf("_") == iPos2 && sOtherFileName.startsWith(sInitial)) {
                            sysMsg(">>> Deleting: " + sArray[j]);

                            File file = new File(sArray[j]);
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                            sArray[j] = "";
                        }
                    }
                }
            }
        }
    }

    /**
     * Get a list of Files from a directory
     *
     * @param file Directory to search
     * @return [0] = "SUCCESS" or error, followed by the file paths
     */
    static String[] get_Folder_List(Context context, File file) {
        String[] sStringArray = {""};
        String sPathFileName;
        // listFiles returns null when the path is not a readable directory; element 0 then
        // separates missing permission below Android 10 from any other failure. On success element
        // 0 is "SUCCESS", followed by the full paths in no guaranteed order; an empty folder gives
        // just {"SUCCESS"}.
        File[] fFileArray = file.listFiles();
        boolean bStoragePermission = true;

        if (fFileArray != null) {
            sStringArray = new String[fFileArray.length + 1];
            sStringArray[0] = "SUCCESS";

            for (int i = 0; i < fFileArray.length; i++) {
                sPathFileName = fFileArray[i].toString();
                sStringArray[i + 1] = sPathFileName;
            }
        }
        else {
            // Storage permission is only required below Android 10
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                bStoragePermission = (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            }

            if (!bStoragePermission) sStringArray[0] = "STORAGE PERMISSION DENIED";
            else sStringArray[0] = "ERROR GETTING FOLDER LIST";

        }

        return sStringArray;
    }

    // Home folder
    static String get_Home_Folder(Context context) {
        String sHome_Folder = "";

        // From Android 10 the home folder is an app-specific directory on external storage, named
        // after app_name with spaces removed, which needs no storage permission. Earlier releases
        // use a folder named new_folder_name at the root of external storage. The sunday and
        // weekday subfolders, appsettings.json and the .log files all live under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // App specific external folder from Android 10
            File fAndroid10Folder = context.getExternalFilesDir(context.getString(R.string.app_name).replace(" ", ""));
            assert fAndroid10Folder != null;
            sHome_Folder = fAndroid10Folder.toString();
        }
        else {
            // External Storage is primary Storage
            sHome_Folder = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.new_folder_name);
        }

        return sHome_Folder;
    }

    static void copy_File_From_To (String sSourcePathFile, String sTargetPathFile) throws IOException {
        File fSourcePathFile = new File(sSourcePathFile);
        File fTargetPathFile = new File(sTargetPathFile);

        // Copies in 1 KB chunks, creating or overwriting the target; an IOException from opening
        // or copying goes to the caller.
        InputStream in = new FileInputStream(fSourcePathFile);
        OutputStream out = new FileOutputStream(fTargetPathFile);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    static void copyImageFile(File sourceFile, File destFile) throws IOException {
        // A missing source is skipped without error. Otherwise the source's bytes are transferred
        // into destFile through file channels, overwriting its content.
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null) {
            destination.transferFrom(source, 0, source.size());
        }
        if (source != null) {
            source.close();
        }
        if (destination != null) {
            destination.close();
        }

    }

    // Convert Liturgy Index to Short File Name
    // Return: [0] = short filename, [1] = weekname, [2] = year ABC
    static String[] convert_SD_Liturgy_Index_To_Short_Name(Context context, ArrayList<String> arrayList_FileList, int iIndex) {
        String[] sArray = {"", "", ""};

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String sCalendarVersion = reload_Sunday_Missal_Version(context, prefs.getString(context.getString(R.string.key_country_code), ""));

        // The entry is "date,weekname,yearABC": "20211128,ADV1,C" gives {the version followed by
        // "_C_ADV1", "ADV1", "C"}.
        String[] sArray2 = arrayList_FileList.get(iIndex).split(",");
        String sTodaysWeekname = sArray2[1];
        String sTodaysYearABC = sArray2[2];

        // SHORT FILENAME
        sArray[0] = sCalendarVersion + "_" + sTodaysYearABC + "_" + sTodaysWeekname;

        // Weekname
        sArray[1] = sTodaysWeekname;

        // Year ABC
        sArray[2] = sTodaysYearABC;

        return sArray;
    }

    // Extract items from Liturgy Calendar
    // Return: [0] = short filename, [1] = weekname, [2] = year ABC, [3] = date
    static String[] extract_Items_From_Liturgy_Calendar (Context context, ArrayList<String> arrayList_FileList, int iIndex) {
        String[] sArray = {"", "", "", ""};
        String sTodaysPathFileName;

        sTodaysPathFileName = arrayList_FileList.get(iIndex);

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String sCalendarVersion = reload_Sunday_Missal_Version(context, prefs.getString(context.getString(R.string.key_country_code), ""));

        // Same split as convert_SD_Liturgy_Index_To_Short_Name, plus the date in element 3.
        String[] sArray2 = sTodaysPathFileName.split(",");
        String sTodaysWeekname = sArray2[1];
        String sTodaysYearABC = sArray2[2];

        // SHORT FILENAME
        sArray[0] = sCalendarVersion + "_" + sTodaysYearABC + "_" + sTodaysWeekname;

        // Weekname
        sArray[1] = sTodaysWeekname;

        // Year ABC
        sArray[2] = sTodaysYearABC;

        // Date
        sArray[3] = sArray2[0];

        return sArray;
    }

    // Read the encrypted file from external storage and display it
    static String[] display_SD_Reading_From_Ext_MD5_File(Activity activity, Context context, ActionBar actionbar
            , RelativeLayout layout, WebView myWebview, TextView[] textViewArray, View[] viewArray
            , ArrayList<String> arrayList_FileList, Cipher cipher, int iIndex, String sFilePathName) {
        // Reads, verifies and decrypts one Sunday file, then passes its text to
        // extract_SD_Items_And_Display. On success element 1 is the reading body and element 2 the
        // file's sort name. A failure passes the first error label up unchanged.
        String[] sArray = {"SUCCESS", "", ""}; // [0] = Error Type, [1] = Error Message, [2] Stack Trace
        String[] sArray2; // Processing Purpose Only
        String sShortName = extract_Filename_Details(sFilePathName)[0];

        // Storage permission is only required below Android 10
        boolean bStoragePermission = true;
        // Permission is checked only below Android 10, as in the other storage methods of this
        // class.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            bStoragePermission = (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        if (bStoragePermission) {
            // Read the MD5 String From Ext Storage
            sArray2 = read_MD5_Encrypted_File_From_Ext_Storage(cipher, sFilePathName);

            if (!sArray2[0].equals("SUCCESS")) {
                sArray[0] = sArray2[0];
                sArray[1] = sArray2[1];
                sArray[2] = sArray2[2];
                return sArray;
            }

            sArray2 = extract_SD_Items_And_Display(activity, context, actionbar, layout, myWebview, textViewArray, viewArray
                    , arrayList_FileList, iIndex, sFilePathName, sArray2[1]);

            if (sArray2[0].equals("SUCCESS")) {
                sArray[0] = "SUCCESS";
                sArray[1] = sArray2[1];
                sArray[2] = sShortName;
            }
            else {
                sArray[0] = sArray2[0];
                sArray[1] = sArray2[1];
                sArray[2] = sArray2[2];
            }
        }
        else {
            sArray[0] = "STORAGE PERMISSION DENIED";
            sArray[1] = "File does not exist or storage disabled: " + sFilePathName;
            sArray[2] = "";
        }

        return sArray;
    }

    // sTextContent is the decrypted text of the file
    static String[] extract_SD_Items_And_Display(Activity activity, Context context, ActionBar actionbar
            , RelativeLayout layout, WebView myWebview, TextView[] textViewArray, View[] viewArray
            , ArrayList<String> arrayList_FileList, int iIndex, String sFilePathName, String sTextContent) {
        String[] sArray, sArray2;
        String sTodaysWeekname;
        String sCountry;
        Typeface tf;
        int iHeader1FontSize;

        sArray = new String[]{"SUCCESS", "", ""}; // [0] = Error Type, [1] = Error Message, [2] Stack Trace
        // Holder so the mass time selection can replace the text
        String[] sMain_Text_Message = new String[1];
        String sDate, sYearABC;
        String[] sResponseArray;
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        sCountry = pref.getString(context.getString(R.string.key_country_code), "");

        // Title and body are split from the decrypted text first. The subtitle is updated before
        // the success check, with the file version taken from the presentation title when there is
        // one.
        sArray2 = extract_Items_From_Read_String(sTextContent);
        update_Actionbar_Subtitle (context, actionbar, sCountry, sArray2[3]);

        if (sArray2[0].equals("SUCCESS")) {
            sMain_Text_Message[0] = sArray2[1];

            String[] sArray3 = extract_Items_From_Liturgy_Calendar(context, arrayList_FileList, iIndex);
            sDate = sArray3[3];
            sYearABC = sArray3[2];

            // The header date shows the entry's date in English, e.g. "Sun 28 Nov 2021   (YEAR
            // C)". matches("X") needs the whole letter to be "X", which shows "YEAR ABC".
            String sDayDate = reformat_String_Date(sDate, "E dd MMM yyyy");
            String sTitle_Temp;

            if (sYearABC.matches("X"))
                sTitle_Temp = sDayDate + "   (YEAR ABC)";
            else
                sTitle_Temp = sDayDate + "   (YEAR " + sYearABC + ")";

            textViewArray[0].setText(sTitle_Temp);
            textViewArray[1].setText(sArray2[2]);

            String sTitle_Temp2 = sArray2[2];
            viewArray[0].setBackgroundColor(Color.BLACK);
            viewArray[1].setBackgroundColor(Color.BLACK);

            String sPreferredTypeface = pref.getString(context.getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
            tf = load_Selected_Typeface(context, sPreferredTypeface);

            // DISPLAY TITLE BASED ON PORTRAIT OR LANDSCAPE
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape puts date and title on one line at size 18; portrait keeps two lines,
                // with the date sized to fit the screen.
                sTitle_Temp += "  " + sTitle_Temp2;
                textViewArray[0].setText(sTitle_Temp);
                iHeader1FontSize = 18;
            } else {
                textViewArray[0].setText(sTitle_Temp);
                iHeader1FontSize = get_Optimum_Font_Size_For_Header(context, tf);
            }

            // The week name for the header colour comes from the file name, e.g. "ADV1" from
            // "AB_C_ADV1_12.md5".
            sTodaysWeekname = get_Holy_Weekname_From_Pathname(sFilePathName);

            int[] iColorArray = init_Color_Variables(context, true, sTodaysWeekname);
            set_Headers_Formatting(context, textViewArray, iColorArray, tf, iHeader1FontSize, get_Optimum_Font_Size_For_Weekday_Header2(context, tf, sTitle_Temp2));

            // Prepare Processing List for MASS TIME SELECTION
            sResponseArray = extract_Mass_Time_Headers(context, sMain_Text_Message[0]);
            // When there are mass sections, the WebView is cleared and a non-cancelable list of
            // mass times is shown. The click listener receives the positions and the one-element
            // text holder and displays the chosen section. Without sections, the whole body is
            // stored as the reading text and displayed at once.
            if (!sResponseArray[0].isEmpty()) {
                textViewArray[1].setText(sArray2[2]);
                myWebview.loadDataWithBaseURL("file:///android_asset/" // WebView will interpret <img src="./img">
                        , ""
                        , "text/html"
                        , "utf-8", "");

                String[] sArray_Mass_Time = sResponseArray[0].split(",");
                String[] sArray_Mass_Time_Position = sResponseArray[1].split(",");

                AlertDialog.Builder alertBilder1 = new AlertDialog.Builder(activity);
                alertBilder1.setItems(sArray_Mass_Time, new Extract_Items_Click_Listener(sArray_Mass_Time, editor, context,
                        sArray_Mass_Time_Position, sMain_Text_Message, layout, myWebview, textViewArray, viewArray));

                alertBilder1.setCancelable(false);
                AlertDialog alert11 = alertBilder1.create();
                alert11.show();
            }
            else {
                editor.putString(context.getString(R.string.key_reading_body_text), sMain_Text_Message[0]);
                editor.apply();
                display_Text_In_Webview(context, layout, myWebview, textViewArray, viewArray, sMain_Text_Message[0]);
            }
        }
        else{
            sArray[0] = sArray2[0];
        }
        // Body and title are copied out even when extraction failed.
        sArray[1] = sArray2[1];
        sArray[2] = sArray2[2];

        return sArray;
    }

    // Finds the files matching the given base name (path + name prefix, no extension)
    // Return: [0] = status, [1..] = matching path file names, latest first
    static String[] get_Latest_Filename_In_Ext_Storage (Context context, String sPathFileNameKey) {
        // Returns {"SUCCESS", paths...} with every file in the folder whose name starts with the
        // key, highest version first by compare_Filename_Versions; callers use element 1 as the
        // latest. On failure, element 0 is the label from find_Files_Starts_With ("NOMATCH" or a
        // listing error) and element 1 stays "". The key is split at its last "/" into folder and
        // name prefix, e.g. the home folder plus "/sunday/AB_C_ADV1".
        String[] sPathFileNameArray = {"SUCCESS", ""};
        int iLength, i, j, iFilenamePos;
        String[] sSortedPathFileNameArray;
        String sPathFilename1, sPathFilename2;

        String sPathName = sPathFileNameKey;
        iFilenamePos = sPathName.lastIndexOf("/") + 1;
        String sPath = sPathName.substring(0, iFilenamePos);
        String sKey = sPathName.substring(iFilenamePos);

        String[] sPathFileNameArrayListFromExtStorage = find_Files_Starts_With(context, sPath, sKey);

        if (sPathFileNameArrayListFromExtStorage[0].equals("SUCCESS")) {
            // A single match is copied directly; several matches are sorted first.
            if (sPathFileNameArrayListFromExtStorage.length == 2) { // Only One Found
                sPathFileNameArray[1] = sPathFileNameArrayListFromExtStorage[1];
            }
            else {
                // Sort descending by name
                sSortedPathFileNameArray = sPathFileNameArrayListFromExtStorage;
                // Descending order with the version compared as a number, so "_10" sorts above "_9".
                for (i = 1; i < (sSortedPathFileNameArray.length - 1); i++) {
                    iLength = i + 1;

                    for (j = iLength; j < sSortedPathFileNameArray.length; j++)
                        if (compare_Filename_Versions(sSortedPathFileNameArray[i], sSortedPathFileNameArray[j]) < 0) {
                            sPathFilename1 = sSortedPathFileNameArray[i];
                            sPathFilename2 = sSortedPathFileNameArray[j];

                            // Swap position;
                            sSortedPathFileNameArray[i] = sPathFilename2;
                            sSortedPathFileNameArray[j] = sPathFilename1;
                        }
                }

                sPathFileNameArray = new String[sPathFileNameArrayListFromExtStorage.length];
                sPathFileNameArray[0] = "SUCCESS";
                System.arraycopy(sSortedPathFileNameArray, 1, sPathFileNameArray, 1, sPathFileNameArrayListFromExtStorage.length - 1);
            }
        }
        else {
            sPathFileNameArray[0] = sPathFileNameArrayListFromExtStorage[0];
        }

        return sPathFileNameArray;
    }

    // Latest file name in assets/misc containing the given key
    static String get_Latest_Filename_In_Asset(Context context, String sFileMaskKey) {
        int iLength, i, j;
        String sPathFilename1, sPathFilename2;

        try {
            String[] sFileArray = context.getAssets().list("misc");
            Objects.requireNonNull(sFileArray);
            String sArrayListStringPathFileName = "";
            for (String sEachFileName : sFileArray) {
                if (sEachFileName.contains(sFileMaskKey)) {
                    sArrayListStringPathFileName = sArrayListStringPathFileName + sEachFileName + ",";
                }
            }
            String[] sArray = sArrayListStringPathFileName.split(",");

            if (sArray.length > 1) {
                for (i = 0; i < (sArray.length - 1); i++) {
                    iLength = i + 1;

                    for (j = iLength; j < sArray.length; j++) {
                        if (sArray[i].compareTo(sArray[j]) < 0) {
                            sPathFilename1 = sArray[i];
                            sPathFilename2 = sArray[j];

                            // Swap position;
                            sArray[i] = sPathFilename2;
                            sArray[j] = sPathFilename1;
                        }

                    }
                }
            }
            return sArray[0];

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Mass time chosen in the dialog of extract_SD_Items_And_Display (through Extract_Items_Click_Listener):
     * stores the mass time, then shows only that part of the text.
     */
    static void display_Selected_Mass_Time(String[] sArray_Mass_Time, SharedPreferences.Editor editor, Context context,
            String[] sArray_Mass_Time_Position, String[] sMain_Text_Message, RelativeLayout layout, WebView myWebview,
            TextView[] textViewArray, View[] viewArray, DialogInterface dialog, int which) {
        // The 'which' argument tells the index of the selected item
        if (sArray_Mass_Time[which].contains("DAY"))
            editor.putString(context.getString(R.string.key_mass_time), "DAY"); // Default
        else if (sArray_Mass_Time[which].contains("NIGHT"))
            editor.putString(context.getString(R.string.key_mass_time), "NIGHT");
        else if (sArray_Mass_Time[which].contains("DAWN"))
            editor.putString(context.getString(R.string.key_mass_time), "DAWN");
        else if (sArray_Mass_Time[which].contains("VIGIL"))
            editor.putString(context.getString(R.string.key_mass_time), "VIGIL");
        else if (sArray_Mass_Time[which].contains("EVENING"))
            editor.putString(context.getString(R.string.key_mass_time), "EVENING");
        else if (sArray_Mass_Time[which].contains("CHRISM"))
            editor.putString(context.getString(R.string.key_mass_time), "CHRISM");
        else
            editor.putString(context.getString(R.string.key_mass_time), "DAY"); // Default

        editor.apply();

        int iStart = Integer.parseInt(sArray_Mass_Time_Position[which]);
        int iRW = Integer.parseInt(sArray_Mass_Time_Position[which + 1]);

        // Only use positions that fall within the text
        if (iStart >= 0 && iRW > iStart && (iStart <= sMain_Text_Message[0].length()) && (iRW <= sMain_Text_Message[0].length())) {
            // The text is replaced through the one-element array that the dialog's listener holds.
            sMain_Text_Message[0] = sMain_Text_Message[0].substring(iStart, iRW);
            editor.putString(context.getString(R.string.key_reading_body_text), sMain_Text_Message[0]);
            editor.apply();
            display_Text_In_Webview(context, layout, myWebview, textViewArray, viewArray, sMain_Text_Message[0]);
        }
    }

    /**
     * Success of a Sunday file download in display_Or_Download_SD_Reading_Using_Liturgy_Index (through
     * Display_Or_Download_Success_Listener).
     */
    static void display_Downloaded_SD_Reading(String sFilePathNameExt2, Activity activity,
            Context context, ActionBar actionbar, RelativeLayout layout, WebView myWebview, TextView[] textViewArray,
            View[] viewArray, ArrayList<String> arrayList_FileList, Cipher cipher, int iIndex, String[] sArray, byte[] bytes) {
        write_String_To_File(new String(bytes), new File(sFilePathNameExt2));
        String[] sArray2 = display_SD_Reading_From_Ext_MD5_File(activity, context, actionbar, layout, myWebview,
                textViewArray, viewArray, arrayList_FileList, cipher, iIndex, sFilePathNameExt2);
        if (!sArray2[0].equals("SUCCESS")) {
            String s2 = context.getString(R.string.html_error_read_file);
            String tabTitle2 = "FILE READ ERROR";
            display_Web_Message_All(context, myWebview, textViewArray, viewArray, 21
                    , s2, tabTitle2, "");
            sArray[0] = sArray2[0];
            sArray[1] = sArray2[1];
            sArray[2] = sArray2[2];
        }
    }

    //----------------------------------------------------------------------------------
    //  Display the Sunday reading for the liturgy index.
    //  If the file is not in external storage, download it (when online) and display it.
    //----------------------------------------------------------------------------------
    static String[] display_Or_Download_SD_Reading_Using_Liturgy_Index(Activity activity, Context context, ArrayList<String> arrayList_FileList
            , int iIndex, ActionBar actionbar, RelativeLayout layout, WebView myWebview, TextView[] textViewArray
            , View[] viewArray, Cipher cipher) {
        String sFilenameFromDownloadList = "";
        String[] sArray = {"SUCCESS", "", ""}; // [0] = Error Type, [1] = Error Message, [2] Stack Trace
        boolean bFound = false;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        String sAppId = prefs.getString(context.getString(R.string.key_appid), "");

        String[] sPathFileNameExt = convert_SD_Liturgy_Index_To_Short_Name(context, arrayList_FileList, iIndex);
        String sHomeFolderPathName = get_Home_Folder(context);
        String sFolderName = "sunday";
        String sLatestPathFileName = sHomeFolderPathName +  File.separator + sFolderName + File.separator + sPathFileNameExt[0];

        // Storage permission is only required below Android 10
        boolean bStoragePermission = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            bStoragePermission = (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        if (bStoragePermission) {
            // Find highest version with same name
            String[] sArrayFilePathName = get_Latest_Filename_In_Ext_Storage(context, sLatestPathFileName);
            String sStatusMsg = sArrayFilePathName[0];
            String sFilePathName = sArrayFilePathName[1];

            if (!sStatusMsg.equals("SUCCESS")) {
                // If there is internet connection
                if (has_Network_Connection(context)) {
                    // Check whether it exists in the download list
                    String sFeastDayListReading = prefs.getString(context.getString(R.string.key_sunday_files_list), "");
                    String[] sFeastList = new String[0];
                    if (sFeastDayListReading != null) {
                        sFeastList = sFeastDayListReading.split("\n");
                    }
                    for (int i = 0; i < (sFeastList.length); i++) {
                        if (sFeastList[i].contains(sPathFileNameExt[0])) {
                            sFilenameFromDownloadList = sFeastList[i];
                            bFound = true;
                        }
                        if (bFound) break;
                    }

                    if (bFound) {
                        String sLocation = "download/sunday_update/" + sFilenameFromDownloadList;
                        String sFilePathNameExt2 = sHomeFolderPathName + File.separator + "sunday" + File.separator + sFilenameFromDownloadList;

                        StorageReference storageRef2 = FirebaseStorage.getInstance().getReference();
                        StorageReference mySundayFile = storageRef2.child(sLocation);
                        String[] sArrayFilenameExt = extract_Filename_Details(sLocation);
                        String sFilenameOnly = sArrayFilenameExt[0] + "_" + sArrayFilenameExt[1];
                        mySundayFile.getBytes(100000)
                                .addOnSuccessListener(new Display_Or_Download_Success_Listener(sFilePathNameExt2, activity, context,
                                        actionbar, layout, myWebview, textViewArray, viewArray, arrayList_FileList, cipher, iIndex, sArray))
                                .addOnFailureListener
                                        (exception -> {
                                            String sMsg = ">>> Failed to download: " + sLocation + "\n\nError = " + exception.getMessage();
                                            sysMsg(sMsg);
                                            upload_Soft_Error_Report(context, sAppId, sMsg, "ERROR DOWNLOAD FILE");
                                            String sMessage3 = context.getString(R.string.html_unable_to_download_file);
                                            String sTab1 = "Unable to display reading";
                                            String sTab2 = sFilenameOnly;
                                            display_Web_Message_All(context, myWebview, textViewArray, viewArray, 20
                                                    , sMessage3, sTab1, sTab2);
                                        });
                    } else {
                        String sVersion = String.valueOf(prefs.getInt(context.getString(R.string.key_sunday_files_version), -1));
                        sysMsg(">>> Filename not found in Sunday Download List version " + sVersion + ": " + sPathFileNameExt[0]);

                        if (prefs.getInt(context.getString(R.string.key_sunday_files_version), 20200101) != 20200101)
                            upload_Soft_Error_Report(context, sAppId, "Filename not found in Sunday download list."
                                    + "\n\nVersion: " + sVersion
                                    + "\n\nFilename: " + sPathFileNameExt[0], "FILE NOT FOUND IN DOWNLOAD LIST");
                        sArray[0] = "ERROR DOWNLOAD FILE";
                        sArray[1] = context.getString(R.string.html_filename_not_found_in_download_list_error);
                    }
                }
                else {
                    sArray[0] = "NO INTERNET CONNECTION";
                    sArray[1] = context.getString(R.string.html_unable_to_download_file);
                }
            }
            else {
                String[] sArray2 = display_SD_Reading_From_Ext_MD5_File(activity, context, actionbar, layout, myWebview, textViewArray
                        , viewArray, arrayList_FileList, cipher, iIndex, sFilePathName);
                if (!sArray2[0].equals("SUCCESS")) {
                    sArray[0] = "ERROR DOWNLOAD FILE";
                    sArray[1] = context.getString(R.string.html_unable_to_download_file);
                }
            }
        }
        else {
            sArray[0] = "STORAGE PERMISSION DENIED";
            sArray[1] = context.getString(R.string.html_storage_permission_denied);
        }

        return sArray;
    }

    // Local Banner Ads
    static void check_For_Local_Banner_Ad (Context context) {
        boolean bFeatureListAppVersionHigher = false;

        SharedPreferences prefs = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String sCountry = prefs.getString(context.getString(R.string.key_country_code), ""); // Get Country Code MY, UK etc

        if (sCountry == null || sCountry.isEmpty()) return;

        String sCountryCode = sCountry.substring(0, 2);

        String sLastAdVersion = prefs.getString(context.getString(R.string.key_last_banner_ad_version), "");
        String sLatestAdVersion = prefs.getString(context.getString(R.string.key_latest_banner_ad_version), "");
        sysMsg(">>> Last Ad Version   = " + prefs.getString(context.getString(R.string.key_last_banner_ad_version), ""));
        sysMsg(">>> Latest Ad Version = " + prefs.getString(context.getString(R.string.key_latest_banner_ad_version), ""));

        if (isNumber(sLastAdVersion) && isNumber(sLatestAdVersion)) {

            if (sLatestAdVersion != null && sLastAdVersion != null) {
                if (Integer.parseInt(sLastAdVersion) < Integer.parseInt(sLatestAdVersion))
                    bFeatureListAppVersionHigher = true;
            } else return;

            if (bFeatureListAppVersionHigher) {
                sysMsg(">>> Ad Version changed. Download and Check Banner Ad List.");

                // Save the current AdVersion in Preferences
                editor.putString(context.getString(R.string.key_last_banner_ad_version), sLatestAdVersion);
                editor.apply();

                StorageReference storageRef = FirebaseStorage.getInstance().getReference();

                // Get The Ad List
                String sPathFileName = "download/local_banner_ad" + File.separator + sCountryCode
                        + File.separator + sCountryCode + "_Local_Banner_Ad_List.txt";
                StorageReference myAdListFile = storageRef.child(sPathFileName);
                myAdListFile.getBytes(100000)
                        .addOnSuccessListener(bytes -> {
                            String sListedContent = new String(bytes);
                            sListedContent = sListedContent.replaceAll("\r", "");
                            if (sListedContent.length() > 0) {
                                String[] sFullList = sListedContent.split("\n");

                                // Get the current ad List
                                String sHomeFolderPathName = get_Home_Folder(context);
                                String[] sFileArray = find_Files_Starts_With(context, sHomeFolderPathName, sCountryCode);

                                if (sFileArray[0].equals("SUCCESS")) {
                                    String[] sMyLocalList = new String[sFileArray.length - 1];

                                    System.arraycopy(sFileArray, 1, sMyLocalList, 0, sFileArray.length - 1);

                                    // Delete local files that are not in the downloaded list
                                    for (String sTemp : sMyLocalList) {
                                        boolean bfound = false;
                                        for (String sTemp1 : sFullList) {
                                            if (sTemp.contains(sTemp1)) {
                                                bfound = true;
                                                break;
                                            }
                                        }
                                        if (!bfound) {
                                            sysMsg(">>> Local file not found in Download List: " + sTemp);
                                            sysMsg(">>> To delete local file: " + sTemp);
                                            File fFile = new File(sTemp);
                                            //noinspection ResultOfMethodCallIgnored
                                            fFile.delete();
                                        }
                                    }
                                }

                                // Make sure the first two characters match MY or UK etc
                                sFileArray = Utils.find_Files_Starts_With(context, sHomeFolderPathName, sCountryCode.substring(0, 2));

                                if (sFileArray[0].equals("SUCCESS")) {
                                    String[] sMyLocalList2 = new String[sFileArray.length - 1];
                                    System.arraycopy(sFileArray, 1, sMyLocalList2, 0, sFileArray.length - 1);

                                    for (String sTemp3a : sFullList) {
                                        boolean bfound = false;

                                        for (String sTemp2 : sMyLocalList2) {
                                            if (sTemp2.contains(sTemp3a)) {
                                                bfound = true;
                                                break;
                                            }
                                        }

                                        // Download The File
                                        if (!bfound) {
                                            sysMsg(">>> Download file not found in local drive: " + sTemp3a);

                                            String sRemotePathName = "download/local_banner_ad" + File.separator + sCountryCode + File.separator + sTemp3a;
                                            sysMsg(">>> Downloading: " + sRemotePathName);

                                            StorageReference adFileRef = storageRef.child(sRemotePathName);

                                            String sFilePathNameExt2 = get_Home_Folder(context) + File.separator + sTemp3a;
                                            adFileRef.getBytes(100000)
                                                    .addOnSuccessListener(bytes2 -> {
                                                        File outputFile2 = new File(sFilePathNameExt2);
                                                        try {
                                                            FileOutputStream fos = new FileOutputStream(outputFile2);
                                                            fos.write(bytes2);
                                                            fos.flush();
                                                            fos.close();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                        sysMsg(">>> Successfully downloaded");
                                                    });
                                        }
                                    }
                                }
                                else {
                                    sysMsg(">>> No local files matching country code 2: " + sCountryCode);
                                    sysMsg(">>> Download all files in Download List.");

                                    for (String sTemp3 : sFullList) {
                                        String sRemotePathName = "download/local_banner_ad" + File.separator + sCountryCode + File.separator + sTemp3;
                                        sysMsg(">>> Downloading:" + sRemotePathName);

                                        StorageReference adFileRef = storageRef.child(sRemotePathName);

                                        String sFilePathNameExt2 = get_Home_Folder(context) + File.separator + sTemp3;
                                        adFileRef.getBytes(100000)
                                                .addOnSuccessListener(bytes2 -> {
                                                    File outputFile2 = new File(sFilePathNameExt2);
                                                    try {
                                                        FileOutputStream fos = new FileOutputStream(outputFile2);
                                                        fos.write(bytes2);
                                                        fos.flush();
                                                        fos.close();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    sysMsg(">>> Successfully downloaded");
                                                })
                                                .addOnFailureListener(e -> sysMsg(">>> Failed to download:" + sRemotePathName + ". Error = " + e.getMessage()));
                                    }
                                }
                            }
                            else {
                                // Empty list: delete all Local Banner Ads
                                sysMsg(">>> Banner Ad file length = " + sListedContent.length() + ". Delete all Local Banner Ads.");

                                String[] sFileArray = find_Files_Starts_With(context, get_Home_Folder(context), sCountryCode.substring(0, 2));

                                if (sFileArray[0].equals("SUCCESS")) {
                                    String[] sMyLocalList2 = new String[sFileArray.length - 1];
                                    System.arraycopy(sFileArray, 1, sMyLocalList2, 0, sFileArray.length - 1);

                                    // Delete all the ads in local storage
                                    for (String sTemp : sMyLocalList2) {
                                        File fFile = new File(sTemp);
                                        //noinspection ResultOfMethodCallIgnored
                                        fFile.delete();
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(exception -> {
                            sysMsg(">>> Failed to download Banner Ad Listing. Error=" + exception.getMessage());
                            sysMsg(">>> Delete any existing Banner Ads on local external storage.");

                            String sHomeFolderPathName = get_Home_Folder(context);
                            String[] sFileArray = find_Files_Starts_With(context, sHomeFolderPathName, sCountryCode.substring(0, 2));

                            if (sFileArray[0].equals("SUCCESS")) {
                                String[] sMyLocalList2 = new String[sFileArray.length - 1];
                                System.arraycopy(sFileArray, 1, sMyLocalList2, 0, sFileArray.length - 1);

                                // Delete all the ads in local storage
                                for (String sTemp : sMyLocalList2) {
                                    File fFile = new File(sTemp);
                                    //noinspection ResultOfMethodCallIgnored
                                    fFile.delete();
                                }
                            }
                        });
            }
        }
    }

    // Delete Sunday files not in the download list, then download newer versions of listed files
    static void check_Version_And_Download_Sunday_Files(Context context) {
        boolean bExist;
        boolean bNeedToDownload;
        String sMessage;
        AtomicInteger downloadsFinished = new AtomicInteger(0);
        ArrayList<String> sFileToDownloadArrayList = new ArrayList<>();
        SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);

        sMessage = ">>> Process SUNDAY list. Version  = " + pref.getInt(context.getString(R.string.key_sunday_files_version), 0);
        sysMsg(">>> ----------------------------------------");
        sysMsg(sMessage);
        sysMsg(">>> ----------------------------------------");

        // Read String Listing From Prefs
        String sMyList = pref.getString(context.getString(R.string.key_sunday_files_list), "");
        String sHomeFolderPathName = get_Home_Folder(context);
        String sFilePathNameFolder = sHomeFolderPathName + File.separator + "sunday" + File.separator;
        String[] sTodaysListing = get_Sunday_ExtSto_List(context);

        sysMsg(">>> --------------------------------------------");
        sysMsg(">>> Purge obsolete files from SUNDAY folder ....");
        sysMsg(">>> --------------------------------------------");

        if (sMyList != null && sTodaysListing != null) {
            String[] sArray_MyLatestUpdateArray = sMyList.split("\n");

            // Loop To Delete Unused Files
            for (String sEachFilename : sTodaysListing) {
                bExist = false;
                for (String sMyLatestUpdateFilename : sArray_MyLatestUpdateArray) {
                    if (sEachFilename.equals(sMyLatestUpdateFilename)) {
                        bExist = true;
                        break; // Break Inner Loop If Matched
                    }
                }

                if (!bExist) {
                    File f = new File(sFilePathNameFolder, sEachFilename);
                    //noinspection ResultOfMethodCallIgnored
                    f.delete();
                    sysMsg(">>> Deleted obsolete file: " + f);
                }
            }
        }

        // RE-ACQUIRE SUNDAY FILES
        sTodaysListing = get_Sunday_ExtSto_List(context);

        int iNumberOfFilesToDownload = 0;
        sysMsg(">>> Total SUNDAY files in ext storage = " + sTodaysListing.length);

        if (sMyList != null) {
            String[] sMyUpdateArray_Version = sMyList.split("\n");

            for (String eachCountryAvailableFile : sMyUpdateArray_Version) {
                int iPathPart = eachCountryAvailableFile.indexOf(".");
                int iVersion = eachCountryAvailableFile.lastIndexOf("_");

                // Name format: <NAME>_<VERSION>.<EXT>
                if (iPathPart >= 0 && iVersion >= 0) {
                    int iVersionCode = Integer.parseInt(eachCountryAvailableFile.substring((iVersion + 1), iPathPart));

                    String sFileWithoutExt = eachCountryAvailableFile.substring(0, iVersion);

                    bNeedToDownload = false;

                    // Download if a local file with the same name has a lower version
                    for (String sEachAvailableFile : sTodaysListing) {
                        iPathPart = sEachAvailableFile.indexOf(".");
                        iVersion = sEachAvailableFile.lastIndexOf("_");
                        String sFileWithoutVersion = sEachAvailableFile.substring(0, iVersion);
                        iVersion = Integer.parseInt(sEachAvailableFile.substring((iVersion + 1), iPathPart));

                        if (sFileWithoutVersion.equals(sFileWithoutExt) && iVersion < iVersionCode) {
                            bNeedToDownload = true;
                            break;
                        }
                    }

                    if (bNeedToDownload) {
                        iNumberOfFilesToDownload ++;
                        sFileToDownloadArrayList.add(eachCountryAvailableFile);
                    }
                }
            }

            sysMsg(">>> Total SUNDAY files to download    = " + iNumberOfFilesToDownload);
        }

        // Loop to Download Files
        if (iNumberOfFilesToDownload > 0) {
            for (String eachCountryAvailableFile : sFileToDownloadArrayList) {
                sysMsg(">>> Downloading " + eachCountryAvailableFile);

                String sFilePathNameExt = sHomeFolderPathName + File.separator + "sunday" + File.separator
                        + eachCountryAvailableFile; // Local
                String sFilePathNameExt2 = "download/sunday_update/" + eachCountryAvailableFile; // Remote

                final int iFinal = iNumberOfFilesToDownload;

                StorageReference mySundayFile = FirebaseStorage.getInstance().getReference().child(sFilePathNameExt2);

                mySundayFile.getBytes(100000)
                        .addOnSuccessListener(data -> {
                            write_String_To_File(new String(data), new File(sFilePathNameExt));
                            downloadsFinished.getAndIncrement();
                            if (downloadsFinished.get() == iFinal) {
                                sysMsg(">>> Download SUNDAY files completed.");
                            }
                        })
                        .addOnFailureListener(exception -> {
                            sysMsg(">>> Failed to download file: " + sFilePathNameExt2);
                            sysMsg(">>> " + exception.getMessage());
                            downloadsFinished.getAndIncrement();
                            if (downloadsFinished.get() == iFinal) {
                                sysMsg(">>> Download weekday files completed.");
                            }
                        });
            }
        }
        String sMessage3 = ">>> --------------------------------------------";
        sysMsg(sMessage3);
    }

    // Delete weekday files not in the download list, then download newer versions of listed files
    static void check_Version_And_Download_Weekday_Files(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        AtomicInteger downloadsFinished = new AtomicInteger(0);
        ArrayList<String> sFileToDownloadArrayList = new ArrayList<>();
        int iFeastFileListVersion = pref.getInt(context.getString(R.string.key_weekday_files_version), 0);
        String sMessage = ">>> Process WEEKDAY list. Version = " + iFeastFileListVersion;
        Utils.sysMsg(">>> ----------------------------------------");
        Utils.sysMsg(sMessage);
        Utils.sysMsg(">>> ----------------------------------------");

        String sFilePathNameFolder;
        int iVersionCode;

        // Get weekday Folder Path Name...
        String sHomeFolderPathName = get_Home_Folder(context);
        sFilePathNameFolder = sHomeFolderPathName + File.separator + "weekday" + File.separator;

        // Read String Listing From Prefs
        String sMyList = pref.getString(context.getString(R.string.key_weekday_files_list), "");
        String[] sMyLatestUpdateArray = new String[0];

        if (sMyList != null)
            sMyLatestUpdateArray = sMyList.split("\n");

        String[] sResult = get_Folder_List(context, new File(sFilePathNameFolder));
        boolean bExist;

        // Loop To Delete Unused Files
        if (sResult[0].equals("SUCCESS")) {
            int i = 0;
            String[] sFolderListing = new String[sResult.length - 1];
            for (int j = 1; j < sResult.length; j++) {
                String fFolder = sResult[j];
                sFolderListing[i++] = fFolder.substring(fFolder.lastIndexOf("/") + 1);
            }

            sysMsg(">>> --------------------------------------------");
            sysMsg(">>> Purge obsolete files from WEEKDAY folder ...");
            sysMsg(">>> --------------------------------------------");
            if (sMyList != null) {
                sMyLatestUpdateArray = sMyList.split("\n");

                for (String sFolderListing1 : sFolderListing) {
                    // Delete local files not in the update list
                    bExist = false;
                    for (String aMyLatestUpdateArray : sMyLatestUpdateArray) {
                        if (sFolderListing1.equals(aMyLatestUpdateArray)) {
                            bExist = true;
                            break; // Break Inner Loop If Matched
                        }
                    }
                    if (!bExist) {
                        File file = new File(sFilePathNameFolder, sFolderListing1);
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                        sysMsg(">>> Deleted obsolete file: " + file);
                    }
                }
            }
        }

        // Reacquire Folder List
        sResult = get_Folder_List(context, new File(sFilePathNameFolder));

        int iNumberOfFilesToDownload = 0;

        // If Directory Folder Contents Not Empty...
        if (sResult[0].equals("SUCCESS")) {
            int i = 0;
            String[] sFolderListing = new String[sResult.length - 1];

            for (int j = 1; j < sResult.length; j++) {
                String fFolder = sResult[j];
                sFolderListing[i++] = fFolder.substring(fFolder.lastIndexOf("/") + 1);
            }

            sysMsg(">>> --------------------------------------------");
            sysMsg(">>> Total WEEKDAY files in ext storage = " + sFolderListing.length);

            if (sMyList != null) {
                // Compare Versions. If version is smaller, download newer version
                for (String eachCountryAvailableFile : sMyLatestUpdateArray) {
                    int iPathPart = eachCountryAvailableFile.indexOf(".");
                    int iVersion = eachCountryAvailableFile.lastIndexOf("_");

                    // Name format: <NAME>_<VERSION>.<EXT>
                    if (iPathPart >= 0 && iVersion >= 0) {
                        iVersionCode = Integer.parseInt(eachCountryAvailableFile.substring((iVersion + 1), iPathPart));
                        String sFileWithoutExt = eachCountryAvailableFile.substring(0, iVersion);
                        boolean bNeedToDownload = false;

                        for (String sFileInFolder : sFolderListing) {
                            iPathPart = sFileInFolder.indexOf(".");
                            iVersion = sFileInFolder.lastIndexOf("_");
                            String sFileWithoutVersion = sFileInFolder.substring(0, iVersion);
                            iVersion = Integer.parseInt(sFileInFolder.substring((iVersion + 1), iPathPart));

                            // Same name with lower version: download newer file
                            if (sFileWithoutVersion.equals(sFileWithoutExt) && iVersion < iVersionCode) {
                                bNeedToDownload = true;
                                break;
                            }
                        }

                        if (bNeedToDownload) {
                            iNumberOfFilesToDownload++;
                            sFileToDownloadArrayList.add(eachCountryAvailableFile);
                        }
                    }
                }
            }
        }
        sysMsg(">>> Total weekday files to download    = " + iNumberOfFilesToDownload);

        // Loop to Download Update
        if (iNumberOfFilesToDownload > 0) {
            for (String eachFileToDownload : sFileToDownloadArrayList) {
                sysMsg(">>> Downloading " + eachFileToDownload);
                String sFilePathNameExt = sHomeFolderPathName + File.separator + "weekday" + File.separator
                        + eachFileToDownload; // Local
                String sFilePathNameExt2 = "download/weekday_update/" + eachFileToDownload; // Remote

                final int iFinal = iNumberOfFilesToDownload;

                StorageReference myWeekdayFile = FirebaseStorage.getInstance().getReference().child(sFilePathNameExt2);
                myWeekdayFile.getBytes(100000)
                        .addOnSuccessListener(data -> {
                            write_String_To_File(new String(data), new File(sFilePathNameExt));
                            downloadsFinished.getAndIncrement();
                            if (downloadsFinished.get() == iFinal) {
                                sysMsg(">>> Download weekday files completed. Purge older versions.");
                                purge_Weekday_Files(context);
                            }
                        })
                        .addOnFailureListener(exception -> {
                            sysMsg(">>> Failed to download file: " + sFilePathNameExt2);
                            sysMsg(">>> " + exception.getMessage());
                            downloadsFinished.getAndIncrement();
                            if (downloadsFinished.get() == iFinal) {
                                sysMsg(">>> Download weekday files completed. Purge older versions.");
                                purge_Weekday_Files(context);
                            }
                        });
            }
        }
        String sMessage3 = ">>> --------------------------------------------";
        sysMsg(sMessage3);
    }

    // Download feast day files ("_0" after the first part) for the country or missal version
    static void download_Feastday_Initial_Files(Context context) {
        ArrayList<String> sFileToDownloadArrayList = new ArrayList<>();

        SharedPreferences pref = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        AtomicInteger downloadsFinished = new AtomicInteger(0);
        String sCountry = pref.getString(context.getString(R.string.key_country_code), "");
        String sCurrentMissalVersion = reload_Sunday_Missal_Version(context, sCountry);

        int iFeastFileListVersion = pref.getInt(context.getString(R.string.key_weekday_files_version), 0);
        String sMessage = ">>> Downloading initial feastday files using Weekday List version = " + iFeastFileListVersion;
        Utils.sysMsg(">>> ------------------------------------------------------------------------");
        Utils.sysMsg(sMessage);
        Utils.sysMsg(">>> ------------------------------------------------------------------------");

        String sHomeFolderPathName = get_Home_Folder(context);

        // Read String Listing From Prefs
        String sMyList = pref.getString(context.getString(R.string.key_weekday_files_list), "");

        if (sMyList != null) {
            String[] sArray0 = sMyList.split("\n");

            for (String sFilePathName : sArray0) {
                int iDotPos = sFilePathName.indexOf(".");
                int iLastUnderScorePos = sFilePathName.lastIndexOf("_");
                int iFirstUnderScorePos = sFilePathName.indexOf("_");

                if (iDotPos >= 0 && iLastUnderScorePos >= 0) {
                    String sFileWithoutExt = sFilePathName.substring(0, iLastUnderScorePos);

                    // Only files with "0" after the first underscore
                    if (sFilePathName.substring((iFirstUnderScorePos + 1), iFirstUnderScorePos + 2).equals("0")) {
                        boolean bEqualCurrentMissal = sFileWithoutExt.substring(0, 2).equals(sCurrentMissalVersion);
                        boolean bEqualSundayCountry = (sFileWithoutExt.substring(0, 2).equals(sCountry));

                        if (bEqualSundayCountry | bEqualCurrentMissal) {
                            sFileToDownloadArrayList.add(sFilePathName);
                        }
                    }
                }
            }

            int iNumberOfFilesToDownload = sFileToDownloadArrayList.size();
            sysMsg(">>> Number of Feastday files to download  = " + iNumberOfFilesToDownload);
            if (iNumberOfFilesToDownload > 0) {
                for (String eachFileToDownload : sFileToDownloadArrayList) {
                    sysMsg(">>> Downloading " + eachFileToDownload);
                    String sFilePathNameExt1 = sHomeFolderPathName + File.separator + "weekday" + File.separator
                            + eachFileToDownload; // Local
                    String sFilePathNameExt2 = "download/weekday_update/" + eachFileToDownload; // Remote

                    final int iFinal = iNumberOfFilesToDownload;

                    StorageReference myWeekdayFile = FirebaseStorage.getInstance().getReference().child(sFilePathNameExt2);
                    myWeekdayFile.getBytes(100000)
                            .addOnSuccessListener(data -> {
                                write_String_To_File(new String(data), new File(sFilePathNameExt1));
                                downloadsFinished.getAndIncrement();
                                if (downloadsFinished.get() == iFinal) {
                                    sysMsg(">>> Download feastday files completed.");
                                    editor.putBoolean(context.getString(R.string.key_feastday_files_download_completed), true);
                                    editor.apply();
                                }
                            })
                            .addOnFailureListener(exception -> {
                                sysMsg(">>> Failed to download file: " + sFilePathNameExt2);
                                sysMsg(">>> " + exception.getMessage());
                                downloadsFinished.getAndIncrement();
                                if (downloadsFinished.get() == iFinal) {
                                    sysMsg(">>> Download weekday files completed.");
                                    editor.putBoolean(context.getString(R.string.key_feastday_files_download_completed), true);
                                    editor.apply();
                                }
                            });
                }
            }
            String sMessage3 = ">>> --------------------------------------------";
            sysMsg(sMessage3);
        }
    }

    static void show_Override_Methods (Context context, String sFunctionName) {
    }

    static void sysMsg (String sMessage) {
    }
}
