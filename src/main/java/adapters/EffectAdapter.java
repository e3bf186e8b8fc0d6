/*
 * Backs a strip of effect previews. Each list entry becomes a row that shows the same base
 * thumbnail with the effect for that position applied through EffectFilters. The row whose
 * position equals selected gets border_2 and all others get border_1. Only the list's size is
 * read, never its Integer values. A new value from setSelected shows on a row only when getView
 * next runs for that row.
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

import star.app.missyouphotoframe.activities.EffectFilters;

public class EffectAdapter extends BaseAdapter {

    private Activity activity;
    private static LayoutInflater inflater = null;
    int screenWidth;
    /**
     * As an int field this starts at 0, so the first row is highlighted until setSelected is
     * called.
     */
    int selected;

    ArrayList<Integer> items = new ArrayList<>();

    @SuppressLint("WrongConstant")
    public EffectAdapter(Activity a, ArrayList<Integer> list) {
        activity = a;
        items = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the highlighted position and returns that same value. It redraws nothing by itself.
     */
    public int setSelected(int s) {
        return selected = s;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView thumb;
        LinearLayout container;

    }

    public View getView(int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // A view and holder are created only when convertView is null. Otherwise the thumb and
        // container cached in the tag are reused without another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_effect, parent, false);
            holder = new ViewHolder();

            holder.thumb = convertView.findViewById(R.id.effect_thumb);
            holder.container = convertView.findViewById(R.id.ll_effect);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The base thumbnail is set again on every bind, so a recycled row starts from the plain
        // image before this position's effect is applied.
        holder.thumb.setImageResource(R.mipmap.swifty_effect_thumb);

        // Both branches set a background, so a recycled row never keeps the previous row's border.
        if (selected == position) {
            holder.container.setBackgroundResource(R.drawable.border_2);
        } else {
            holder.container.setBackgroundResource(R.drawable.border_1);
        }

        // Each list position previews its own effect on the thumbnail
        if (position == 0) {
            // Positions 0 to 18 each call one applyEffect method. In a list longer than 19
            // entries, the extra rows get no effect call here.
            EffectFilters.applyEffect0(holder.thumb);
        } else if (position == 1) {
            EffectFilters.applyEffect1(holder.thumb);
        } else if (position == 2) {
            EffectFilters.applyEffect2(holder.thumb);
        } else if (position == 3) {
            EffectFilters.applyEffect3(holder.thumb);
        } else if (position == 4) {
            EffectFilters.applyEffect4(holder.thumb);
        } else if (position == 5) {
            EffectFilters.applyEffect5(holder.thumb);
        } else if (position == 6) {
            EffectFilters.applyEffect6(holder.thumb);
        } else if (position == 7) {
            EffectFilters.applyEffect7(holder.thumb);
        } else if (position == 8) {
            EffectFilters.applyEffect8(holder.thumb);
        } else if (position == 9) {
            EffectFilters.applyEffect9(holder.thumb);
        } else if (position == 10) {
            EffectFilters.applyEffect10(holder.thumb);
        } else if (position == 11) {
            EffectFilters.applyEffect11(holder.thumb);
        } else if (position == 12) {
            EffectFilters.applyEffect12(holder.thumb);
        } else if (position == 13) {
            EffectFilters.applyEffect13(holder.thumb);
        } else if (position == 14) {
            EffectFilters.applyEffect14(holder.thumb);
        } else if (position == 15) {
            EffectFilters.applyEffect15(holder.thumb);
        } else if (position == 16) {
            EffectFilters.applyEffect16(holder.thumb);
        } else if (position == 17) {
            EffectFilters.applyEffect17(holder.thumb);
        } else if (position == 18) {
            EffectFilters.applyEffect18(holder.thumb);
        }

        // Requests a garbage collection each time a row is bound.
        System.gc();
        return convertView;
    }
}
