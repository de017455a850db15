/*
 * Binds a row that shows a title above a divider view and reports taps on its container together
 * with the adapter position.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;

public class SimpleTitleWithDividerViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final View container;
    public final View divider;

    public SimpleTitleWithDividerViewHolder(View itemView, final ViewHolderClickListener listener) {
        super(itemView);

        container = itemView.findViewById(R.id.container);
        title = itemView.findViewById(R.id.tv_title);
        divider = itemView.findViewById(R.id.divider);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; taps are then ignored. The container itself is
                // passed as the view, whichever child was touched.
                if (listener != null) {
                    listener.onClick(container, getAdapterPosition());
                }
            }
        });
    }
}
