/*
 * Shows a fixed three-row theme picker: Auto at position 0, Light at 1 and Dark at 2. Each row
 * gets its own icon, title and a check view that is visible only on the row matching ThemeUtils'
 * current theme. Tapping a row that is not already current passes that theme to the listener, and
 * the listener applies or stores it. The adapter keeps no selection of its own; it reflects
 * whatever ThemeUtils returns at bind time.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.utils.ThemeUtils;

public class AdapterAppThemes extends RecyclerView.Adapter<AdapterAppThemes.ViewHolder> {
    private AdapterAppThemesListener listener;

    public AdapterAppThemes(AdapterAppThemesListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_app_theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Needs no context, unlike the language and voice lookups, and is read on every bind so a
        // rebind after a theme change moves the check mark.
        ThemeUtils.Theme curTheme = ThemeUtils.getCurrentTheme();

        // Position decides the theme. For example, binding position 2 shows the dark icon and
        // title, and it shows the check only when the current theme is Dark.
        switch (position) {
            case 0:
                boolean isAuto = curTheme == ThemeUtils.Theme.Auto;
                holder.ivIco.setImageResource(R.drawable.ic_theme_auto);
                holder.tvTitle.setText(R.string.auto_theme);
                holder.ivCheck.setVisibility(isAuto ? View.VISIBLE : View.GONE);
                // The tap handler uses the flag captured at bind time, so choosing the
                // already-checked theme fires nothing.
                holder.itemView.setOnClickListener(view -> {
                    if (!isAuto) {
                        listener.onChoiceTheme(ThemeUtils.Theme.Auto);
                    }
                });
                break;
            case 1:
                boolean isLight = curTheme == ThemeUtils.Theme.Light;
                holder.ivIco.setImageResource(R.drawable.ic_theme_light);
                holder.tvTitle.setText(R.string.light_theme);
                holder.ivCheck.setVisibility(isLight ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(view -> {
                    if (!isLight) {
                        listener.onChoiceTheme(ThemeUtils.Theme.Light);
                    }
                });
                break;
            case 2:
                boolean isDark = curTheme == ThemeUtils.Theme.Dark;
                holder.ivIco.setImageResource(R.drawable.ic_theme_dark);
                holder.tvTitle.setText(R.string.dark_theme);
                holder.ivCheck.setVisibility(isDark ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(view -> {
                    if (!isDark) {
                        listener.onChoiceTheme(ThemeUtils.Theme.Dark);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Must match the three cases in onBindViewHolder; rows beyond them would be bound with no
        // content.
        return 3;
    }

    public interface AdapterAppThemesListener {
        void onChoiceTheme(ThemeUtils.Theme theme);
    }

    /**
     * Caches the icon, title and check views found by id in the inflated item layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIco;
        private TextView tvTitle;
        private View ivCheck;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIco = itemView.findViewById(R.id.iv_ico);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivCheck = itemView.findViewById(R.id.iv_done);
        }
    }
}
