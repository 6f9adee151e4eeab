/*
 * Robolectric tests drive Activity_Reading_Sunday through reading display, navigation, display
 * settings, Order of Mass, Christmas mass choice, downloads, text to speech and lifecycle. setUp
 * copies the sample reading files into a fresh temp bucket, names that bucket in the
 * "storage.stand.in.dir" system property, creates the home "sunday" folder and settings file, and
 * seeds prefs as a first run leaves them. open sets the country and internet status and builds the
 * activity. pick then stores a calendar choice and cycles pause/resume so the screen loads that
 * day. A reading comes either from a file that put_Local places in the sunday folder, or from the
 * bucket when the test runs online. Results are read from the WebView's last loaded HTML, header
 * TextViews, prefs and private fields read by reflection.
 */
package mhc.com.mysundaymissal;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.Probe_Stand_In;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_Reading_Sunday_Test {

    /**
     * A path relative to the working directory, so the tests must run from the module folder that
     * holds stubs/.
     */
    private static final File SAMPLES = new File("stubs/storage/download/sunday_update");
    private Application app;
    private SharedPreferences prefs;
    private File fSunday;
    private ActivityController<Activity_Reading_Sunday> controller;
    private Activity_Reading_Sunday activity;

    /** Prefs, home folder and storage as a user's first run through the splash leaves them. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own copy of the samples, so nothing a test does to the bucket reaches
        // SAMPLES.
        File fBucket = Files.createTempDirectory("bucket").toFile();
        File fUpdate = new File(fBucket, "download/sunday_update");
        fUpdate.mkdirs();
        for (File f : SAMPLES.listFiles()) Files.copy(f.toPath(), new File(fUpdate, f.getName()).toPath());
        System.setProperty("storage.stand.in.dir", fBucket.getPath());
        // Tests start offline. open switches it on only when asked for an online run.
        Probe_Stand_In.switch_Off();
        fSunday = new File(Utils.get_Home_Folder(app), "sunday");
        fSunday.mkdirs();
        Utils.create_JSON_File(app);
        prefs = app.getSharedPreferences("MyPrefFree", 0);
        // The button row takes its buttons in this order, and the button ids are 200 plus the
        // position. Next at position 2 has id 202 and Incr at position 4 has id 204, the ids the
        // tests click and check. A login count of 2 keeps the in-app review, which needs more than
        // 10 launches, from firing.
        prefs.edit().putString(key(R.string.key_appid), "TESTAPPID")
                .putString(key(R.string.key_actionbar_items), "Unused,Prev,Next,Decr,Incr,Calendar,Color,Typeface,Speak")
                .putString(key(R.string.key_sunday_files_list), Utils.read_Text_File_From_Asset(app, "misc/sunday_list_20211201.txt")[1])
                .putInt(key(R.string.key_sunday_files_version), 20211201).putInt(key(R.string.key_login_count), 2).apply();
    }

    private String key(int iRes) {
        return app.getString(iRes);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void put_Local(String sName) throws Exception {
        Files.copy(new File(SAMPLES, sName).toPath(), new File(fSunday, sName).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private Activity_Reading_Sunday open(String sCountry, boolean booOnline) {
        // Internet status 0 means online and 2 means offline. The chevron test maps 0, 1 and 2 to
        // green, yellow and red.
        prefs.edit().putString(key(R.string.key_country_code), sCountry).putInt(key(R.string.key_internet_status), booOnline ? 0 : 2).apply();
        if (booOnline) Probe_Stand_In.switch_On();
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
        // before pick changes the day.
        controller = Robolectric.buildActivity(Activity_Reading_Sunday.class).setup();
        idle();
        return activity = controller.get();
    }

    /** Picks an entry as Activity_Select_Calendar leaves it, so no test depends on today's date. */
    private void pick(String sDayKey, int iYear) {
        // Calendar entries look like "yyyyMMdd,key,cycle,name,index". Searching for ",ADV3," with
        // the commas matches only the key field. A key that isn't in the calendar runs past the
        // end and throws IndexOutOfBoundsException.
        ArrayList<String> alCalendar = MyCalendar.create_Calendar(iYear, "UK", "UK", true);
        int iIndex = 0;
        while (!alCalendar.get(iIndex).contains("," + sDayKey + ",")) iIndex++;
        prefs.edit().putBoolean(key(R.string.key_go_select_calendar), true).putBoolean(key(R.string.key_calendar_selection_made), true)
                .putInt(key(R.string.key_temporary_calendar_index), iIndex).putInt(key(R.string.key_temporary_liturgical_year), iYear).apply();
        // The pause/resume cycle is what makes the activity read the selection prefs just written
        // and load that day.
        controller.pause().resume();
        idle();
    }

    private Activity_Reading_Sunday open_ADV3() throws Exception {
        // Year 2027 falls in cycle B for this entry, which matches the B in the file name. The run
        // is offline, so only the local file can supply the reading.
        put_Local("UK_B_ADV3_1.md5");
        open("UK", false);
        pick("ADV3", 2027);
        return activity;
    }

    private void menu(int iId) {
        shadowOf(activity).clickMenuItem(iId);
        idle();
    }

    private String html() {
        return shadowOf((WebView) activity.findViewById(R.id.wv_Reading_Sunday)).getLastLoadDataWithBaseURL().data;
    }

    private String text(int iId) {
        return ((TextView) activity.findViewById(iId)).getText().toString();
    }

    private String message(int iRes) {
        // Takes the text between the first '>' and the first "</". For "<p>Oops</p>" this gives
        // "Oops", so HTML tags around the message don't matter.
        String s = key(iRes);
        return s.substring(s.indexOf('>') + 1, s.indexOf("</"));
    }

    /** The options menu as the system builds and prepares it when it is opened. */
    private boolean shown_In_Menu(int iId) {
        // A new menu is built and prepared on each call, so it reflects the screen's state at that
        // moment, as when the user opens the menu.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(iId).isVisible();
    }

    private int chevron() {
        // The up chevron is taken as the first child of the parent of the home view. The value
        // returned is the id of the resource its drawable was created from.
        ImageView ivUp = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.home).getParent()).getChildAt(0);
        return shadowOf(ivUp.getDrawable()).getCreatedFromResId();
    }

    private Object field(String sName) throws Exception {
        // Reads a private field of the current activity. A wrong name throws NoSuchFieldException.
        Field f = Activity_Reading_Sunday.class.getDeclaredField(sName);
        f.setAccessible(true);
        return f.get(activity);
    }

    @Test
    public void reading_Is_Shown_From_Local_File_With_Colours_And_Version() throws Exception {
        open_ADV3();
        assertEquals("THIRD SUNDAY OF ADVENT", text(R.id.tv_Header2_Sunday));
        assertTrue(text(R.id.tv_Header1_Sunday).endsWith("(YEAR B)"));
        // The third Sunday of Advent gets the rose header background in light mode.
        assertEquals(app.getColor(R.color.lite_mode_header_bg_rose), ((ColorDrawable) activity.findViewById(R.id.tv_Header1_Sunday).getBackground()).getColor());
        assertTrue(activity.getActionBar().getSubtitle().toString().contains("(File ver 202112)"));
        assertTrue(html().contains("THIRD SUNDAY OF ADVENT (UK)"));
    }

    @Test
    public void the_Newest_Version_Of_A_Reading_Is_Shown() throws Exception {
        // File _9 holds old text and file _10 holds the sample. The sample is what is shown, so
        // the suffix is compared as a number: as text, "10" would sort before "9".
        Reading_File_Encrypter.write_Reading_File("OLD VERSION|V_20211201<br>\n<font color=\"#0000FF\">-R. Old.</font><br>\n", new File(fSunday, "UK_B_ADV3_9.md5"));
        Files.copy(new File(SAMPLES, "UK_B_ADV3_1.md5").toPath(), new File(fSunday, "UK_B_ADV3_10.md5").toPath());
        open("UK", false);
        pick("ADV3", 2027);
        assertTrue(html().contains("THIRD SUNDAY OF ADVENT (UK)"));
    }

    @Test
    public void online_Reading_Is_Downloaded_From_Storage_And_Shown() {
        open("MY", true);
        // Files are cleared after open, so the reading picked next has to be downloaded. It then
        // shows up as MY_B_ADV4_1.md5.
        for (File f : fSunday.listFiles()) f.delete();
        pick("ADV4", 2027);
        assertTrue(new File(fSunday, "MY_B_ADV4_1.md5").exists());
        assertEquals("FOURTH SUNDAY OF ADVENT", text(R.id.tv_Header2_Sunday));
        assertTrue(html().contains("FOURTH SUNDAY OF ADVENT (MY)"));
    }

    @Test
    public void online_Start_Without_A_Sunday_Folder_Still_Opens_The_Screen() {
        assertTrue(fSunday.delete()); // the splash only reports a folder it could not make
        assertFalse(open("UK", true).isFinishing());
    }

    @Test
    public void offline_Without_File_And_File_Not_In_List_Show_Their_Messages() {
        open("UK", false);
        pick("ADV3", 2027);
        // Offline with no local file, the header shows the failure and the HTML carries the
        // could-not-download message.
        assertEquals("Unable to display reading", text(R.id.tv_Header1_Sunday));
        assertTrue(html().contains(message(R.string.html_unable_to_download_file)));
        // Neither text to speech nor Order of Mass is offered when no reading is shown.
        assertFalse(shown_In_Menu(R.id.action_text_to_speech) || shown_In_Menu(R.id.action_order_of_mass));

        prefs.edit().putInt(key(R.string.key_internet_status), 0).apply();
        // Online now, but ADV1 is not in the stored file list, so the error is the list lookup
        // rather than the download.
        Probe_Stand_In.switch_On();
        pick("ADV1", 2027);
        assertTrue(html().contains(message(R.string.html_filename_not_found_in_download_list_error)));
    }

    @Test
    public void next_And_Prev_By_Menu_Swipe_And_Button_Cross_The_Year_End() throws Exception {
        put_Local("UK_B_ADV3_1.md5");
        open("UK", false);
        pick("ADV1", 2027);
        // Prev from index 0 of one liturgical year wraps to the last entry of the year before.
        menu(R.id.action_prev_reading);
        assertEquals(2026, field("intSD_Liturgy_Year"));
        assertEquals(MyCalendar.create_Calendar(2026, "UK", "UK", true).size() - 1, field("intSD_Calendar_Index"));

        View wv = activity.findViewById(R.id.wv_Reading_Sunday);
        long lNow = SystemClock.uptimeMillis();
        // A touch moving 500 px leftwards, from x 600 to x 100 within 100 ms, counts as a swipe to
        // the next reading. It wraps back across the year end to index 0.
        wv.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, 600, 300, 0));
        wv.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(2027, field("intSD_Liturgy_Year"));
        assertEquals(0, field("intSD_Calendar_Index"));

        // One button press and two menu steps, three steps forward from index 0, reach the third
        // Sunday of Advent.
        activity.findViewById(202).performClick(); // "Next" of the button row
        menu(R.id.action_next_reading);
        menu(R.id.action_next_reading);
        assertEquals("THIRD SUNDAY OF ADVENT", text(R.id.tv_Header2_Sunday));
    }

    @Test
    public void font_Size_Goes_Up_And_Down_Within_Its_Limits() throws Exception {
        open_ADV3();
        // Six increments reach the upper limit of 26. At the limit the menu item is disabled and
        // the Incr button, id 204, is hidden.
        for (int i = 0; i < 6; i++) menu(R.id.action_inc_font_size);
        assertEquals(26, prefs.getInt(key(R.string.key_font_size_reading), 0));
        assertTrue(html().contains("font-size: 26px"));
        assertFalse(((MenuItem) field("mnu_Inc_Font_Size")).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(204).getVisibility()); // "Incr"

        // Ten decrements are more than enough to reach the lower limit of 12, which holds from
        // then on.
        for (int i = 0; i < 10; i++) menu(R.id.action_dec_font_size);
        assertEquals(12, prefs.getInt(key(R.string.key_font_size_reading), 0));
        assertTrue(html().contains("font-size: 12px"));
    }

    @Test
    public void font_Size_Changes_By_Menu_When_The_Button_Row_Lacks_Font_Buttons() throws Exception {
        // The button row has no font buttons now. The menu still changes the size, and hiding and
        // showing the row does not disturb the stored value.
        prefs.edit().putString(key(R.string.key_actionbar_items), "Unused,Prev,Next").apply();
        open_ADV3();
        for (int i = 0; i < 6; i++) menu(R.id.action_inc_font_size);
        for (int i = 0; i < 10; i++) menu(R.id.action_dec_font_size);
        menu(R.id.action_actionbar);
        menu(R.id.action_actionbar);
        assertEquals(12, prefs.getInt(key(R.string.key_font_size_reading), 0));
    }

    @Test
    public void every_Bundled_Colour_Is_Offered_And_Becomes_The_Background() throws Exception {
        open_ADV3();
        menu(R.id.action_select_background_color);
        String[] sColors = app.getResources().getStringArray(R.array.bundled_colors);
        // Colour buttons use ids 1 to n in array order, so id sColors.length is the last colour.
        activity.findViewById(sColors.length).performClick(); // the last colour's button
        int iColor = Color.parseColor(sColors[sColors.length - 1]);
        assertEquals(iColor, prefs.getInt(key(R.string.key_web_bg_color), 0));
        // The alpha is masked off before formatting, so 0xFF112233 becomes
        // "background-color:#112233;".
        assertTrue(html().contains(String.format("background-color:#%06X;", 0xFFFFFF & iColor)));
    }

    @Test
    public void justify_Text_Redraws_The_Reading_Justified() throws Exception {
        open_ADV3();
        menu(R.id.action_justify_text);
        assertTrue(prefs.getBoolean(key(R.string.key_text_justified), false));
        assertTrue(html().contains("text-align: justify") && html().contains("THIRD SUNDAY OF ADVENT (UK)"));
    }

    @Test
    public void button_Row_Shows_Hides_And_Auto_Hides() throws Exception {
        open_ADV3();
        View vw_Frame = activity.findViewById(R.id.vw_Btn_Frame_In_Display_Reading_Sunday);
        assertEquals(View.VISIBLE, vw_Frame.getVisibility());
        menu(R.id.action_actionbar);
        assertEquals(View.INVISIBLE, vw_Frame.getVisibility());
        assertFalse(prefs.getBoolean(key(R.string.key_show_action_bar), true));

        menu(R.id.action_actionbar);
        // Auto-hide shows the row again, then hides it once 11 s have passed.
        menu(R.id.action_auto_hide);
        assertEquals(View.VISIBLE, vw_Frame.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.INVISIBLE, vw_Frame.getVisibility());
        assertTrue(prefs.getBoolean(key(R.string.key_auto_hide_actionbar), false));
    }

    @Test
    public void order_Of_Mass_Shows_The_Reading_In_The_Mass_And_Back_Returns() throws Exception {
        open_ADV3();
        menu(R.id.action_order_of_mass);
        String sMass = html();
        // The collect comes after the introductory rites and before the reading, and the
        // concluding rites close the Mass.
        assertTrue(sMass.indexOf("INTRODUCTORY RITES") < sMass.indexOf("Sample collect"));
        assertTrue(sMass.indexOf("Sample collect") < sMass.indexOf("THIRD SUNDAY OF ADVENT (UK)"));
        assertTrue(sMass.contains("CONCLUDING RITES"));
        // While Order of Mass is shown, the font-size and calendar items are hidden from the menu.
        assertFalse(shown_In_Menu(R.id.action_inc_font_size) || shown_In_Menu(R.id.action_calendar));

        // Back leaves Order of Mass and returns to the reading instead of closing the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(html().contains("INTRODUCTORY RITES"));
        assertTrue(html().contains("THIRD SUNDAY OF ADVENT (UK)"));

        // The internet check goes on: the chevron turns green once the connection is back
        Probe_Stand_In.switch_On();
        // After 8 s of looper time, an empty task is submitted to the executor and waited on so
        // the background check is sure to have run. The idle() then runs the UI update it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        ((ExecutorService) field("executors")).submit(() -> { }).get();
        idle();
        assertEquals(R.drawable.left_chevron_green_thin_24, chevron());
    }

    @Test
    public void christmas_Asks_The_Mass_Time_And_Shows_Only_That_Mass_With_Its_Collect() throws Exception {
        put_Local("UK_X_XMAS_1.md5");
        open("UK", false);
        pick("XMAS", 2027);
        // Christmas has two Masses, so a dialog that can't be cancelled asks which one to show.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("[MASS DURING THE NIGHT, MASS DURING THE DAY]", Arrays.toString(shadowOf(dialog).getItems()));

        // Item 0 stores "NIGHT" and cuts the stored body down to the night Mass only.
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertEquals("NIGHT", prefs.getString(key(R.string.key_mass_time), ""));
        String sBody = prefs.getString(key(R.string.key_reading_body_text), "");
        assertTrue(sBody.contains("MASS DURING THE NIGHT (UK)") && !sBody.contains("THE DAY"));
        assertTrue(html().contains("MASS DURING THE NIGHT (UK)"));

        menu(R.id.action_order_of_mass);
        // The collect comes from the asset file for the chosen mass time, and no day-Mass text
        // gets in.
        assertTrue(html().contains(Utils.read_Text_File_From_Asset(app, "collect/UK_X_XMAS_NIGHT.html")[1]));
        assertTrue(html().contains("GOSPEL") && !html().contains("THE DAY"));
    }

    @Test
    public void download_All_Fetches_Every_Listed_File_And_Notifies() {
        open("UK", true);
        // Online, every file in the stored list is downloaded: four in all. A completion
        // notification gives the count.
        menu(R.id.action_download_all_sunday_files);
        String[] sFiles = fSunday.list();
        Arrays.sort(sFiles);
        assertEquals("[UK_B_ADV3_1.md5, UK_B_ADV4_1.md5, UK_B_FAMI_1.md5, UK_X_XMAS_1.md5]", Arrays.toString(sFiles));
        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Sunday Missal Download Complete", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("4 files downloaded", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void about_Shows_The_About_Page() {
        open("UK", false);
        menu(R.id.action_about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String sAbout = Utils.read_Text_File_From_Asset(app, "misc/about.html")[1];
        // The About dialog shows the asset's text as it is; [1] of the asset read holds the text.
        assertEquals(sAbout, shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void text_To_Speech_Reads_The_Blocks_And_Stops_On_Cancel() throws Exception {
        open_ADV3();
        menu(R.id.action_text_to_speech);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Each block of the reading is spoken as its own utterance. The date header comes first
        // and the gospel comes last, with its reference spoken as words.
        java.util.List<String> spoken = tts.getSpokenTextList();
        assertTrue(spoken.get(0).contains("THIRD SUNDAY OF ADVENT"));
        assertTrue(spoken.get(1).startsWith("FIRST READING"));
        assertTrue(spoken.get(spoken.size() - 1).startsWith("GOSPEL"));
        assertTrue(spoken.get(spoken.size() - 1).contains("Chapter 3 Verses 1 to 5"));

        // Pressing the same item while speech is running stops it.
        menu(R.id.action_text_to_speech);
        assertTrue(tts.isStopped());
    }

    @Test
    public void text_To_Speech_Error_During_The_Date_Header_Is_Only_Reported() throws Exception {
        open_ADV3();
        shadowOf(activity).clickMenuItem(R.id.action_text_to_speech);
        // The test passes if an error on the "header" utterance throws nothing. It has no
        // assertion.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onError("header");
    }

    @Test
    public void up_Chevron_Colour_Follows_Internet_Status() {
        int[][] iStatus_Drawable = {{0, R.drawable.left_chevron_green_thin_24}, {1, R.drawable.left_chevron_yellow_thin_24}, {2, R.drawable.left_chevron_red_thin_24}};
        for (int[] i : iStatus_Drawable) {
            prefs.edit().putInt(key(R.string.key_internet_status), i[0]).apply();
            // Only create() runs, which is enough to set the chevron. A new activity is built for
            // each status.
            activity = Robolectric.buildActivity(Activity_Reading_Sunday.class).create().get();
            assertEquals(i[1], chevron());
        }
    }

    @Test
    public void first_Start_Without_An_App_Id_Generates_And_Stores_One() {
        prefs.edit().remove(key(R.string.key_appid)).apply();
        open("UK", false);
        // With no stored app id, opening the screen generates one and stores it.
        assertFalse(prefs.getString(key(R.string.key_appid), "").isEmpty());
    }

    @Test
    public void destroy_Stops_The_Internet_Check_And_Its_Thread() throws Exception {
        open("UK", false);
        ExecutorService executors = (ExecutorService) field("executors");
        // Waiting on an empty task makes sure the first internet check has finished before the
        // status is read.
        executors.submit(() -> { }).get();
        int iStatus = prefs.getInt(key(R.string.key_internet_status), 0);
        controller.pause().stop().destroy();
        Probe_Stand_In.switch_On();
        // After destroy, switching online and waiting 8 s leaves the status unchanged and the
        // executor shut down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(executors.isShutdown());
        assertEquals(iStatus, prefs.getInt(key(R.string.key_internet_status), 0));
    }

    @Test
    public void in_App_Review_Is_Asked_Once_After_More_Than_10_Launches() {
        // A login count of 10 is not more than 10, so no review; 11 triggers it and sets the done
        // flag.
        prefs.edit().putInt(key(R.string.key_login_count), 10).apply();
        open("UK", true);
        assertFalse(prefs.getBoolean(key(R.string.key_in_app_review_done), false));

        prefs.edit().putInt(key(R.string.key_login_count), 11).apply();
        open("UK", true);
        assertTrue(prefs.getBoolean(key(R.string.key_in_app_review_done), false));
    }

    @Test
    public void ads_Load_Nothing_And_The_Screen_Goes_On() throws Exception {
        prefs.edit().putBoolean(key(R.string.key_show_interstitial), true).apply();
        open_ADV3();
        assertEquals("THIRD SUNDAY OF ADVENT", text(R.id.tv_Header2_Sunday));
        assertTrue(prefs.getBoolean(key(R.string.key_show_interstitial), false));
        // The ad load yields nothing, yet the reading shows, the interstitial flag stays set and
        // the banner container holds one view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fan_banner_container)).getChildCount());
    }

    @Test
    public void reading_File_Checks_MD5_Key_And_Missing_File() throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        // The key is decoded from Base64 and used for DES decryption.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode("TXNNaXNzYWw=", Base64.DEFAULT), "DES"));
        String sGood = new File(SAMPLES, "UK_X_XMAS_1.md5").getPath();
        String[] sResult = Utils.read_MD5_Encrypted_File_From_Ext_Storage(cipher, sGood);
        assertEquals("SUCCESS", sResult[0]);
        assertTrue(sResult[1].startsWith("THE NATIVITY OF THE LORD|V_20211201<br>"));

        File fBad = new File(fSunday, "UK_X_XMAS_2.md5");
        String sText = new String(Files.readAllBytes(new File(sGood).toPath()));
        // The character at index 40 becomes 'B' if it was 'A' and 'A' otherwise, so the file
        // always differs in exactly one character.
        Files.write(fBad.toPath(), (sText.substring(0, 40) + (sText.charAt(40) == 'A' ? "B" : "A") + sText.substring(41)).getBytes());
        assertEquals("MD5 CHECKSUM ERROR", Utils.read_MD5_Encrypted_File_From_Ext_Storage(cipher, fBad.getPath())[0]);

        // A different key makes decryption fail, which is reported as an exception rather than a
        // checksum error.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("OtherKey".getBytes(), "DES"));
        assertEquals("EXCEPTION DECRYPTING STRING", Utils.read_MD5_Encrypted_File_From_Ext_Storage(cipher, sGood)[0]);
        assertEquals("FILE NOT FOUND", Utils.read_MD5_Encrypted_File_From_Ext_Storage(cipher, new File(fSunday, "UK_B_ADV1_1.md5").getPath())[0]);
    }
}
