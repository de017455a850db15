package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.TitleSubTitleViewHolder;
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;

/**
 * Shows music items as rows with a preview image, name, description and a lock icon. A tapped
 * row's position is resolved to its IMusic and passed to the click listener along with the view.
 * The list starts empty and is replaced as a whole through setData.
 */
public class AdapterMusicList extends RecyclerView.Adapter<TitleSubTitleViewHolder> {

    private List<IMusic> data;
    private ViewHolderModelClickListener<IMusic> clickListener;

    public AdapterMusicList(ViewHolderModelClickListener<IMusic> clickListener) {
        this.data = new ArrayList<>();
        this.clickListener = clickListener;
    }

    public void setData(List<IMusic> data) {
        // Keeps the given list itself rather than a copy, then rebinds every row.
        this.data = data;
        notifyDataSetChanged();
    }

    private IMusic getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public TitleSubTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_music, null, false);
        // The item is looked up when the click happens, not when the holder is created, so a
        // recycled holder reports the item it currently shows.
        return new TitleSubTitleViewHolder(v, (View view, int position) -> {
            clickListener.onClick(view, getItem(position));
        });
    }

    @Override
    public void onBindViewHolder(TitleSubTitleViewHolder holder, int position) {
        IMusic itemPos = getItem(position);
        // The placeholder is shown while the preview loads and also when the load fails.
        Glide.with(holder.ivImageHolder.getContext())
                .load(itemPos.getPreview())
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.ic_no_sound)
                .into(holder.ivImageHolder);
        holder.title.setText(itemPos.getName());
        holder.subTitle.setText(itemPos.getSoundDesc());
        // The lock is shown only for items that are not paid for.
        holder.ivLock.setVisibility(itemPos.isPayed() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
