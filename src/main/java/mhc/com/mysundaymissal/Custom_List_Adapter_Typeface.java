package mhc.com.mysundaymissal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Custom_List_Adapter_Typeface extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> listData;
    private final LayoutInflater layoutInflater;
    private final int fontSize;

    Custom_List_Adapter_Typeface(Context context, int fontSize, ArrayList<String> listData) {
        this.context = context;
        this.listData = listData;
        this.fontSize = fontSize;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean backgroundIsDarkMode;

        ViewHolder holder;

        SharedPreferences preferences = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        // Dark mode is on only when the stored background equals rgb(18,18,18) exactly. A missing
        // key defaults to white.
        if (preferences.getInt(context.getString(R.string.key_web_bg_color),
                Color.rgb(255, 255, 255)) == Color.rgb(18,18,18)) {
            backgroundIsDarkMode = true;
        } else {
            backgroundIsDarkMode = false;
        }

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_list_row_typeface, parent, false);
            holder = new ViewHolder();
            holder.typeface = convertView.findViewById(R.id.tv_Typeface);
            holder.status = convertView.findViewById(R.id.iv_Status_Image);
            holder.sample = convertView.findViewById(R.id.tv_Sample);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An entry must have at least three comma-separated fields, because values[2] is read
        // unconditionally. For example, "Aileron,assets,Aileron.otf" loads fonts/Aileron.otf from
        // the assets.
        String[] values = listData.get(position).split(",");

        String label = values[0]; //Typeface label
        Typeface typeface;
        String location = values[1]; //Location of font file
        String file = values[2]; //Font file

        // iconFile stays null for an unknown location and for "download" on API 29 and above, so
        // those rows show no status icon.
        String iconFile = null; //Path from which to read icon if applicable
        switch (location) {
            case "assets":
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
                if (backgroundIsDarkMode) {
                    iconFile = "icons/cross_darkmode_32x46.png";
                } else {
                    iconFile = "icons/cross_black_32x46.png";
                }

                break;

            case "home":
                String homeFolder = Utils.get_Home_Folder(context);
                String homePath = homeFolder + File.separator + file;

                typeface = Typeface.createFromFile(new File(homePath));

                if (backgroundIsDarkMode) {
                    iconFile = "icons/home_darkmode_32.png";
                } else {
                    iconFile = "icons/home_32.png";
                }

                break;

            case "download":
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    String path = Environment.getExternalStorageDirectory() + File.separator
                            + "download" + File.separator + file;

                    typeface = Typeface.createFromFile(new File(path));

                    if (backgroundIsDarkMode) {
                        iconFile = "icons/downloaded_darkmode_32.png";
                    } else {
                        iconFile = "icons/downloaded_32.png";
                    }

                } else {
                    typeface = null; //Not available on API >= 29.
                }

                break;

            default:
                // An unknown location leaves the typeface null. The TextView then uses the default
                // typeface, and the label below still gets the bold style.
                typeface = null;

                break;
        }

        holder.typeface.setText(Html.escapeHtml(label));
        holder.typeface.setTextSize(fontSize);
        holder.typeface.setTypeface(typeface, Typeface.BOLD);

        // The sample sentence uses every letter of the alphabet, so each glyph of the chosen font
        // can be seen.
        holder.sample.setText(Html.escapeHtml("The Quick Brown Fox Jumps Over The Lazy Dog"));
        holder.sample.setTextSize(fontSize);
        holder.sample.setTypeface(typeface);

        // The icon is cleared before loading so a recycled row never shows the previous entry's
        // icon when this entry has none.
        holder.status.setImageDrawable(null);
        if (iconFile != null) {
            Drawable drawable;

            try (InputStream stream = context.getAssets().open(iconFile)) {
                drawable = Drawable.createFromStream(stream,
                        null);
                holder.status.setImageDrawable(drawable);
            } catch (IOException exc) {
                // The message names the font by the part of the file name before its first dot.
                // For example, "Aileron.otf" gives "Aileron". The dot is escaped because split
                // takes a regular expression.
                String[] fileHalves = file.split("\\.");
                String errorMessage = "Sorry. Non-fatal error encountered when trying to read icon file for Typeface "
                        + fileHalves[0] + ".";
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }

        }

        // Text colours are changed only in dark mode. Otherwise the colours from the row layout
        // apply.
        if (backgroundIsDarkMode) {
            holder.typeface.setTextColor(ContextCompat.getColor(context,
                    R.color.dark_mode_webview_text_white));
            holder.sample.setTextColor(ContextCompat.getColor(context,
                    R.color.dark_mode_webview_text_blue));
        }

        return convertView;
    }

    static class ViewHolder {

        TextView typeface;
        ImageView status;
        TextView sample;
    }
}
