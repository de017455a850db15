/*
 * Lists video themes, each row drawn by a VideoThemeView. The adapter tracks the active theme ID
 * so that row can be marked, and tracks live download progress per row from DownloadProgress
 * updates. Theme-choice and premium clicks are delayed 300 ms through a Handler, and a new click
 * drops any pending message of the same kind, so a burst of taps gives one callback. Download
 * clicks go straight to the listener.
 */
package co.lorretia.mind.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.views.VideoThemeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.utils.DownloadProgress;

public class AdapterVideoThemes extends RecyclerView.Adapter<AdapterVideoThemes.VideoThemeViewHolder> {
    private List<IVideoTheme> items = new ArrayList<>();
    private String activeThemeID;
    private VideoThemeView.VideoThemeViewListener videoThemeViewListener;
    /**
     * Keyed by adapter position, not theme ID. update(List, String) clears it because the
     * positions may then refer to different themes.
     */
    private Map<Integer, DownloadProgress> progressMap = new HashMap<>();

    /**
     * Message what 1 is a theme choice, with arg1 holding the adapter position; what 2 is a
     * premium click. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    videoThemeViewListener.onChoiceTheme((IVideoTheme) msg.obj, msg.arg1);
                    break;
                case 2:
                    videoThemeViewListener.onClickPremiumTheme((IVideoTheme) msg.obj);
                    break;
            }
            return false;
        }
    });

    public AdapterVideoThemes(VideoThemeView.VideoThemeViewListener listener) {
        this.videoThemeViewListener = listener;
    }

    private IVideoTheme getItem(int position) {
        return items.get(position);
    }

    /**
     * One pass finds both the old and new positions and stops once both are found. For example,
     * old at index 2 and new at index 5 sets the ID and redraws rows 2 and 5. If the positions are
     * equal, including when neither theme is in the list (both -1), nothing changes and
     * activeThemeID keeps its old value.
     */
    public void setAsActive(IVideoTheme theme) {
        String oldID = activeThemeID;
        String newID = theme.getId();
        int oldPosition = -1;
        int newPosition = -1;
        int position = 0;
        for (IVideoTheme item : items) {
            if (!TextUtils.isEmpty(oldID) && oldID.equals(item.getId())) {
                oldPosition = position;
            }
            // Every item must have a non-null ID, because equals is called on it.
            if (item.getId().equals(newID)) {
                newPosition = position;
            }
            if (oldPosition != -1 && newPosition != -1) {
                break;
            }
            position++;
        }
        if (oldPosition != newPosition) {
            this.activeThemeID = theme.getId();
            notifyItemChanged(oldPosition);
            notifyItemChanged(newPosition);
        }
    }

    public void update(List<IVideoTheme> themeList, String activeThemeID) {
        this.progressMap.clear();
        this.items = themeList;
        this.activeThemeID = activeThemeID;
        notifyDataSetChanged();
    }

    /**
     * Matches on the file URL, and only the first matching row gets the progress. If no URL
     * matches, nothing happens.
     */
    public void update(DownloadProgress themeItem) {
        int position = 0;
        for (IVideoTheme item : items) {
            if (item.getURL().equals(themeItem.getFileUrl())) {
                this.progressMap.put(position, themeItem);
                notifyItemChanged(position);
                break;
            }
            position++;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);

    }

    @Override
    public VideoThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the RecyclerView's layout parameters are not applied to
        // the row root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_video_theme, null);
        return new VideoThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoThemeViewHolder holder, int position) {
        IVideoTheme item = getItem(position);

        // A null or empty active ID means no row is marked active.
        boolean isActiveTheme = !TextUtils.isEmpty(activeThemeID) ? activeThemeID.equals(item.getId()) : false;
        holder.videoThemeView.setVideoTheme(item, isActiveTheme);

        int fromCache = item.getDownloadProgress();

        // Live progress for this position takes priority over the value cached on the theme.
        int progress = progressMap.containsKey(position) ? progressMap.get(position).getProgress() : fromCache;
        holder.videoThemeView.setDownProgress(progress);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VideoThemeViewHolder extends RecyclerView.ViewHolder {
        public final VideoThemeView videoThemeView;

        public VideoThemeViewHolder(View itemView) {
            super(itemView);
            videoThemeView = itemView.findViewById(R.id.vt_view);
            videoThemeView.setListener(new VideoThemeView.VideoThemeViewListener() {
                @Override
                public void onChoiceTheme(IVideoTheme theme, int position) {
                    handler.removeMessages(1);
                    // The position passed in by the view is ignored. arg1 holds the holder's
                    // adapter position at click time, and the message fires after 300 ms.
                    handler.sendMessageDelayed(handler.obtainMessage(1, getAdapterPosition(), 1, theme), 200 + 100);
                }

                @Override
                public void onClickPremiumTheme(IVideoTheme theme) {
                    handler.removeMessages(2);
                    handler.sendMessageDelayed(handler.obtainMessage(2, theme), 200 + 100);
                }

                @Override
                public void onClickDownloadTheme(IVideoTheme theme) {
                    videoThemeViewListener.onClickDownloadTheme(theme);
                }
            });
        }
    }
}
