/*
 * Shows blog entries as rows with a square preview image, a title and a description, loaded from a
 * list that setData replaces. A tap passes the IBlog at the tapped position to the click listener,
 * not the position itself.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.TitleSubTitleBlogViewHolder;
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IBlog;

public class AdapterBlogList extends RecyclerView.Adapter<TitleSubTitleBlogViewHolder> {

    private ViewHolderModelClickListener<IBlog> clickListener;

    private List<IBlog> data = new ArrayList<>();

    public AdapterBlogList(ViewHolderModelClickListener<IBlog> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setData(List<IBlog> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private IBlog getItem(int pos){
        return data.get(pos);
    }

    @NonNull
    @Override
    public TitleSubTitleBlogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The position is resolved to its IBlog when the tap happens, so the listener gets
        // whatever entry is at that position in the current data.
        return new TitleSubTitleBlogViewHolder(
                LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_holder_blog_item, parent, false)
                , (view, position) ->
                clickListener.onClick(view, getItem(position))
        );
    }

    @Override
    public void onBindViewHolder(@NonNull TitleSubTitleBlogViewHolder holder, int position) {
        IBlog item = getItem(position);

        // getDimension returns pixels as a float; the cast truncates it, and the same value is
        // used for width and height.
        int size = (int) holder.ivImageHolder.getContext().getResources().getDimension(R.dimen.image_blog_size);

        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
        // so the list can show previews again without another download.
        Glide.with(holder.ivImageHolder.getContext())
                .load(item.getPreview())
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(size, size)
                .into(holder.ivImageHolder);

        holder.title.setText(item.getTitle());
        holder.subTitle.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        // No padding rows, so the count equals the list size and positions map straight to list
        // indices.
        return data.size();
    }
}
