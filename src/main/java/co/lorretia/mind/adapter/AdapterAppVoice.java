/*
 * Shows a fixed two-row voice picker, male at position 0 and female at position 1, with a check
 * view on the row matching the voice VoiceUtils reports for the item's context. The adapter keeps
 * no selection of its own. A tap on a row that is not current passes that Voice to the listener,
 * which applies the change; the check only moves when the rows are bound again.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;

import ru.ralmezo.resources.enums.Voice;
import ru.ralmezo.resources.utils.VoiceUtils;

public class AdapterAppVoice extends RecyclerView.Adapter<AdapterAppVoice.ViewHolder> {
    private AdapterAppVoiceListener listener;

    public AdapterAppVoice(AdapterAppVoiceListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_app_voice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Read on every bind, so a rebind after the listener changes the voice shows the new check
        // mark.
        Voice curVoice = VoiceUtils.getCurrentVoice(holder.itemView.getContext());

        switch (position) {
            case 0:
                boolean isMale = curVoice == Voice.MALE;
                holder.tvTitle.setText(R.string.male);
                holder.ivCheck.setVisibility(isMale ? View.VISIBLE : View.GONE);
                // The flag is captured when the row is bound, so tapping the row that is already
                // checked does not call the listener.
                holder.itemView.setOnClickListener(view -> {
                    if (!isMale) {
                        listener.onChoiceVoice(Voice.MALE);
                    }
                });
                break;
            case 1:
                boolean isFemale = curVoice == Voice.FEMALE;
                holder.tvTitle.setText(R.string.female);
                holder.ivCheck.setVisibility(isFemale ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(view -> {
                    if (!isFemale) {
                        listener.onChoiceVoice(Voice.FEMALE);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Must match the two cases in onBindViewHolder.
        return 2;
    }

    public interface AdapterAppVoiceListener {
        void onChoiceVoice(Voice voice);
    }

    /**
     * Finds the title and check views once per inflated item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private View ivCheck;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivCheck = itemView.findViewById(R.id.iv_done);
        }
    }
}
