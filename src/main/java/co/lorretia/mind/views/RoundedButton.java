/*
 * A round button built from an inflated layout, showing a title over an oval background. setActive
 * fully shows or hides the oval through alpha and switches the title colour at the same time, so
 * the two always match. In the layout editor it shows the sample title "4" in its inactive state.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.lorretia.mind.R;

public class RoundedButton extends LinearLayout {

    private TextView tvTitle;
    private View llOval;

    public RoundedButton(Context context) {
        super(context);
        ini(null);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini(attrs);
    }

    public RoundedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini(attrs);
    }

    /**
     * attrs is accepted but not read, and the sample content is applied only in edit mode, so real
     * screens start with whatever the layout defines.
     */
    private void ini(AttributeSet attrs) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_rounded_button, this, true);
        iniUI();
        if (isInEditMode()) {
            setTitle("4");
            setActive(false);
        }
    }

    private void iniUI() {
        tvTitle = findViewById(R.id.tv_title);
        llOval = findViewById(R.id.ll_oval);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
    public void setActive(boolean active) {
        // Alpha 0 hides the oval but keeps it in layout, so the button's size does not change
        // between states.
        llOval.setAlpha(active ? 1 : 0);
        updateTitleColor(active);
    }

    private void updateTitleColor(boolean active) {
        tvTitle.setTextColor(active ?
                ContextCompat.getColor(tvTitle.getContext(), R.color.white_three) :
                ContextCompat.getColor(tvTitle.getContext(), R.color.dodger_blue));
    }


}
