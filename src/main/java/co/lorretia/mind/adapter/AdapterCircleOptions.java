/*
 * Shows timed options as round buttons with exactly one active at a time, reporting each change of
 * choice to the listener. Loading options makes the first one active and reports it right away
 * with a null view. Active and paid options are drawn at full opacity; unpaid options that are not
 * active are drawn dimmed.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.CircleBtnViewHolder;
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener;
import co.lorretia.mind.views.RoundedButton;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ITimedOption;

public class AdapterCircleOptions<T extends ITimedOption> extends RecyclerView.Adapter<CircleBtnViewHolder> {
    private List<T> options = new ArrayList<>();
    private ViewHolderModelClickListener<T> listener;
    /**
     * Compared by reference in onBindViewHolder, so it must be an element of the options list
     * itself.
     */
    private T activeOption;

    public AdapterCircleOptions(ViewHolderModelClickListener<T> listener) {
        this.listener = listener;
    }

    @NonNull
    private T getItem(int pos){
        return options.get(pos);
    }

    public void setOptions(List<T> options) {
        this.options = options;

        // The listener is called with a null view here, so its handler must accept a null view. An
        // empty list leaves the previous active option unchanged.
        if (options.size() > 0){
            activeOption = options.get(0);
            listener.onClick(null, activeOption);
        }

        notifyDataSetChanged();
    }

    @Nullable
    public T getActiveOption() {
        return activeOption;
    }

    /**
     * An index past the end is ignored; unlike a tap or setOptions, this does not call the
     * listener.
     */
    public void setActiveOption(int activeOptionI) {

        if (activeOptionI < options.size()){
            activeOption = options.get(activeOptionI);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns without doing anything when no option is active. Otherwise it redraws the old active
     * row, whose rebind no longer matches the active option, and then stores the new one.
     */
    private void disableActivePosition(T newActiveOption){
        if (activeOption == null){
            return;
        }

        int index = options.indexOf(activeOption);
        activeOption = null;
        notifyItemChanged(index);

        activeOption = newActiveOption;
    }

    @NonNull
    @Override
    public CircleBtnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CircleBtnViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_holder_circle_btn, null)
                , (view, position) -> {
            // Moves the highlight before calling the listener, so getActiveOption already returns
            // the tapped option inside the callback.
            disableActivePosition(getItem(position));
            listener.onClick(view, getItem(position));
            RoundedButton btn = (RoundedButton) view;
            btn.setActive(true);
            notifyItemChanged(position);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull CircleBtnViewHolder holder, int position) {
        T item = getItem(position);
        // Uses reference equality, so an equal but separate instance does not count as active.
        boolean active = activeOption != null && activeOption == item;

        holder.button.setActive(active);
        holder.button.setTitle(item.getTime());
        // For example, an unpaid option that is not active gets 0.4 alpha, and the same option
        // becomes fully opaque once it is active.
        float alpha = item.isPayed() || active ? 1F : 0.4f;
        holder.button.setAlpha(alpha);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
