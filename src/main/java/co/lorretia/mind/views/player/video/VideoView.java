package co.lorretia.mind.views.player.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Background video of the players: a TextureView fed by a MediaPlayer, the video scaled to fill
 * the view (cropped around the centre) without distortion.
 * setDataSource, setLooping and play may come before the surface exists; playback starts once
 * both the surface and the prepared player are there.
 */
public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer player;
    private Surface surface;
    private String dataSource;
    private boolean looping;
    private boolean playRequested;
    private boolean prepared;
    private MediaPlayerListener listener;

    public VideoView(Context context) {
        super(context);
        ini();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    private void ini() {
        setSurfaceTextureListener(this);
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * A new source drops the current playback.
     */
    public void setDataSource(String url) {
        release();
        dataSource = url;
        prepare();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void play() {
        playRequested = true;
        if (prepared && !player.isPlaying()) {
            player.start();
            if (listener != null) {
                listener.onVideoResume();
            }
        }
    }

    private void prepare() {
        if (dataSource == null || surface == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setLooping(looping);
        player.setOnVideoSizeChangedListener((mp, width, height) -> scaleVideo(width, height));
        player.setOnPreparedListener(mp -> {
            prepared = true;
            scaleVideo(mp.getVideoWidth(), mp.getVideoHeight());
            if (playRequested) {
                mp.start();
            }
            if (listener != null) {
                listener.onVideoPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onVideoEnd();
            }
        });
        try {
            player.setDataSource(dataSource);
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            release();
        }
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Centre-crop: the video is scaled so that it covers the view, the overflow cut off evenly.
     */
    private void scaleVideo(int videoWidth, int videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // A TextureView stretches the video to its own size; these factors undo that and scale up.
        float scale = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
        float sx = videoWidth * scale / viewWidth;
        float sy = videoHeight * scale / viewHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (prepared) {
            scaleVideo(player.getVideoWidth(), player.getVideoHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * The surface goes with the window; the player is released and prepared again (and resumed if
     * it was playing) when a new surface comes.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public interface MediaPlayerListener {
        void onVideoPrepared();

        void onVideoResume();

        void onVideoEnd();
    }
}
