/*
 * Callback for a choice dialog. When an entry is clicked, it hands the dialog, the clicked index
 * and every value captured at construction to Utils.display_Selected_Mass_Time. The fields are
 * final and set only in the constructor. The arrays, the editor and the views are passed on as the
 * same objects, so whatever the utility writes into them, such as stored preferences or displayed
 * text, takes effect on the caller's instances.
 */
package mhc.com.mysundaymissal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Click listener of the mass time dialog. It holds the state given at construction and passes it,
 * together with the dialog and the clicked index, to Utils.display_Selected_Mass_Time.
 */
public final class Extract_Items_Click_Listener
        implements DialogInterface.OnClickListener {
    public final String[] massTimes;
    public final SharedPreferences.Editor editor;
    public final Context context;
    public final String[] massTimePositions;
    public final String[] mainText;
    public final RelativeLayout layout;
    public final WebView webView;
    public final TextView[] textViews;
    public final View[] views;

    public Extract_Items_Click_Listener(
            String[] massTimes, SharedPreferences.Editor editor, Context context,
            String[] massTimePositions, String[] mainText, RelativeLayout layout,
            WebView webView, TextView[] textViews, View[] views) {
        this.massTimes = massTimes;
        this.editor = editor;
        this.context = context;
        this.massTimePositions = massTimePositions;
        this.mainText = mainText;
        this.layout = layout;
        this.webView = webView;
        this.textViews = textViews;
        this.views = views;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // For a list item click, Android passes the item's index, starting at 0, as which. A
        // button click passes a negative constant such as BUTTON_POSITIVE instead, and that value
        // is forwarded unchanged.
        Utils.display_Selected_Mass_Time(
                this.massTimes, this.editor, this.context, this.massTimePositions, this.mainText,
                this.layout, this.webView, this.textViews, this.views, dialogInterface, which);
    }
}
