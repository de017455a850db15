/*
 * Shows the episodes of a series as a progress list around one active episode. Earlier episodes
 * get a done icon, the active one a play icon, and later ones an inactive title. setData supplies
 * the list, the active index and the click listener together, then rebinds everything. Clicks on
 * the active or earlier rows go straight to the listener; a click on a later row first opens
 * BottomSheetSeriesOrderDialog and reaches the listener only if the user continues.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener;
import co.lorretia.mind.dialogs.BottomSheetSeriesOrderDialog;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;

public class AdapterSeriaEpisodes extends RecyclerView.Adapter<AdapterSeriaEpisodes.ViewHolder> {

    private List<ISeriesEpisode> data = new ArrayList<>();
    private ViewHolderModelClickListener<ISeriesEpisode> listener;
    /**
     * Index of the current episode; it may be at or past the end of data, which getActiveEpisode
     * handles.
     */
    private int activePosition;

    public void setData(List<ISeriesEpisode> data, int activePosition, ViewHolderModelClickListener<ISeriesEpisode> listener) {
        this.data = data;
        this.listener = listener;
        this.activePosition = activePosition;

        notifyDataSetChanged();
    }

    public ISeriesEpisode getActiveEpisode() {

        // An index past the end clamps to the last episode: active 5 with 3 episodes returns index
        // 2. With no episodes the call becomes get(-1) and throws.
        if (activePosition >= getItemCount()) {
            return data.get(getItemCount() - 1);
        }
        return data.get(activePosition);
    }

    public ISeriesEpisode getItem(int i) {
        return data.get(i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ViewHolder(inflater.inflate(R.layout.view_holder_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final ISeriesEpisode item = getItem(position);

        holder.tvTitle.setText(item.getSoundTitle());
        holder.tvTitleUnActive.setText(item.getSoundTitle());

        // Comparing position with activePosition gives three states. Equal is playing, lower is
        // done, and higher needs the order dialog. With activePosition 2, rows 0 and 1 show done,
        // row 2 shows play, and rows 3 and up show the inactive title.
        if (position == activePosition) {

            holder.ivIcoPlay.setVisibility(View.VISIBLE);
            holder.ivIcoDone.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitleUnActive.setVisibility(View.GONE);
            holder.clickableContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view, item);
                }
            });
        }
        else if (position <= activePosition) {

            holder.ivIcoPlay.setVisibility(View.GONE);
            holder.ivIcoDone.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitleUnActive.setVisibility(View.GONE);
            holder.clickableContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view, item);
                }
            });
        }
        else {

            holder.ivIcoPlay.setVisibility(View.GONE);
            holder.ivIcoDone.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvTitleUnActive.setVisibility(View.VISIBLE);
            holder.clickableContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   showOrderDialog(view, position, item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void showOrderDialog(View view, int position, ISeriesEpisode item) {

        // The view's context must be a FragmentActivity, or this cast throws ClassCastException.
        new BottomSheetSeriesOrderDialog()
                .show((FragmentActivity) view.getContext(),
                        new BottomSheetSeriesOrderDialog.BottomSheetSeriesOrderDialogListener() {

                    @Override
                    public void onChoiceContinue() {
                        listener.onClick(view, item);

                        // Rebinds all rows with the current activePosition, which this adapter
                        // changes only in setData.
                        notifyDataSetChanged();
                    }

                    // Cancelling leaves the list as it was.
                    @Override
                    public void onChoiceCancel() {

                    }
                });
    }


    //-----
    // VIEW HOLDER
    //-----

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Whole-row click target; every bind replaces its listener.
         */
        private View clickableContainer;
        private ImageView ivIcoDone;
        private ImageView ivIcoPlay;
        private TextView tvTitle;
        private TextView tvTitleUnActive;

        public ViewHolder(View itemView) {
            super(itemView);

            clickableContainer = itemView.findViewById(R.id.clickable_container);
            ivIcoDone = itemView.findViewById(R.id.iv_ico_done);
            ivIcoPlay = itemView.findViewById(R.id.iv_ico_play);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTitleUnActive = itemView.findViewById(R.id.tv_title_unactive);
        }
    }
}
