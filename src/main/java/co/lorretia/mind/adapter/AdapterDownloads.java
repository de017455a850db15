/*
 * Shows downloaded content in up to three pages, one each for single options, series episodes and
 * music, with empty categories skipped and the remaining pages shifted forward. The inner Cache
 * holds the three lists and the page views that were created, and it maps a page position to its
 * category. Each page is a RecyclerView over a copy of that category's list. Swiping a row removes
 * it from that copy and shows an undo snackbar. When the snackbar goes away for any reason other
 * than undo, the item is also removed from the cache, the pager is refreshed and a
 * RemoveFromDownloadAction is sent.
 */
package co.lorretia.mind.adapter;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import co.lorretia.mind.R;
import co.lorretia.mind.core.Application;

import com.bravivel.datacontroller.actions.profile.RemoveFromDownloadAction;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.ScaleInTopAnimator;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;

public class AdapterDownloads extends PagerAdapter {

    /**
     * Receives row taps forwarded from each page's inner adapter, plus a signal when no category
     * has items left.
     */
    public interface AdapterDownloadsListener {
        void onChoiceSingleOption(ISingleOption singleOption);
        void onChoiceSeriesEpisode(ISeriesEpisode seriesEpisode);
        void onChoiceMusic(IMusic music);
        void onBecomeEmpty();
    }

    private Context context;
    private AdapterDownloadsListener downloadsListener;

    /**
     * Holds the caller's lists by reference, so committed removals also change the lists passed to
     * the constructor.
     */
    private Cache cache;

    public AdapterDownloads(Context context,
                            List<ISingleOption> singleOptions,
                            List<ISeriesEpisode> seriesEpisodes,
                            List<IMusic> musicList,
                            AdapterDownloadsListener downloadsListener) {
        this.context = context;
        this.downloadsListener = downloadsListener;
        this.cache = new Cache(singleOptions, seriesEpisodes, musicList);
    }

