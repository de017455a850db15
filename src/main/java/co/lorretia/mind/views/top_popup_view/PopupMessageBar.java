/*
 * Shows short text messages one at a time in a translucent panel window at the top of an Activity,
 * just below the status bar. init builds the window views. show appends to a queue held in a
 * static list shared by all instances, and starts the display if this instance is idle. Each
 * message fades in and is hidden by a Handler message after 3.3 s or on any touch. When the
 * fade-out ends, the head is dropped and the next queued message, if there is one, is shown.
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
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.lorretia.mind.R;

import java.util.LinkedList;
import java.util.List;

public class PopupMessageBar {

    private ObjectAnimator alphaIn;
    private ObjectAnimator alphaOut;

    private FrameLayout container;
    private TextView tvMessage;
    private WindowManager.LayoutParams params;
    private WindowManager wm;

    private boolean isShowing;
    /**
     * Because this list is static, messages queued through one instance are seen and consumed by
     * every other instance.
     */
    private static List<String> queue = new LinkedList<>();
    private final int ANIMATION_DURATION = 300;
    private final int SHOWING_DURATION = 3000;

    private Handler handler;
    private Context context;

    private PopupMessageBar(Context context) {
        // Every message reaching this handler fades the bar out; the handler uses the looper of
        // the thread that constructs the bar.
        this.handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                hideBar(container);
                return false;
            }
        });

        if (!(context instanceof ContextThemeWrapper)) throw new RuntimeException("Must be Activity context only!");

        // context must be set before initBar, which reads it for resources, the window service and
        // the inflater.
        this.context = context;
        initBar();
    }

    public static PopupMessageBar init(Context context) {
        return new PopupMessageBar(context);
    }

    private void initBar() {

        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Top gravity together with the verticalMargin from setPosition places the bar just under
        // the status bar.
        params.gravity = Gravity.TOP;
        setPosition();

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        container = new FrameLayout(context);

        // A touch replaces any pending timed hide with an immediate one; returning false leaves
        // the touch unconsumed.
        container.setOnTouchListener((view, motionEvent) -> {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
            return false;
        });

        // The root of bar_view must be a PopupLayout, which caps the bar width, or this cast
        // throws.
        PopupLayout layout = (PopupLayout) LayoutInflater.from(context).inflate(R.layout.bar_view, null);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;

        container.addView(layout, param);

        tvMessage = layout.findViewById(R.id.tvMessage);
    }

    private void setPosition(){
        int statusBarHeight = co.lorretia.mind.utils.Utils.getStatusBarHeight();
        // verticalMargin is a fraction of the screen height: a 72 px status bar on a 2400 px
        // display gives 0.03.
        float totalPersentage = ((float) statusBarHeight) / context.getResources().getDisplayMetrics().heightPixels;
        params.verticalMargin = totalPersentage;
    }

    public void show(int callId) {
        // Resolves the string resource id and then queues the text like any other message.
        show(context.getString(callId));
    }

    public void show(String message) {
        if (!queue.contains(message)) queue.add(message);
        // While a message is visible, the new one waits in the queue.
        if (!isShowing) showBar();
    }

    private void showBar() {
        try {
            wm.addView(container, params);
            if (alphaIn != null) alphaIn.cancel();

            isShowing = true;

            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, SHOWING_DURATION + 300);

            alphaIn = ObjectAnimator.ofFloat(container, "alpha", 1f);
            alphaIn.setInterpolator(new AccelerateInterpolator(2));
            alphaIn.setDuration(ANIMATION_DURATION);
            alphaIn.setStartDelay(100);
            alphaIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The text is read when the animation starts, after the 100 ms delay, so it
                    // shows whatever is then at the head of the queue.
                    tvMessage.setText(queue.get(0));
                }
            });
            alphaIn.start();
        } catch (Exception e) {
            // A failed add drops the head message so it is not retried, then detaches the
            // container if it was attached.
            if (!queue.isEmpty()) queue.remove(0);
            try {
                wm.removeViewImmediate(container);
            }catch (Exception ex){

            }
        }
    }

    private void hideBar(View view) {
        if (alphaOut != null) alphaOut.cancel();
        alphaOut = ObjectAnimator.ofFloat(view, "alpha", 0f);
        alphaOut.setInterpolator(new DecelerateInterpolator(2));
        alphaOut.setDuration(ANIMATION_DURATION);
        alphaOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This is cleared before removal so that the following showBar call starts a fresh
                // cycle.
                isShowing = false;
                try {
                    wm.removeViewImmediate(view);
                } catch (Exception e) {
                    Log.d("BadTokenException", " = hide");
                }
                if (!queue.isEmpty()) {
                    // This removes the message just shown and moves on to the next one, which adds
                    // the window again.
                    queue.remove(0);
                    if (!queue.isEmpty()) {
                        showBar();
                    }
                }
            }
        });
        alphaOut.start();
    }
}
