/*
 * Binds a row with an image, a lock icon and a title, where the whole item view is the tap target.
 * Taps reach the listener after a 150 ms delay, with the image view and the adapter position.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lorretia.mind.R;

public class TitleImageViewHolder extends StickyHeaderViewHolder {

    public final View container;
    public final ImageView ivImageHolder;
    public final ImageView ivLock;
    public final TextView title;

    public TitleImageViewHolder(View itemView, final ViewHolderClickListener listener) {
        super(itemView);

        // The whole item view is exposed as container; no child lookup is done for it.
        container = itemView;
        ivImageHolder = itemView.findViewById(R.id.iv_holder);
        ivLock = itemView.findViewById(R.id.iv_lock);
        title = itemView.findViewById(R.id.tv_title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The position is read when the runnable runs, 150 ms after the tap, so it is the
                // position at that moment. It can be RecyclerView.NO_POSITION (-1) if the item was
                // removed in between. A null listener is skipped.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClick(ivImageHolder, getAdapterPosition());
                        }
                    }
                }, 150);
            }
        });
    }
}
