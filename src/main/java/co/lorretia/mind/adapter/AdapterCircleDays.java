/*
 * Shows one round button per weekday and lets the user toggle any combination of days. Selection
 * is kept as a sorted set of indices, 0 for Monday through 6 for Sunday; makeSelected converts Day
 * values into it and getSelectedDays converts it back. Every change from makeSelected or a tap
 * passes the same live set to the listener. Row titles come from Utils.getDaysTitles, and each
 * button shows only the first character of its day title.
 */
package co.lorretia.mind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.view_holders.CircleBtnViewHolder;
import co.lorretia.mind.adapter.view_holders.ViewHolderClickListener;
import co.lorretia.mind.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import ru.ralmezo.resources.enums.Day;

public class AdapterCircleDays extends RecyclerView.Adapter<CircleBtnViewHolder> {
    /**
     * Position and index are the same number here, so a tap's adapter position can be toggled in
     * the set directly.
     */
    private SortedSet<Integer> selectedDays = new TreeSet<>();
    private AdapterCircleDaysListener listener;
    private Map<Day, String> daysTitles;

    public interface AdapterCircleDaysListener{
        void onUpdateSelectedDays(@NonNull Set<Integer> selectedDays);
    }

    public AdapterCircleDays(AdapterCircleDaysListener listener) {
        this.listener = listener;
        // The map's size becomes the row count, and getDayTitle reads from it for positions 0 to
        // 6.
        this.daysTitles = Utils.getDaysTitles();
    }

    /**
     * Adds to the selection without clearing it, so days selected earlier stay selected; a
     * duplicate Day has no effect because the set ignores repeats.
     */
    public void makeSelected(@NonNull List<Day> days){
        for (Day day : days){
            switch (day){
                case Monday:
                    selectedDays.add(0);
                    break;
                case Tuesday:
                    selectedDays.add(1);
                    break;
                case Wednesday:
                    selectedDays.add(2);
                    break;
                case Thursday:
                    selectedDays.add(3);
                    break;
                case Friday:
                    selectedDays.add(4);
                    break;
                case Saturday:
                    selectedDays.add(5);
                    break;
                case Sunday:
                    selectedDays.add(6);
                    break;
            }
        }
        // Passes the adapter's own set, not a copy, so the listener sees later changes too if it
        // keeps the reference.
        listener.onUpdateSelectedDays(selectedDays);
        notifyDataSetChanged();
    }

    @NonNull
    public List<Day> getSelectedDays(){
        List<Day> daySet = new ArrayList<>();

        for (int selectedDay : selectedDays) {
            switch (selectedDay) {
                case 0:
                    daySet.add(Day.Monday);
                    break;
                case 1:
                    daySet.add(Day.Tuesday);
                    break;
                case 2:
                    daySet.add(Day.Wednesday);
                    break;
                case 3:
                    daySet.add(Day.Thursday);
                    break;
                case 4:
                    daySet.add(Day.Friday);
                    break;
                case 5:
                    daySet.add(Day.Saturday);
                    break;
                case 6:
                    daySet.add(Day.Sunday);
                    break;
            }
        }

        return daySet;
    }

    /**
     * Maps positions 0 to 6 to Monday through Sunday; any other position throws, so the title map
     * must not have more than seven entries.
     */
    public String getDayTitle(int pos){
        switch (pos){
            case 0:
                return daysTitles.get(Day.Monday);
            case 1:
                return daysTitles.get(Day.Tuesday);
            case 2:
                return daysTitles.get(Day.Wednesday);
            case 3:
                return daysTitles.get(Day.Thursday);
            case 4:
                return daysTitles.get(Day.Friday);
            case 5:
                return daysTitles.get(Day.Saturday);
            case 6:
                return daysTitles.get(Day.Sunday);
            default:
                throw new RuntimeException("Cant find pos " + pos);
        }
    }

    @NonNull
    @Override
    public CircleBtnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CircleBtnViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_circle_small_btn, parent, false), new ViewHolderClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Toggles the tapped day, then redraws only that button before telling the
                // listener.
                if (selectedDays.contains(position)){
                    selectedDays.remove(position);
                }else {
                    selectedDays.add(position);
                }
                notifyItemChanged(position);
                listener.onUpdateSelectedDays(selectedDays);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull CircleBtnViewHolder holder, int position) {
        // Uses the first character of the localized title as the button label.
        holder.button.setTitle(getDayTitle(position).substring(0, 1));
        holder.button.setActive(selectedDays.contains(position));
    }

    @Override
    public int getItemCount() {
        // Taken from the titles map, so the number of buttons follows that map rather than a fixed
        // seven.
        return daysTitles.size();
    }
}
