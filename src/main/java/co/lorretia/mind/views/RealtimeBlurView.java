package co.lorretia.mind.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Arrays;

/**
 * Shows a blurred copy of whatever lies behind it in the window, kept up to date: before each
 * frame the window is drawn (without this view) into a bitmap DOWNSAMPLE times smaller, blurred,
 * and drawn stretched over this view with a light overlay.
 */
public class RealtimeBlurView extends View {

    private static final int DOWNSAMPLE = 4;
    private static final int BLUR_RADIUS = 4;
    private static final int OVERLAY_COLOR = Color.argb(0x33, 0xFF, 0xFF, 0xFF);

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final int[] location = new int[2];
    private final int[] rootLocation = new int[2];
    private Bitmap blurred;
    private int[] pixels;
    private int[] lastPixels;
    private boolean rendering;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        if (isShown() && getWidth() > 0 && getHeight() > 0) {
            renderBehind();
        }
        return true;
    };

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    private void renderBehind() {
        View root = getRootView();
        if (root == null || root == this) {
            return;
        }
        int w = Math.max(1, getWidth() / DOWNSAMPLE);
        int h = Math.max(1, getHeight() / DOWNSAMPLE);
        if (blurred == null || blurred.getWidth() != w || blurred.getHeight() != h) {
            blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pixels = new int[w * h];
            lastPixels = null;
        }
        blurred.eraseColor(Color.TRANSPARENT);
        getLocationInWindow(location);
        root.getLocationInWindow(rootLocation);
        Canvas canvas = new Canvas(blurred);
        canvas.scale(1f * w / getWidth(), 1f * h / getHeight());
        canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        rendering = true;
        try {
            root.draw(canvas);
        } finally {
            rendering = false;
        }
        blurred.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, BLUR_RADIUS);
        // Redraws only when what lies behind has changed, else every frame would ask for another.
        if (lastPixels == null || !Arrays.equals(pixels, lastPixels)) {
            blurred.setPixels(pixels, 0, w, 0, 0, w, h);
            lastPixels = pixels.clone();
            invalidate();
        } else {
            blurred.setPixels(lastPixels, 0, w, 0, 0, w, h);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // While the window is drawn into the bitmap, this view leaves itself out.
        if (rendering) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurred != null) {
            src.set(0, 0, blurred.getWidth(), blurred.getHeight());
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, src, dst, paint);
        }
        canvas.drawColor(OVERLAY_COLOR);
    }

    /**
     * Two passes of a box blur (rows, then columns) on ARGB pixels.
     */
    private static void boxBlur(int[] px, int w, int h, int r) {
        int[] tmp = new int[px.length];
        blurPass(px, tmp, w, h, r, 1, w);
        blurPass(tmp, px, h, w, r, w, 1);
    }

    /**
     * Blurs `lines` lines of `len` pixels; step is the distance between neighbours in a line and
     * lineStep between the starts of two lines.
     */
    private static void blurPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