    @Override
    public int getCount() {
        // Besides returning the page count, this fires onBecomeEmpty every time it is read while
        // all three lists are empty, so the listener can be called more than once.
        int pageCount = cache.getCount();
        if (pageCount == 0 && downloadsListener != null) downloadsListener.onBecomeEmpty();
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title follows the category at this position rather than the raw index: with no
        // singles, position 0 is titled with the series tab string.
        SoundType soundTypeByPos = cache.getSoundTypeByPos(position);
        if (soundTypeByPos != null) {
            switch (soundTypeByPos) {
                case SINGLE_OPTION: return context.getString(R.string.tab_singles);
                case SERIES_EPISODE: return context.getString(R.string.tab_series);
                case MUSIC: return context.getString(R.string.tab_music);
            }
        }
        return "";
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A page whose category has been emptied is no longer in the cache views, so POSITION_NONE
        // tells the pager to destroy it after notifyDataSetChanged. A page that is still cached
        // reports its index in the views list.
        if (!cache.getViews().contains(object)) return POSITION_NONE;
        return cache.getViews().indexOf(object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int pos) {
        View contentView = getContentView(pos);
        container.addView(contentView);
        // The category tag is what Cache.removeItem uses later to find and drop this view when its
        // category runs out of items.
        contentView.setTag(cache.getSoundTypeByPos(pos));
        cache.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getContentView(int pos) {
        List<? extends IContent> data = cache.getContentByPos(pos);
        LinearLayout llContainer = new LinearLayout(context);
        final RecyclerView recyclerView = new RecyclerView(context);
        // Single-option and series-episode rows share the same swipe-background layout. Music rows
        // use a separate one.
        final AdapterWithRemovable adapter = new AdapterWithRemovable(true) {
            @Override
            public int getSingleOptionViewHolderLayoutRes() {
                return R.layout.view_holder_seria_with_swipe_bg;
            }

            @Override
            public int getSeriesEpisodeViewHolderLayoutRes() {
                return R.layout.view_holder_seria_with_swipe_bg;
            }

            @Override
            public int getMusicViewHolderLayoutRes() {
                return R.layout.view_holder_music_with_swipe_bg;
            }
        };
        adapter.setListener(new AdapterWithRemovable.AdapterWithRemovableListener() {
            @Override
            public void onChoiceSingleOption(ISingleOption singleOption) {
                downloadsListener.onChoiceSingleOption(singleOption);
            }

            @Override
            public void onChoiceSeriesEpisode(ISeriesEpisode seriesEpisode) {
                downloadsListener.onChoiceSeriesEpisode(seriesEpisode);
            }

            @Override
            public void onChoiceMusic(IMusic music) {
                downloadsListener.onChoiceMusic(music);
            }

            @Override
            public void onChoiceRemove(IContent content, SoundType soundType, String title, int adapterPosition) {
                // The row is removed only from this page's adapter at first. The cache keeps the
                // item until the snackbar is dismissed without undo, so undo can put it back at
                // its old position.
                adapter.removeItem(adapterPosition);
                getSnackBar(recyclerView, v -> adapter.restoreItem(content, adapterPosition))
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                //Если Undo, то ничего не делаем, вернули на место все как есть
                                if (event == DISMISS_EVENT_MANUAL) return;
                                //Если машем пальцем либо время истекло, значит удаляем
                                try {
                                    // Removing the last item of a category also drops that page's
                                    // view from the cache, so the refresh below removes the page
                                    // and may bring getCount to zero.
                                    cache.removeItem(content);
                                    notifyDataSetChanged();
                                    ISoundContent soundContent = (ISoundContent) content;
                                    Application.getActionInterface().sendUserAction(new RemoveFromDownloadAction(AdapterDownloads.class.getName(), soundContent));
                                } catch (Exception ignored) {}
                            }
                        })
                        .show();
            }
        });
        // The page adapter gets its own copy, so swipe removals do not change the cache lists
        // until they are committed.
        adapter.setContents(new ArrayList<>(data));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new ScaleInTopAnimator(new OvershootInterpolator(1f)));
        llContainer.addView(recyclerView);
        return llContainer;
    }

    /**
     * Builds a long-duration snackbar with white centred text on a blue background. The whole bar
     * acts as the undo button rather than a separate action button. It is shown here before being
     * returned.
     */
    private Snackbar getSnackBar(View rootView, View.OnClickListener listener) {
        final Snackbar snackbar = Snackbar.make(rootView, R.string.undo_to_remove, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(rootView.getContext().getResources().getColor(R.color.white));
        // setTextAlignment is only used from API 23 on. Older versions centre the text through
        // gravity instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        else textView.setGravity(Gravity.CENTER_HORIZONTAL);
        sbView.setBackgroundResource(R.color.dodger_blue);
        sbView.setOnClickListener((v) -> {
            // The undo callback runs before dismiss, so the item is restored before onDismissed
            // receives the manual event.
            listener.onClick(v);
            snackbar.dismiss();
        });
        snackbar.show();
        return snackbar;
    }

    /**
     * Keeps the three content lists and the page views in creation order. Page positions are
     * derived from which lists are non-empty, in the fixed order singles, series, music.
     */
    private class Cache {
        private List<View> views = new ArrayList<>();
        private List<ISingleOption> singleOptions;
        private List<ISeriesEpisode> seriesEpisodes;
        private List<IMusic> musicList;

        public Cache(List<ISingleOption> singleOptions, List<ISeriesEpisode> seriesEpisodes, List<IMusic> musicList) {
            this.singleOptions = singleOptions;
            this.seriesEpisodes = seriesEpisodes;
            this.musicList = musicList;
        }

        public void addView(View v) {
            views.add(v);
        }

        public List<View> getViews() {
            return views;
        }

        public void removeItem(IContent item) {
            if (singleOptions.contains(item)) {
                singleOptions.remove(item);
                // Only the first view tagged with the emptied category is removed. The loop breaks
                // right after the removal, so the list is never iterated again after being
                // changed.
                if (singleOptions.size() == 0) for (View cacheView : views) {
                    if (cacheView.getTag() == SoundType.SINGLE_OPTION) {
                        views.remove(cacheView);
                        break;
                    }
                }
            }
            if (seriesEpisodes.contains(item)) {
                seriesEpisodes.remove(item);
                if (seriesEpisodes.size() == 0) for (View cacheView : views) {
                    if (cacheView.getTag() == SoundType.SERIES_EPISODE) {
                        views.remove(cacheView);
                        break;
                    }
                }
            }
            if (musicList.contains(item)) {
                musicList.remove(item);
                if (musicList.size() == 0) for (View cacheView : views) {
                    if (cacheView.getTag() == SoundType.MUSIC) {
                        views.remove(cacheView);
                        break;
                    }
                }
            }
        }

        public List<? extends IContent> getContentByPos(int pos) {
            SoundType soundTypeVal = getSoundTypeByPos(pos);
            if (soundTypeVal == null) return new ArrayList<>();
            else switch (soundTypeVal) {
                case SINGLE_OPTION: return singleOptions;
                case SERIES_EPISODE: return seriesEpisodes;
                case MUSIC: return musicList;
            }
            return new ArrayList<>();
        }

        /**
         * Skips empty categories. For example, with no singles and both series and music present,
         * position 0 gives SERIES_EPISODE and position 1 gives MUSIC. If all three are present,
         * positions 0, 1 and 2 give SINGLE_OPTION, SERIES_EPISODE and MUSIC. Positions with no
         * matching category return null.
         */
        public SoundType getSoundTypeByPos(int pos) {
            switch (pos) {
                case 0: {
                    if (singleOptions.size() > 0) return SoundType.SINGLE_OPTION;
                    else if (seriesEpisodes.size() > 0) return SoundType.SERIES_EPISODE;
                    else if (musicList.size() > 0) return SoundType.MUSIC;
                } break;
                case 1: {
                    if (singleOptions.size() == 0) {
                        if (musicList.size() > 0) return SoundType.MUSIC;
                    } else {
                        if (seriesEpisodes.size() > 0) return SoundType.SERIES_EPISODE;
                        else if (musicList.size() > 0) return SoundType.MUSIC;
                    }
                } break;
                case 2: {
                    if (musicList.size() > 0) return SoundType.MUSIC;
                } break;
            }
            return null;
        }

        /**
         * Counts the non-empty categories, from 0 to 3.
         */
        public int getCount() {
            int value = 0;
            if (singleOptions.size() > 0) value++;
            if (seriesEpisodes.size() > 0) value++;
            if (musicList.size() > 0) value++;
            return value;
        }
    }
}
