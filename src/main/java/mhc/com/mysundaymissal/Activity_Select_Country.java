/*
 * Lets the user choose a country from the country_listing resource, styled to match the saved
 * background color and typeface. Each entry's code is the text between its first and second
 * commas. A tap compares that code, and its calendar version, with the saved ones. It then updates
 * the stored code and the changed and completed flags. When storage is available it calls
 * Utils.update_JSON and reports any failure before closing. Back is ignored while the saved
 * country code is empty.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;

public class Activity_Select_Country extends Activity {

	//<editor-fold defaultstate="collapsed" desc="Global Variables">
	private final Context context = this;
	private final Activity activity = this;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private TextView tv;
	private boolean boo_Storage_Enabled;
	//</editor-fold>

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The exception handler is installed before any layout or preference work, so failures
		// there also reach it.
		Thread.setDefaultUncaughtExceptionHandler(new Exception_Handler(activity, context));

		setContentView(R.layout.layout_display_listview_country);
		Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());
		
		//<editor-fold defaultstate="collapsed" desc="Load All The Settings">
		prefs = getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE); 
		editor = prefs.edit();
		
		String str_Typeface_Setting;
		Typeface customTypeFace;
				
		str_Typeface_Setting = prefs.getString(getString(R.string.key_typeface), "Aileron,assets,Aileron.otf");
		customTypeFace = Utils.load_Selected_Typeface(context, str_Typeface_Setting);
		// True on Android 10 (Q) and later whatever the permission, otherwise only if
		// WRITE_EXTERNAL_STORAGE is granted; it decides whether the JSON update runs.
		boo_Storage_Enabled = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) || 
						this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		// Reset on each opening, so only a pick made on this screen can set the flag to true.
		editor.putBoolean(getString(R.string.key_country_code_changed), false);
		editor.apply();
		//</editor-fold>

		//<editor-fold defaultstate="collapsed" desc="Work With Layout Displays">
		RelativeLayout relativeLayout;
		ListView lv_Country;
		ColorDrawable divColorBlack;
		ColorDrawable divColorWhite;
		int bgColor;
		
		relativeLayout = findViewById(R.id.layout_Country);
		lv_Country = findViewById(R.id.lv_Country);
		
		divColorBlack = new ColorDrawable(ContextCompat.getColor(context, R.color.lite_mode_header_text_black));
		divColorWhite = new ColorDrawable(ContextCompat.getColor(context, R.color.lite_mode_header_text_white));
		bgColor = prefs.getInt(getString(R.string.key_web_bg_color), -1); // -1 means white as default
		boolean boo_Dark_Mode = (bgColor == (Color.rgb(18, 18, 18)));

		if (boo_Dark_Mode) {
			relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black));
			lv_Country.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black));
			lv_Country.setDivider(divColorWhite);			
		} else { // light mode
			relativeLayout.setBackgroundColor(bgColor);
			lv_Country.setDivider(divColorBlack);
		}
		lv_Country.setDividerHeight(3);

		tv = findViewById(R.id.tv_Select_Country_Message);
		View divider = findViewById(R.id.view_Divider_Line2_In_Country);
		
		tv.setTypeface(customTypeFace);
		if (boo_Dark_Mode) {
			tv.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black));
			tv.setTextColor(ContextCompat.getColor(context, R.color.dark_mode_webview_text_white));	
			divider.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_mode_webview_text_white));
		} else { // light mode
			// In light mode the text keeps its layout color; only its background follows the
			// stored color.
			tv.setBackgroundColor(bgColor);			
		}
		//</editor-fold>

		ArrayList<String> arrayList = new ArrayList<>();
		Collections.addAll(arrayList, getResources().getStringArray(R.array.country_listing));
		
		lv_Country.setAdapter(new Custom_List_Adapter_Country(context, arrayList));

		lv_Country.setOnItemClickListener((av_Parent, view_Child, int_Index, longID) -> {
			String str_Country_Selected = lv_Country.getItemAtPosition(int_Index).toString();
			String str_Country_Code_Saved_Cloud = prefs.getString(getString(R.string.key_country_code), "");
			// The saved code's calendar version is looked up before the null guard below.
			String str_Calendar_Saved_Cloud = Utils.reload_Calendar_Version(context, str_Country_Code_Saved_Cloud);
			if (str_Country_Code_Saved_Cloud == null) {
				str_Country_Code_Saved_Cloud = "";
			}
			// If the first comma is at index 5 and the second at 8, substring(6, 8) yields the two
			// characters between them. An entry without a second comma gives -1 and substring
			// throws.
			int int_Comma_Position_Start = str_Country_Selected.indexOf(",") + 1;
			int int_Comma_Position_Second = str_Country_Selected.indexOf(",", int_Comma_Position_Start);

			String str_Country_Code_Selected_Cloud =
					str_Country_Selected.substring(int_Comma_Position_Start, int_Comma_Position_Second);
			String str_Calendar_Selected_Cloud = Utils.reload_Calendar_Version(context, str_Country_Code_Selected_Cloud);

			// Counts as unchanged only when both the code and its calendar version match the saved
			// ones; otherwise the new code is stored and the changed flag set.
			if (str_Country_Code_Selected_Cloud.equals(str_Country_Code_Saved_Cloud)
					&& str_Calendar_Selected_Cloud.equals(str_Calendar_Saved_Cloud)) {
				editor.putBoolean(getString(R.string.key_country_code_changed), false);
			} else {
				editor.putString(getString(R.string.key_country_code), str_Country_Code_Selected_Cloud);
				editor.putBoolean(getString(R.string.key_country_code_changed), true);
			}
			// Completion is recorded whether or not anything changed.
			editor.putBoolean(getString(R.string.key_select_country_completed), true);
			editor.apply();

			if (boo_Storage_Enabled) {
				String str_Missal_Version_Selected_Cloud;
				String[] sa_Result;

				str_Missal_Version_Selected_Cloud = Utils.reload_Sunday_Missal_Version(context, str_Country_Code_Selected_Cloud);
				Utils.sysMsg(Utils.create_Plus_String());
				Utils.sysMsg(">>> Update JSON @ SELECTED COUNTRY CODE");
				Utils.sysMsg(Utils.create_Plus_String());
				// Only the country code and missal version are passed; index 0 holds "SUCCESS" on
				// success, otherwise indexes 1 and 2 are logged and uploaded with the stored app
				// id.
				sa_Result = Utils.update_JSON(context, "", str_Country_Code_Selected_Cloud, 
					str_Missal_Version_Selected_Cloud, "", "", "", "", "");
				if (!sa_Result[0].equals("SUCCESS")) {
					Utils.sysMsg(">>> ERROR UPDATE JSON COUNTRY CODE");
					Utils.sysMsg(">>> " + sa_Result[1]);
					Utils.sysMsg(">>> " + sa_Result[2]);
					String str_App_ID = prefs.getString(context.getString(R.string.key_appid), "");
					Utils.upload_Soft_Error_Report(context, str_App_ID, 
						"ERROR UPDATE JSON COUNTRY CODE\n\n" + sa_Result[0] + "\n\n" + sa_Result[1] + "\n\n" + sa_Result[2],
						"ERROR UPDATE JSON COUNTRY CODE");
				}
			}

			// The screen closes after a pick whatever the JSON result.
			finish();
		});
	}

	@Override
	public void onBackPressed() {
		Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());
		String str_Country_Code;
		
		str_Country_Code = prefs.getString(getString(R.string.key_country_code), "");
		// With an empty saved code the screen stays open and shows the selection message; a null
		// code closes it. The superclass is never called, so finish is the only way out.
		if ((str_Country_Code != null) && (str_Country_Code.isEmpty())) {
			String str_Message;
			
			str_Message = getString(R.string.text_message_select_country_where_use) + 
						  getString(R.string.text_message_must_make_selection);
			tv.setText(str_Message);
		} else {
			finish();
		}
	}
		
}
