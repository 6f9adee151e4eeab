/*
 * Shows one liturgical year's days in a list so the user can pick one. onCreate reads the shared
 * "MyPrefFree" preferences (country code, a stored year and a list index), builds the rows with
 * MyCalendar.create_Calendar and titles the action bar with the year span. The menu steps
 * int_Liturgical_Year up or down and rebuilds through display_Calendar_List_View. A tap saves the
 * index, the year and a true selection flag, then closes the screen. Back sets that flag to false.
 */
package mhc.com.mysundaymissal;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Activity_Select_Calendar extends Activity {

	// <editor-fold defaultstate="collapsed" desc="Global Variables">
	private final Context context = this;
	/**
	 * Rows for the displayed year; display_Calendar_List_View replaces this reference with a newly
	 * built list.
	 */
	private ArrayList<String> ary_Holy_Days;
	private Custom_List_Adapter_Calendar cla_Calendar;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private String str_Missal_Version, str_Calendar_Version;
	/**
	 * Starts from the stored temporary year, is changed by the menu, and is written back only when
	 * a row is tapped.
	 */
	private int int_Liturgical_Year;
	// </editor-fold>

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_display_listview_calendar);
		Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

		// <editor-fold defaultstate="collapsed" desc="Load All The Setting">
		prefs = getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
		editor = prefs.edit();

		String str_Width_Range_Result;
		int int_Font_Size;

		str_Width_Range_Result = Utils.get_Screen_Size_Name(context);
		// Undefined, small and normal screens get 18, larger ones 24.
		if ((str_Width_Range_Result.equals("undefined")) || (str_Width_Range_Result.equals("small")) || (str_Width_Range_Result.equals("normal"))) {
			int_Font_Size = 18;
		} else {
			int_Font_Size = 24;
		}

		// A missing key returns the default size, which is never 0, so nothing is written then;
		// only a stored 0 is replaced.
		if (prefs.getInt(getString(R.string.key_font_size_reading), int_Font_Size) == 0) {
			editor.putInt(getString(R.string.key_font_size_reading), int_Font_Size);
			editor.apply();
		}
		// </editor-fold>

		ActionBar actionbar = getActionBar();
		if(actionbar!=null) {
			actionbar.setIcon(R.drawable.cross_blue_32x46);
		}

		// <editor-fold defaultstate="collapsed" desc="Work With Layout Displays">
		RelativeLayout relativeLayout;
		ListView lv_Calendar;
		ColorDrawable divColorBlack;
		ColorDrawable divColorWhite;
		int bgColor;

		relativeLayout = findViewById(R.id.layout_Calendar);
		lv_Calendar = findViewById(R.id.lv_Calendar);
		bgColor = prefs.getInt(getString(R.string.key_web_bg_color), -1); // -1 means white as default

		divColorBlack = new ColorDrawable(ContextCompat.getColor(context, R.color.lite_mode_header_text_black));
		divColorWhite = new ColorDrawable(ContextCompat.getColor(context, R.color.lite_mode_header_text_white));
		// Dark mode only when the stored color is exactly rgb(18,18,18); any other value,
		// including the -1 default, takes the light branch and is used as the background as is.
		boolean boo_Dark_Mode = (bgColor == (Color.rgb(18, 18, 18)));

		if (boo_Dark_Mode) {
			relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black));
			lv_Calendar.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black));
			lv_Calendar.setDivider(divColorWhite);
		} else { // light mode
			relativeLayout.setBackgroundColor(bgColor);
			lv_Calendar.setDivider(divColorBlack);
		}
		lv_Calendar.setDividerHeight(3);
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Load The Proper Calendar">
		String str_Cloud_Country_Code = "";
		str_Cloud_Country_Code = prefs.getString(getString(R.string.key_country_code), "");
		// A missing key yields "" rather than null, so "MY" is used only when getString returns
		// null.
		if (str_Cloud_Country_Code == null) {
			str_Cloud_Country_Code = "MY";
		}
		str_Missal_Version = Utils.reload_Sunday_Missal_Version(context, str_Cloud_Country_Code);
		str_Calendar_Version = Utils.reload_Calendar_Version(context, str_Cloud_Country_Code);
		int_Liturgical_Year = prefs.getInt(getString(R.string.key_temporary_liturgical_year), 0);
		String str_Cycle_ABC = Utils.get_Cycle_ABC(int_Liturgical_Year);
		ary_Holy_Days = MyCalendar.create_Calendar(int_Liturgical_Year, str_Missal_Version, str_Calendar_Version, true);
		if(actionbar!=null) {
			// For year 2025 the title reads "2024 - 2025 (Year " plus the get_Cycle_ABC result
			// plus ")".
			actionbar.setTitle((int_Liturgical_Year - 1) + " - " + int_Liturgical_Year + " (Year " + str_Cycle_ABC + ")");
		}
		// The stored index lets the list scroll back to the previously picked row.
		int int_Calendar_Index = prefs.getInt(getString(R.string.key_temporary_calendar_index), 0);
		// </editor-fold>
		
		cla_Calendar = new Custom_List_Adapter_Calendar(context, ary_Holy_Days);
		lv_Calendar.setAdapter(cla_Calendar);
		lv_Calendar.setSelection(int_Calendar_Index);

		lv_Calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av_Parent, View view_Child, int int_Index, long longID) {
				editor.putInt(getString(R.string.key_temporary_calendar_index), int_Index);
				// The year is saved with the index because the index only has meaning within that
				// year's list.
				editor.putInt(getString(R.string.key_temporary_liturgical_year), int_Liturgical_Year);
				editor.putBoolean(getString(R.string.key_calendar_selection_made), true);
				editor.apply();

				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());
		// A fresh editor is taken before clearing the selection flag, so leaving by back is not
		// read as a pick.
		editor = prefs.edit();
		editor.putBoolean(getString(R.string.key_calendar_selection_made), false);
		editor.apply();

		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mnu_display_calendar_list, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());
		
		int id = item.getItemId();

		if (id == R.id.action_inc_year) {
			int_Liturgical_Year++;
			display_Calendar_List_View();
		} else if (id == R.id.action_dec_year) {
			// Stepping down is refused at 2000 or below, so the menu never goes lower than 2000;
			// stepping up has no limit.
			if (int_Liturgical_Year <= 2000) { // so that a user doesn't keep on going back too many years
				Toast.makeText(context, "Sorry. There is no reason to look for something before the year 2000?", Toast.LENGTH_SHORT).show();
			} else {
				int_Liturgical_Year--;
				display_Calendar_List_View();
			}
		}

		// The superclass runs for every item, including handled ones.
		return super.onOptionsItemSelected(item);
	}

	private void display_Calendar_List_View() {
		// The old rows are cleared before a new list is built for the changed year.
		ary_Holy_Days.clear();
	
		// <editor-fold defaultstate="collapsed" desc="Load The Proper Calendar">
		String str_Cloud_Country_Code = "";
		str_Cloud_Country_Code = prefs.getString(getString(R.string.key_country_code), "");
		if (str_Cloud_Country_Code == null) {
			str_Cloud_Country_Code = "MY";
		}
		str_Missal_Version = Utils.reload_Sunday_Missal_Version(context, str_Cloud_Country_Code);
		str_Calendar_Version = Utils.reload_Calendar_Version(context, str_Cloud_Country_Code);
		String str_Cycle_ABC = Utils.get_Cycle_ABC(int_Liturgical_Year);
		ary_Holy_Days = MyCalendar.create_Calendar(int_Liturgical_Year, str_Missal_Version, str_Calendar_Version, true);
		// The index comes from preferences, not the current scroll, so the same row position is
		// selected in the new year.
		int int_Calendar_Index = prefs.getInt(getString(R.string.key_temporary_calendar_index), 0);
		// </editor-fold>

		// Set the list adapter
		ListView lv_Calendar;
		lv_Calendar = findViewById(R.id.lv_Calendar);
		// A new adapter is built each time instead of refreshing the old one.
		cla_Calendar = new Custom_List_Adapter_Calendar(context, ary_Holy_Days);
		lv_Calendar.setAdapter(cla_Calendar);

		String str_Title = (int_Liturgical_Year - 1) + " - " + int_Liturgical_Year + " (Year " + str_Cycle_ABC + ")";
		ActionBar actionbar;
		actionbar = getActionBar();
		if(actionbar!=null) {
			actionbar.setTitle(str_Title);
		}

		lv_Calendar.setSelection(int_Calendar_Index);
	}

}
