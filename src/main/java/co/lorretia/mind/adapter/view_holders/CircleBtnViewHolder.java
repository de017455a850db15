/*
 * Holds a RoundedButton from a list item and forwards each tap to the given
 * ViewHolderClickListener, together with the holder's adapter position.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.views.RoundedButton;

public class CircleBtnViewHolder extends RecyclerView.ViewHolder {

    public final RoundedButton button;

    public CircleBtnViewHolder(View itemView, ViewHolderClickListener listener) {
        super(itemView);

        button = itemView.findViewById(R.id.r_bnt);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not at construction, so it follows
                // later moves. The listener is called without a null check, so it must be
                // non-null.
                listener.onClick(view, getAdapterPosition());
            }
        });
    }
}
