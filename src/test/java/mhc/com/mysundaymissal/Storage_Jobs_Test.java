/*
 * Checks what the splash and reading screens download from, and upload to, a storage folder named
 * by a system property, both online and offline. Each test gets a temporary copy of selected
 * download files and points the property at that copy. It also creates the app's home folder with
 * a settings file, seeds MyPrefFree and reports a Wi-Fi network. go_Online sets the network probe
 * and the stored internet status together, start_Splash moves the splash past its refresh-date
 * check, and uploaded lists what reached an upload folder. tear_Down switches the probe off and
 * restores the property; tests assert on notifications, preferences, the home folder and the
 * upload folders.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.Html;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: what the app fetches from and sends to its storage stand-in, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class Storage_Jobs_Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefFree", 0);
    /**
     * Captured when the test object is constructed, before set_Up overrides the property, so the
     * original source folder is still known for copying and for restoring.
     */
    private final String bucket_Before = System.getProperty("storage.stand.in.dir", "stubs/storage");
    private File bucket, home;
    private ActivityController<Activity_Display_Splash> splash;

    @Before
    public void set_Up() throws IOException {
        // A fresh temporary root for each test keeps one test's uploads out of the next test's
        // counts.
        bucket = tmp.getRoot();
        File source = new File(bucket_Before, "download");
        for (String name : new String[]{"notification_v80.txt", "privacy_20211215.html", "sunday_list_20211215.txt",
                "weekday_list_20211215.txt", "local_banner_ad/UK/UK_Local_Banner_Ad_List.txt",
                "local_banner_ad/UK/UK_Banner_Ad_1.png", "local_banner_ad/UK/UK_Banner_Ad_2.png"}) {
            File to = new File(bucket, "download/" + name);
            to.getParentFile().mkdirs();
            Files.copy(new File(source, name).toPath(), to.toPath());
        }
        // Set only after the copies, because the copies read from the original folder held in
        // bucket_Before.
        System.setProperty("storage.stand.in.dir", bucket.getPath());
        home = new File(Utils.get_Home_Folder(app));
        home.mkdirs();
        assertTrue(new File(home, "appsettings.json").createNewFile()); // country, appid and settings: login type NL
        // The privacy version marked as read is older than the policy file copied above, so a
        // newer policy can be detected. The ringer flags are marked as done.
        prefs.edit().putString(key(R.string.key_country_code), "UK").putString(key(R.string.key_appid), "T1")
                .putBoolean(key(R.string.key_privacy_policy_has_been_read), true)
                .putBoolean(key(R.string.key_privacy_policy_has_been_agreed), true)
                .putString(key(R.string.key_privacy_policy_version_read), "20211201")
                .putBoolean(key(R.string.key_ringer_always_do_this), true)
                .putBoolean(key(R.string.key_completed_select_ringer_action), true).apply();
        // Registering Wi-Fi capabilities on the active network gives the app a connected transport
        // to find.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    @After
    public void tear_Down() {
        stubs.Probe_Stand_In.switch_Off();
        System.setProperty("storage.stand.in.dir", bucket_Before);
    }

    private String key(int id) {
        return app.getString(id);
    }

    /**
     * The probe and the stored status change together, 0 for online and 2 for offline, so both
     * checks the app makes agree.
     */
    private void go_Online(boolean online) {
        if (online) stubs.Probe_Stand_In.switch_On();
        else stubs.Probe_Stand_In.switch_Off();
        prefs.edit().putInt(key(R.string.key_internet_status), online ? 0 : 2).apply();
    }

    /** The splash, past its expiry check (cal_Refresh_Date moved a year ahead after onCreate). */
    private Activity_Display_Splash start_Splash() throws Exception {
        splash = Robolectric.buildActivity(Activity_Display_Splash.class).create();
        // The field is replaced after create and before start, with a date a year from now, so the
        // expiry check in the later lifecycle steps passes.
        Field field = Activity_Display_Splash.class.getDeclaredField("cal_Refresh_Date");
        field.setAccessible(true);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.YEAR, 1);
        field.set(splash.get(), later);
        return splash.start().postCreate(null).resume().visible().get();
    }

    private String[] uploaded(String folder) {
        String[] names = new File(bucket, folder).list();
        // An upload folder that was never created lists as null, and null is returned as an empty
        // array.
        return names == null ? new String[0] : names;
    }

    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private String[] notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .map(n -> n.extras.getString(Notification.EXTRA_TITLE) + "/" + n.extras.getString(Notification.EXTRA_TEXT))
                .toArray(String[]::new);
    }

    @Test
    public void notice_File_Posts_Newer_Version_Shows_Banner_In_Blue_Fetches_Lists_And_Sends_Login() throws Exception {
        // The country notice made for today; the commented-out notice above it stays unused.
        File notice = new File(bucket, "download/notification_v80.txt");
        // Rewrites the UK banner line so its range runs from yesterday to tomorrow, which keeps
        // the notice current on any run. Group 1 keeps the banner text, and the rest of that line
        // is replaced.
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.DATE, -1);
        to.add(Calendar.DATE, 1);
        Files.write(notice.toPath(), read(notice).replaceAll("\n%Banner_UK=([^%]*)%.*",
                "\n%Banner_UK=$1%" + ymd.format(from.getTime()) + "%" + ymd.format(to.getTime())).getBytes());
        // Marking the current policy version as read keeps the privacy notification away, so the
        // version notice is the only notification expected.
        prefs.edit().putString(key(R.string.key_privacy_policy_version_read), "20211215").apply();
        go_Online(true);
        start_Splash();
        // Nine seconds of looper time lets posted and delayed main-thread work finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        TextView subtitle = splash.get().findViewById(R.id.tv_App_SubTitle);
        assertEquals("New Sunday readings are ready for Advent.", subtitle.getText().toString());
        assertEquals(Color.BLUE, subtitle.getCurrentTextColor());
        assertArrayEquals(new String[]{"Newer version available/Check in Play Store"}, notifications());
        assertEquals(20211215, prefs.getInt(key(R.string.key_sunday_files_version), 0));
        assertEquals(read(new File(bucket, "download/sunday_list_20211215.txt")), prefs.getString(key(R.string.key_sunday_files_list), ""));
        assertEquals(20211215, prefs.getInt(key(R.string.key_weekday_files_version), 0));
        assertEquals(read(new File(bucket, "download/weekday_list_20211215.txt")), prefs.getString(key(R.string.key_weekday_files_list), ""));
        assertEquals("20211201", prefs.getString(key(R.string.key_latest_banner_ad_version), ""));
        // Online, the login summary goes straight to upload_login/.
        String[] logins = uploaded("upload_login");
        assertEquals(1, logins.length);
        // The upload name ends with the app id and the login type, T1 from the seeded prefs and NL
        // as noted in set_Up; an online upload has no _OFL marker.
        assertTrue(logins[0], logins[0].endsWith("_T1_NL.log"));
        assertTrue(read(new File(bucket, "upload_login/" + logins[0])).startsWith("type=NL,ctry=UK,appver=80."));
    }

    @Test
    public void newer_Privacy_Policy_Is_Fetched_Notified_And_Shown_By_The_Privacy_Screen() throws Exception {
        go_Online(true);
        start_Splash();

        // With an older read version, the splash posts one notification titled with the newer
        // policy's version.
        assertArrayEquals(new String[]{"Privacy Policy/20211215"}, notifications());
        // Pausing and resuming the splash is what leads to the privacy screen being started in
        // this flow.
        Intent intent = shadowOf(splash.pause().resume().get()).getNextStartedActivity();
        assertEquals(Activity_Display_Privacy.class.getName(), intent.getComponent().getClassName());
        Activity privacy = Robolectric.buildActivity(Activity_Display_Privacy.class, intent).setup().get();
        String page = shadowOf((WebView) privacy.findViewById(R.id.wv_Privacy)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("::20211215::") && page.contains("Updated policy"));
    }

    @Test
    public void local_Banner_Images_Are_Synced_By_The_Reading_Screen_And_Shown_By_The_Splash() throws Exception {
        File unlisted = new File(home, "UK_Banner_Ad_0.png");
        File other = new File(home, "profile.jpg");
        Files.write(unlisted.toPath(), new byte[]{1});
        Files.write(other.toPath(), new byte[]{1});
        // The last and latest banner versions differ before the reading screen is created;
        // afterwards, last is expected to equal latest.
        prefs.edit().putString(key(R.string.key_last_banner_ad_version), "20200101")
                .putString(key(R.string.key_latest_banner_ad_version), "20211201").apply();
        go_Online(true);
        Robolectric.buildActivity(Activity_Reading_Sunday.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        // The sync removes the banner file missing from the downloaded list, but keeps files that
        // are not banner images, such as profile.jpg.
        assertFalse(unlisted.exists());
        assertTrue(other.exists());
        for (String name : new String[]{"UK_Banner_Ad_1.png", "UK_Banner_Ad_2.png"}) {
            assertArrayEquals(Files.readAllBytes(new File(bucket, "download/local_banner_ad/UK/" + name).toPath()),
                    Files.readAllBytes(new File(home, name).toPath()));
        }
        assertEquals("20211201", prefs.getString(key(R.string.key_last_banner_ad_version), ""));
        Activity next_Launch = Robolectric.buildActivity(Activity_Display_Splash.class).create().get();
        BitmapDrawable banner = (BitmapDrawable) ((ImageView) next_Launch.findViewById(R.id.iv_Local_Banner)).getDrawable();
        // A width of 32 pixels matches the copied banner images, which shows the splash decoded
        // one of the synced files.
        assertEquals(32, banner.getBitmap().getWidth());
    }

    @Test
    public void offline_Login_Summary_Is_Kept_Then_Sent_And_Deleted_By_The_Reading_Screen() throws Exception {
        go_Online(false);
        start_Splash();

        // Offline, the login summary stays in the home folder with an _OFL suffix, and nothing
        // reaches upload_login.
        File[] kept = home.listFiles((dir, name) -> name.endsWith(".log"));
        assertEquals(1, kept.length);
        assertTrue(kept[0].getName(), kept[0].getName().endsWith("_T1_NL_OFL.log"));
        String summary = read(kept[0]);
        assertTrue(summary.startsWith("type=NL,ctry=UK,"));
        assertEquals(0, uploaded("upload_login").length);

        go_Online(true);
        Robolectric.buildActivity(Activity_Reading_Sunday.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Once online, creating the reading screen uploads the kept file under the same name and
        // with the same content, then deletes the local copy.
        assertFalse(kept[0].exists());
        assertEquals(summary, read(new File(bucket, "upload_login/" + kept[0].getName())));
    }

    @Test
    @SuppressWarnings("removal")
    public void bad_Notice_Values_Give_A_Soft_Report_And_An_Error_Report_Through_Exception_Handler() throws Exception {
        // Both values are non-numeric, so parsing the list version throws during start_Splash, and
        // an invalid-version report is also expected in upload_error.
        Files.write(new File(bucket, "download/notification_v80.txt").toPath(),
                "%LatestAppVersion=eighty\n%SundayListVersion=2021-12-15\n".getBytes());
        go_Online(true);
        Throwable crash = null;
        try {
            start_Splash();
        } catch (NumberFormatException e) {
            crash = e;
        }
        assertNotNull("a non-number list version throws in the notice file's listener", crash);
        String[] errors = uploaded("upload_error");
        assertTrue(Arrays.toString(errors), Arrays.stream(errors).anyMatch(n -> n.endsWith("_T1_ERROR-INVALID-VERSION-NUMBER.log")));

        // The splash's Exception_Handler gets the crash; System.exit is refused so the JVM lives on.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The splash installed its Exception_Handler as the default handler for every thread.
        assertTrue(handler instanceof Exception_Handler);
        // Every permission except exitVM is allowed, so only the handler's final exit is stopped,
        // and fail() catches a handler that returns without exiting.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) throw new SecurityException(perm.getName());
            }
        });
        try {
            handler.uncaughtException(Looper.getMainLooper().getThread(), crash);
            fail("Exception_Handler ends the process");
        } catch (SecurityException expected) {
            // System.exit(0) refused
        } finally {
            // Removing the manager in finally restores normal exit for the rest of the run, even
            // when an assertion above fails.
            System.setSecurityManager(null);
        }
        // Before exiting, the handler finished the splash and started the error reporter with the
        // formatted trace in ER_Message.
        assertTrue(splash.get().isFinishing());
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Activity_Display_Error_Reporter.class.getName(), intent.getComponent().getClassName());
        String report = intent.getStringExtra("ER_Message");
        assertTrue(report, report.startsWith("*** ERROR MESSAGE ***\n\njava.lang.NumberFormatException"));

        Activity reporter = Robolectric.buildActivity(Activity_Display_Error_Reporter.class, intent).setup().get();
        String page = shadowOf((WebView) reporter.findViewById(R.id.wv_Error)).getLastLoadDataWithBaseURL().data;
        // The HTML resource is reduced to plain, trimmed text before the substring check against
        // the page data.
        assertTrue(page, page.contains(Html.fromHtml(app.getString(R.string.html_unable_to_display_reading_error), 0).toString().trim()));
        File[] sent = new File(bucket, "upload_error").listFiles((dir, name) -> name.endsWith("_T1_NUMBER-FORMAT-EXCEPTION.log"));
        assertEquals(1, sent.length);
        // The uploaded error log must hold exactly the report text that was passed to the reporter
        // screen.
        assertEquals(report, read(sent[0]));
    }
}
