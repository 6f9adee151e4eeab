/*
 * Adapter that fills a list view from strings of the form "name,code", one row per entry. Each row
 * shows the name parsed as HTML and, when the asset exists, a flag image read from
 * flags/flag_<code>.png. Rows are recycled by keeping a ViewHolder in the row's tag. The
 * background colour and typeface are read from the "MyPrefFree" preferences on every getView call,
 * so a preference change shows in rows drawn after it.
 */
package mhc.com.mysundaymissal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Custom_List_Adapter_Country extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> listData;
    private final LayoutInflater layoutInflater;

    Custom_List_Adapter_Country(Context context, ArrayList<String> listData) {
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

        SharedPreferences preferences = context.getSharedPreferences("MyPrefFree", Context.MODE_PRIVATE);
        // Dark mode holds only when the stored colour equals rgb(18,18,18) exactly. A missing key
        // falls back to white, which is not dark.
        if (preferences.getInt(context.getString(R.string.key_web_bg_color),
                Color.rgb(255, 255, 255)) == Color.rgb(18,18,18)) {
            backgroundIsDarkMode = true;
        } else {
            backgroundIsDarkMode = false;
        }

        // A new row is inflated only when there is no recycled view. The holder caches both child
        // lookups so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_list_row_country, parent, false);
            holder = new ViewHolder();
            holder.country = convertView.findViewById(R.id.tv_Country);
            holder.flag = convertView.findViewById(R.id.iv_Flag_Image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An entry needs at least one comma, or reading values[1] throws. For example, "France,fr"
        // gives the name "France" and the image path flags/flag_fr.png.
        String[] values = listData.get(position).split(",");
        String prefTypeface = preferences.getString(context.getString(R.string.key_typeface),
                "Aileron,assets,Aileron.otf");

        String imagePath = "flags/flag_" + values[1] + ".png";
        // The image is cleared first so a recycled row does not keep the previous entry's flag
        // when this entry's image is missing or fails to load.
        holder.flag.setImageDrawable(null);
        if (Utils.assetExists(context.getAssets(), imagePath)) {
            Drawable drawable;

            try (InputStream stream = context.getAssets().open(imagePath)) {
                drawable = Drawable.createFromStream(stream,
                        null);
                holder.flag.setImageDrawable(drawable);
            } catch (IOException exc) {
                // On a read error the row stays without a flag, because it was cleared above.
                exc.printStackTrace();
            }

        }

        holder.country.setText(Html.fromHtml(values[0]));
        holder.country.setTypeface(Utils.load_Selected_Typeface(context, prefTypeface));

        if (backgroundIsDarkMode) {
            holder.country.setTextColor(ContextCompat.getColor(context,
                    R.color.dark_mode_webview_text_blue));
        }

        return convertView;
    }

    static class ViewHolder {

        TextView country;
        ImageView flag;
    }
}
