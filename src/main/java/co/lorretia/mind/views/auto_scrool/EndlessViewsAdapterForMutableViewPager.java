package co.lorretia.mind.views.auto_scrool;

import android.view.View;
import android.view.ViewGroup;

/**
 * Views adapter whose pages never run out: the pager gets a huge page count and every pager
 * position shows page position % getCollectionCount(), so getContentView only sees positions
 * 0..getCollectionCount()-1. Users map pager positions the same way (e.g. for a page indicator).
 */
public abstract class EndlessViewsAdapterForMutableViewPager extends ViewsAdapterForMutableViewPager {

    private static final int LOOPS = 10000;

    @Override
    public int getCount() {
        int count = getCollectionCount();
        return count <= 0 ? 0 : count * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        View view = getContentView(parent, position % getCollectionCount());
        parent.addView(view);
        // The tag holds the pager position the view was created for.
        view.setTag(position);
        return view;
    }

    /**
     * The number of distinct pages.
     */
    public abstract int getCollectionCount();
}
