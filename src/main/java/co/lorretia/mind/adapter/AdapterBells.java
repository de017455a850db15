/*
 * Lists bells between two invisible spacer rows, one at the start and one at the end, so adapter
 * positions are list indices plus one. Silent and vibrate bells show a bundled icon; any other
 * type loads its preview image with Glide. A lock marker appears on bells that are not paid. Taps
 * report the raw adapter position, and getItemPosition returns positions in the same shifted form,
 * so callers must subtract one to get a list index.
 */
package co.lorretia.mind.adapter;

import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.TitleImageViewHolder;
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.enums.BellType;
import ru.ralmezo.resources.utils.Utils;

public class AdapterBells  extends RecyclerView.Adapter<TitleImageViewHolder>{
    private List<IBell> items = new ArrayList<>();
    /**
     * View-type codes from getItemViewType; onBindViewHolder hides the EMPTY_ITEM rows.
     */
    private final int SIMPLE_ITEM = 0;
    private final int EMPTY_ITEM = 1;

    private ViewHolderModelClickListener<Integer> listener;

    public AdapterBells(ViewHolderModelClickListener<Integer> listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter position, not the list index. For example, an id held at list index 1
     * returns 2, because the leading spacer takes position 0. Returns -1 when no bell has that id.
     */
    public int getItemPosition(String id){
        int newPos = -1;

        for (int x = 0; x < getItemCount(); x++){

            IBell item = getItem(x);

            // The loop runs up to the padded count, so the indices past the list come back null
            // from getItem and are skipped.
            if (item == null){
                continue;
            }

            if (item.getId().equals(id)){
                newPos = x + 1;
                break;
            }
        }

        return newPos;
    }

    public IBell getItemByID(String id){
        for (int x = 0; x < getItemCount(); x++){

            IBell item = getItem(x);

            if (item == null){
                continue;
            }

            if (item.getId().equals(id)){
                return item;
            }
        }

        return null;
    }

    /**
     * Keeps the given list by reference and redraws every row, so the caller should not change
     * that list afterwards without calling update again.
     */
    public void update(List<IBell> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Nullable
    public IBell getItem(int pos){
        // An index at or past the end yields null instead of throwing; getItemPosition and
        // getItemByID rely on this.
        if (pos > items.size() -1){
            return null;
        }

        return items.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // With three bells the count is 5, so positions 0 and 4 are spacers and positions 1 to 3
        // are bells.
        return position == 0 || position == getItemCount() - 1 ? EMPTY_ITEM : SIMPLE_ITEM;
    }

    @NonNull
    @Override
    public TitleImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener receives the adapter position unchanged, including the spacer offset.
        return new TitleImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_bell, parent, false)
                , (view, position) -> listener.onClick(view, position));
    }

    @Override
    public void onBindViewHolder(@NonNull TitleImageViewHolder holder, int position) {
        boolean isEmpty = getItemViewType(position) == EMPTY_ITEM;

        // Spacers stay INVISIBLE rather than GONE, so they still take up their space in the list.
        if (isEmpty){
            holder.container.setVisibility(View.INVISIBLE);
        }else {
            holder.container.setVisibility(View.VISIBLE);
            // Shifts back past the leading spacer; position 2 shows items.get(1).
            IBell bell = getItem(position - 1);

            BellType type = bell.getBellType();

            // Cancels any Glide load left on this recycled view, so a late image cannot replace
            // the static silent or vibrate icon.
            Glide.with(holder.ivImageHolder.getContext()).clear(holder.ivImageHolder);
            switch (type){
                case SILENT:
                    Drawable d = new ContextWrapper(holder.ivImageHolder.getContext())
                            .getDrawable(R.drawable.ic_bell_sound_off_styled);

                    holder.ivImageHolder.setImageDrawable(d);
                    break;
                case VIBRATE:
                    Drawable dr = new ContextWrapper(holder.ivImageHolder.getContext())
                            .getDrawable(R.drawable.ic_bell_vibrate_styled);

                    holder.ivImageHolder.setImageDrawable(dr);
                    break;
                default:
                    // Sizes the decoded preview to 96 by 72 dp, converted to pixels for the
                    // current screen density.
                    int width = Utils.convertDpToPixel(96, holder.ivImageHolder.getContext());
                    int height = Utils.convertDpToPixel(72, holder.ivImageHolder.getContext());

                    Glide
                            .with(holder.ivImageHolder.getContext())
                            .load(bell.getPreview())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .override(width, height)
                            .into(holder.ivImageHolder);
            }

            // The lock is visible exactly when the bell is not paid.
            holder.ivLock.setVisibility(bell.isPayed() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the leading and trailing spacers, so an empty list still shows two
        // spacer rows.
        return items.size() + 2;
    }
}
