/*
 * A rounded, coloured button with a title, an optional icon and a blurred shadow image built after
 * the first layout. Styled attributes choose one of three layouts and the colours, and initUI
 * inflates and styles the content. After the first layout the container is drawn to a bitmap,
 * blurred off the main thread and set as the shadow background. Only then are the title and icon
 * applied and the container faded in. Until that point setTitle and setIco just store their
 * values, except in the layout editor, where they apply at once.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.lorretia.mind.R;
import co.lorretia.mind.utils.FastBlur;

import com.appolica.flubber.Flubber;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.ralmezo.resources.utils.Utils;

import top.defaults.drawabletoolbox.DrawableBuilder;

public class BlurredButton extends DelayClickLinearLayout {

    private View renderContent;
    private TextView tvTitle;
    private ImageView ivIco;
    private ImageView ivShadow;

    private int bgColor;
    private int textColor;
    /**
     * -1 means no resource. ico and title hold pending values until the blurred shadow is set.
     */
    private int ico = -1;

    private int title = -1;
    /**
     * Width in dp; -1 leaves the layout's width unchanged.
     */
    private float minSize = -1;
    /**
     * Set when the blurred shadow is applied. Before that, setTitle and setIco store their values
     * instead of showing them.
     */
    private boolean wasBlured;
    private View container;

    /**
     * Small is checked before mini in inflateLayoutRes, so if both are set the small layout is
     * used.
     */
    protected boolean isSmallStyle;
    protected boolean isMiniStyle;
    private final int ANIMATION_DURRATION = 300;

    public BlurredButton(Context context) {
        super(context);
        initUI(null);
    }

    public BlurredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public BlurredButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(attrs);
    }

    /**
     * Subclasses can override the defaults used when attributes are absent or omit a colour.
     */
    protected int getDefBgColor() {
        return getResources().getColor(R.color.dodger_blue_two);
    }

    protected int getDefTitleColor() {
        return getResources().getColor(R.color.white);
    }

    /**
     * initUI looks up render_content, tv_title, iv_ico_done, iv_shadow and container and uses them
     * without null checks, so each of the three layouts must provide them.
     */
    protected void inflateLayoutRes() {
        if (isSmallStyle) {
            LayoutInflater.from(getContext()).inflate(R.layout.simple_blured_btn_small, this, true);
        } else if (isMiniStyle) {
            LayoutInflater.from(getContext()).inflate(R.layout.simple_blured_btn_mini, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.simple_blured_btn_large, this, true);
        }
    }

    /**
     * Attributes must be read before inflating, because the style flags choose the layout and the
     * colours are used below. Without attrs, bgColor and textColor take the default colours.
     */
    private void initUI(AttributeSet attrs) {
        prepareAttr(attrs);
        inflateLayoutRes();
        renderContent = findViewById(R.id.render_content);
        tvTitle = findViewById(R.id.tv_title);
        ivIco = findViewById(R.id.iv_ico_done);
        ivShadow = findViewById(R.id.iv_shadow);

        ivShadow.setClipToOutline(true);
        container = findViewById(R.id.container);

        renderContent.setBackground(
                new DrawableBuilder()
                        .rectangle()
                        .rounded()
                        .solidColor(bgColor)
                        .build()
        );
        tvTitle.setTextColor(textColor);

        // Sets both the minimum width and the layout width to the dp size converted to pixels.
        if (minSize != -1) {
            renderContent.setMinimumWidth(Utils.convertDpToPixel(minSize, getContext()));
            renderContent.getLayoutParams().width = Utils.convertDpToPixel(minSize, getContext());
        }

        // No blur runs in the layout editor, so a default title and the icon are shown at once. At
        // runtime setTitle only stores the title for later.
        if (isInEditMode()) {
            if (title == -1) {
                title = R.string.continue_title;
            }
            tvTitle.setText(title);
            setIco(ico);
        } else {
            setTitle(title);
        }

        iniShadow();
    }

    /**
     * Without attrs only the colours are set; title, icon, style flags and minSize keep their
     * defaults.
     */
    protected void prepareAttr(AttributeSet attrs) {
        if (attrs == null) {
            bgColor = getDefBgColor();
            textColor = getDefTitleColor();
            return;
        }

        // Values are read by position in the styleable array, so each index must match the order
        // of the attributes declared for BlurredButton.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BlurredButton);

        title = a.getResourceId(6, -1);

        ico = a.getResourceId(1, -1);

        isSmallStyle = a.getBoolean(4, false);

        isMiniStyle = a.getBoolean(3, false);

        bgColor = a.getColor(0, getDefBgColor());

        textColor = a.getColor(5, getDefTitleColor());

        minSize = a.getFloat(2, -1);


        // No values may be read from the TypedArray after it is recycled.
        a.recycle();
    }


    /**
     * The listener is attached to the inner content view, not to this layout, so it fires only for
     * touches on the rounded content.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        renderContent.setOnClickListener(l);
    }

    /**
     * Before the blur is ready, the id is stored and applied later in onNext. Afterwards the text
     * changes at once.
     */
    public void setTitle(int titleRes) {
        if (wasBlured || isInEditMode()) {
            tvTitle.setText(titleRes);
        } else {
            title = titleRes;
        }
    }

    /**
     * After the blur, -1 leaves the current icon unchanged.
     */
    public void setIco(int icoRes) {
        if (wasBlured || isInEditMode()) {
            if (icoRes != -1) {
                ivIco.setImageDrawable(ContextCompat.getDrawable(getContext(), icoRes));
            }
        } else {
            ico = icoRes;
        }
    }

    private void iniShadow() {
        getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call so the shadow is built only once.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Runs 150 ms after the first layout. If no bitmap can be made, wasBlured
                        // stays false and the stored title and icon are never shown.
                        postDelayed(() -> {
                            final Bitmap img = getBitmapFromView(container, ivShadow.getWidth(), ivShadow.getHeight());
                            if (img == null) {
                                return;
                            }

                            // The blur runs on the computation scheduler and its result is applied
                            // on the main thread. onError is empty, so a failed blur also leaves
                            // the title and icon unshown.
                            FastBlur.blur(getContext(), img)
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new Observer<Bitmap>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(Bitmap blurImage) {
                                                    ivShadow.setBackgroundDrawable(new BitmapDrawable(blurImage));
                                                    // Set before the stored title and icon are applied
                                                    // so that setTitle and setIco take their immediate
                                                    // branch.
                                                    wasBlured = true;
                                                    if (title != -1) {
                                                        setTitle(title);
                                                    }
                                                    setIco(ico);

                                                    Flubber
                                                            .with()
                                                            .duration(ANIMATION_DURRATION)
                                                            .animation(Flubber.AnimationPreset.FADE_IN)
                                                            .createFor(container)
                                                            .start();
                                                }


                                                @Override
                                                public void onError(Throwable e) {

                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            }
                                    );

                        }, 150);

                    }
                });
    }

    /**
     * Measures and lays out the view at exactly w by h pixels, copies its drawing cache into a new
     * bitmap, then recycles the cache and disables caching.
     */
    private Bitmap getBitmapFromView(View mView, int w, int h) {
        mView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
        mView.buildDrawingCache();

        Bitmap cache = mView.getDrawingCache();
        if (cache == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(cache);
        cache.recycle();
        mView.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
