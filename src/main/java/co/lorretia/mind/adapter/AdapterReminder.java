/*
 * Lists reminders as rows showing a zero-padded "HH : MM" time, the selected days and an enable
 * switch. update replaces the list wholesale, and row clicks go to onReminderClick. Toggling the
 * switch writes isEnabled into the reminder object itself, reports it through onReminderChange and
 * rebinds that row. Day labels come from Utils.getDaysTitles, read once in the constructor.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.ReminderViewHolder;
import co.lorretia.mind.adapter.view_holders.ViewHolderClickListener;
import co.lorretia.mind.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.IReminder;
import ru.ralmezo.resources.enums.Day;

public class AdapterReminder extends RecyclerView.Adapter<ReminderViewHolder> {

    private List<IReminder> items = new ArrayList<>();

    private AdapterReminderListener listener;
    private Map<Day, String> daysTitles;

    public interface AdapterReminderListener {
        void onReminderChange(IReminder reminder);
        void onReminderClick(IReminder reminder);
    }

    public AdapterReminder(AdapterReminderListener listener) {
        this.listener = listener;
        daysTitles = Utils.getDaysTitles();
    }

    public void update(List<IReminder> reminders) {
        // Keeps the caller's list by reference.
        items = reminders;
        notifyDataSetChanged();
    }

    private IReminder getItem(int position) {
        return items.get(position);
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReminderViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.view_holder_reminder, parent, false),
                new ViewHolderClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The holder may report a position outside the list, such as -1 for a row
                        // being removed; such clicks are dropped.
                        if (position >= 0 && position < items.size()) {
                            listener.onReminderClick(getItem(position));
                        }
                    }
                });
    }

    @Override
    public void onBindViewHolder(ReminderViewHolder holder, int position) {

        final IReminder item = getItem(position);
        final String hours = ""+item.getHours();
        final String minutes = ""+item.getMinutes();
        // Single-digit values get a leading zero: 7 hours and 5 minutes show as "07 : 05", while
        // 12 stays "12".
        final String hourStr = hours.length() == 1 ? "0"+hours : hours;
        final String minuteStr = minutes.length() == 1 ? "0"+minutes : minutes;

        holder.tvTitle.setText(hourStr + " : " + minuteStr);

        StringBuilder daysStr = new StringBuilder();

        // An empty day set shows the never string and a set of seven shows all_week. Any other
        // count lists each day's title in the set's iteration order, each followed by a space, so
        // the text ends with a trailing space.
        if (item.getDays().size() == 0)
            daysStr.append(holder.tvSubtitle.getContext().getString(R.string.never));
        else if (item.getDays().size() == 7)
            daysStr.append(holder.tvSubtitle.getContext().getString(R.string.all_week));
        else for (Day day : item.getDays()) {

            daysStr
                    .append(daysTitles.get(day))
                    .append(" ");
        }

        holder.tvSubtitle.setText(daysStr.toString());
        // Clearing the listener first stops setChecked on a recycled holder from firing the
        // previous row's listener and changing the wrong reminder.
        holder.swEnable.setOnCheckedChangeListener(null);
        holder.swEnable.setChecked(item.isEnabled());

        holder.swEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setEnabled(isChecked);
                listener.onReminderChange(item);

                // Any exception from notifyItemChanged is swallowed, so the switch change and the
                // listener call stand even if the refresh fails.
                try {
                    notifyItemChanged(holder.getAdapterPosition());
                } catch (Exception ignored) {}
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
