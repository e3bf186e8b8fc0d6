/*
 * Shows frame choices. Each FrameItem in the list becomes a row from item_frame_selection, and the
 * row's image view displays that item's image resource. Views are recycled through a ViewHolder
 * kept in the row's tag. The count follows the list's size.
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

import gg.FrameItem;

public class FrameAdapter extends BaseAdapter {

    private Activity activity;
    private static LayoutInflater inflater = null;
    int screenWidth;

    ArrayList<FrameItem> frames = new ArrayList<>();

    @SuppressLint("WrongConstant")
    public FrameAdapter(Activity a, ArrayList<FrameItem> list) {
        activity = a;
        // The caller's list is held itself, not copied, so later changes to it show up in getCount
        // and getView.
        frames = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return frames.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView image;
        LinearLayout lock;

    }

    public View getView(int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // A view is inflated only when none is offered for reuse. Otherwise the holder read back
        // from the tag supplies the image view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_frame_selection, parent, false);
            holder = new ViewHolder();

            holder.image = convertView.findViewById(R.id.iv_frame);
            holder.lock = convertView.findViewById(R.id.ll_lock);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image is set on every bind, which replaces whatever a recycled row showed before.
        holder.image.setImageResource(frames.get(position).getImageResource());

        System.gc();
        return convertView;
    }
}
