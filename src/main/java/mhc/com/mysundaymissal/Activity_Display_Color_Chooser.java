/*
 * Shows a color picker and reports the picked color to its caller through the "MyPrefFree" shared
 * preferences under the chosen-color key. On create the key is cleared. The first color change
 * then stores the color and finishes the activity, so a caller reading the key afterwards finds
 * either a color or nothing.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.flask.colorpicker.ColorPickerView;

public class Activity_Display_Color_Chooser extends Activity {

    private final Context context        = this;
    private final Activity activity      = this;

    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set as the process-wide default, so uncaught exceptions in any thread without
        // its own handler reach Exception_Handler.
        Thread.setDefaultUncaughtExceptionHandler(new Exception_Handler(activity, context));
        setContentView(R.layout.layout_display_color_chooser);
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Utils.show_Override_Methods(context, methodName);

        // No stored color marks that none has been chosen yet (-1 is opaque white)
        editor = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE).edit();
        editor.remove(getString(R.string.key_chosen_color));
        editor.apply();

        ColorPickerView color_picker = findViewById(R.id.color_picker_view);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // the stored color is readable right after finish().
        color_picker.addOnColorChangedListener(color -> { editor.putInt(getString(R.string.key_chosen_color), color); editor.apply(); finish(); });
    }

    @Override
    public void onBackPressed() {
        // Leaving by back press leaves no color stored, so the caller sees no chosen color.
        editor.remove(getString(R.string.key_chosen_color));
        editor.apply();
        super.onBackPressed();
    }
}
