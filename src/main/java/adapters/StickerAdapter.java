/*
 * Shows sticker choices. Each Integer in the list is used as a drawable resource id and drawn into
 * the image view of its item_sticker row. Rows are recycled through a ViewHolder kept in the view
 * tag. getCount follows the list's size.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import star.app.missyouphotoframe.R;

public class StickerAdapter extends BaseAdapter {

    private Activity activity;
    private static LayoutInflater inflater = null;
    int screenWidth;

    ArrayList<Integer> stickers = new ArrayList<>();

    @SuppressLint("WrongConstant")
    public StickerAdapter(Activity a, ArrayList<Integer> list) {
        activity = a;
        // The caller's list is kept by reference, so changes the caller makes to it appear the
        // next time rows are bound.
        stickers = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return stickers.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView image;
        LinearLayout container;

    }

    @SuppressLint("ClickableViewAccessibility")
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // A new row and holder are built only when convertView is null. A recycled row gets its
        // cached views back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_sticker, parent, false);
            holder = new ViewHolder();

            holder.image = convertView.findViewById(R.id.item_sticker);
            holder.container = convertView.findViewById(R.id.ll_effect);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The value at this position goes straight to setImageResource, so each entry has to be a
        // drawable resource id.
        holder.image.setImageResource(stickers.get(position));

        System.gc();
        return convertView;
    }
}
