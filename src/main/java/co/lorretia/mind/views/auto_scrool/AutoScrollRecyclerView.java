/*
 * Recycler view that can advance itself page by page through an AutoScrollThread. At most one
 * thread is held at a time. Touches are forwarded to it, and pause, resume and stop are passed on.
 * Detaching from the window stops the thread and drops it. The thread's next-page callback is
 * posted to a Handler, so the scroll runs on the thread that built the view.
 */
package co.lorretia.mind.views.auto_scrool;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import co.lorretia.mind.views.CenteringRecyclerView;

public class AutoScrollRecyclerView extends CenteringRecyclerView {

    private AutoScrollThread autoScrollThread;
    /**
     * The Handler is tied to the looper of the thread that constructs the view.
     */
    private Handler h = new Handler();

    public AutoScrollRecyclerView(Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (autoScrollThread != null) {
            autoScrollThread.onTouch();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (autoScrollThread != null) {
            autoScrollThread.onStop();
            autoScrollThread = null;
        }
    }

    public void stopAutoScroll() {
        if (autoScrollThread != null) {
            autoScrollThread.onStop();
            autoScrollThread = null;
        }
    }

    public void pauseAutoScroll(){
        if (autoScrollThread != null) {
            autoScrollThread.onPause();
        }
    }

    public void resumeAutoScroll(){
        if (autoScrollThread != null) {
            autoScrollThread.onResume();
        }
    }

    public void initAutoScroll(long duration) {
        // A second call is ignored while a thread exists, so to change the duration call
        // stopAutoScroll first.
        if (autoScrollThread != null) return;

        autoScrollThread = new AutoScrollThread(duration);
        autoScrollThread.setOnNextPageInformer(new AutoScrollThread.OnNextPageInformer() {
            @Override
            public void goToNextPage() {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        AutoScrollRecyclerView.this.goToNextPage();
                    }
                });
            }
        });
    }

    private void goToNextPage() {
        // Scrolling happens only for a RecyclerAdapterAutoScroll adapter that has at least one
        // item.
        if (getAdapter() == null || !(getAdapter() instanceof RecyclerAdapterAutoScroll) || getAdapter().getItemCount() <= 0)
            return;

        // A horizontal layout centers position 0. Otherwise the last visible position is centered.
        if (getLayoutManager().canScrollHorizontally()) {
            center(0);
        } else {
            center(getLastVisiblePosition());
        }
    }
}
