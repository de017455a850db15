/*
 * Shows a one-time hint bubble in a full-screen translucent panel window above an Activity and
 * records, per code, in the "AppShared" preferences whether it may appear. The constructor decides
 * whether the hint may appear and, if so, marks it shown and builds the views. show queues text
 * and fades the window in. A Handler message with what 1 fades it out and removes it; that message
 * is sent 3.3 s after showing, on hide, or on a tap. Subclasses supply the layout and, through
 * getParams, the bubble position, which is computed after the first layout pass so view sizes are
 * known.
 */
package co.lorretia.mind.views.top_popup_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.lorretia.mind.R;

import java.util.LinkedList;
import java.util.List;

import ru.ralmezo.resources.utils.sp_manager.SPManager;

public abstract class HintMessage {

    private ObjectAnimator alphaIn;
    private ObjectAnimator alphaOut;

    private FrameLayout container;
    private TextView tvMessage;
    private WindowManager.LayoutParams params;
    private WindowManager wm;

    private boolean isShowing;
    /**
     * These are the pending texts, with the one on screen at the head; show skips a text that is
     * already queued.
     */
    private List<String> queue = new LinkedList<>();
    private final int ANIMATION_DURATION = 300;
    private final int SHOWING_DURATION = 3000;

    private Handler handler;
    private Context context;
    private SPManager spManager;

    /**
     * This is true when the hint may not appear or has already been hidden, and then show and hide
     * return at once.
     */
    private boolean wasShowed;
    protected View content;
    protected View targetView;


    HintMessage(View targetView, String code) {
        this(targetView, code, false);
    }

    HintMessage(View targetView, String code, boolean onlyNotShowingHint) {
        // Any message reaching this handler hides the bar; the handler uses the looper of the
        // thread that constructs this object.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                hideBar();
                return false;
            }
        });

        this.context = targetView.getContext();
        // Only a ContextThemeWrapper, such as an Activity, is accepted; any other context throws.
        if (!(context instanceof ContextThemeWrapper)) throw new RuntimeException("Must be Activity context only!");

        spManager = new SPManager(targetView.getContext(), "AppShared");

        // Int state: 0 - not activated, 1 - activated, 2 - already shown
        if (!onlyNotShowingHint) {
            // In boolean mode, a stored true means the hint already appeared.
            wasShowed = spManager.get(code, false);
        } else if (onlyNotShowingHint){
            int stopped = spManager.get(code, 0);
            // In int mode, only state 1, which activate sets, lets the hint appear.
            wasShowed = stopped == 0 || stopped == 2;
        } else {
            wasShowed = spManager.get(code, false);
        }
        // A hint that may not appear stops here with no views built, which is why show and hide
        // test wasShowed first.
        if (wasShowed) return;

        // The hint is marked shown at construction, not when it becomes visible, so a later
        // instance with the same code never appears.
        if (onlyNotShowingHint)
            spManager.put(code, 2);
        else
            spManager.put(code, true);


        this.targetView = targetView;
        initBar();
    }

    /**
     * Moves a code from state 0 to 1 so that the next int-mode hint for it may appear; codes
     * already at 1 or 2 are left unchanged, so a hint that has been shown is not re-armed.
     */
    public static void activate(Context context, String key) {
        if (new SPManager(context, "AppShared").get(key, 0) == 0) {
            new SPManager(context, "AppShared").put(key, 1);
        }
    }

    protected abstract FrameLayout.LayoutParams getParams(View withContent, View arrow);

    /**
     * This is the top offset used on Android P: the cutout height from Utils.getTopCutOut(), or
     * the status-bar height when that returns 0.
     */
    protected int getAndroidPCompatTopMargin() {
        int topCutOut = co.lorretia.mind.utils.Utils.getTopCutOut();
        return topCutOut == 0 ? co.lorretia.mind.utils.Utils.getStatusBarHeight() : topCutOut;
    }

    private void initBar() {

        // The window is full-screen, not focusable and not touch-modal; START|TOP gravity makes
        // the margins from getParams count from the window's top-left corner.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


        container = new FrameLayout(context);
        // A tap anywhere in the full-screen container dismisses the hint.
        container.setOnClickListener(view -> hide());
        // The content is inflated with no parent, so its layout params are the wrap-content ones
        // added below until getParams replaces them.
        content = LayoutInflater.from(context).inflate(getLayout(), null);
        tvMessage = content.findViewById(R.id.tvMessage);
        container.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    protected abstract int getLayout();

    public void show(String message) {
        if (wasShowed) return;
        if (!queue.contains(message)) queue.add(message);
        if (!isShowing) showBar();
    }

    public void hide() {
        if (wasShowed) return;
        // Dropping any pending timed hide first means only one fade-out is started.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    private void showBar() {
        try {
            wm.addView(container, params);
            if (alphaIn != null) alphaIn.cancel();

            tvMessage.setText(queue.get(0));
            // Views have no size before layout, so getParams runs on the first global layout, and
            // the listener removes itself so positioning happens once per show.
            tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    content.setLayoutParams(getParams(content, content.findViewById(R.id.arrow)));
                    content.requestLayout();
                }
            });

            isShowing = true;

            handler.removeMessages(1);
            // The bar hides automatically after SHOWING_DURATION plus 300, which is 3300 ms in
            // total.
            handler.sendEmptyMessageDelayed(1, SHOWING_DURATION + 300);

            alphaIn = ObjectAnimator.ofFloat(container, "alpha", 1f);
            alphaIn.setInterpolator(new AccelerateInterpolator(2));
            alphaIn.setDuration(ANIMATION_DURATION);
            alphaIn.setStartDelay(100);
            alphaIn.start();
        } catch (Exception e) {
            try {
                wm.removeViewImmediate(container);
            } catch (Exception ignored) {
                Log.d("BadTokenException", " = show");
            }
        }
    }

    private void hideBar() {
        if (alphaOut != null) alphaOut.cancel();

        alphaOut = ObjectAnimator.ofFloat(container, "alpha", 0f);
        alphaOut.setInterpolator(new DecelerateInterpolator(2));
        alphaOut.setDuration(ANIMATION_DURATION);
        alphaOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isShowing = false;
                // Once hidden, the hint is finished, and later show and hide calls return at once.
                wasShowed = true;
                try {
                    wm.removeViewImmediate(container);
                } catch (Exception e) {
                    Log.d("BadTokenException", " = hide");
                }
                if (!queue.isEmpty()) {
                    // This drops the text that was just displayed.
                    queue.remove(0);
                    if (queue.size() > 1) {
                        showBar();
                    }
                }
            }
        });
        alphaOut.start();
    }
}
