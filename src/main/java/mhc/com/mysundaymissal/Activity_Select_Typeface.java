/*
 * Shows the typefaces in a list, with text sized by the screen size class and colours taken from
 * the stored web background. A tap saves the pick and its change flag in preferences. On Android Q
 * or later, or with the write permission, it also copies the pick to the JSON settings and reports
 * a failed copy as a soft error. The screen then closes.
 */
package mhc.com.mysundaymissal;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Lists the typefaces from Utils.get_Typeface_Array. A pick is stored in key_typeface and flagged
 * with key_typeface_changed for the reading screen; Back leaves both as the caller set them.
 */
public class Activity_Select_Typeface extends Activity {

	//<editor-fold defaultstate="collapsed" desc="Global Variables">
	private final Context context = this;
	/**
	 * Passed with context to Exception_Handler; both are this.
	 */
	private final Activity activity = this;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	//</editor-fold>

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Exception_Handler(activity, context));

		setContentView(R.layout.layout_display_listview_typeface);
		Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

		//<editor-fold defaultstate="collapsed" desc="Load All The Settings">
		prefs = getApplicationContext().getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
		// Used only by the item click handler below.
		editor = prefs.edit();

		String str_Width_Range_Result;
		int int_Font_Size;

		str_Width_Range_Result = Utils.get_Screen_Size_Name(context);
		// The undefined, small and normal size classes get 18, and every other class gets 24; the
		// adapter receives this size.
		if ((str_Width_Range_Result.equals("undefined")) || (str_Width_Range_Result.equals("small")) || (str_Width_Range_Result.equals("normal"))) {
			int_Font_Size = 18;
		} else {
			int_Font_Size = 24;
		}
		//</editor-fold>

		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.setIcon(R.drawable.cross_blue_32x46);
		}

		//<editor-fold defaultstate="collapsed" desc="Work With Layout Displays">
		RelativeLayout relativeLayout;
		ListView lv_Typeface;
		int bgColor;

		relativeLayout = findViewById(R.id.layout_Typeface);
		lv_Typeface = findViewById(R.id.lv_Typeface);
		// A missing value gives -1, which is opaque white as an ARGB int.
		bgColor = prefs.getInt(getString(R.string.key_web_bg_color), -1); // -1 means white as default

		// Dark styling applies only on an exact match with rgb(18, 18, 18); any other stored
		// colour is used directly below.
		if (bgColor == (Color.rgb(18, 18, 18))) {
			relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black));
			lv_Typeface.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_mode_webview_bg_black));
			lv_Typeface.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.lite_mode_header_text_white)));
		} else { // light mode
			// In light mode only the layout is painted, and the list keeps its own background.
			relativeLayout.setBackgroundColor(bgColor);
			lv_Typeface.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.lite_mode_header_text_black)));
		}
		// Divider height is in pixels.
		lv_Typeface.setDividerHeight(3);
		//</editor-fold>

		// Entries are "label,location,file", the same format key_typeface holds.
		ArrayList<String> ary_Typefaces = Utils.get_Typeface_Array(context);
		lv_Typeface.setAdapter(new Custom_List_Adapter_Typeface(context, int_Font_Size, ary_Typefaces));

		// The adapter was given this same list, so the clicked index matches ary_Typefaces.
		lv_Typeface.setOnItemClickListener((av_Parent, view_Child, int_Index, longID) -> {
			String str_Typeface_Selected = ary_Typefaces.get(int_Index);

			editor.putString(getString(R.string.key_typeface), str_Typeface_Selected);
			editor.putBoolean(getString(R.string.key_typeface_changed), true);
			// key_typeface_changed is set on every pick, even when the same typeface is picked
			// again.
			editor.apply();

			// As with the country, the JSON copy is updated only when storage is enabled.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ||
					checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				// The typeface goes in the fifth argument, and the empty strings mark the other
				// fields. Index 0 of the result is "SUCCESS" when the update worked.
				String[] sa_Result = Utils.update_JSON(context, "", "", "", "", str_Typeface_Selected, "", "", "");
				if (!sa_Result[0].equals("SUCCESS")) {
					// The report is sent with an empty ID when no app ID is stored.
					String str_App_ID = prefs.getString(getString(R.string.key_appid), "");
					Utils.upload_Soft_Error_Report(context, str_App_ID,
						"ERROR UPDATE JSON TYPEFACE\n\n" + sa_Result[0] + "\n\n" + sa_Result[1] + "\n\n" + sa_Result[2],
						"ERROR UPDATE JSON TYPEFACE");
				}
			}

			// Closes the screen after any pick, even when the JSON update failed.
			finish();
		});
	}

}
