/*
 * Pager adapter whose pages are plain views built by subclasses through getContentView. Each view
 * is added to the pager and is itself the key object for its page. The pager matches views by
 * identity and removes them again when the page is destroyed.
 */
package co.lorretia.mind.views.auto_scrool;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class ViewsAdapterForMutableViewPager extends PagerAdapter implements AdapterAutoScroll {

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        View view = getContentView(parent, position);
        parent.addView(view);
        // The view's tag records its page position.
        view.setTag(position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        parent.removeView((View) object);
    }

    public abstract View getContentView(ViewGroup parent, int position);
}
