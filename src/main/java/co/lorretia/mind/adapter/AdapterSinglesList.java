/*
 * Shows a list of single items as title-and-image rows in a RecyclerView. setData swaps in a new
 * list and redraws every row. Each row loads its preview with a Glide cross-fade, shows the name,
 * and shows a lock icon when the item is unpaid. A row click arrives from the view holder as a
 * position, is turned back into the item at that position, and is passed on to the listener.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.TitleImageViewHolder;
import co.lorretia.mind.adapter.view_holders.ViewHolderClickListener;
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISingle;

public class AdapterSinglesList extends RecyclerView.Adapter<TitleImageViewHolder> {

    /**
     * setData swaps out this reference but never copies it. Edits made to the list without calling
     * setData are not reported to the RecyclerView, and a null list makes getItemCount throw.
     */
    private List<ISingle> data = new ArrayList<>();
    private ViewHolderModelClickListener<ISingle> clickListener;

    public AdapterSinglesList(ViewHolderModelClickListener<ISingle> clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<ISingle> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private ISingle getItem(int position) {
        return data.get(position);
    }

    @Override
    public TitleImageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so layout parameters that would come from the
        // RecyclerView are not applied to the row root.
        return new TitleImageViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_single_dashboard, null, false)
                , new ViewHolderClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A NO_POSITION value (-1) is dropped here, so getItem is never asked for index -1
                // and the listener never gets a click without an item.
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onClick(view, getItem(position));
                }
            }
        });
    }


    @Override
    public void onBindViewHolder(TitleImageViewHolder holder, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ISingle single = getItem(position);
        Glide.with(holder.ivImageHolder.getContext())
                .load(single.getPreview())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivImageHolder);
        holder.title.setText(single.getName());
        // The lock shows only for unpaid items and is hidden once isPayed is true.
        holder.ivLock.setVisibility(single.isPayed() ? View.GONE : View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }
}
