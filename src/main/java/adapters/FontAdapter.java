/*
 * Lists font samples, one row per asset path in fontPaths. Each row inflates font_item2 and gives
 * its text view the typeface loaded from that path in the app's assets. Item and id are both the
 * position.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import star.app.missyouphotoframe.R;

public class FontAdapter extends BaseAdapter {

    String[] fontPaths;
    Context context;


    public FontAdapter(Context context, String[]fontPaths) {
        this.context=context;
        this.fontPaths=fontPaths;

    }


    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // Each call inflates a fresh row with no parent and ignores convertView, so nothing is
        // recycled.
        convertView = inflater.inflate(R.layout.font_item2,
                null);

        TextView textView = convertView
                .findViewById(R.id.font_tv);

        // The typeface is read from assets again on every bind. A path that is missing from assets
        // makes createFromAsset throw here.
        Typeface typeface=Typeface.createFromAsset(context.getAssets(),fontPaths[position]);
        textView.setTypeface(typeface);
        return convertView;
    }


}
