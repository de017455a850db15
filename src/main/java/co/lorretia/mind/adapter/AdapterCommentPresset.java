/*
 * Lists the comment presets from the string array resource as selectable rows and reports each tap
 * to the listener. The last array entry is treated as the manual-input option rather than a
 * preset. The tapped row's text is stored in choicedPressed, and a full rebind then shows the
 * check icon on every row whose text equals it.
 */
package co.lorretia.mind.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;

public class AdapterCommentPresset extends RecyclerView.Adapter<AdapterCommentPresset.CommentPresetViewHolder> {

    private String[] items;

    private CommentPresetAdapterListener listener;

    /**
     * Text of the last tapped row; null until the first tap, which hides every check icon.
     */
    private String choicedPressed;

    public interface CommentPresetAdapterListener {
        void onChoicePreset(String commentText);
        void onChoiceManualInput();
    }

    public class CommentPresetViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private View ivIco;

        public CommentPresetViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIco = itemView.findViewById(R.id.iv_ico_done);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The choice is recorded before the listener call, so a tap on the
                    // manual-input row also marks that row as checked.
                    choicedPressed = getItem(getAdapterPosition());
                    // Position is compared with the last index: with a five-entry array, only
                    // position 4 calls onChoiceManualInput and positions 0 to 3 pass their text to
                    // onChoicePreset.
                    if (getAdapterPosition() == getItemCount() - 1) listener.onChoiceManualInput();
                    else listener.onChoicePreset(choicedPressed);

                    // Every row is rebound so that the previous row's check icon is cleared as
                    // well as the new one being set.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public AdapterCommentPresset(Context context, CommentPresetAdapterListener listener) {
        this.listener = listener;
        items = context.getResources().getStringArray(R.array.comments_presets_list);
    }

    public String getItem(int position) {
        return items[position];
    }

    @Override
    public CommentPresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_comment_preset, parent, false);
        return new CommentPresetViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommentPresetViewHolder holder, int position) {
        String itemPos = getItem(position);
        holder.tvTitle.setText(itemPos);
        // Matching is by string equality, so two entries with the same text would both show the
        // check icon.
        if (TextUtils.isEmpty(choicedPressed)) holder.ivIco.setVisibility(View.INVISIBLE);
        else holder.ivIco.setVisibility(choicedPressed.equals(itemPos) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
