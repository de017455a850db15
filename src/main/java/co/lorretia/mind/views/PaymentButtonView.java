/*
 * A selectable payment option row, built from an inflated layout. setContent fills in the title,
 * optional extra text and an optional label, and pre-selects the option whose title equals the
 * month_one string resource. Selection lives in the view's tag, where a non-null tag means
 * checked. check and uncheck keep the styling and the tag in step, and updateUI redraws from the
 * tag after a caller changes it. Clicks on the inner container reach the caller's listener with
 * this whole view as the source.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lorretia.mind.R;

public class PaymentButtonView extends LinearLayout {

    private View container;
    private TextView tvContent;
    private TextView tvLabel;
    private ImageView ivCheck;

    public PaymentButtonView(Context context) {
        super(context);
        ini();
    }

    public PaymentButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public PaymentButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    /**
     * Inflating with attachToRoot true makes this LinearLayout the parent of the layout's
     * children, so the lookups in iniUI only find them after this step.
     */
    private void ini() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_payment_btn, this, true);
        iniUI();
        isInEditMode();
    }

    private void iniUI() {
        container = findViewById(R.id.container_content);
        tvContent = findViewById(R.id.tv_content_title);
        tvLabel = findViewById(R.id.tv_label_title);
        ivCheck = findViewById(R.id.iv_check);
    }

    /**
     * For example, title "1 month" with content "$5" shows "1 month $5", while empty content
     * leaves just the title. This method only makes the label visible and never hides it. title
     * must be non-null because it is compared with equals.
     */
    public void setContent(String title, String content, String label) {
        tvContent.setText(title);
        if (!TextUtils.isEmpty(content)) {
            tvContent.append(" " + content);
        }
        if (!TextUtils.isEmpty(label)) {
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(label);
        }
        if (title.equals(getResources().getString(R.string.month_one))) {
            check();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Wrapping the listener reports this button rather than the inner container as the clicked
        // view, so callers can read or set the tag on the view they registered.
        container.setOnClickListener(v -> {
            l.onClick(PaymentButtonView.this);
        });
    }

    /**
     * The tag is the only selection state, so callers deselect with setTag(null), select with any
     * non-null tag, and then call this to restyle.
     */
    public void updateUI() {
        if (isCheck()) {
            check();
        } else {
            uncheck();
        }
    }

    private boolean isCheck() {
        return getTag() != null;
    }

    private void uncheck() {
        container.setBackgroundTintList(getResources().getColorStateList(R.color.white_20));
        ivCheck.setImageDrawable(getResources().getDrawable(R.drawable.shape_white));
        tvContent.setTextColor(getResources().getColor(R.color.white));
        setTag(null);
    }

    private void check() {
        container.setBackgroundTintList(getResources().getColorStateList(R.color.white));
        ivCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_dark_24));
        tvContent.setTextColor(getResources().getColor(R.color.black));
        // Storing this view as the tag marks the button checked, because isCheck only tests for a
        // non-null tag.
        setTag(this);
    }

}
