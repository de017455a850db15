/*
 * Lists sound themes, each with an icon, a title, a lock, and a seek bar for its level.
 * setSettings supplies the themes and a per-theme level map, and must run before any row can
 * appear. Binding shows the stored level only for paid themes and enables the bar only for themes
 * that are both downloaded and paid. A drag works in three steps: touch start captures the theme
 * ID, each user move reports a live level, and touch end stores the level, redraws the row and
 * reports the final setting. Taps on a row report unpaid themes to the listener as premium clicks.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.ISoundTheme;
import ru.ralmezo.resources.beans.interfaces.local.ISoundThemeItemPreferences;

/**
 * SoundThemes items
 */

public class AdapterSoundTheme extends RecyclerView.Adapter<AdapterSoundTheme.SoundThemeViewHolder> {
    /**
     * Stays null until setSettings runs. getItemCount treats null as an empty list.
     */
    private List<ISoundTheme> items;
    /**
     * Maps a theme ID to its stored level. It is rebuilt on every setSettings call; when two
     * preferences share an ID, the later one wins.
     */
    private Map<String, Integer> settings;
    private SoundThemeAdapterListener listener;

    public AdapterSoundTheme(SoundThemeAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * The settings list must not be null, because it is iterated. onStartRendering fires before
     * notifyDataSetChanged, so the listener hears about the refresh before the rows are rebound.
     */
    public void setSettings(List<ISoundThemeItemPreferences> settings, List<ISoundTheme> themes) {
        this.settings = new HashMap<>();
        this.items = themes;
        for (ISoundThemeItemPreferences item : settings) {
            this.settings.put(item.getSoundThemeID(), item.getSoundLevel());
        }
        listener.onStartRendering();
        notifyDataSetChanged();
    }

    private ISoundTheme getItem(int position) {
        return items.get(position);
    }


    @Override
    public SoundThemeViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new SoundThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_sound_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(SoundThemeViewHolder holder, int position) {
        ISoundTheme theme = getItem(position);
        Picasso.get()
                .load(theme.getPreview())
                .into(holder.ivIco);
        holder.tvTitle.setText(theme.getName());
        holder.ivLock.setVisibility(theme.isPayed() ? View.GONE : View.VISIBLE);
        // settings is never null here: rows exist only after setSettings, and that call builds the
        // map at the same time it sets items.
        Integer set = settings.get(theme.getId());
        // A missing entry or an unpaid theme shows 0. For example, a theme with a stored level of
        // 40 that is not paid still shows 0.
        holder.seekBar.setProgress(set != null && theme.isPayed() ? set : 0);
        holder.seekBar.setEnabled(theme.isDownloaded() && theme.isPayed());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class SoundThemeViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView ivIco;
        private View ivLock;
        private TextView tvTitle;
        private SeekBar seekBar;
        String themeID;
        /**
         * The value from the most recent progress change, read by onStopTrackingTouch.
         */
        int lastTrackVal;
        /**
         * Whether the most recent progress change came from the user and not from setProgress
         * during binding.
         */
        boolean wasFromUser;

        public SoundThemeViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            ivIco = itemView.findViewById(R.id.iv_ico_done);
            ivLock = itemView.findViewById(R.id.iv_lock);
            tvTitle = itemView.findViewById(R.id.tv_title);
            // Only unpaid themes react to a tap on the row; a tap on a paid theme does nothing.
            container.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                ISoundTheme theme = getItem(pos);
                if (!theme.isPayed()) {
                    listener.onPremiumSoundClick(theme);
                }
            });
            seekBar = itemView.findViewById(R.id.seek_bar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    lastTrackVal = i;
                    wasFromUser = b;
                    // This also fires for setProgress during binding, with b false, and such
                    // changes are not reported. themeID is whatever the last touch start captured.
                    if (b) {
                        listener.onChangeSoundThemeBySwyping(themeID, lastTrackVal);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The theme ID is captured at touch start, so every report during the drag
                    // names the same theme.
                    themeID = getItem(getAdapterPosition()).getId();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The value is saved only when the last progress change was a user change. A
                    // bind-time setProgress clears the flag.
                    if (wasFromUser) {
                        ISoundTheme theme = getItem(getAdapterPosition());
                        if (settings != null) {
                            // The map is updated before notifyItemChanged. Otherwise the rebind
                            // would read the old stored level and the bar would jump back.
                            settings.put(theme.getId(), lastTrackVal);
                        }
                        // update linked item
                        notifyItemChanged(getAdapterPosition());
                        // update  settings
                        listener.onChangeSoundThemeSettings(theme.getId(), lastTrackVal);
                    }
                }
            });
        }
    }

    /**
     * Callbacks into the screen that owns the list: a premium tap, the final level after a drag,
     * live levels during a drag, and the start of a full refresh.
     */
    public interface SoundThemeAdapterListener {
        void onPremiumSoundClick(ISoundTheme theme);

        void onChangeSoundThemeSettings(String themeID, int progress);

        void onChangeSoundThemeBySwyping(String themeID, int progress);

        void onStartRendering();
    }
}
