/*
 * Feeds a fixed list of fragments to a ViewPager. The list order gives the page order, and the
 * list size gives the page count. Each page title is asked of its fragment, using the context
 * stored at construction.
 */
package co.lorretia.mind.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import co.lorretia.mind.fragments.NimbusViewPagerFragment;

import java.util.List;

public class AdapterTitleViewPager extends FragmentPagerAdapter {

    private Context context;
    /**
     * getItem returns these same instances, so each fragment must be a separate object.
     */
    private List<NimbusViewPagerFragment> fragments;

    public AdapterTitleViewPager(Context context, FragmentManager fragmentManager, List<NimbusViewPagerFragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getViewPagerTitle(context);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
