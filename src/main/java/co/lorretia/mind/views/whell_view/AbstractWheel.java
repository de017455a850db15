/*
 * Turns a vertical pick list held as two values, currentItem and scrollOffset: touch moves and
 * scroller steps all pass through doScroll, which adds the move to the offset, turns each whole
 * row into a change of current item and keeps the rest as offset, and onDraw places rows around
 * the middle shifted by that offset. Item views come from the adapter and are cached per index,
 * used both for measuring and for drawing. After a release a fling runs in computeScroll, then
 * justify animates the offset to zero, and only then is the turn reported as finished. Without an
 * adapter or items the wheel draws nothing and ignores touches.
 */
package co.lorretia.mind.views.whell_view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import co.lorretia.mind.views.whell_view.adapters.AbstractWheelTextAdapter;

/**
 * Vertical wheel picker. It draws the adapter's items in rows, the current item on the middle
 * row; dragging turns it, a fling keeps it turning, and it always comes to rest with an item on
 * the middle row. A cyclic wheel goes round (after the last item comes the first), else it stops
 * at both ends. Changing listeners hear every change of the current item, scrolling listeners the
 * start of a turn and its end at rest.
 */
public class AbstractWheel extends View {

    /**
     * Rows shown when the layout doesn't fix the height.
     */
    private static final int VISIBLE_ITEMS = 3;
    /**
     * Length in ms of the settling animation that justify starts.
     */
    private static final int JUSTIFY_DURATION = 300;

    /**
     * Null until setViewAdapter; getItemsCount then counts zero items.
     */
    private AbstractWheelTextAdapter adapter;
    private boolean cyclic;
    /**
     * Index on the middle row; scrolling and setCurrentItem change it through
     * setCurrentItemInternal so changing listeners hear it, while setViewAdapter only re-clamps it
     * silently.
     */
    private int currentItem;
    /**
     * How far (px) the items have moved up from the current item's rest place; kept within half a
     * row, as a larger move makes the next item current.
     */
    private int scrollOffset;
    /**
     * Height of one row: the tallest measured item, or 40 dp when no item has height; zero until
     * measured, and while zero nothing is drawn or scrolled.
     */
    private int itemHeight;
    /**
     * Views by item index; each is handed back to the adapter for reuse, and the cache is cleared
     * when the adapter changes.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    /**
     * Listener lists are iterated over copies, so a listener may add listeners while being called.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Scroller scroller;
    /**
     * Obtained on the first event of a gesture and recycled at up or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * A move counts as a drag only once the finger is farther than this from the down point.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Y of the last applied move; each move scrolls by the distance since then.
     */
    private float lastTouchY;
    private float downY;
    private boolean dragging;
    /**
     * true from the start of a turn until the wheel is at rest again.
     */
    private boolean scrollingPerformed;
    /**
     * What the scroller is animating: a fling hands over to justify when it ends, and the end of
     * justify ends the turn.
     */
    private static final int MODE_NONE = 0, MODE_FLING = 1, MODE_JUSTIFY = 2;
    private int scrollerMode = MODE_NONE;
    /**
     * Scroller position already applied; computeScroll passes only the difference to doScroll, so
     * every start resets it to 0 together with the scroller's start y.
     */
    private int lastScrollerY;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Dropping cached views and row height makes the next measure use the new adapter's items; the
     * current index is clamped to the new count without telling listeners.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        itemHeight = 0;
        scrollOffset = 0;
        currentItem = normalize(currentItem);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Jumps to the item without animation. On a cyclic wheel an index past either end goes round
     * (with 12 items, 15 is item 3); else it is clamped.
     */
    public void setCurrentItem(int index) {
        // Stops any fling or settling so it can't move the wheel off the new item.
        stopScroller();
        scrollOffset = 0;
        setCurrentItemInternal(normalize(index));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * With no items the index passes through. Cyclic: the double modulo also maps negatives, e.g.
     * -1 with 12 items gives ((-1 % 12) + 12) % 12 = 11; else 15 with 12 items clamps to 11.
     */
    private int normalize(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return index;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void setCurrentItemInternal(int index) {
        // No event when the index stays the same, so small scrolls within one item are silent.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    // ---- drawing

    private View getItemView(int index, boolean selected) {
        // The adapter gets the cached view to reuse and its result replaces the cache entry;
        // selected tells it whether the item is on the middle row.
        View view = adapter.getItem(index, itemViews.get(index), null, selected);
        itemViews.put(index, view);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With a free width items take their natural width; else at most the width inside the
        // padding.
        int itemWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, widthSize), MeasureSpec.AT_MOST);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            View item = getItemView(i, false);
            // A fixed height in the item layout is kept; else the item is as tall as its content.
            int lpHeight = item.getLayoutParams().height;
            item.measure(itemWidthSpec, lpHeight > 0
                    ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, item.getMeasuredHeight());
        }
        // Every row gets the tallest item's height, so items never overlap.
        itemHeight = maxHeight > 0 ? maxHeight : Math.round(40 * getResources().getDisplayMetrics().density);
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Three rows plus padding, unless the parent fixes or limits the height.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = getPaddingTop() + contentHeight / 2f;
        // Rows drawn on each side of the middle: half of those that fit, plus two for rows partly
        // shown while the offset shifts them; e.g. content 150 and row 50 give 150 / 50 / 2 + 2 =
        // 3.
        int rows = contentHeight / itemHeight / 2 + 2;

        canvas.save();
        // Rows reaching past the padding are cut off.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        for (int i = -rows; i <= rows; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // Cyclic wheels wrap so rows are always filled; non-cyclic ones leave rows past
                // either end empty.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = getItemView(index, i == 0);
            // Each item is re-measured to the full content width and row height so all rows line
            // up.
            item.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, contentWidth, itemHeight);
            canvas.save();
            // Row i sits i rows below the middle and the stack is moved up by the offset; e.g.
            // centerY 75, row 50, offset 10: row 0 starts at 75 - 25 - 10 = 40.
            canvas.translate(getPaddingLeft(), centerY - itemHeight / 2f + i * itemHeight - scrollOffset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    // ---- scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent while there is nothing to turn.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running animation at once; scrollingPerformed stays true, which
                // ACTION_UP checks.
                stopScroller();
                downY = lastTouchY = event.getY();
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                if (dragging) {
                    // A finger moving up gives a positive delta, which moves the items up toward
                    // later items.
                    doScroll((int) (lastTouchY - event.getY()));
                    lastTouchY = event.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Velocity in px per second, capped at the platform's maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollerY = 0;
                        // The velocity is negated to match doScroll's sign; the limits are huge
                        // because ends are found by doScroll returning false, not by the scroller.
                        scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        scrollerMode = MODE_FLING;
                        postInvalidateOnAnimation();
                    } else {
                        // A slow release just settles on the nearest item.
                        justify();
                    }
                } else if (scrollingPerformed) {
                    // A touch that stopped a turn without dragging: settle where it stopped.
                    justify();
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Keeps receiving the rest of the gesture.
        return true;
    }

