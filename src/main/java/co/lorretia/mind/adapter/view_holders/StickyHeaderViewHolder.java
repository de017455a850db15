/*
 * Abstract base that adds nothing to RecyclerView.ViewHolder; the title-style holders share it as
 * a common type.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderViewHolder extends RecyclerView.ViewHolder  {

    public StickyHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
