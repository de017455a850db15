/*
 * Base for swipeable list rows. Opening the SwipeLayout fully counts as a delete request, and the
 * class also supplies the add and remove animation hooks of the AnimateViewHolder interface.
 * Title, subtitle and row clicks come from TitleSubTitleViewHolder. When the row opens, the delete
 * listener is called at once with the row's position, and a close of the layout is posted for 300
 * ms later. A removal squashes the row vertically while fading it over 200 ms. An addition grows
 * it from zero scale over 150 ms.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.utils.NimbusSwipeListener;

import com.daimajia.swipe.SwipeLayout;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public abstract class SwipeToRemoveViewHolder extends TitleSubTitleViewHolder implements AnimateViewHolder {

    /**
     * Assigned once in the constructor; the swipe callback and its delayed close both use this
     * field.
     */
    public SwipeLayout swipeLayout;

    public SwipeToRemoveViewHolder(View itemView,
                                   final ViewHolderClickListener deleteListener,
                                   ViewHolderClickListener clickListener) {
        super(itemView, clickListener);

        swipeLayout = itemView.findViewById(R.id.sl_swipe_container);
        swipeLayout.setSwipeEnabled(true);
        // The listener gets the icon, the remove label and the background views; only onOpen is
        // overridden here, and its other callbacks are inherited.
        swipeLayout.addSwipeListener(new NimbusSwipeListener(
                (ImageView) itemView.findViewById(R.id.ic_fav_enabled),
                itemView.findViewById(R.id.tv_remove_title),
                itemView.findViewById(R.id.bg_container)
        ) {
            @Override
            public void onOpen(SwipeLayout layout) {
                // The position is captured before the delayed close is scheduled and the listener
                // runs, so the listener gets the position the row had when it opened.
                int lastPosition = getAdapterPosition();

                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from the delayed close is swallowed, so it cannot escape
                        // from the posted runnable.
                        try {
                            swipeLayout.close();
                        } catch (Exception ignored) {}
                    }
                }, 300);

                // This runs right away, before the 300 ms close, and deleteListener must be
                // non-null.
                deleteListener.onClick(swipeLayout, lastPosition);
            }
        });
    }

    @Override
    public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
        // Sets the pivot that the scale in animateRemoveImpl works around.
        holder.itemView.setPivotX(0.5f);
        holder.itemView.setPivotY(1f);
    }

    @Override
    public void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {
        // Height scale and alpha go to 0 while width stays at 1. The passed listener must be kept
        // so the animator learns when the removal ends.
        ViewCompat.animate(holder.itemView)
                .scaleX(1f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(200)
                .setListener(listener)
                .setInterpolator(new OvershootInterpolator(1f))
                .start();
    }
    @Override
    public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // The pivot is set to the top and both scales to 0, so animateAddImpl starts from a
        // collapsed view.
        holder.itemView.setPivotY(0f);
        ViewCompat.setScaleX(holder.itemView, 0f);
        ViewCompat.setScaleY(holder.itemView, 0f);

    }

    @Override
    public void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {
        // Both scales return to 1; alpha is not touched here.
        ViewCompat.animate(holder.itemView)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150)
                .setListener(listener)
                .setInterpolator(new OvershootInterpolator(1f))
                .start();
    }
}
