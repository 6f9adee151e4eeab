/*
 * Adapts a Google Play services Task that yields a byte array: on success it forwards the bytes,
 * together with everything captured at construction, to one Utils method. All fields are final and
 * set once, so the listener holds the Activity, its views and the cipher until the task releases
 * it. The arrays and the list are passed on as the same objects, not copies. Any change the
 * utility makes to them, such as to result, can therefore be seen by the code that built this
 * listener.
 */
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
 * Success listener of a Sunday file download. It holds the state given at construction and passes
 * it, with the downloaded bytes, to Utils.display_Downloaded_SD_Reading.
 */
public final class Display_Or_Download_Success_Listener implements OnSuccessListener<byte[]> {
    public final String filePathName;
    public final Activity activity;
    public final Context context;
    public final ActionBar actionBar;
    public final RelativeLayout layout;
    public final WebView webView;
    public final TextView[] textViews;
    public final View[] views;
    public final ArrayList<String> fileList;
    public final Cipher cipher;
    public final int liturgyIndex;
    public final String[] result;

    public Display_Or_Download_Success_Listener(
            String filePathName, Activity activity, Context context,
            ActionBar actionBar, RelativeLayout layout, WebView webView,
            TextView[] textViews, View[] views, ArrayList<String> fileList,
            Cipher cipher, int liturgyIndex, String[] result) {
        this.filePathName = filePathName;
        this.activity = activity;
        this.context = context;
        this.actionBar = actionBar;
        this.layout = layout;
        this.webView = webView;
        this.textViews = textViews;
        this.views = views;
        this.fileList = fileList;
        this.cipher = cipher;
        this.liturgyIndex = liturgyIndex;
        this.result = result;
    }

    @Override
    public final void onSuccess(byte[] bytes) {
        // The stored values go out in constructor order, with the downloaded bytes appended as the
        // last argument. Reordering either side must keep this argument order in step.
        Utils.display_Downloaded_SD_Reading(
                this.filePathName, this.activity, this.context, this.actionBar, this.layout,
                this.webView, this.textViews, this.views, this.fileList, this.cipher,
                this.liturgyIndex, this.result, bytes);
    }
}
