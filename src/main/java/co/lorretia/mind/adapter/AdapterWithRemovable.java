/*
 * Shows a favorites list of music, series episodes and single options, each kind with its own view
 * holder and layout, and lets the user swipe a row to remove it. The swipe library runs in Single
 * mode, so at most one row is open at a time. Stable item IDs come from idsMap, which numbers
 * items by index whenever setContents or restoreItem runs. removeItem closes open rows and drops
 * the item, and restoreItem puts an item back at an index. Row clicks reach the listener either as
 * a choice or as a remove request carrying a SoundType and the type-specific ID.
 */
package co.lorretia.mind.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.MusicViewHolder;
import co.lorretia.mind.adapter.view_holders.SeriaViewHolder;
import co.lorretia.mind.adapter.view_holders.SingleViewHolder;
import co.lorretia.mind.adapter.view_holders.SwipeToRemoveViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.enums.SoundType;

public class AdapterWithRemovable extends RecyclerSwipeAdapter<SwipeToRemoveViewHolder> {
    private List<IContent> contents = new ArrayList<>();
    /**
     * Keyed by the content objects, under whatever equality IContent defines; equal contents share
     * one key and keep the later index. removeItem leaves the map unchanged, so the remaining
     * items keep their IDs until restoreItem or setContents renumbers them.
     */
    private Map<IContent, Integer> idsMap = new HashMap<>();
    private boolean useTimeTitle;
    private AdapterWithRemovableListener listener;

    public AdapterWithRemovable(AdapterWithRemovableListener listener, boolean useTimeTitle) {
        setMode(Attributes.Mode.Single);
        this.useTimeTitle = useTimeTitle;
        this.listener = listener;
    }

    /**
     * With this constructor the listener stays null, so setListener must be called before any row
     * is clicked.
     */
    public AdapterWithRemovable(boolean useTimeTitle) {
        setMode(Attributes.Mode.Single);
        this.useTimeTitle = useTimeTitle;
    }

    public void setListener(AdapterWithRemovableListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, and removeItem and restoreItem change it directly, so the
     * list must allow add and remove.
     */
    public void setContents(List<IContent> contents) {
        this.contents = contents;
        refreshIDs();
        notifyDataSetChanged();
    }

    private void refreshIDs() {
        idsMap.clear();
        int i = 0;
        for (IContent content : contents) {
            idsMap.put(content, i++);
        }
    }

    public IContent getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The Integer is unboxed, so an item missing from idsMap throws here.
        return idsMap.get(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so a content that implements more than one of these types gets
        // the first match. Any other type throws.
        IContent content = getItem(position);

        if (content instanceof IMusic) {
            return 0;
        }
        if (content instanceof ISeriesEpisode) {
            return 1;
        }
        if (content instanceof ISingleOption) {
            return 2;
        }
        throw new RuntimeException("Unsupported data " + content.getClass().getSimpleName());
    }

    @Override
    public SwipeToRemoveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(getMusicViewHolderLayoutRes(), parent, false), (view, position) -> {
                    IMusic item = (IMusic) getItem(position);
                    // Music is removed by getId, while episodes and single options pass
                    // getSoundId. The SoundType tells the listener which kind of ID it received.
                    listener.onChoiceRemove(item, SoundType.MUSIC, item.getId(), position);
                }, (view, position) -> {
                    listener.onChoiceMusic((IMusic) getItem(position));
                });
            }
            case 1: {
                return new SeriaViewHolder(LayoutInflater.from(parent.getContext()).inflate(getSeriesEpisodeViewHolderLayoutRes(), parent, false), (view, position) -> {
                    ISeriesEpisode item = (ISeriesEpisode) getItem(position);
                    listener.onChoiceRemove(item, SoundType.SERIES_EPISODE, item.getSoundId(), position);
                }, (view, position) -> {
                    listener.onChoiceSeriesEpisode((ISeriesEpisode) getItem(position));
                });
            }
            case 2: {
                return new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(getSingleOptionViewHolderLayoutRes(), parent, false), (view, position) -> {
                    ISingleOption item = (ISingleOption) getItem(position);
                    listener.onChoiceRemove(item, SoundType.SINGLE_OPTION, item.getSoundId(), position);
                }, (view, position) -> {
                    listener.onChoiceSingleOption((ISingleOption) getItem(position));
                });
            }
        }
        throw new RuntimeException("Unsupported viewType - " + viewType);
    }

    @Override
    public void onBindViewHolder(SwipeToRemoveViewHolder holder, int position) {
        IContent item = getItem(position);
        Glide.with(holder.ivImageHolder.getContext())
                .load(item.getPreview())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivImageHolder);
        holder.title.setText(item.getName());
        holder.subTitle.setText(item.getDesc());
        holder.ivLock.setVisibility(item.isPayed() ? View.GONE : View.VISIBLE);
        // The time shows only when time titles are on, the item is a single option, and its time
        // is non-empty. In every other case the view is hidden and its text is cleared, so a
        // recycled holder does not keep old text.
        boolean showTime = useTimeTitle && item instanceof ISingleOption && !TextUtils.isEmpty(((ISingleOption) item).getTime());
        holder.timeTitle.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            holder.timeTitle.setText(holder.timeTitle.getContext().getString(R.string.min_formatted, ((ISingleOption) item).getTime()));
        } else {
            holder.timeTitle.setText("");
        }
        // Hands this row to the swipe library's item manager, which applies the open or closed
        // state stored for this position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    public void removeItem(int position) {
        // All swipe rows are closed before the removal, so an open state is not left on a row
        // whose position shifts.
        mItemManger.closeAllItems();
        contents.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreItem(IContent content, int position) {
        // An index from 0 to the size is accepted. The IDs are renumbered, so each item again gets
        // an ID equal to its index.
        contents.add(position, content);
        refreshIDs();
        notifyItemInserted(position);
    }

    /**
     * The three layout getters are public instance methods, so a subclass can swap row layouts
     * without changing onCreateViewHolder.
     */
    public int getMusicViewHolderLayoutRes() {
        return R.layout.view_holder_favorite_music_with_swipe_bg;
    }

    public int getSeriesEpisodeViewHolderLayoutRes() {
        return R.layout.view_holder_favorite_seria_with_swipe_bg;
    }

    public int getSingleOptionViewHolderLayoutRes() {
        return R.layout.view_holder_single_with_swipe_bg;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row layout must contain this swipe container ID, whatever its type.
        return R.id.sl_swipe_container;
    }

    public interface AdapterWithRemovableListener {
        void onChoiceMusic(IMusic music);
        void onChoiceSeriesEpisode(ISeriesEpisode seriesEpisode);
        void onChoiceSingleOption(ISingleOption singleOption);
        void onChoiceRemove(IContent content, SoundType soundType, String id, int position);
    }
}
