/*
 * Exercises the screens that the reading screen opens from its options menu or its palette button,
 * starting each one from the intent the reading screen produced. The @Before step seeds
 * MyPrefFree, creates the reading screen, and reads its current calendar entry by reflection to
 * name today's reading files. It copies sample UK and MY files under those names, and only then
 * starts and resumes the screen. The helpers all share the reading controller: next builds the
 * started screen, back_On_Reading_Screen pauses and resumes to simulate a return, and page returns
 * the last HTML loaded into a WebView. Each test then checks preferences and the reading screen
 * once the child screen has finished.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.flask.colorpicker.OnColorChangedListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the smaller screens, each opened from the reading screen's menu or palette button. */
@RunWith(RobolectricTestRunner.class)
public class Reading_Sunday_Menu_Screens_Test {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every screen under test reads and writes this one preferences file, so tests assert on it
     * even after the child screen has finished.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("MyPrefFree", 0);
    /**
     * Built afresh in open_Reading_Screen before every test, and all of the helpers below act on
     * it.
     */
    private ActivityController<Activity_Reading_Sunday> reading;

    private String key(int id) { return context.getString(id); }

    /**
     * Reads a private field of the reading screen by reflection, so it works only after the
     * controller has created the activity.
     */
    private Object field(String sName) throws Exception {
        Field f = Activity_Reading_Sunday.class.getDeclaredField(sName);
        f.setAccessible(true);
        return f.get(reading.get());
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private void menu_Click(int id) { shadowOf(reading.get()).clickMenuItem(id); }

    /**
     * Invalidating the menu and idling makes the activity rebuild its options menu, so the
     * returned menu carries the current enabled states.
     */
    private static Menu options_Menu(Activity activity) {
        activity.invalidateOptionsMenu();
        idle();
        return shadowOf(activity).getOptionsMenu();
    }

    /** The prefs a user's run leaves, and the UK and MY sample readings under today's short name. */
    @Before
    public void open_Reading_Screen() throws Exception {
        // The actionbar list and the interstitial and review flags are written before create,
        // because the reading screen is built from what MyPrefFree holds at that point.
        prefs.edit().putString(key(R.string.key_country_code), "UK").putString(key(R.string.key_appid), "TESTID")
                .putString(key(R.string.key_actionbar_items), "Unused,Prev,Next,Decr,Incr,Calendar,Color,Typeface,Speak")
                .putBoolean(key(R.string.key_show_interstitial), false).putBoolean(key(R.string.key_in_app_review_done), true).apply();
        reading = Robolectric.buildActivity(Activity_Reading_Sunday.class).create();
        // Splits the calendar entry at intSD_Calendar_Index on commas, and parts 2 and 1 go, in
        // that order, into the names of the copied files.
        String[] sToday = ((ArrayList<?>) field("alCalendar")).get((Integer) field("intSD_Calendar_Index")).toString().split(",");
        File fSunday = new File(Utils.get_Home_Folder(context), "sunday");
        fSunday.mkdirs();
        // The same ADV4 sample file is copied for both versions, so whichever entry is current,
        // the screen finds both a UK file and an MY file; the country test later switches to the
        // MY copy.
        for (String sVersion : new String[]{"UK", "MY"}) {
            Files.copy(new File("stubs/storage/download/sunday_update/" + sVersion + "_B_ADV4_1.md5").toPath(),
                    new File(fSunday, sVersion + "_" + sToday[2] + "_" + sToday[1] + "_1.md5").toPath());
        }
        // Start and resume run only after the files exist, so the first page load finds them.
        reading.start().resume().visible();
        idle();
    }

    /** The screen the reading screen started last, as the system would start it. */
    private <T extends Activity> ActivityController<T> next(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the next
        // activity started.
        Intent intent = shadowOf(reading.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Returns the controller without running any lifecycle step, so each test chooses setup or
        // its own steps.
        return Robolectric.buildActivity(cls, intent);
    }

    private void back_On_Reading_Screen() {
        reading.pause().resume();
        idle();
    }

    private static String page(Activity activity, int wv_Id) {
        return shadowOf((WebView) activity.findViewById(wv_Id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void help_Fills_Its_Tokens_And_Keeps_Font_Size_Within_Limits() {
        menu_Click(R.id.action_help);
        Activity_Display_Help help = next(Activity_Display_Help.class).setup().get();
        String sPage = page(help, R.id.wv_Help);
        // The placeholders must be filled with the app name, the folder name and the starting 18px
        // size, and the regex checks that no token such as TYPEFACE, FONTSIZE_ or HEXCOLOR_ is
        // left in the page.
        assertTrue(sPage.contains("My Sunday Missal Help") && sPage.contains("folder MySundayMissal") && sPage.contains("font-size: 18px"));
        assertFalse(sPage.matches("(?s).*(\\(APP|TYPEFACE|FONTSIZE_|HEXCOLOR_).*"));

        Menu menu = options_Menu(help);
        // Calling onOptionsItemSelected directly ignores the disabled state, so the fifth press
        // tests the upper clamp. The counts fit steps of 2px: 18 reaches 26 after four presses and
        // stays there.
        for (int i = 0; i < 5; i++) help.onOptionsItemSelected(menu.findItem(R.id.action_inc_font_size));
        assertFalse(menu.findItem(R.id.action_inc_font_size).isEnabled());
        assertEquals(26, prefs.getInt(key(R.string.key_font_size_help), 0));
        assertTrue(page(help, R.id.wv_Help).contains("font-size: 26px"));

        // A second help screen, built without any intent, reads the saved help font size, which
        // shows the value persists across instances.
        Activity_Display_Help again = Robolectric.buildActivity(Activity_Display_Help.class).setup().get();
        assertTrue(page(again, R.id.wv_Help).contains("font-size: 26px"));
        menu = options_Menu(again);
        // Seven presses of 2px take 26 down to exactly 12, where the decrease item is disabled and
        // the stored size stops.
        for (int i = 0; i < 7; i++) again.onOptionsItemSelected(menu.findItem(R.id.action_dec_font_size));
        assertFalse(menu.findItem(R.id.action_dec_font_size).isEnabled());
        assertEquals(12, prefs.getInt(key(R.string.key_font_size_help), 0));
    }

    /** Device info from the menu, driven through its three orientation passes. */
    private Activity_Display_Device_Info device_Info_After_Passes() {
        menu_Click(R.id.action_display_device_info);
        ActivityController<Activity_Display_Device_Info> info = next(Activity_Display_Device_Info.class).setup();
        // The screen asks for landscape first. Each configurationChange with new qualifiers moves
        // it to the next requested orientation, and a loop count of 3 marks all the passes done.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("land");
        info.configurationChange(context.getResources().getConfiguration());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, info.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("port");
        info.configurationChange(context.getResources().getConfiguration());
        assertEquals(3, prefs.getInt(key(R.string.key_loop_count), 0));
        return info.get();
    }

    @Test
    public void device_Info_Shows_Both_Orientations_And_Continue_Sends_The_Email() {
        Activity_Display_Device_Info info = device_Info_After_Passes();
        String sPage = page(info, R.id.wv_Device_Info);
        // Width and height are stored per orientation as strings. The page must show both pairs,
        // and the pairs must differ because the qualifiers swapped orientation.
        String sLand = prefs.getString("screen_landscape_width", "") + "x" + prefs.getString("screen_landscape_height", "");
        String sPort = prefs.getString("screen_portrait_width", "") + "x" + prefs.getString("screen_portrait_height", "");
        assertTrue(sPage.contains("<u>Landscape Mode</u>") && sPage.contains(sLand) && sPage.contains(sPort));
        assertNotEquals(sLand, sPort);

        info.findViewById(R.id.btn_Continue_In_Info).performClick();
        // Continue starts a chooser for a result, and the actual email intent is wrapped inside
        // the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{key(R.string.text_email_recipient)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("My Sunday Missal v2.1 on Android"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void device_Info_Cancel_Closes_Without_Email() {
        Activity_Display_Device_Info info = device_Info_After_Passes();
        info.findViewById(R.id.btn_Cancel_In_Info).performClick();
        assertTrue(info.isFinishing());
        // Null means that no activity was started after Cancel.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** Palette button of the colour row, then the chooser. */
    private Activity_Display_Color_Chooser open_Color_Chooser() {
        menu_Click(R.id.action_select_background_color);
        // The palette button must be visible once the colour menu item has been chosen; the back
        // test expects it to be invisible after returning.
        View btn_Palette = reading.get().findViewById(R.id.btn_Create_Custom_Color_Sunday);
        assertEquals(View.VISIBLE, btn_Palette.getVisibility());
        btn_Palette.performClick();
        return next(Activity_Display_Color_Chooser.class).setup().get();
    }

    private int reading_Background() {
        // Reads the ARGB value of the layout background by casting it to ColorDrawable.
        return ((ColorDrawable) reading.get().findViewById(R.id.layout_Sunday).getBackground()).getColor();
    }

    @Test
    public void custom_Color_Touched_Becomes_The_Reading_Background() {
        Activity_Display_Color_Chooser chooser = open_Color_Chooser();
        View picker = chooser.findViewById(R.id.color_picker_view);
        // An ACTION_UP a third of the way across and halfway down the picker selects whatever
        // colour lies there. The test does not fix the colour; it only checks that one was stored
        // instead of the -1 default and that the chooser closed.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() / 3f, picker.getHeight() / 2f, 0));
        int iColor = prefs.getInt(key(R.string.key_chosen_color), -1);
        assertNotEquals(-1, iColor);
        assertTrue(chooser.isFinishing());

        back_On_Reading_Screen();
        assertEquals(iColor, prefs.getInt(key(R.string.key_web_bg_color), 0));
        assertEquals(iColor, reading_Background());
        // The page CSS takes the low 24 bits as six uppercase hex digits, which drops alpha: an
        // opaque grey of 0xFF808080 becomes #808080.
        assertTrue(page(reading.get(), R.id.wv_Reading_Sunday).contains(String.format("background-color:#%06X", 0xFFFFFF & iColor)));
    }

    @Test
    public void white_Picked_In_Color_Chooser_Becomes_The_Reading_Background() {
        Activity_Display_Color_Chooser chooser = open_Color_Chooser();
        // Reaches the picker's private listener list by reflection to deliver a colour change
        // without any touch on the view.
        List<OnColorChangedListener> listeners = ReflectionHelpers.getField(chooser.findViewById(R.id.color_picker_view), "listeners");
        listeners.get(0).onColorChanged(Color.WHITE);
        back_On_Reading_Screen();
        assertEquals(Color.WHITE, prefs.getInt(key(R.string.key_web_bg_color), 0));
    }

    @Test
    public void back_From_Color_Chooser_Leaves_The_Background() {
        int iBefore = reading_Background();
        Activity_Display_Color_Chooser chooser = open_Color_Chooser();
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());

        back_On_Reading_Screen();
        // Backing out must not create the web background key at all, not merely leave its value
        // unchanged.
        assertFalse(prefs.contains(key(R.string.key_web_bg_color)));
        assertEquals(iBefore, reading_Background());
        assertEquals(View.INVISIBLE, reading.get().findViewById(R.id.btn_Create_Custom_Color_Sunday).getVisibility());
    }

    @Test
    public void ringer_Yes_Always_Stores_Silent_And_No_Stores_Normal() {
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        menu_Click(R.id.action_change_ringer_settings);
        ActivityController<Activity_Select_Ringer_Action> ringer = next(Activity_Select_Ringer_Action.class).setup();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        ((CheckBox) ((LinearLayout) shadowOf(question).getView()).getChildAt(0)).setChecked(true);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The reset from the menu sends Yes to the Do Not Disturb settings; back from there it closes.
        Intent dnd = shadowOf(ringer.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, dnd.getAction());
        ringer.pause();
        // The result arrives between pause and resume, as it would when returning from the
        // settings screen, and a cancelled result still finishes the screen.
        shadowOf(ringer.get()).receiveResult(dnd, Activity.RESULT_CANCELED, null);
        ringer.resume();
        assertTrue(ringer.get().isFinishing());
        // The same dialog instance shows that resuming did not raise the question a second time.
        assertSame(question, ShadowAlertDialog.getLatestAlertDialog());
        // Yes stores action 2, and No stores 1 further down. The ringer mode itself is checked
        // only after the reading screen has resumed.
        assertEquals(2, prefs.getInt(key(R.string.key_ringer_action), 0));
        assertTrue(prefs.getBoolean(key(R.string.key_ringer_always_do_this), false));

        back_On_Reading_Screen();
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());

        menu_Click(R.id.action_change_ringer_settings);
        Activity_Select_Ringer_Action again = next(Activity_Select_Ringer_Action.class).setup().get();
        // Answering No on the latest dialog overwrites the stored action with 1 and finishes the
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, prefs.getInt(key(R.string.key_ringer_action), 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void ringer_Question_Is_Shown_Once_When_The_Screen_Resumes() {
        menu_Click(R.id.action_change_ringer_settings);
        ActivityController<Activity_Select_Ringer_Action> ringer = next(Activity_Select_Ringer_Action.class).setup();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // assertSame compares instances, so a newly created dialog after pause and resume would
        // fail the check even if it looked identical.
        ringer.pause().resume();
        assertSame(question, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void new_Country_With_Other_Missal_Is_Stored_Offers_Deletion_And_Redraws() {
        assertTrue(page(reading.get(), R.id.wv_Reading_Sunday).contains("ADVENT (UK)"));
        menu_Click(R.id.action_select_country);
        Activity_Select_Country country = next(Activity_Select_Country.class).setup().get();
        // Clicking position 1 stores MY, so in this list MY comes second.
        shadowOf((ListView) country.findViewById(R.id.lv_Country)).performItemClick(1);
        assertEquals("MY", prefs.getString(key(R.string.key_country_code), ""));
        assertTrue(country.isFinishing());

        back_On_Reading_Screen();
        // After the return, both file-version keys hold the same value. The dialog counts one file
        // from the previous country, which matches the single UK file copied in setup.
        assertEquals(20200101, prefs.getInt(key(R.string.key_sunday_files_version), 0));
        assertEquals(20200101, prefs.getInt(key(R.string.key_weekday_files_version), 0));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("There are 1 files from the previous"));
        assertTrue(page(reading.get(), R.id.wv_Reading_Sunday).contains("ADVENT (MY)"));
    }

    @Test
    public void back_From_Country_List_Closes_Only_Once_A_Country_Is_Stored() {
        menu_Click(R.id.action_select_country);
        Activity_Select_Country country = next(Activity_Select_Country.class).setup().get();
        // Clearing the country code after the screen is up makes Back refuse to close and append
        // the must-select text to the prompt.
        prefs.edit().putString(key(R.string.key_country_code), "").apply();
        country.onBackPressed();
        assertFalse(country.isFinishing());
        assertEquals(key(R.string.text_message_select_country_where_use) + key(R.string.text_message_must_make_selection),
                ((TextView) country.findViewById(R.id.tv_Select_Country_Message)).getText().toString());

        prefs.edit().putString(key(R.string.key_country_code), "UK").apply();
        country.onBackPressed();
        assertTrue(country.isFinishing());
        // The default of true makes a missing flag fail the check; closing with a stored country
        // leaves the changed flag false.
        assertFalse(prefs.getBoolean(key(R.string.key_country_code_changed), true));
    }

    @Test
    public void privacy_Policy_Shows_The_Bundled_Page() {
        menu_Click(R.id.action_privacy_policy);
        Activity_Display_Privacy privacy = next(Activity_Display_Privacy.class).setup().get();
        // The bundled page must have every token filled, and the version recorded as read must be
        // exactly eight digits.
        assertFalse(page(privacy, R.id.wv_Privacy).matches("(?s).*(TYPEFACE|FONTSIZE_|HEXCOLOR_).*"));
        assertTrue(prefs.getString(key(R.string.key_privacy_policy_version_read), "").matches("\\d{8}"));
    }

    @Test
    public void privacy_Agree_On_A_Text_Without_Version_Markers_Records_Agreement() {
        // A downloaded policy text without version markers is placed first, so Agree is exercised
        // on that text.
        prefs.edit().putString(key(R.string.key_privacy_policy_downloaded_version), "<p>Policy</p>").apply();
        menu_Click(R.id.action_privacy_policy);
        Activity_Display_Privacy privacy = next(Activity_Display_Privacy.class).setup().get();
        privacy.findViewById(R.id.btn_Agree).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(prefs.getBoolean(key(R.string.key_privacy_policy_has_been_agreed), false));
    }

    @Test
    public void notification_And_Storage_Settings_Start_Their_System_Screens() {
        menu_Click(R.id.action_change_notification_settings);
        Intent intent = shadowOf(reading.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(context.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        menu_Click(R.id.action_change_storage_settings);
        // The storage-settings item shows a dialog first. Its positive button opens the
        // application settings and also finishes the reading screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(reading.get()).getNextStartedActivity().getAction());
        assertTrue(reading.get().isFinishing());
    }
}
