/*
 * Shows a fixed two-row language picker, Russian at position 0 and English at position 1, and puts
 * a check view on the row matching the language LanguageUtils reports as current. Each bind
 * rereads the current language from the item's context. Tapping a row that is not already current
 * hands that language to the listener, which decides what the choice does.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;

import ru.ralmezo.resources.utils.LanguageUtils;

public class AdapterAppLanguages extends RecyclerView.Adapter<AdapterAppLanguages.ViewHolder> {
    private AdapterAppThemesListener listener;

    public AdapterAppLanguages(AdapterAppThemesListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_app_language_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Read on every bind rather than cached, so a rebind after the language changes moves the
        // check mark to the new row.
        LanguageUtils.Language curLang = LanguageUtils.getCurrentLanguage(holder.itemView.getContext());

        switch (position) {
            case 0:
                boolean isRussian = curLang == LanguageUtils.Language.RUSSIAN;
                holder.tvTitle.setText(R.string.play_on_russian);
                holder.ivCheck.setVisibility(isRussian ? View.VISIBLE : View.GONE);
                // The flag is captured at bind time, so tapping the checked row does nothing until
                // the row is rebound with a different current language.
                holder.itemView.setOnClickListener(view -> {
                    if (!isRussian) {
                        listener.onChoiceLanguage(LanguageUtils.Language.RUSSIAN);
                    }
                });
                break;
            case 1:
                boolean isEnglish = curLang == LanguageUtils.Language.ENGLISH;
                holder.tvTitle.setText(R.string.play_on_english);
                holder.ivCheck.setVisibility(isEnglish ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(view -> {
                    if (!isEnglish) {
                        listener.onChoiceLanguage(LanguageUtils.Language.ENGLISH);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Must match the cases in onBindViewHolder; a larger count would bind rows that no case
        // fills.
        return 2;
    }

    public interface AdapterAppThemesListener {
        void onChoiceLanguage(LanguageUtils.Language language);
    }

    /**
     * Looks up the title and check views once at creation, so each bind only sets text, visibility
     * and the click handler.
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
