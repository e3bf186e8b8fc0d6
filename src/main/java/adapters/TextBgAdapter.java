/*
 * Presents text background colors as swatches. Each int in colors becomes a textbg_item row, and
 * the row's bg_img is tinted with that int as a color filter and clipped to its outline. Item and
 * id are both the position.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import star.app.missyouphotoframe.R;

public class TextBgAdapter extends BaseAdapter {

    int[] colors;
    Context context;


    public TextBgAdapter(Context context, int[] colors) {
        this.context=context;
        this.colors=colors;

    }


    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row and discards convertView. The adapter view asks only for
        // positions below getCount, which keeps colors[position] in range.
        convertView = inflater.inflate(R.layout.textbg_item,
                null);

        ImageView imageView = convertView
                .findViewById(R.id.bg_img);
        imageView.setColorFilter(colors[position]);
        imageView.setClipToOutline(true);
        return convertView;
    }


}
