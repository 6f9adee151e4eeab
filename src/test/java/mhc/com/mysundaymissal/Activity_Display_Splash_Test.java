/*
 * Robolectric tests walk Activity_Display_Splash through its start-up paths: expired app, privacy
 * refusal, first install, ringer question, reinstall, upgrade and back during the countdown. Each
 * test seeds the shared "MyPrefFree" prefs and the appsettings.json file in the home folder, then
 * calls launch, which builds the splash with its refresh date pushed past the expiry check and
 * runs it to visible. open then takes the next screen the splash started and builds it, and close
 * hands the splash its result and resumes it. close relies on the intent that the latest open
 * stored, so each child must be opened before it is closed, one at a time. assert_Countdown_Opens
 * checks the last step, which is the timed jump to a reading screen.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_Display_Splash_Test {

    private Context context;
    private SharedPreferences prefs;
    private File fil_JSON;
    private ActivityController<Activity_Display_Splash> ctl;
    private Activity_Display_Splash splash;
    /**
     * Written by open and read by close, so a result always goes back under the intent of the last
     * child opened.
     */
    private Intent intent_Child;

    /**
     * The silent ringer keeps the ringer question from showing up in tests that don't raise the
     * ringer mode themselves.
     */
    @Before
    public void set_Up() {
        stubs.Probe_Stand_In.switch_Off();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("MyPrefFree", 0);
        // The settings file the splash writes and restores from; json() reads it back for the
        // assertions.
        fil_JSON = new File(Utils.get_Home_Folder(context), "appsettings.json");
        set_Ringer(AudioManager.RINGER_MODE_SILENT);
    }

    private String k(int id) { return context.getString(id); }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private void set_Ringer(int mode) { ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode); }

    /** Launches the splash behind its expiry check: after onCreate the refresh date moves a year past today; more fields in name/value pairs. */
    private void launch(Object... fields) throws Exception {
        // Only create() runs here, so the reflected fields below are in place before onStart and
        // onResume see them.
        ctl = Robolectric.buildActivity(Activity_Display_Splash.class).create();
        splash = ctl.get();
        Calendar cal_Later = Calendar.getInstance();
        cal_Later.add(Calendar.YEAR, 1);
        set(splash, "cal_Refresh_Date", cal_Later);
        // Fields come in name/value pairs: launch("int_Liturgy_Year", 2027) sets one field. An odd
        // count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) set(splash, (String) fields[i], fields[i + 1]);
        // postCreate(null) stands for having no saved state. The idle() that follows runs whatever
        // the splash posted while resuming, such as starting its first child screen.
        ctl.start().postCreate(null).resume().visible();
        idle();
    }

    /**
     * getDeclaredField looks only at fields declared on the runtime class itself. A misspelt name
     * throws NoSuchFieldException and fails the test.
     */
    private static void set(Object obj, String name, Object value) throws Exception {
        Field f = obj.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(obj, value);
    }

    /** Opens the screen the splash started, as Android would. */
    private <T extends Activity> T open(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so two open calls in a row see two
        // different starts.
        intent_Child = shadowOf(splash).getNextStartedActivity();
        assertEquals(cls.getName(), intent_Child.getComponent().getClassName());
        // The child is built from the splash's own intent, so it gets any extras the splash put in
        // it.
        T child = Robolectric.buildActivity(cls, intent_Child).setup().get();
        idle();
        return child;
    }

    /** The child has closed: the splash gets its result (when it asked for one) and resumes. */
    private void close(Activity child, boolean for_Result) {
        assertTrue(child.isFinishing());
        // The result is delivered between pause and resume, the order Android uses when a screen
        // comes back to the foreground.
        ctl.pause();
        if (for_Result) shadowOf(splash).receiveResult(intent_Child, Activity.RESULT_OK, null);
        ctl.resume();
        idle();
    }

    private String click_Dialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click because the click may dismiss the dialog.
        // String.valueOf turns a null message into "null" instead of throwing.
        String str_Message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        idle();
        return str_Message;
    }

    private String tips() { return ((TextView) splash.findViewById(R.id.tv_Tips)).getText().toString(); }

    private JSONObject json() throws Exception { return new JSONObject(new String(Files.readAllBytes(fil_JSON.toPath()))); }

    private void set_Installed(String str_Country, String str_Appid) {
        // With the privacy flags, country and app id in place, the splash goes straight past the
        // privacy, welcome and country screens. The ringer test shows this, since its first child
        // is the ringer screen.
        prefs.edit().putBoolean(k(R.string.key_privacy_policy_has_been_read), true)
                .putBoolean(k(R.string.key_privacy_policy_has_been_agreed), true)
                .putString(k(R.string.key_country_code), str_Country).putString(k(R.string.key_appid), str_Appid).apply();
    }

    /** The countdown runs, then the given reading screen opens and the splash ends. */
    private void assert_Countdown_Opens(Class<?> cls) {
        // At 2 s the tips line already shows the loading text. By 12 s the countdown has started
        // the reading screen and finished the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tips(), tips().startsWith(k(R.string.text_loading)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Returns the same activity, so a call such as close(click(open(...), id), true) reads in the
     * order of the user's steps.
     */
    private static <T extends Activity> T click(T activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    @Test
    public void expired_App_Shows_Out_Of_Date_Notice_And_Goes_No_Further() {
        // This test doesn't go through launch, so the refresh date keeps its real value and the
        // expiry check stops everything. Even 20 s later nothing has been started.
        Activity_Display_Splash splash = Robolectric.buildActivity(Activity_Display_Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(splash.getString(R.string.text_tv_out_of_date), ((TextView) splash.findViewById(R.id.tv_Tips)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void first_Run_Disagree_Leaves_Must_Agree_Notice_And_Back_Ends_The_Splash() throws Exception {
        launch();
        // The privacy screen returns RESULT_OK even on Disagree. The splash must therefore take
        // the refusal from somewhere other than the result code.
        close(click(open(Activity_Display_Privacy.class), R.id.btn_Disagree), true);

        assertEquals(k(R.string.text_must_agree_privacy), tips());
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void first_Run_Agree_Welcome_Country_New_Install_Then_Countdown_Banner_And_Sunday_Reading() throws Exception {
        // The banner is of the next holy day: the splash's day is set to 1 Dec 2026 (next: Advent 2, cycle B)
        launch("str_Today_Date_yyyyMMdd", "20261201", "int_Liturgy_Year", 2027);
        assertEquals("Sunday Missal", splash.getActionBar().getTitle().toString());
        close(click(open(Activity_Display_Privacy.class), R.id.btn_Agree), true);
        // Agreeing stores the version of the policy that was read.
        assertEquals("20211201", prefs.getString(k(R.string.key_privacy_policy_version_read), ""));

        Activity dialog = open(Activity_Display_Dialog.class);
        assertEquals(k(R.string.text_message_welcome).replace("(APPNAME)", "My Sunday Missal"), click_Dialog(AlertDialog.BUTTON_POSITIVE));
        close(dialog, false);

        Activity_Select_Country country = open(Activity_Select_Country.class);
        ListView lv = country.findViewById(R.id.lv_Country);
        // Row 1 is drawn only to check its label and flag. The click below picks row 0, and the
        // checks that follow show that row 0 gives the country code "UK".
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Malaysia", ((TextView) row.findViewById(R.id.tv_Country)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_Flag_Image)).getDrawable());
        shadowOf(lv).performItemClick(0);
        close(country, true);

        String str_Appid = prefs.getString(k(R.string.key_appid), "");
        // A fresh id is at least 6 base-62 characters.
        assertTrue(str_Appid, str_Appid.matches("[0-9A-Za-z]{6,}"));
        assertEquals("UK", json().getString("ctry"));
        assertEquals(str_Appid, json().getString("appid"));

        // The holy-day banner is set only once the window gets focus, so focus is given before the
        // subtitle is read.
        ctl.windowFocusChanged(true);
        assertEquals("Second Sunday of Advent: make straight his paths",
                ((TextView) splash.findViewById(R.id.tv_App_SubTitle)).getText().toString());
        assert_Countdown_Opens(Activity_Reading_Sunday.class);
    }

    @Test
    public void ringer_Question_Comes_When_Ringer_Is_Not_Silent_And_Is_Not_Asked_Again_Once_Made() throws Exception {
        set_Installed("UK", "Ab12Cd");
        Utils.create_JSON_File(context);
        set_Ringer(AudioManager.RINGER_MODE_NORMAL);
        launch();

        Activity ringer = open(Activity_Select_Ringer_Action.class);
        // The negative button stores ringer action 1, and the flow then goes on to the countdown.
        click_Dialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, prefs.getInt(k(R.string.key_ringer_action), 0));
        close(ringer, true);
        assert_Countdown_Opens(Activity_Reading_Sunday.class);

        // Choice already made: the screen ends without a dialog
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // A second ringer screen finishes on its own. The latest dialog is still the same object,
        // which shows that no new dialog was built.
        assertTrue(Robolectric.buildActivity(Activity_Select_Ringer_Action.class).setup().get().isFinishing());
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void reinstall_Shows_Welcome_Back_And_Restores_Settings_From_The_File() throws Exception {
        // Privacy flags are set but the country and app id are not, while the file holds the old
        // install's values. This is the mix that leads to the welcome-back message.
        prefs.edit().putBoolean(k(R.string.key_privacy_policy_has_been_read), true)
                .putBoolean(k(R.string.key_privacy_policy_has_been_agreed), true).apply();
        Utils.create_JSON_File(context);
        Utils.update_JSON(context, "79", "MY", "MY", "Ab12Cd", "", "22", "-16777216", "WEEKDAY");
        launch();

        Activity dialog = open(Activity_Display_Dialog.class);
        assertEquals(k(R.string.text_message_welcome_back).replace("(APPNAME)", "My Sunday Missal"), click_Dialog(AlertDialog.BUTTON_POSITIVE));
        close(dialog, false);
        Activity_Select_Country country = open(Activity_Select_Country.class);
        shadowOf((ListView) country.findViewById(R.id.lv_Country)).performItemClick(0);
        close(country, true);

        // The country comes from the row picked in the list, while the app id, font size and
        // background colour come from the file.
        assertEquals("UK", prefs.getString(k(R.string.key_country_code), ""));
        assertEquals("Ab12Cd", prefs.getString(k(R.string.key_appid), ""));
        assertEquals(22, prefs.getInt(k(R.string.key_font_size_reading), 0));
        assertEquals(-16777216, prefs.getInt(k(R.string.key_web_bg_color), 0));
        // The "WEEKDAY" value restored from the file sends the countdown to the weekday reading
        // screen instead of the Sunday one.
        assert_Countdown_Opens(Activity_Reading_Weekday.class);
    }

    @Test
    public void restore_Rebuilds_A_Missing_Settings_File_From_Prefs() throws Exception {
        set_Installed("UK", "Ab12Cd");
        // No settings file exists before this launch, so the one read below was written from the
        // prefs.
        launch();

        assertEquals("UK", json().getString("ctry"));
        assertEquals("Ab12Cd", json().getString("appid"));
        assertEquals("80", json().getString("appver"));
        assertEquals(20200101, prefs.getInt(k(R.string.key_sunday_files_version), 0));
    }

    @Test
    public void upgrade_Below_71_Shows_Its_Dialog_First_From_71_Goes_Straight_On() throws Exception {
        set_Installed("UK", "Ab12Cd");
        prefs.edit().putInt(k(R.string.key_last_installed_version), 65).putInt(k(R.string.key_login_count), 9).apply();
        launch();

        Activity dialog = open(Activity_Display_Dialog.class);
        // The file is not written while the upgrade dialog is open; it appears only after the
        // dialog closes.
        assertFalse(fil_JSON.exists());
        assertEquals("My Sunday Missal has been upgraded to version 80.2.1.", click_Dialog(AlertDialog.BUTTON_POSITIVE));
        close(dialog, false);
        assertEquals("Ab12Cd", json().getString("appid"));
        assertEquals(1, prefs.getInt(k(R.string.key_login_count), -1)); // reset, then this login counted

        assertTrue(fil_JSON.delete());
        // A last installed version of 75 is at or above 71, so no dialog is started and the file
        // is still rewritten with the current app version.
        prefs.edit().putInt(k(R.string.key_last_installed_version), 75).apply();
        launch();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("80", json().getString("appver"));
    }

    @Test
    public void back_During_Countdown_Ends_The_Splash_Without_The_Reading_Screen() throws Exception {
        set_Installed("UK", "Ab12Cd");
        Utils.create_JSON_File(context);
        launch();

        // Back is pressed before the countdown ends. Idling 20 s, well past the 12 s the countdown
        // takes, shows that the reading screen never starts.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
