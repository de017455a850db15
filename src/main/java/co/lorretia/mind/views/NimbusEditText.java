/*
 * An AppCompatEditText with no behaviour of its own: each of the three constructors passes its
 * arguments straight to the matching superclass constructor, so layouts and code create it like a
 * plain edit text.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field (dialog_challenge/et_challenge); callers only read its text.
 */
public class NimbusEditText extends AppCompatEditText {

    public NimbusEditText(Context context) {
        super(context);
    }

    public NimbusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NimbusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
