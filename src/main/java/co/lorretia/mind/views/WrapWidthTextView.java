/*
 * Text view that, on Android 6.0 (API 23) and later, switches line breaking to the simple
 * strategy. On earlier versions the platform default stays in place. All three constructors apply
 * this after the superclass is set up.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class WrapWidthTextView extends AppCompatTextView {


    public WrapWidthTextView(Context context) {
        super(context);

        init();
    }

    public WrapWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public WrapWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
    }
}
