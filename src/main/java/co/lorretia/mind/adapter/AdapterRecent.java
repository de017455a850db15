/*
 * Shows a mixed list of recently used content (music, series episodes and singles) as rows with a
 * preview image, name, description and lock icon, grouped under sticky headers. getItemViewType
 * maps each item to type 0, 1 or 2 by the interface it implements. That one number picks the row
 * layout and click callback in onCreateViewHolder, and also serves as the header id and header
 * title. setContents replaces the list and rebuilds the item-to-index map that getItemId reads,
 * and clicks go straight to the AdapterRecentListener given to the constructor.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.TitleSubTitleViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.common.IContent;

/**
 * Header grouping comes from StickyRecyclerHeadersAdapter: adjacent rows whose getHeaderId values
 * are equal share one header.
 */
public class AdapterRecent extends RecyclerView.Adapter<TitleSubTitleViewHolder> implements StickyRecyclerHeadersAdapter<AdapterRecent.HeaderViewHolder> {

    private List<IContent> contents = new ArrayList<>();
    /**
     * Maps each content object to its index in contents so getItemId can return a number per item;
     * refreshIDs rebuilds it on each setContents.
     */
    private Map<IContent, Integer> idsMap = new HashMap<>();

    private AdapterRecentListener listener;

    public interface AdapterRecentListener {
        void onChoiceSingle(ISingleOption singleOption);
        void onChoiceSeriesEpisode(ISeriesEpisode seriesEpisode);
        void onChoiceMusic(IMusic music);
    }

    public AdapterRecent(AdapterRecentListener listener) {
        this.listener = listener;
    }

    public void setContents(List<IContent> contents) {
        // The list is kept by reference, not copied; ids are rebuilt before notifyDataSetChanged
        // so any rebind sees ids that match the new list.
        this.contents = contents;

        refreshIDs();

        notifyDataSetChanged();
    }

    private void refreshIDs() {

        idsMap.clear();

        int id = 0;

        // Ids follow list order, starting at 0 for the first item. Because items are HashMap keys,
        // two items equal under equals and hashCode share one entry holding the later index: for
        // [a, b, a2] with a equal to a2, both a and a2 map to 2.
        for (IContent content : contents) {
            idsMap.put(content, id);
            id++;
        }
    }

    public IContent getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the Integer from idsMap, so the item must be in the map; this holds for any item
        // that was present when refreshIDs last ran.
        return idsMap.get(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {

        IContent item = getItem(position);

        // The checks run in this order, so an item implementing several of these interfaces gets
        // the first match; one that is both IMusic and ISingleOption is type 0.
        if (item instanceof IMusic) return 0;
        if (item instanceof ISeriesEpisode) return 1;
        if (item instanceof ISingleOption) return 2;

        // Any other IContent type fails here. getHeaderId and onBindHeaderViewHolder also call
        // this method, so they fail on such an item too.
        throw new RuntimeException("Unsupported data " + item.getClass().getSimpleName());
    }

    @Override
    public TitleSubTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each click lambda casts getItem(position) to the interface that produced this view type,
        // so the cast matches the row it was bound to.
        switch (viewType) {
            case 0: return new TitleSubTitleViewHolder(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.view_holder_favorite_music_with_swipe_bg, parent, false),
                    (view, position) -> listener.onChoiceMusic((IMusic) getItem(position)));
            case 1: return new TitleSubTitleViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_holder_favorite_seria_with_swipe_bg, parent, false),
                    (view, position) -> listener.onChoiceSeriesEpisode((ISeriesEpisode) getItem(position)));
            case 2: return new TitleSubTitleViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_holder_single_with_swipe_bg, parent, false),
                    (view, position) -> listener.onChoiceSingle((ISingleOption) getItem(position)));
            default: throw new RuntimeException("Unsupported viewType - " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(TitleSubTitleViewHolder holder, int position) {

        IContent item = getItem(position);

        Glide
                .with(holder.ivImageHolder.getContext())
                .load(item.getPreview())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivImageHolder);

        holder.title.setText(item.getName());
        holder.subTitle.setText(item.getDesc());
        // The lock icon shows only for items that are not paid.
        holder.ivLock.setVisibility(item.isPayed() ? View.GONE : View.VISIBLE);
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the view type, so each run of adjacent items of one type gets its own
        // header: types [0, 0, 1, 0] give three headers, music, series, then music again.
        return getItemViewType(position);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_holder_header, null, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

        String headerTitle = "";

        // getItemViewType returns only 0, 1 or 2 (otherwise it throws), so one of these cases
        // always sets the title and the empty starting value is never shown.
        switch (getItemViewType(position)) {

            case 0:
                headerTitle = properCase(holder.title.getContext().getString(R.string.tab_music));
                break;
            case 1:
                headerTitle = properCase(holder.title.getContext().getString(R.string.tab_series));
                break;
            case 2:
                headerTitle = properCase(holder.title.getContext().getString(R.string.tab_singles));
                break;
        }

        holder.title.setText(headerTitle);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }


    //-----
    // VIEW HOLDER
    //-----

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Normalises header strings whatever case the resource uses, e.g. "sERIES" becomes "Series".
     */
    private String properCase(String inputVal) {

        // Empty strings should be returned as-is.

        if (inputVal.length() == 0) return "";

        // Strings with only one character uppercased.

        if (inputVal.length() == 1) return inputVal.toUpperCase();

        // Otherwise uppercase first letter, lowercase the rest.

        return inputVal.substring(0, 1).toUpperCase()
                + inputVal.substring(1).toLowerCase();
    }
}
