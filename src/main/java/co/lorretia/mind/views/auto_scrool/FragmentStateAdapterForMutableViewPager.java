/*
 * Abstract fragment state pager adapter tagged with AdapterAutoScroll. Subclasses supply the
 * fragments for each page.
 */
package co.lorretia.mind.views.auto_scrool;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class FragmentStateAdapterForMutableViewPager extends FragmentStatePagerAdapter implements AdapterAutoScroll {

    public FragmentStateAdapterForMutableViewPager(FragmentManager fm) {
        super(fm);
    }
}
