/*
 * Configures the deprecated Gallery widget once, in its only constructor. That constructor takes
 * layout attributes, so the row is declared in XML.
 */
package star.app.missyouphotoframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontally scrolling row of an adapter's views. A tap on an item reports its position to the
 * OnItemClickListener, and notifyDataSetChanged redraws the row. The platform's Gallery does the
 * layout and scrolling; its items are spaced apart, none is dimmed, and a tapped item comes to
 * the middle at once.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp between items, which is 8 px at density 2.
        setSpacing((int) (4 * getResources().getDisplayMetrics().density));
        setUnselectedAlpha(1f);
        setAnimationDuration(0);
    }
}
