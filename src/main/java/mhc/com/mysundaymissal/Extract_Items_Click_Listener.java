package mhc.com.mysundaymissal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Dialog click listener. It holds the state given at construction and passes it, together with the
 * dialog and the clicked index, to Utils._lambda$extract_SD_Items_And_Display$6.
 */
public final class Extract_Items_Click_Listener
        implements DialogInterface.OnClickListener {
    public final String[] items;
    public final SharedPreferences.Editor editor;
    public final Context context;
    public final String[] names;
    public final String[] paths;
    public final RelativeLayout layout;
    public final WebView webView;
    public final TextView[] textViews;
    public final View[] views;

    public Extract_Items_Click_Listener(
            String[] items, SharedPreferences.Editor editor, Context context,
            String[] names, String[] paths, RelativeLayout layout,
            WebView webView, TextView[] textViews, View[] views) {
        this.items = items;
        this.editor = editor;
        this.context = context;
        this.names = names;
        this.paths = paths;
        this.layout = layout;
        this.webView = webView;
        this.textViews = textViews;
        this.views = views;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Utils._lambda$extract_SD_Items_And_Display$6(
                this.items, this.editor, this.context, this.names, this.paths, this.layout,
                this.webView, this.textViews, this.views, dialogInterface, i);
    }
}
