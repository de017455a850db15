/*
 * Moves a title view up into the toolbar and fades out a header as the list scrolls. Layout
 * listeners cache the positions and sizes of the views, and these values stay 0 until the views
 * are laid out. onScrollChanged offsets each scroll value by the flexible space height and passes
 * it to updateFlexibleSpaceText, which turns it into a title offset and a header alpha.
 */
package co.lorretia.mind.fragments._common;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.utils.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

public abstract class SlideUpTitleFragment extends NimbusFragment implements ObservableScrollViewCallbacks {

    private View header;
    private View toolbar;
    private View flexibleView;
    private ObservableRecyclerView scrollView;
    private TextView titleView;

    private int toolbarStartYPos;
    private int titleStartYPos;
    private int titleHeight;
    private int headerYBottom;
    private int headerYTop;
    private int flexibleSpaceHeight;

    @Override
    protected void initUI(View v) {

        toolbar = v.findViewById(R.id.toolbar);
        flexibleView = v.findViewById(R.id.flexible_view);
        titleView = v.findViewById(R.id.title);
        header = v.findViewById(R.id.header);

        scrollView = v.findViewById(R.id.scroll);
        scrollView.setScrollViewCallbacks(this);

        // Remembering the header bounds once it is laid out
        ScrollUtils.addOnGlobalLayoutListener(header, new Runnable() {
            @Override
            public void run() {
                headerYBottom = header.getBottom();
                headerYTop = header.getTop();
            }
        });

        // Target Y of the title: vertical middle of the toolbar below the status bar
        ScrollUtils.addOnGlobalLayoutListener(toolbar, new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = Utils.getStatusBarHeight();
                // For example, a toolbar with bottom 200 and height 136 under a 24 px status bar
                // gives 200 - 56 = 144.
                toolbarStartYPos = toolbar.getBottom() - (toolbar.getHeight() - statusBarHeight) / 2;
            }
        });


        ScrollUtils.addOnGlobalLayoutListener(titleView, new Runnable() {
            @Override
            public void run() {
                titleStartYPos = titleView.getBottom();
                titleHeight = titleView.getHeight();
            }
        });

        ScrollUtils.addOnGlobalLayoutListener(flexibleView, new Runnable() {
            @Override
            public void run() {
                flexibleSpaceHeight = flexibleView.getHeight();
            }
        });
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Counts the flexible space as already scrolled, so the title and header formulas measure
        // from above it.
        scrollY += flexibleSpaceHeight;
        updateFlexibleSpaceText(scrollY);
    }

    private void updateFlexibleSpaceText(final int scrollY) {
        // Changing the position of the title depending on the flexibleSpace-area!
        int toolbarCurrY = toolbarStartYPos + titleHeight/2;
        // getFloat clamps the scroll value between the toolbar target and the title's own bottom
        // edge. The title stays put until the scroll reaches toolbarCurrY, then rises with it. For
        // example, with target 100, start 400 and scroll 250, the title moves up 150 px.
        int adjustedTitleScrollY = (int) ScrollUtils.getFloat(scrollY, toolbarCurrY, titleStartYPos);
        int titleTranslationY = toolbarCurrY - adjustedTitleScrollY;
        ViewHelper.setTranslationY(titleView, titleTranslationY);


        // Making the header progressively transparent
        int alpha = (int) ScrollUtils.getFloat(scrollY, 0,  headerYBottom - headerYTop);
        // This is the clamped scroll as a fraction of the header height. For example, 150 of 300
        // gives 0.5, so the header's alpha is 0.5, and it reaches 0 once the scroll equals the
        // header height.
        float opacity = alpha * 100f / (headerYBottom - headerYTop) * 0.01f;
        ViewHelper.setAlpha(header, 1 - opacity);

        Log.d("adjustedTitleScrollY", "" + adjustedTitleScrollY);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
