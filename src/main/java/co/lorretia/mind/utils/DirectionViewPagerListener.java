/*
 * Turns ViewPager page selections into a callback that also tells whether the new page lies after
 * the last one; scroll events are ignored.
 */
package co.lorretia.mind.utils;

import androidx.viewpager.widget.ViewPager;

public abstract class DirectionViewPagerListener implements ViewPager.OnPageChangeListener {

    /**
     * Starts at -1, so the first selection, even page 0, reports true; reselecting the same page
     * reports nothing.
     */
    private Integer lastPage = -1;

    @Override
    public void onPageSelected(int position) {
        if (lastPage > position) {
            onPageSelected(position, false);
            lastPage = position;
        } else if (lastPage < position) {
            onPageSelected(position, true);
            lastPage = position;
        }
    }

    public abstract void onPageSelected(int position, boolean direction);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
