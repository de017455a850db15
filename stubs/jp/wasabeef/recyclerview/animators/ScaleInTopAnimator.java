/*
 * animateAdd and animateRemove only set each view's start state and queue the holder;
 * runPendingAnimations then starts them, and running holds each started holder until its
 * onAnimationEnd dispatches the finish, with isRunning true while any of the three lists or
 * DefaultItemAnimator's own work is non-empty.
 */
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

/**
 * Replacement for recyclerview-animators (see AnimateViewHolder): added rows grow and removed rows
 * shrink from their top-left corner; a holder that is an AnimateViewHolder runs its own animations
 * instead. Moves and changes are the default animator's.
 */
public class ScaleInTopAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    public ScaleInTopAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateRemoveImpl(holder);
        } else {
            holder.itemView.setPivotX(0);
            holder.itemView.setPivotY(0);
        }
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateAddImpl(holder);
        } else {
            holder.itemView.setPivotX(0);
            holder.itemView.setPivotY(0);
            holder.itemView.setScaleX(0);
            holder.itemView.setScaleY(0);
        }
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves))
            start(holder, false);
        pendingRemoves.clear();
        // Adds start in the same frame as removes, and the superclass then runs only its own moves
        // and changes; recyclerview-animators' BaseItemAnimator holds adds back until pending
        // removes, moves and changes have had their durations.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds))
            start(holder, true);
        pendingAdds.clear();
        super.runPendingAnimations();
    }

    private void start(RecyclerView.ViewHolder holder, boolean add) {
        running.add(holder);
        ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                if (add)
                    dispatchAddStarting(holder);
                else
                    dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(View view) {
                clear(view);
            }

            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                clear(view);
                finish(holder, add);
            }
        };
        if (holder instanceof AnimateViewHolder) {
            if (add)
                ((AnimateViewHolder) holder).animateAddImpl(holder, listener);
            else
                ((AnimateViewHolder) holder).animateRemoveImpl(holder, listener);
        } else {
            float scale = add ? 1f : 0f;
            ViewCompat.animate(holder.itemView).scaleX(scale).scaleY(scale)
                    .setDuration(add ? getAddDuration() : getRemoveDuration())
                    .setInterpolator(interpolator)
                    .setListener(listener)
                    .start();
        }
    }

    private void finish(RecyclerView.ViewHolder holder, boolean add) {
        if (!running.remove(holder))
            return;
        if (add)
            dispatchAddFinished(holder);
        else
            dispatchRemoveFinished(holder);
        if (!isRunning())
            dispatchAnimationsFinished();
    }

    private static void clear(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        ViewCompat.animate(item.itemView).cancel();
        if (pendingRemoves.remove(item)) {
            clear(item.itemView);
            dispatchRemoveFinished(item);
        }
        if (pendingAdds.remove(item)) {
            clear(item.itemView);
            dispatchAddFinished(item);
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves))
            endAnimation(holder);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds))
            endAnimation(holder);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running))
            ViewCompat.animate(holder.itemView).cancel();
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !running.isEmpty() || super.isRunning();
    }
}
