/*
 * Supplies three ViewPager pages of statistics charts, for week, month and year. instantiateItem
 * inflates a page through getContentView, adds it to the container and returns the view itself as
 * the page key. destroyItem removes that same view. Page titles come from a string array resource,
 * looked up by page index.
 */
package co.lorretia.mind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.lorretia.mind.R;
import co.lorretia.mind.utils.DaysValueFormatter;
import co.lorretia.mind.utils.IndexValueFormatter;
import co.lorretia.mind.views.StatisticView;

import ru.ralmezo.resources.beans.interfaces.IStatistic;

public class AdapterStatistic extends PagerAdapter {

    private IStatistic statistic;

    /**
     * Read by position in getPageTitle, so the array needs at least three entries.
     */
    private String[] titles;

    public AdapterStatistic(Context context, IStatistic statistic) {
        this.statistic = statistic;
        this.titles = context.getResources().getStringArray(R.array.statistics_titles);
    }

    @Override
    public int getCount() {
        // Fixed at three pages to match the three cases in getContentView.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page key is the view that instantiateItem returned, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getContentView(container, position);
        container.addView(view);
        // Tags the page view with its index.
        view.setTag(position);
        return view;
    }

    public View getContentView(ViewGroup group, int position) {
        // Inflated without a parent. instantiateItem adds the view to the container afterward.
        View statisticView = LayoutInflater.from(group.getContext()).inflate(R.layout.view_holder_statistic_view, null);
        StatisticView chartView = statisticView.findViewById(R.id.statistic_view);
        switch (position) {
            case 0: {
                // The week chart uses day labels. The month chart sizes its index labels to the
                // month data, so 30 entries give 30 labels. The year chart always uses 12.
                chartView.fillChart(statistic.getWeekStatistic(), position, new DaysValueFormatter());
                break;
            }
            case 1: {
                chartView.fillChart(statistic.getMonthStatistic(), position,
                        new IndexValueFormatter(statistic.getMonthStatistic().size()));
                break;
            }
            case 2: {
                chartView.fillChart(statistic.getYearStatistic(), position,
                        new IndexValueFormatter(12));
                break;
            }
        }
        return statisticView;
    }
}
