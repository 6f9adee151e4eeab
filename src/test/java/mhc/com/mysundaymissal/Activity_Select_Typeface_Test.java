/*
 * Checks the typeface chooser reached from the reading screen's menu, and what it does to the page
 * that screen loads into its WebView. open_Typeface_Screen clicks the menu item, checks which
 * activity the reading screen asked to start, and builds that activity from the same intent. page
 * pauses and resumes the reading screen so it reloads, then returns the HTML last passed to
 * loadDataWithBaseURL. The first test picks the second of two fonts, then reopens the chooser and
 * backs out, expecting the stored choice and the font-face rule to survive. The second test stores
 * a font from the download location and expects the page to use a bundled font instead.
 */
package mhc.com.mysundaymissal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 5: Change typeface on the reading screen lists the fonts; a pick restyles the page, Back keeps it. */
@RunWith(RobolectricTestRunner.class)
public class Activity_Select_Typeface_Test {

    private static Activity_Select_Typeface open_Typeface_Screen(ActivityController<Activity_Reading_Sunday> reading) {
        shadowOf(reading.get()).clickMenuItem(R.id.action_change_typeface);
        Intent intent = shadowOf(reading.get()).getNextStartedActivity();
        assertEquals(Activity_Select_Typeface.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Select_Typeface.class, intent).setup().get();
    }

    private static String page(ActivityController<Activity_Reading_Sunday> reading) {
        // Simulates coming back from the chooser; the test relies on this resume, not on any
        // result from the chooser, to get the page rebuilt with the stored font.
        reading.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) reading.get().findViewById(R.id.wv_Reading_Sunday)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void picking_The_Second_Font_Restyles_The_Reading_And_Back_Keeps_It() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefFree", 0);
        // The country code and app id must be in place before the reading screen is built, because
        // it is created with whatever MyPrefFree holds at that moment.
        prefs.edit().putString("key_country_code", "UK").putString("key_appid", "TESTID").apply();
        ActivityController<Activity_Reading_Sunday> reading = Robolectric.buildActivity(Activity_Reading_Sunday.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Activity_Select_Typeface typeface = open_Typeface_Screen(reading);
        ListView lv = typeface.findViewById(R.id.lv_Typeface);
        assertEquals(2, lv.getCount());
        // Inflates a fresh row for position 1 straight from the adapter, so its label and sample
        // text can be read without laying out or scrolling the list.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("DejaVuSerif", ((TextView) row.findViewById(R.id.tv_Typeface)).getText().toString());
        assertEquals("The Quick Brown Fox Jumps Over The Lazy Dog", ((TextView) row.findViewById(R.id.tv_Sample)).getText().toString());
        shadowOf(lv).performItemClick(1);
        assertTrue(typeface.isFinishing());
        assertTrue(page(reading).contains("@font-face {font-family: myFont; src: url(./fonts/DejaVuSerif.ttf)}"));

        typeface = open_Typeface_Screen(reading);
        typeface.onBackPressed();
        assertTrue(typeface.isFinishing());
        assertTrue(page(reading).contains("url(./fonts/DejaVuSerif.ttf)"));
        // The stored value has three comma-separated parts: name, location and file, here the
        // second font from assets. The changed flag defaults to true, so the check fails if the
        // key is missing as well as when it is true.
        assertEquals("DejaVuSerif,assets,DejaVuSerif.ttf", prefs.getString("key_typeface", ""));
        assertFalse(prefs.getBoolean("key_typeface_changed", true));
    }

    @Test
    public void a_Download_Folder_Font_Shows_The_Reading_In_The_Default_Font_On_Android_10() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // granted, as Android 10 still allows
        // The stored typeface points at the download location rather than assets, and the page is
        // expected to fall back to the bundled Aileron font.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefFree", 0).edit().putString("key_country_code", "UK")
                .putString("key_appid", "TESTID").putString("key_typeface", "MyFont,download,MyFont.ttf").apply();
        ActivityController<Activity_Reading_Sunday> reading = Robolectric.buildActivity(Activity_Reading_Sunday.class).setup();
        assertTrue(page(reading).contains("url(./fonts/Aileron.otf)"));
    }
}
