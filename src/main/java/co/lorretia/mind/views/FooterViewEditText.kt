/*
 * A LinearLayout that inflates footer_layout into itself on creation, so it can be placed directly
 * in layouts.
 */
package co.lorretia.mind.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import co.lorretia.mind.R

class FooterViewEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    init {
        LinearLayout.inflate(context, R.layout.footer_layout, this)
    }
}
