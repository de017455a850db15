/*
 * Moves the wrapper around a scrollable list up and down over a header image by touch, and snaps
 * it to one of two positions: a top position at minDistance or a middle anchor equal to the
 * background container's height. The interception listener receives touches first. It claims
 * vertical drags only while the list is scrolled to the top, moves the wrapper through slideTo on
 * each move, and on release calls stickToAnchors, which picks a state and animates to it. slideTo
 * is the one place a position is applied: it also resizes the wrapper, offsets the resume button,
 * cross-fades the toolbar and background, and reports the fade to subclasses. initUI must run
 * first, since the sliding methods read the views and sizes it caches.
 */
package co.lorretia.mind.fragments._common;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.utils.NimbusTouchInterceptionFrameLayout;
import co.lorretia.mind.views.BlurredButton;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

public abstract class SlideUpButtonFragment extends NimbusFragment implements ObservableScrollViewCallbacks {
    /**
     * The largest translation slideTo accepts. It starts at the flexible space dimension and grows
     * only through invalidateView.
     */
    protected int headerHeight;
    /**
     * Wrapper translation at touch down; mMovedDistanceY is measured from this value.
     */
    private float mInitialY;

    private ObservableRecyclerView mScrollable;
    private NimbusTouchInterceptionFrameLayout mInterceptionLayout;

    /**
     * The top sliding position: toolbar size minus half the large button size. For example, 56 and
     * 64 px give 24 px. onMoveMotionEvent ignores moves that would go above it.
     */
    private float minDistance;

    /**
     * Both fields stay 0 as declared, so the button offset is capped at 0 and any nonzero drag is
     * past the slop.
     */
    private int mIntersectionHeight = 0;
    private int mSlidingSlop = 0;

    private static final int SLIDING_STATE_TOP = 0;
    private static final int SLIDING_STATE_MIDDLE = 1;

    protected BlurredButton resume;
    /**
     * Decides which drag direction the listener claims, and which anchor changeSlidingState slides
     * to.
     */
    private int mSlidingState;

    private float mScrollYOnDownMotion;
    private float mMovedDistanceY;
    private boolean mMoved;

    private View toolbar, mHeader, bgContainer;

    @Override
    protected void initUI(View v) {
        super.initUI(v);
        iniScrool(v);
    }

