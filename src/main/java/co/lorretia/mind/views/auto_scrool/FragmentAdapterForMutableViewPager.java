/*
 * Abstract fragment pager adapter tagged with AdapterAutoScroll. Subclasses supply the fragments
 * for each page.
 */
package co.lorretia.mind.views.auto_scrool;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class FragmentAdapterForMutableViewPager extends FragmentPagerAdapter implements AdapterAutoScroll {

    public FragmentAdapterForMutableViewPager(FragmentManager fm) {
        super(fm);
    }
}
