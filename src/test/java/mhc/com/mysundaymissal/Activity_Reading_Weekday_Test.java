/*
 * Robolectric tests for the weekday reading screen. setUp copies sample reading files into a fresh
 * temporary bucket folder, points the storage.stand.in.dir property at that bucket, creates the
 * home weekday folder and seeds the MyPrefFree preferences. The screen is then reached in three
 * ways: from the Sunday screen's up chevron, from the splash, or directly through open, which sets
 * the date by reflection before anything is displayed. Helpers read private fields, header texts
 * and the WebView's last loaded HTML. Other tests call Utils' naming, lookup and purge methods
 * directly on files copied into the weekday folder.
 */
package mhc.com.mysundaymissal;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import stubs.Probe_Stand_In;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_Reading_Weekday_Test {

    /**
     * Relative to the working directory. Its files are copied into the bucket on every run, and
     * some tests also copy them into the home weekday folder.
     */
    private static final File SAMPLES = new File("stubs/storage/download/weekday_update");
    private Application app;
    private SharedPreferences prefs;
    private File fWeekday;

    /** Prefs and folders as the splash leaves them for a UK user, offline, with the storage samples in the bucket. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each run gets a new temp directory. Files.copy without options throws if the target
        // already exists, so copies never meet files left by an earlier test.
        File fUpdate = new File(Files.createTempDirectory("bucket").toFile(), "download/weekday_update");
        fUpdate.mkdirs();
        for (File f : SAMPLES.listFiles()) Files.copy(f.toPath(), new File(fUpdate, f.getName()).toPath());
        // The property gets the temp root, two levels above weekday_update, not the update folder
        // itself.
        System.setProperty("storage.stand.in.dir", fUpdate.getParentFile().getParent());
        Probe_Stand_In.switch_Off();
        // Tests write or copy reading files here and then assert on what the screen or Utils
        // finds.
        fWeekday = new File(Utils.get_Home_Folder(app), "weekday");
        fWeekday.mkdirs();
        Utils.create_JSON_File(app);
        // The tests in the other files open the same preference file name.
        prefs = app.getSharedPreferences("MyPrefFree", 0);
        // Keys come from string resources through key, so the tests keep using whatever key
        // strings the app defines. The file list is element [1] of the asset text as returned by
        // read_Text_File_From_Asset.
        prefs.edit().putString(key(R.string.key_country_code), "UK").putString(key(R.string.key_appid), "TESTAPPID")
                .putString(key(R.string.key_weekday_files_list), Utils.read_Text_File_From_Asset(app, "misc/weekday_list_20211201.txt")[1])
                .putInt(key(R.string.key_internet_status), 2).apply();
    }

    private String key(int iRes) {
        return app.getString(iRes);
    }

    /**
     * Looks only at fields declared on the object's own class, not inherited ones. A wrong name
     * throws NoSuchFieldException.
     */
    private static Object field(Object o, String sName) throws Exception {
        Field f = o.getClass().getDeclaredField(sName);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String text(android.app.Activity a, int iId) {
        return ((TextView) a.findViewById(iId)).getText().toString();
    }

    /**
     * Only sees content loaded with loadDataWithBaseURL, as recorded by Robolectric's WebView
     * shadow; the last such call wins.
     */
    private static String html(Activity_Reading_Weekday a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_Reading_Weekday)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Keeps the text between the first '>' and the first "</", so assertions match the visible
     * words without markup. For example, "<p>No file</p>" gives "No file".
     */
    private String message(int iRes) {
        String s = key(iRes);
        return s.substring(s.indexOf('>') + 1, s.indexOf("</"));
    }

    /** The screen on a date the test picks (set before its first display). */
    private Activity_Reading_Weekday open(String sDate) throws Exception {
        // Only create has run at this point, so the reflected set_Weekday_Date call lands before
        // start and resume display a day.
        ActivityController<Activity_Reading_Weekday> c = Robolectric.buildActivity(Activity_Reading_Weekday.class).create();
        Method m = Activity_Reading_Weekday.class.getDeclaredMethod("set_Weekday_Date", String.class);
        m.setAccessible(true);
        m.invoke(c.get(), sDate);
        c.start().resume();
        // Drains work posted to the main looper, such as loading and dialogs, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Opens the started screen, makes today's file (a feast file on a Sunday) and finds it shown. */
    @SuppressWarnings("unchecked")
    private void assert_Today_Shown(Intent intent) throws Exception {
        assertEquals(Activity_Reading_Weekday.class.getName(), intent.getComponent().getClassName());
        ActivityController<Activity_Reading_Weekday> c = Robolectric.buildActivity(Activity_Reading_Weekday.class, intent).create();
        // Today's date, formatted as yyyyMMdd, names the file below.
        String sToday = Utils.reformat_Calendar_Date_To_String_Date(Calendar.getInstance(), "yyyyMMdd");
        // Asks Utils for the name the screen itself would use, passing the screen's own calendar
        // list and cycle suffix. Element [1] is the name mask.
        String sMask = Utils.get_Weekday_Filename_And_Check_Ext_Storage(app, (ArrayList<String>) field(c.get(), "alCalendar"),
                sToday, (String) field(c.get(), "str_WD_Cycle_Suffix"))[1];
        // When the mask is empty (a Sunday), a feast-style name is built from month and day;
        // 20261221 gives UK_0_1221_0_7.md5. The file is written after create but before start and
        // resume, so the screen finds it when it first displays. The text before the bar is what
        // the second header must show.
        Reading_File_Encrypter.write_Reading_File("TODAY " + sToday + "|V_20261217<br><b>FIRST READING</b><br>\n<b>Ruth 1:1-2</b><br>\n"
                        + "A reading from the book of Ruth.<br>\nWords of today.<br>\n<font color=\"#0000FF\">-R. We give thanks.</font><br>\n",
                new File(fWeekday, (sMask.isEmpty() ? "UK_0_" + sToday.substring(4) + "_0" : sMask) + "_7.md5"));
        c.start().resume();
        assertEquals("TODAY " + sToday, text(c.get(), R.id.tv_Header2_Weekday));
        assertTrue(html(c.get()).contains("Words of today."));
    }

    @Test
    public void sunday_Up_Chevron_Opens_Todays_Weekday_Reading() throws Exception {
        // setup runs the full create, start and resume cycle.
        Activity_Reading_Sunday sunday = Robolectric.buildActivity(Activity_Reading_Sunday.class).setup().get();
        shadowOf(sunday).clickMenuItem(android.R.id.home);
        // The default of true makes this fail if the up chevron did not store false for the
        // last-used missal.
        assertFalse(prefs.getBoolean(key(R.string.key_last_used_missal), true));
        assertTrue(sunday.isFinishing());
        assert_Today_Shown(shadowOf(sunday).getNextStartedActivity());
    }

    @Test
    public void splash_Opens_Todays_Weekday_Reading_When_Weekday_Was_Last_Used() throws Exception {
        // The last-used flag set to false, plus the privacy and ringer flags, are what the splash
        // needs in order to go straight to the weekday screen.
        prefs.edit().putBoolean(key(R.string.key_last_used_missal), false).putBoolean(key(R.string.key_privacy_policy_has_been_read), true)
                .putBoolean(key(R.string.key_privacy_policy_has_been_agreed), true).putBoolean(key(R.string.key_ringer_always_do_this), true)
                .putBoolean(key(R.string.key_completed_select_ringer_action), true).apply();
        ActivityController<Activity_Display_Splash> c = Robolectric.buildActivity(Activity_Display_Splash.class).create();
        ((Calendar) field(c.get(), "cal_Refresh_Date")).add(Calendar.YEAR, 100); // behind the expiry check, in this test only
        c.start().resume();
        // Twenty seconds of looper time lets the splash's delayed work run out before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assert_Today_Shown(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void feast_Day_Online_Fetches_The_Weekday_File_Beside_The_Local_Feast_File_And_Offers_The_Choice() throws Exception {
        // Status 0 here, unlike the 2 set in setUp, and the test expects the weekday file to be
        // fetched from the bucket.
        prefs.edit().putInt(key(R.string.key_internet_status), 0).apply();
        Files.copy(new File(SAMPLES, "UK_0_1221_0_1.md5").toPath(), new File(fWeekday, "UK_0_1221_0_1.md5").toPath()); // as after an earlier day's open
        Activity_Reading_Weekday a = open("20261221");
        // The weekday file for 21 December follows the late-Advent name rule and now sits beside
        // the feast file copied above.
        assertTrue(new File(fWeekday, "UK_X_ADVX_21_1.md5").exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The weekday title is listed first and the feast second.
        assertArrayEquals(new CharSequence[]{"ADVENT WEEKDAY - 21 DECEMBER", "SAINT PETER CANISIUS"}, shadowOf(dialog).getItems());
        // Clicking both items in turn shows that the dialog keeps switching the second header
        // after the first pick.
        shadowOf(dialog).clickOnItem(0);
        assertEquals("ADVENT WEEKDAY - 21 DECEMBER", text(a, R.id.tv_Header2_Weekday));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("SAINT PETER CANISIUS", text(a, R.id.tv_Header2_Weekday));
        // The first header carries the date and the year cycle, whichever item was picked.
        assertEquals("Mon 21 Dec 2026   (YEAR I)", text(a, R.id.tv_Header1_Weekday));
        assertTrue(html(a).contains("SAINT PETER CANISIUS (UK)"));
    }

    @Test
    public void day_Without_File_Shows_Its_Message() throws Exception {
        // No file for 22 December is in the weekday folder, so the screen shows the
        // download-failure message text.
        assertTrue(html(open("20261222")).contains(message(R.string.html_unable_to_download_file)));
        Activity_Reading_Weekday a = open("20261220"); // a Sunday
        // On a Sunday the first header is just the day name, with no date.
        assertEquals("Sunday", text(a, R.id.tv_Header1_Weekday));
        assertTrue(html(a).contains(message(R.string.html_no_weekday_reading_on_sunday)));
    }

    @Test
    public void ordinary_Weekday_Shown_Then_Up_Chevron_Returns_To_Sunday_Missal() throws Exception {
        Files.copy(new File(SAMPLES, "UK_1_OT05_1_1.md5").toPath(), new File(fWeekday, "UK_1_OT05_1_1.md5").toPath());
        // With the OT05_1 file present, Monday 8 February 2027 is shown as the 5th ordinary week.
        Activity_Reading_Weekday a = open("20270208"); // Monday of an ordinary week of Year I
        assertEquals("MONDAY OF THE 5TH WEEK IN ORDINARY TIME", text(a, R.id.tv_Header2_Weekday));
        // Ordinary Time colours the first header with the light-mode green background.
        assertEquals(app.getColor(R.color.lite_mode_header_bg_green), ((ColorDrawable) a.findViewById(R.id.tv_Header1_Weekday).getBackground()).getColor());
        shadowOf(a).clickMenuItem(android.R.id.home);
        // The reverse of the Sunday test: leaving the weekday screen stores true for the last-used
        // missal.
        assertTrue(prefs.getBoolean(key(R.string.key_last_used_missal), false));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Reading_Sunday.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing Sunday screen forward instead of
        // stacking a new one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void weekday_File_Names_Follow_Advent_Ordinary_Week_And_Feast_Rules() throws Exception {
        // Every sample is copied here, so lookups of existing files return full paths.
        for (File f : SAMPLES.listFiles()) Files.copy(f.toPath(), new File(fWeekday, f.getName()).toPath());
        // The test looks up December 2026 dates in this calendar, which belong to the liturgical
        // year ending in 2027.
        ArrayList<String> al2027 = new ArrayList<>(MyCalendar.create_Calendar(2027, "UK", "UK", false));
        String sHome = fWeekday.getPath() + File.separator;
        // From 17 to 24 December the name uses ADVX and the day of the month. The result is [full
        // path or "", mask], and the path is empty when the mask is empty.
        for (int d = 17; d <= 24; d++) {
            String[] s = Utils.get_Weekday_Filename_And_Check_Ext_Storage(app, al2027, "202612" + d, "1");
            String sMask = d == 20 ? "" : "UK_X_ADVX_" + d; // 20 December 2026 is a Sunday
            assertArrayEquals(new String[]{sMask.isEmpty() ? "" : sHome + sMask + "_1.md5", sMask}, s);
        }
        // 16 December falls before that range, so it is named by Advent week and weekday, ADV3_3.
        assertEquals("UK_X_ADV3_3", Utils.get_Weekday_Filename_And_Check_Ext_Storage(app, al2027, "20261216", "1")[1]);
        assertArrayEquals(new String[]{sHome + "UK_1_OT05_1_1.md5", "UK_1_OT05_1"}, Utils.get_Weekday_Filename_And_Check_Ext_Storage(app, al2027, "20270208", "1"));
        // With no such file the path is "" but the mask is still returned, with the cycle "2" in
        // it.
        assertArrayEquals(new String[]{"", "UK_2_OT05_2"}, Utils.get_Weekday_Filename_And_Check_Ext_Storage(app, al2027, "20270209", "2"));

        // Feast lookup returns the paths of the existing feast files for the day.
        assertEquals(Arrays.asList(sHome + "UK_0_1221_0_1.md5"), Arrays.asList(Utils.get_FeastDay_Filename_And_Check_Ext_Storage(app, "20261221", al2027)));
        // The array is empty when the day has no feast file.
        assertEquals(0, Utils.get_FeastDay_Filename_And_Check_Ext_Storage(app, "20261222", al2027).length);
    }

    @Test
    public void purge_Keeps_The_Newest_Version_Of_Each_Day_File() throws Exception {
        // The file for day 2 comes in versions 9 and 10. Keeping 10 shows versions are compared as
        // numbers, since "10" sorts before "9" as text. Day 26 is a different file and stays.
        for (String s : new String[]{"UK_X_XMAS_2_9.md5", "UK_X_XMAS_2_10.md5", "UK_X_XMAS_26_1.md5"}) assertTrue(new File(fWeekday, s).createNewFile());
        Utils.purge_Weekday_Files(app);
        String[] sLeft = fWeekday.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(sLeft);
        assertArrayEquals(new String[]{"UK_X_XMAS_26_1.md5", "UK_X_XMAS_2_10.md5"}, sLeft);
    }
}