    private void  iniScrool(View v){
        resume = v.findViewById(R.id.button_resume);
        minDistance = getResources().getDimensionPixelSize(R.dimen.episode_toolbar_size) - getResources().getDimensionPixelSize(R.dimen.blurred_btn_size_large)/2;
        headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        toolbar = v.findViewById(R.id.toolbar);
        mHeader = v.findViewById(R.id.header);
        bgContainer = v.findViewById(R.id.bg_container);
        mScrollable = v.findViewById(R.id.scroll);
        mScrollable.setScrollViewCallbacks(this);
        mInterceptionLayout = (NimbusTouchInterceptionFrameLayout)  v.findViewById(R.id.scroll_wrapper);
        mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);
        // The middle state is applied only after layout, because its anchor is bgContainer's
        // height, which is 0 until then.
        mSlidingState = SLIDING_STATE_MIDDLE;
        ScrollUtils.addOnGlobalLayoutListener(mInterceptionLayout, new Runnable() {
            @Override
            public void run() {
                changeSlidingState(mSlidingState, false);
            }
        });
    }

    /**
     * Re-applies the current state only when the background has grown, so the middle anchor
     * follows a taller image. A shorter image leaves headerHeight unchanged.
     */
    public void invalidateView(){
        int newHeight = bgContainer.getHeight();
        if(newHeight > headerHeight){
            headerHeight = newHeight;
            changeSlidingState(mSlidingState, false);
        }
    }

    private void changeSlidingState(int state, boolean animation) {
        mSlidingState = state;
        float slideTo = minDistance;
        switch (state) {
            case SLIDING_STATE_TOP:
                break;
            case SLIDING_STATE_MIDDLE:
                slideTo = getAnchorYImage();
                break;
        }
        if (animation) {
            slideWithAnimation(slideTo);
        } else {
            slideTo(slideTo, false);
        }
    }

    /**
     * Chooses where to snap after a drag from three things: the moved distance, minDistance and
     * the slop, and whether the wrapper ended below the middle anchor.
     */
    private void stickToAnchors() {
        if (minDistance < mMovedDistanceY) {
            // Moved past the slop: snap to the middle, unless the wrapper already sits below the
            // anchor, in which case it stays where it is.
            if (mSlidingSlop < mMovedDistanceY) {
                if (!(getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout))) {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                }
            } else {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                } else {
                    changeSlidingState(SLIDING_STATE_TOP, true);
                }
            }
        } else if (mMovedDistanceY < minDistance) {
            if (mMovedDistanceY < -mSlidingSlop) {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                } else {
                    changeSlidingState(SLIDING_STATE_TOP, true);
                }
            } else {
                // Small move: back to the middle only when the wrapper is at or above the anchor.
                if (!(getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout))) {
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                }
            }
        }
    }

    private void slideTo(float y, boolean animation) {
        // Positions below headerHeight are dropped, so the wrapper never slides past the header.
        if(y > headerHeight) return;

        ViewHelper.setTranslationY(mInterceptionLayout, y);
        if (y < minDistance) {
            // Above minDistance the wrapper's height becomes the screen height minus y. For
            // example, y = -100 on a 1920 px screen gives 2020, which keeps y plus the height
            // equal to the screen height.
            mInterceptionLayout.getLayoutParams().height = (int) -y + getScreenHeight();
            mInterceptionLayout.requestLayout();
        }
        float translationY;
        if(y < minDistance) {
            translationY = -y;
        }else {
            translationY = minDistance;
        }
        // The button follows half the upward offset, capped at 0. With minDistance 80, y = 50
        // gives -25, so the button moves up 25 px.
        ViewHelper.setTranslationY(resume, Math.min(mIntersectionHeight, translationY/2));
        changeToolbarTitleVisibility(y);
    }

    private void slideWithAnimation(float slideTo) {
        // Skips the animation when the wrapper is already at the target.
        if(ViewHelper.getTranslationY(mInterceptionLayout) == slideTo) return;

        ValueAnimator va = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mInterceptionLayout), slideTo);
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                slideTo((Float) valueAnimator.getAnimatedValue(), true);
            }
        });
        va.start();
    }

    private void changeToolbarTitleVisibility(float y) {
        // The int cast moves the fade in whole percent steps. With minDistance 80, headerHeight
        // 480 and y = 280, the calculation is 200*100/400 = 50, so visibility is 0.5. Visibility
        // is 1 at minDistance and 0 at headerHeight.
        float visibility = 1 - (int)((y - minDistance) * 100 / (headerHeight - minDistance)) * 0.01f;
        ViewHelper.setAlpha(toolbar, visibility);
        ViewHelper.setAlpha(bgContainer, 1 - visibility);
        // Parallax step: the background rises by half the gap between its height and y. For
        // example, height 480 and y 280 give a translation of -100.
        float dist = bgContainer.getHeight() - y;
        ViewHelper.setTranslationY(bgContainer, -dist/2);
        onChangeCollapseMode(visibility);
    }

    /**
     * Receives the toolbar alpha just set. It exceeds 1 when y is above minDistance.
     */
    public abstract void onChangeCollapseMode(float offset);

    private float getAnchorYImage() {
        return bgContainer.getHeight();
    }

    /**
     * Claims a gesture only when the list is scrolled to the top; every other touch goes to the
     * RecyclerView.
     */
    private NimbusTouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new NimbusTouchInterceptionFrameLayout.TouchInterceptionListener() {

        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
            int maxInterceptionYfloat = -mIntersectionHeight;
            int mScrollY = ((int) mScrollable.getCurrentScrollY());
            int translationY = (int) ViewHelper.getY(mInterceptionLayout);

            if(ev.getAction() == MotionEvent.ACTION_UP){
                Log.d("MotionEvent","ACTION_UP");
            }

            switch (mSlidingState) {
                case SLIDING_STATE_TOP:
                default:
                    // Top state: claims downward drags.
                    if (mScrollY == 0 && 0 < diffY) { return maxInterceptionYfloat < translationY || (moving && mScrollY - diffY < 0); }
                    return false;

                case SLIDING_STATE_MIDDLE:
                    // Middle state: claims upward drags.
                    if (mScrollY == 0 && diffY < 0) { return maxInterceptionYfloat < translationY || (moving && mScrollY - diffY < 0); }
                    return false;
            }
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            mScrollYOnDownMotion = mScrollable.getCurrentScrollY();
            mInitialY = ViewHelper.getTranslationY(mInterceptionLayout);
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
            mMoved = true;
            // The new position is the current translation, minus the scroll offset at touch down,
            // plus diffY.
            float translationY = ViewHelper.getTranslationY(mInterceptionLayout) - mScrollYOnDownMotion + diffY;
            if(translationY < minDistance) return;
            // Clamps the position between -mIntersectionHeight and the screen height minus
            // headerHeight.
            if (translationY < -mIntersectionHeight) {
                translationY = -mIntersectionHeight;
            } else if (getScreenHeight() - headerHeight < translationY) {
                translationY = getScreenHeight() - headerHeight;
            }
            slideTo(translationY, true);
            // stickToAnchors reads this distance on release.
            mMovedDistanceY = ViewHelper.getTranslationY(mInterceptionLayout) - mInitialY;
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {

            // Only a real drag snaps. mMoved is reset afterwards, so a later tap does not reuse
            // this drag.
            if (mMoved) {
                stickToAnchors();

            } else {
                Rect r = new Rect();
                mHeader.getHitRect(r);
            }

            mMoved = false;
        }
    };

    private int getScreenHeight() {
        return this.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Scrolling is driven through the interception listener, so these list callbacks do nothing.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
