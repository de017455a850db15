/*
 * Callback that receives the view behind an event, typed as T, and the holder's adapter position.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;

public interface ViewHolderClickListener<T extends View> {
    void onClick(T view, int position);
}
