/*
 * Supplies the four pages of a welcome carousel for a MutableAutoScrollViewPager. Each page is
 * built from matching entries of two string array resources and a fixed list of four images.
 * Touching a page pauses the pager's auto scrolling, and lifting or cancelling the touch resumes
 * it, which is why the constructor keeps the pager itself.
 */
package co.lorretia.mind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.lorretia.mind.R;
import co.lorretia.mind.views.auto_scrool.AdapterAutoScroll;
import co.lorretia.mind.views.auto_scrool.EndlessViewsAdapterForMutableViewPager;
import co.lorretia.mind.views.auto_scrool.MutableAutoScrollViewPager;

public class AdapterSingWelcomeViewPager extends EndlessViewsAdapterForMutableViewPager implements AdapterAutoScroll {

    private String[] titles;
    private String[] subTitles;
    private int[] imagesRes;
    private MutableAutoScrollViewPager viewPager;

    public AdapterSingWelcomeViewPager(Context context, MutableAutoScrollViewPager viewPager) {

        this.viewPager = viewPager;

        titles      = context.getResources().getStringArray(R.array.welcomes_view_titles);
        subTitles   = context.getResources().getStringArray(R.array.welcomes_view_subtitles);
        // Index i of titles, subTitles and imagesRes describes page i, so both string arrays need
        // at least four entries.
        imagesRes = new int[] {R.mipmap.welcome_1, R.mipmap.welcome_2, R.mipmap.welcome_3, R.mipmap.welcome_4};
    }

    @Override
    public View getContentView(ViewGroup parent, int position) {

        // Inflated without a parent, so layout attributes on the root of the layout are not
        // applied to the returned view.
        final View item = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.simple_welcome_view_pager_view, null);

        ((TextView)item.findViewById(R.id.tv_title)).setText(getTitle(position));
        ((TextView)item.findViewById(R.id.tv_sub_title)).setText(getSubTitle(position));
        ((ImageView)item.findViewById(R.id.iv_holder)).setImageResource(getImageResID(position));

        // The listener sits on the container view, so only touches that reach the container drive
        // the pause and resume.
        item.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any event but ACTION_UP or ACTION_CANCEL pauses, so scrolling stays held while
                // the finger is down.
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    viewPager.resumeAutoScroll();
                } else {
                    viewPager.pauseAutoScroll();
                }

                // Consumes only ACTION_DOWN so the rest of the gesture reaches this listener;
                // the pager still intercepts the touch and the page can be swiped.
                return action == MotionEvent.ACTION_DOWN;
            }
        });

        return item;
    }

    /**
     * These getters index the arrays directly, so position must be between 0 and 3; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    private String getTitle(int position) {
        return titles[position];
    }

    private String getSubTitle(int position) {
        return subTitles[position];
    }

    private int getImageResID(int position) {
        return imagesRes[position];
    }

    @Override
    public int getCollectionCount() {
        // Matches the length of imagesRes; adding a page means growing this count, that array and
        // both string arrays together.
        return 4;
    }
}
