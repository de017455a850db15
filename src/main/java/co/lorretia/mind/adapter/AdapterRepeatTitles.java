/*
 * Lists repeat-interval presets read from the integer array resource repeats_presets_list, one
 * titled row each, and reports the tapped preset's integer value to a
 * ViewHolderModelClickListener. Each row's label is built from string resources at bind time, and
 * the final row hides its divider.
 */
package co.lorretia.mind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.SimpleTitleWithDividerViewHolder;
import co.lorretia.mind.adapter.view_holders.ViewHolderClickListener;
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener;

public class AdapterRepeatTitles extends RecyclerView.Adapter<SimpleTitleWithDividerViewHolder> {

    private final int[] items;
    private ViewHolderModelClickListener<Integer> listener;

    public AdapterRepeatTitles(Context context, ViewHolderModelClickListener<Integer> listener) {
        this.items = context.getResources().getIntArray(R.array.repeats_presets_list);
        this.listener = listener;
    }

    private int getItem(int position) {
        return items[position];
    }

    @Override
    public SimpleTitleWithDividerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View item = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_holder_title_with_divider, parent, false);

        return new SimpleTitleWithDividerViewHolder(item, new ViewHolderClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Passes the array value itself rather than its position, so the caller never
                // needs the array.
                listener.onClick(view, getItem(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(SimpleTitleWithDividerViewHolder holder, int position) {

        int factor = getItem(position);
        Context context = holder.container.getContext();

        // Any value of 60 or more gets the hour label; smaller values get min_formatted with the
        // number, e.g. 15 shows as every + min_formatted("15").
        if (factor >= 60) {
            holder.title.setText(context.getString(R.string.every, context.getString(R.string.hour)));
        } else {
            holder.title.setText(context.getString(R.string.every, context.getString(R.string.min_formatted, ""+factor)));
        }

        // Only the last row, at getItemCount() - 1, has no divider.
        holder.divider.setVisibility(position == getItemCount()-1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
