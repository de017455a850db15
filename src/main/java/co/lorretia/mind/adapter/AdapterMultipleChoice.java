/*
 * Shows a list of toggleable choices, each a pair of a key string and a string resource id for its
 * label. Selected keys are kept in a set. Tapping a row adds or removes its key and rebinds every
 * row so that the colours and check icon match the set. getSelected returns the chosen keys.
 */
package co.lorretia.mind.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import top.defaults.drawabletoolbox.DrawableBuilder;

public class AdapterMultipleChoice extends RecyclerView.Adapter<AdapterMultipleChoice.ViewHolder> {
    private List<Pair<String, Integer>> items;

    /**
     * Keys are unique here, so two items that share the same first value toggle together.
     */
    private Set<String> selected = new HashSet<>();

    public AdapterMultipleChoice(List<Pair<String, Integer>> items) {
        this.items = items;
        // Stable ids are simply the positions, as returned by getItemId, which only fits a list
        // whose order does not change.
        setHasStableIds(true);
    }

    public List<String> getSelected() {
        // Returns a new list, so the caller cannot change the selection through it. The order
        // follows the HashSet, not the item order.
        return new ArrayList<>(selected);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View llContainer;
        private TextView tvTitle;
        private ImageView ivIco;

        public ViewHolder(View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.ll_container);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIco = itemView.findViewById(R.id.iv_ico);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_choice_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Pair<String, Integer> itemPos = items.get(position);
        // The selection state is read once at bind time. The click handler below toggles against
        // that captured value, which stays accurate because each toggle rebinds every row.
        boolean isSelected = selected.contains(itemPos.first);
        int bgColor = holder.itemView.getContext().getResources().getColor(isSelected ? R.color.white : R.color.white_20);
        int textColor = holder.itemView.getContext().getResources().getColor(isSelected ? R.color.black : R.color.white_three);
        // The second element is passed as a resource id, so it must name a string resource, not a
        // number to be shown.
        holder.tvTitle.setText(itemPos.second);
        holder.tvTitle.setTextColor(textColor);
        holder.ivIco.setImageResource(isSelected ? R.drawable.ic_done_dark_24 : R.drawable.ic_done_light_24);
        // A new rounded background is built on every bind, white when selected and translucent
        // white otherwise.
        holder.llContainer.setBackground(new DrawableBuilder()
                .rectangle()
                .rounded()
                .solidColor(bgColor)
                .build());
        holder.llContainer.setOnClickListener((view) -> {
            if (isSelected)  selected.remove(itemPos.first);
            else selected.add(itemPos.first);
            notifyDataSetChanged();
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
