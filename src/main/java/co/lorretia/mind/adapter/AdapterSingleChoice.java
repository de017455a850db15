/*
 * Shows a single-choice list of options. Each option is a Pair whose first value is the key
 * returned by getSelected and whose second is a string resource id shown as the title. A tap on an
 * unselected row notifies the listener, records that index and redraws every row, so the previous
 * choice loses its highlight. Selected rows get a white rounded background with dark text and
 * icon.
 */
package co.lorretia.mind.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;

import java.util.List;

import top.defaults.drawabletoolbox.DrawableBuilder;

public class AdapterSingleChoice extends RecyclerView.Adapter<AdapterSingleChoice.ViewHolder> {

    private List<Pair<String, Integer>> items;
    private AdapterSingleChoiceListener listener;
    /**
     * null until the first tap; after that it is an index into items, and a tap on the chosen row
     * never clears it.
     */
    private Integer selected;

    public interface AdapterSingleChoiceListener {
        void onChoiceItem();
    }

    public AdapterSingleChoice(List<Pair<String, Integer>> items, AdapterSingleChoiceListener listener) {
        this.items = items;
        this.listener = listener;

        setHasStableIds(true);
    }

    public String getSelected() {

        if (selected == null) return null;

        // After a tap on row 1 of [("a", r1), ("b", r2)], this returns "b".
        return items.get(selected).first;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_holder_choice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Reads the holder's adapter position rather than the position parameter; the click lambda
        // captures this value.
        final int finalPosition = holder.getAdapterPosition();
        final Pair<String, Integer> item = items.get(finalPosition);
        // The null check comes first, and only then is the Integer unboxed, so == compares by
        // value.
        final boolean selected = this.selected != null && this.selected == finalPosition;
        final int bgColor = holder.itemView.getContext().getResources().getColor(selected ? R.color.white : R.color.white_20);
        final int titleColor = holder.itemView.getContext().getResources().getColor(selected ? R.color.black : R.color.white_three);

        // setText with an int looks the id up as a string resource, so second must be a valid
        // string id.
        holder.tvTitle.setText(item.second);
        holder.tvTitle.setTextColor(titleColor);
        holder.ivIco.setImageResource(selected ? R.drawable.ic_done_dark_24 : R.drawable.ic_done_light_24);
        holder.llContainer.setBackground(new DrawableBuilder()
                .rectangle()
                .rounded()
                .solidColor(bgColor)
                .build());
        holder.llContainer.setOnClickListener(view -> {

            // This selected is the local flag captured at bind time, so a tap on the row already
            // chosen skips the listener and keeps the choice, yet still redraws.
            if(!selected) {
                if (listener != null) {
                    listener.onChoiceItem();
                }
                this.selected = finalPosition;
            }

            // Redrawing every row is what repaints the old selection as unselected.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    //-----
    // VIEW HOLDER
    //-----

   public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivIco;
        private View llContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            llContainer = itemView.findViewById(R.id.ll_container);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIco = itemView.findViewById(R.id.iv_ico);
        }
    }
}