    private void startScrolling() {
        // Guards so listeners hear one start per turn, however many drags or flings it holds.
        if (scrollingPerformed) {
            return;
        }
        scrollingPerformed = true;
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void finishScrolling() {
        // Likewise only one end per turn.
        if (!scrollingPerformed) {
            return;
        }
        scrollingPerformed = false;
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Moves the items up by delta px (down when negative), making the item nearest the middle row
     * current. Returns false when a non-cyclic wheel hit an end.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return false;
        }
        scrollOffset += delta;
        // The nearest item becomes current: row 50 and offset 30 give round(0.6) = 1 step, and the
        // leftover 30 - 50 = -20 puts the new item 20 px below the middle.
        int steps = Math.round((float) scrollOffset / itemHeight);
        int target = currentItem + steps;
        boolean free = true;
        if (!cyclic) {
            // Past an end of a non-cyclic wheel, the steps are cut to reach exactly that end item.
            if (target < 0) {
                steps = -currentItem;
                target = 0;
            } else if (target > count - 1) {
                steps = count - 1 - currentItem;
                target = count - 1;
            }
        }
        scrollOffset -= steps * itemHeight;
        if (!cyclic) {
            // The first item can't move below the middle row, nor the last above it.
            if (target == 0 && scrollOffset < 0) {
                scrollOffset = 0;
                free = false;
            } else if (target == count - 1 && scrollOffset > 0) {
                scrollOffset = 0;
                free = false;
            }
        }
        // On a cyclic wheel the target wraps, e.g. 12 with 12 items becomes 0.
        setCurrentItemInternal(normalize(target));
        invalidate();
        // false tells computeScroll that a fling has hit an end.
        return free;
    }

    /**
     * Brings the current item exactly onto the middle row; the turn ends there.
     */
    private void justify() {
        // Already on the middle row: the turn ends without animation.
        if (scrollOffset == 0) {
            scrollerMode = MODE_NONE;
            finishScrolling();
            return;
        }
        lastScrollerY = 0;
        // The scroller runs from 0 to -scrollOffset, so its deltas bring the offset to zero; e.g.
        // offset -20 moves the items 20 px down over 300 ms.
        scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION);
        scrollerMode = MODE_JUSTIFY;
        postInvalidateOnAnimation();
    }

    private void stopScroller() {
        // Stops where it is; with the mode at none, computeScroll ignores the scroller.
        scroller.forceFinished(true);
        scrollerMode = MODE_NONE;
    }

    @Override
    public void computeScroll() {
        // Called on every draw; does work only while an animation runs.
        if (scrollerMode == MODE_NONE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            // A fling hitting a non-cyclic end is cut short, and the check below then starts
            // justify in the same call.
            if (delta != 0 && !doScroll(delta) && scrollerMode == MODE_FLING) {
                scroller.forceFinished(true);
            }
        }
        if (scroller.isFinished()) {
            // A finished fling is followed by settling; the end of settling ends the turn and
            // tells listeners.
            if (scrollerMode == MODE_FLING) {
                justify();
            } else {
                scrollerMode = MODE_NONE;
                finishScrolling();
            }
        } else {
            // Asks for the next frame until the scroller is done.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the animation, snaps to the current item and still tells listeners that
        // the turn ended.
        stopScroller();
        scrollOffset = 0;
        finishScrolling();
        super.onDetachedFromWindow();
    }
}
