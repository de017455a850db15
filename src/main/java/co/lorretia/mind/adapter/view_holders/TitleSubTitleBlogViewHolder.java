/*
 * Binds a blog-style row with an image, a title and a subtitle. Taps on the child view with id
 * container are reported to the listener.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lorretia.mind.R;

public class TitleSubTitleBlogViewHolder extends StickyHeaderViewHolder {

    public final ImageView ivImageHolder;
    public final TextView title;
    public final TextView subTitle;

    public TitleSubTitleBlogViewHolder(View itemView, final ViewHolderClickListener listener) {
        super(itemView);

        ivImageHolder = itemView.findViewById(R.id.iv_holder);
        title = itemView.findViewById(R.id.tv_title);
        subTitle = itemView.findViewById(R.id.tv_sub_title);

        itemView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The image view is passed as the view rather than the tapped container, with
                    // the position at tap time. A null listener is allowed and makes the tap a
                    // no-op.
                    listener.onClick(ivImageHolder, TitleSubTitleBlogViewHolder.this.getAdapterPosition());
                }
            }
        });
    }
}
