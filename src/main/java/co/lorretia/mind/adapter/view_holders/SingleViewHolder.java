/*
 * A swipe-to-remove row with nothing of its own. Swipe-to-delete, row clicks and the add and
 * remove animations all come from SwipeToRemoveViewHolder.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;

public class SingleViewHolder extends SwipeToRemoveViewHolder {

    public SingleViewHolder(View itemView,
                            ViewHolderClickListener deleteListener,
                            ViewHolderClickListener clickListener) {
        super(itemView, deleteListener, clickListener);
    }
}
