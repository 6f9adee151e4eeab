/*
 * Robolectric tests for the Calendar picker opened from the Sunday reading screen. Setup copies
 * one Sunday sample into the home sunday folder and starts the reading screen. open_Calendar
 * clicks the menu item and builds the picker from the intent the reading screen started. Tests
 * compare the title and first row against dates computed here with java.time, step the year with
 * the menu down to its lower bound, then pick a row or press back and resume the reading screen to
 * read its second header.
 */
package mhc.com.mysundaymissal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

/** Issue 4: the reading screen's Calendar lists a liturgical year, steps it, and a pick opens that day's reading. */
@RunWith(RobolectricTestRunner.class)
public class Activity_Select_Calendar_Test {

    private ActivityController<Activity_Reading_Sunday> reading;

    @Before
    public void start_Reading_Screen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Raw key strings are used here rather than string resources.
        context.getSharedPreferences("MyPrefFree", 0).edit().putString("key_country_code", "UK").putString("key_appid", "TESTID").apply();
        File sunday = new File(Utils.get_Home_Folder(context), "sunday");
        sunday.mkdirs();
        // This third Sunday of Advent sample is the reading expected in the second header, both
        // after the pick and after back.
        Files.copy(new File("stubs/storage/download/sunday_update/UK_B_ADV3_1.md5").toPath(), new File(sunday, "UK_B_ADV3_1.md5").toPath());
        reading = Robolectric.buildActivity(Activity_Reading_Sunday.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity_Select_Calendar open_Calendar() {
        shadowOf(reading.get()).clickMenuItem(R.id.action_calendar);
        Intent intent = shadowOf(reading.get()).getNextStartedActivity();
        assertEquals(Activity_Select_Calendar.class.getName(), intent.getComponent().getClassName());
        // The picker is built from the reading screen's own intent, so whatever extras that intent
        // carries reach the picker.
        return Robolectric.buildActivity(Activity_Select_Calendar.class, intent).setup().get();
    }

    /**
     * Each click of the given menu item steps the listed year by one.
     */
    private static void step(Activity_Select_Calendar calendar, int id, int times) {
        for (int i = 0; i < times; i++) shadowOf(calendar).clickMenuItem(id);
    }

    private static String row(Activity_Select_Calendar calendar, int index, int id) {
        ListView lv = calendar.findViewById(R.id.lv_Calendar);
        // Builds the row view straight from the adapter, so a row can be read without laying out
        // or scrolling the ListView.
        View view = lv.getAdapter().getView(index, null, lv);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String header2_After_Return() {
        // Pausing and resuming acts as the return from the picker, which is when the reading
        // screen shows the picked day.
        reading.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) reading.get().findViewById(R.id.tv_Header2_Sunday)).getText().toString();
    }

    @Test
    public void opens_With_The_Current_Liturgical_Year() {
        LocalDate today = LocalDate.now();
        // Christ the King is the first Sunday on or after 20 November. In 2024, 20 November is a
        // Wednesday, so it falls on the 24th, and from 25 November the liturgical year is named
        // 2025.
        LocalDate king = LocalDate.of(today.getYear(), 11, 20).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        int year = today.isAfter(king) ? today.getYear() + 1 : today.getYear();
        // Advent 1 is a week after the previous year's King Sunday; for 2025 that is 24 November
        // 2024 plus 7, giving 1 December 2024.
        LocalDate advent1 = LocalDate.of(year - 1, 11, 20).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).plusDays(7);

        // For 2025, (2025 - 1984) % 3 = 41 % 3 = 2, giving 'C' and the title "2024 - 2025 (Year
        // C)".
        String title = (year - 1) + " - " + year + " (Year " + "ABC".charAt((year - 1984) % 3) + ")";

        Activity_Select_Calendar calendar = open_Calendar();
        assertEquals(title, calendar.getActionBar().getTitle());
        assertEquals("FIRST SUNDAY OF ADVENT", row(calendar, 0, R.id.tv_Calendar_Name));
        // "yyyy - yyyy" is 11 characters, so substring(11) is " (Year X)". Locale.US keeps the day
        // and month abbreviations in English.
        assertEquals(advent1.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.US)) + title.substring(11),
                row(calendar, 0, R.id.tv_Calendar_Date));
    }

    @Test
    public void steps_The_Year_And_Stops_At_2000() {
        Activity_Select_Calendar calendar = open_Calendar();
        // Characters 7 to 10 of the title are the end year.
        int year = Integer.parseInt(calendar.getActionBar().getTitle().toString().substring(7, 11));
        // Stepping (end year - 2000) times brings the end year down to 2000.
        step(calendar, R.id.action_dec_year, year - 2000);
        assertEquals("1999 - 2000 (Year B)", calendar.getActionBar().getTitle());
        assertEquals("Sun, 28 Nov 1999 (Year B)", row(calendar, 0, R.id.tv_Calendar_Date));

        // One more step back is refused with a toast, and the title stays unchanged.
        step(calendar, R.id.action_dec_year, 1);
        assertEquals("Sorry. There is no reason to look for something before the year 2000?", ShadowToast.getTextOfLatestToast());
        assertEquals("1999 - 2000 (Year B)", calendar.getActionBar().getTitle());

        step(calendar, R.id.action_inc_year, 1);
        assertEquals("2000 - 2001 (Year C)", calendar.getActionBar().getTitle());
        // 3 December 2000 is the first Sunday of Advent for the 2001 year, cycle C.
        assertEquals("Sun, 03 Dec 2000 (Year C)", row(calendar, 0, R.id.tv_Calendar_Date));
    }

    @Test
    public void picking_A_Day_Shows_Its_Reading_And_Back_Changes_Nothing() {
        Activity_Select_Calendar calendar = open_Calendar();
        int year = Integer.parseInt(calendar.getActionBar().getTitle().toString().substring(7, 11));
        // Brings the end year to 2024, the 2023 - 2024 year.
        step(calendar, R.id.action_dec_year, year - 2024);
        ListView lv = calendar.findViewById(R.id.lv_Calendar);
        int adv3 = 0;
        while (!lv.getItemAtPosition(adv3).toString().startsWith("20231217,ADV3,B,")) adv3++;
        assertEquals("THIRD SUNDAY OF ADVENT", row(calendar, adv3, R.id.tv_Calendar_Name));
        shadowOf(lv).performItemClick(adv3);
        // A pick finishes the picker.
        assertTrue(calendar.isFinishing());
        assertEquals("THIRD SUNDAY OF ADVENT", header2_After_Return());

        calendar = open_Calendar();
        // Reopening shows the year of the day just picked.
        assertEquals("2023 - 2024 (Year B)", calendar.getActionBar().getTitle());
        step(calendar, R.id.action_inc_year, 1);
        // Back after stepping a year finishes the picker without changing the reading.
        calendar.onBackPressed();
        assertTrue(calendar.isFinishing());
        assertEquals("THIRD SUNDAY OF ADVENT", header2_After_Return());
    }
}
