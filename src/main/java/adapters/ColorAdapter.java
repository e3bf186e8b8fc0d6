/*
 * Supplies one color swatch per int in the colors array to an AdapterView. Each row inflates
 * color_item2 and tints its image with that entry as a color filter, clipped to the view outline.
 * The row count follows the array length, and both item and id are just the position.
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

public class ColorAdapter extends BaseAdapter {

    int[] colors;
    Context context;


    public ColorAdapter(Context context, int[] colors) {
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
        assert inflater != null;
        // A new row is inflated with no parent on every call and convertView is ignored, so no row
        // is recycled between binds.
        convertView = inflater.inflate(R.layout.color_item2,
                null);

        ImageView imageView = convertView
                .findViewById(R.id.color_img);
        imageView.setColorFilter(colors[position]);
        imageView.setClipToOutline(true);
        return convertView;
    }


}
