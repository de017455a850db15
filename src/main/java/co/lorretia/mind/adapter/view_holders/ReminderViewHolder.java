/*
 * Binds a reminder row made of a title, a subtitle and an enable switch. Only the clickable
 * container is wired here: its taps reach the click listener with the adapter position current at
 * tap time. This class gives the switch no listener. The listener is used without a null check,
 * and the layout must contain all four ids.
 */
package co.lorretia.mind.adapter.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;

public class ReminderViewHolder extends RecyclerView.ViewHolder {

    public final View clickableContainer;
    public final TextView tvTitle;
    public final TextView tvSubtitle;
    public final SwitchCompat swEnable;

    public ReminderViewHolder(View itemView, ViewHolderClickListener clickListener) {
        super(itemView);

        clickableContainer = itemView.findViewById(R.id.clickable_container);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvSubtitle = itemView.findViewById(R.id.tv_sub_title);
        swEnable = itemView.findViewById(R.id.switch_enable);

        clickableContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view, getAdapterPosition());
            }
        });
    }
}
