package co.lorretia.mind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.lorretia.mind.R;
import co.lorretia.mind.views.auto_scrool.EndlessViewsAdapterForMutableViewPager;
import co.lorretia.mind.views.auto_scrool.MutableAutoScrollViewPager;

/**
 * Builds payment welcome cards for an endless auto-scrolling pager. Each card shows a title and
 * subtitle from two parallel arrays. A tap on a card is passed to the subclass through
 * onItemClick. Touching a card pauses the pager's auto-scroll until the finger lifts.
 */
public abstract class AdapterPaymentWelcome extends EndlessViewsAdapterForMutableViewPager {

    private String[] titles;
    private String[] subTitles;

    private String getTitle(int index) {
        return titles[index];
    }

    private String getSubTitle(int index) {
        return subTitles[index];
    }

    private MutableAutoScrollViewPager viewPager;

    public AdapterPaymentWelcome(Context context, MutableAutoScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCollectionCount() {
        // The number of distinct cards comes from titles, so subTitles needs at least as many
        // entries for getSubTitle not to run past its end.
        return titles.length;
    }

    @Override
    public View getContentView(ViewGroup container, int position) {
        // The position indexes both arrays directly, so it must fall within the range reported by
        // getCollectionCount.
        String title = getTitle(position);
        String subTitle = getSubTitle(position);
        View v = LayoutInflater.from(container.getContext())
                .inflate(R.layout.simple_payment_view_pager_view, null);
        ((TextView) v.findViewById(R.id.tv_title)).setText(title);
        ((TextView) v.findViewById(R.id.tv_sub_title)).setText(subTitle);
        View cardView = v.findViewById(R.id.container);
        cardView.setOnClickListener((view) -> onItemClick(position));
        cardView.setOnTouchListener((v1, ev) -> {
            // Any touch action other than ACTION_UP pauses the scrolling, and lifting the finger
            // resumes it.
            if (ev.getAction() == MotionEvent.ACTION_UP) viewPager.resumeAutoScroll();
            else viewPager.pauseAutoScroll();
            // Returning false leaves the event unconsumed, so the click listener above still
            // receives the tap.
            return false;
        });
        return v;
    }

    public abstract void onItemClick(int position);
}
