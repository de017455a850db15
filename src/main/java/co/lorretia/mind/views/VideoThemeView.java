/*
 * Shows one video theme as a preview card with lock, size and download-progress indicators, and
 * turns taps into listener calls. setVideoTheme binds the theme and its premium and selected
 * state. setDownProgress drives the download widgets. The tap handler reads the same stored data
 * and progress to decide whether to report a premium tap, a choice or a download request.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lorretia.mind.R;

import com.bumptech.glide.Glide;

import ru.ralmezo.resources.beans.interfaces.IVideoTheme;

public class VideoThemeView extends DelayClickLinearLayout {

    private final int ANIMATION_DURRATION = 300;

    private IVideoTheme data;
    private VideoThemeViewListener listener;

    private View containerBG;
    private View clickableContainer;

    private ImageView ivHolder;
    private View ivLock;

    private View containerDownload;
    private View llDownlload;
    private TextView tvSize;

    private RingProgressBar progressBar;

    private boolean isDownloaded;
    private int progress;

    public VideoThemeView(Context context) {
        super(context);

        ini();
    }

    public VideoThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ini();
    }

    public VideoThemeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ini();
    }

    private void ini() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_theme, this, true);

        iniUI();

        // In the layout editor's preview the click listener is not attached.
        if (isInEditMode()) {
            return;
        }

        setListeners();
    }

    private void iniUI() {
        ivHolder = findViewById(R.id.iv_holder);
        containerBG = findViewById(R.id.container_background);
        clickableContainer = findViewById(R.id.clickable_container);
        ivLock = findViewById(R.id.iv_lock);
        tvSize = findViewById(R.id.tv_size);
        containerDownload = findViewById(R.id.ll_container_download);
        llDownlload = findViewById(R.id.ll_download);
        progressBar = findViewById(R.id.r_progress);
    }

    private void setListeners() {
        clickableContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until both a listener and a theme are set.
                if (listener == null || data == null) {
                    return;
                }

                // An unpaid theme always routes to the premium callback. A paid one is chosen at
                // progress 100, starts a download at progress 0, and does nothing while a download
                // is in progress. Progress starts at 0, so before any setDownProgress call a tap
                // on a paid theme requests a download.
                if (!data.isPayed()) {
                    listener.onClickPremiumTheme(data);
                } else if (progress == 100) {
                    listener.onChoiceTheme(data, 0);
                } else if (progress == 0) {
                    listener.onClickDownloadTheme(data);
                }
            }
        });
    }

    public void setListener(VideoThemeViewListener categoryViewListener) {
        listener = categoryViewListener;
    }

    public void setVideoTheme(IVideoTheme data, boolean isSelected) {
        this.data = data;

        boolean isPremium = !data.isPayed();

        // Download state is not changed here; it stays as last set by setDownProgress.
        containerBG.setEnabled(isSelected);
        ivLock.setVisibility(isPremium ? VISIBLE : GONE);

        tvSize.setText(data.getSize() + " Mb");

        Glide.with(getContext()).load(data.getPreview()).into(ivHolder);
    }

    public void setDownProgress(int progress) {
        // isDownloaded must be set before updateView, which reads it to pick which widgets to
        // show.
        isDownloaded = progress == 100;

        updateView(progress);
        progressBar.setProgress(progress);
    }

    private void updateView(int progress) {
        this.progress = progress;

        try {
            // Progress 0 shows the download button, 100 hides both the button and the ring, and
            // any value in between shows only the ring.
            if (progress == 0) {
                llDownlload.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else if (isDownloaded) {
                llDownlload.setVisibility(GONE);
                progressBar.setVisibility(GONE);
            } else {
                llDownlload.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            containerDownload.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);
            tvSize.setVisibility(isDownloaded ? GONE : View.VISIBLE);
        } catch (Exception ignore) {
        }
    }

    public interface VideoThemeViewListener {
        void onClickPremiumTheme(IVideoTheme data);
        void onClickDownloadTheme(IVideoTheme data);
        void onChoiceTheme(IVideoTheme data, int progress);
    }
}
