package mhc.com.mysundaymissal;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

import javax.crypto.Cipher;

/**
 * Task success listener. It holds the state given at construction and passes it, with the task
 * result, to Utils._lambda$display_Or_Download_SD_Reading_Using_Liturgy_Index$7.
 */
public final class Display_Or_Download_Success_Listener implements OnSuccessListener {
    public final String fileName;
    public final Activity activity;
    public final Context context;
    public final ActionBar actionBar;
    public final RelativeLayout layout;
    public final WebView webView;
    public final TextView[] textViews;
    public final View[] views;
    public final ArrayList items;
    public final Cipher cipher;
    public final int index;
    public final String[] parts;

    public Display_Or_Download_Success_Listener(
            String fileName, Activity activity, Context context,
            ActionBar actionBar, RelativeLayout layout, WebView webView,
            TextView[] textViews, View[] views, ArrayList items,
            Cipher cipher, int index, String[] parts) {
        this.fileName = fileName;
        this.activity = activity;
        this.context = context;
        this.actionBar = actionBar;
        this.layout = layout;
        this.webView = webView;
        this.textViews = textViews;
        this.views = views;
        this.items = items;
        this.cipher = cipher;
        this.index = index;
        this.parts = parts;
    }

    @Override
    public final void onSuccess(Object o) {
        Utils._lambda$display_Or_Download_SD_Reading_Using_Liturgy_Index$7(
                this.fileName, this.activity, this.context, this.actionBar, this.layout,
                this.webView, this.textViews, this.views, this.items, this.cipher,
                this.index, this.parts, (byte[]) o);
    }
}
