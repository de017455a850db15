/*
 * A FrameLayout that is never measured wider than maxWidth. onMeasure lowers the width size the
 * parent offers to the cap and keeps the parent's measure mode. Each constructor starts the cap at
 * Utils.DPtoPX(context, 500); the float setter passes its value through the same conversion, while
 * the int setter stores its value unchanged.
 */
package co.lorretia.mind.views.top_popup_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PopupLayout extends FrameLayout {
    private int maxWidth;

    /**
     * A new cap takes effect at the next measure pass, since neither setter requests layout.
     */
    public void setMaxWidth(float maxWidth){
        this.maxWidth = Utils.DPtoPX(getContext(),maxWidth);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public PopupLayout(Context context) {
        super(context);
        initMaxWidth(context);
    }

    public PopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxWidth(context);
    }

    public PopupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaxWidth(context);
    }

    private void initMaxWidth(Context context){
        this.maxWidth = Utils.DPtoPX(context,500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int chagedWidth = MeasureSpec.getSize(widthMeasureSpec);

        // For example, if the parent offers 1440 EXACTLY and maxWidth is 1000, measuring proceeds
        // with 1000 EXACTLY, while an offer of 800 passes through unchanged.
        if (maxWidth < chagedWidth) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
