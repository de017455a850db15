/*
 * Binds a row with an image, a lock icon, a title, a subtitle and a time label, and reports taps
 * on its container view. SwipeToRemoveViewHolder extends it, so every swipeable row layout must
 * also hold these ids. A missing container id fails in the constructor, where setOnClickListener
 * runs on the lookup result.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lorretia.mind.R;

public class TitleSubTitleViewHolder extends StickyHeaderViewHolder {

    public final ImageView ivImageHolder;
    public final ImageView ivLock;
    public final TextView title;
    public final TextView subTitle;
    public final TextView timeTitle;

    public TitleSubTitleViewHolder(View itemView, final ViewHolderClickListener listener) {
        super(itemView);

        ivImageHolder = itemView.findViewById(R.id.iv_holder);
        ivLock = itemView.findViewById(R.id.iv_lock);

        title = itemView.findViewById(R.id.tv_title);

        subTitle = itemView.findViewById(R.id.tv_sub_title);
        timeTitle = itemView.findViewById(R.id.tv_time_title);

        itemView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The image view is passed instead of the tapped container, together with the
                    // position at tap time. A null listener makes the tap a no-op.
                    listener.onClick(ivImageHolder, TitleSubTitleViewHolder.this.getAdapterPosition());
                }
            }
        });
    }
}
