package mhc.com.mysundaymissal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Adapter for the liturgical calendar rows. Each entry is "yyyyMMdd,key,cycle,name,missalIndex"
 * as built by MyCalendar.create_Calendar, and every row shows the date with the cycle letter and
 * the name of the day.
 */
public class Custom_List_Adapter_Calendar extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> listData;
    private final LayoutInflater layoutInflater;

    Custom_List_Adapter_Calendar(Context context, ArrayList<String> listData) {
        this.context = context;
        this.listData = listData;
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

        // Same dark-mode rule as the country and typeface lists: only an exact stored background
        // of rgb(18,18,18) counts.
        SharedPreferences preferences = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        if (preferences.getInt(context.getString(R.string.key_web_bg_color),
                Color.rgb(255, 255, 255)) == Color.rgb(18,18,18)) {
            backgroundIsDarkMode = true;
        } else {
            backgroundIsDarkMode = false;
        }

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_list_row_calendar, parent, false);
            holder = new ViewHolder();
            holder.date = convertView.findViewById(R.id.tv_Calendar_Date);
            holder.name = convertView.findViewById(R.id.tv_Calendar_Name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example "20241201,ADV1,C,1ST SUNDAY OF ADVENT,ADV1" shows
        // "Sun, 01 Dec 2024 (Year C)" over "1ST SUNDAY OF ADVENT".
        String[] values = listData.get(position).split(",");
        String prefTypeface = preferences.getString(context.getString(R.string.key_typeface),
                "Aileron,assets,Aileron.otf");
        // Activity_Select_Calendar replaces a stored 0 before the list is drawn.
        int fontSize = preferences.getInt(context.getString(R.string.key_font_size_reading), 18);
        Typeface typeface = Utils.load_Selected_Typeface(context, prefTypeface);

        holder.date.setText(Utils.reformat_String_Date(values[0], "EEE, dd MMM yyyy") + " (Year " + values[2] + ")");
        holder.date.setTextSize(fontSize - 2);
        holder.date.setTypeface(typeface);

        holder.name.setText(values[3]);
        holder.name.setTextSize(fontSize);
        holder.name.setTypeface(typeface, Typeface.BOLD);

        if (backgroundIsDarkMode) {
            holder.date.setTextColor(ContextCompat.getColor(context,
                    R.color.dark_mode_webview_text_blue));
            holder.name.setTextColor(ContextCompat.getColor(context,
                    R.color.dark_mode_webview_text_white));
        }

        return convertView;
    }

    static class ViewHolder {

        TextView date;
        TextView name;
    }
}
