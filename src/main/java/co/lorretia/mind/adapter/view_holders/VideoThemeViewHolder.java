/*
 * Wraps one VideoThemeView and reports taps on it to a listener typed to that view class, with the
 * adapter position.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.views.VideoThemeView;

public class VideoThemeViewHolder extends RecyclerView.ViewHolder {

    public final VideoThemeView videoThemeView;

    public VideoThemeViewHolder(View itemView, ViewHolderClickListener<VideoThemeView> listener) {
        super(itemView);

        videoThemeView = itemView.findViewById(R.id.vt_view);

        videoThemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener receives the typed view, not the generic view argument, so no cast
                // is needed. The listener must be non-null.
                listener.onClick(videoThemeView, getAdapterPosition());
            }
        });
    }
}
