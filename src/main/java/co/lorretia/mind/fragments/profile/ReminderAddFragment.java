/*
 * Collects a reminder time and a set of weekdays and submits them as an AddReminderAction. On
 * observer registration the wheels are set to the current time rounded to five minutes, with an
 * AM/PM wheel only when Utils.usesAmPm reports a 12-hour clock, and the day list is built. On
 * confirm, getHours and getMinutes turn the wheel positions back into a 24-hour hour and a minute
 * value, and a ReminderModel update closes the screen.
 */
package co.lorretia.mind.fragments.profile;

import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterCircleDays;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.utils.HorizontalSpacesItemDecoration;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.views.whell_view.AbstractWheel;
import co.lorretia.mind.views.whell_view.adapters.ArrayWheelAdapter;
import co.lorretia.mind.views.whell_view.adapters.NumericWheelAdapter;

import com.bravivel.datacontroller.actions.profile.AddReminderAction;
import com.bravivel.datacontroller.models._interfaces.ReminderModelID;
import com.bravivel.datacontroller.models.profile.ReminderModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.Calendar;
import java.util.Set;

public class ReminderAddFragment extends NimbusFragment implements ReminderModelID {

    private View ivBack;
    private AbstractWheel hoursWhell;
    private AbstractWheel minsWhell;
    private AbstractWheel amRmWhell;
    private View containerPmAm;
    private TextView tvDaysTitle;
    private RecyclerView rvDaysList;
    private View btnConfirm;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reminder_add;
    }

    @Override
    protected void initUI(View root) {
        ivBack = root.findViewById(R.id.iv_back);
        hoursWhell = root.findViewById(R.id.hours_wheel);
        minsWhell = root.findViewById(R.id.minutes_wheel);
        amRmWhell = root.findViewById(R.id.am_pm_wheel);
        containerPmAm = root.findViewById(R.id.container_pm_am);
        tvDaysTitle = root.findViewById(R.id.tv_days_title);
        rvDaysList = root.findViewById(R.id.rv_list);
        btnConfirm = root.findViewById(R.id.btn_add);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBackPressed();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createReminder();
            }
        });
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // Has to be set before iniWheelSpinners, which sizes the hour wheel from it; getHours
        // reads it again when converting back.
        usesAmRm = Utils.usesAmPm(getContext());

        iniWheelSpinners();
        iniDaysList();
    }

    @Override
    public void onUpdateData(Model data) {
        if (data instanceof ReminderModel) {
            initBackPressed();
        }
    }

    private boolean usesAmRm;

    private void iniWheelSpinners() {
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so a color reference is followed and typedValue.data holds the
        // final color int used for unselected text.
        getActivity().getTheme().resolveAttribute(R.attr.nimbus_color_text_primary, typedValue, true);
        int color = typedValue.data;

        // Twelve hour items in 12-hour mode and twenty-four otherwise.
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(getActivity(), 0, usesAmRm ? 11 : 23,
                R.layout.view_holder_time, R.id.tv_title);
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(getActivity(), 0, 59,
                R.layout.view_holder_time, R.id.tv_title);
        // getMinutes treats each minute item as a five-minute step, so positions map to 0, 5, and
        // so on up to 55.
        minutesAdapter.setRange(5);

        hoursAdapter.setTextColor(color);
        hoursAdapter.setSelectionTextColor(new ContextWrapper(getContext()).getResources().getColor(R.color.dodger_blue));
        hoursAdapter.setUseMinZeroFormat(true);
        minutesAdapter.setTextColor(color);
        minutesAdapter.setSelectionTextColor(new ContextWrapper(getContext()).getResources().getColor(R.color.dodger_blue));
        minutesAdapter.setUseMinZeroFormat(true);

        Calendar calendar = Calendar.getInstance();
        int c_min = calendar.get(Calendar.MINUTE);

        // From :58 onward the start time moves to the next full hour, so 10:58 becomes 11:00.
        // Without this, 58 and 59 would round to 60, which is past the last item. Calendar.add
        // also rolls 23:58 over to 0:00.
        if (c_min >= 58) {
            calendar.add(Calendar.HOUR_OF_DAY, +1);
            c_min = 0;
        }
        int c_hour = calendar.get(Calendar.HOUR_OF_DAY);
        int step = 5;

        // Rounds to the nearest step. At 10:37, 37 / 5 = 7.4 rounds to 7, giving 35; at 10:38, 7.6
        // rounds to 8, giving 40; at 10:57, 11.4 gives 55, the last item.
        int selectedMin = (int) (Math.round(c_min / (double) step) * step);

        hoursWhell.setViewAdapter(hoursAdapter);
        hoursWhell.setCyclic(true);
        hoursWhell.setCurrentItem(c_hour);

        minsWhell.setViewAdapter(minutesAdapter);
        minsWhell.setCyclic(true);
        // The wheel index is the minute divided by the step, so 35 selects item 7; the zero check
        // yields the same 0 the division would.
        minsWhell.setCurrentItem(selectedMin == 0 ? 0 : selectedMin / step);


        if (usesAmRm) {
            ArrayWheelAdapter<String> amrmAdapter = new ArrayWheelAdapter<>(getContext(),
                    new String[]{"AM", "PM"});

            amrmAdapter.setTextColor(color);
            amrmAdapter.setSelectionTextColor(new ContextWrapper(getContext()).getResources().getColor(R.color.dodger_blue));
            amRmWhell.setViewAdapter(amrmAdapter);
            // Hours 12 to 23 select the second item, PM; otherwise the wheel keeps its initial
            // item.
            if (c_hour > 11) {
                amRmWhell.setCurrentItem(1);
            }
        } else {
            // In 24-hour mode the AM/PM wheel gets no adapter and its container is hidden;
            // getHours never reads it then.
            containerPmAm.setVisibility(View.GONE);
        }
    }

    private AdapterCircleDays adapter;

    private void iniDaysList() {
        adapter = new AdapterCircleDays(new AdapterCircleDays.AdapterCircleDaysListener() {
            @Override
            public void onUpdateSelectedDays(Set<Integer> dayIds) {
                StringBuilder builder = new StringBuilder();
                // Builds the label for the day list. No selected days reads as never and all seven
                // as the whole week; otherwise each day title is followed by a space, in the set's
                // iteration order.
                if (dayIds.size() == 0) {
                    builder.append(getString(R.string.never));
                } else if (dayIds.size() == 7) {
                    builder.append(getString(R.string.all_week));
                } else {
                    for (int i : dayIds) {
                        builder.append(adapter.getDayTitle(i)).append(" ");
                    }
                }
                tvDaysTitle.setText(builder.toString());
            }
        });

        rvDaysList.setAdapter(adapter);
        rvDaysList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvDaysList.addItemDecoration(new HorizontalSpacesItemDecoration(ru.ralmezo.resources.utils.Utils.convertDpToPixel(15.0F, getContext())));
    }

    private int getHours() {
        int hours = hoursWhell.getCurrentItem();
        // Any non-zero AM/PM item counts as PM and adds 12, so item 3 with PM gives 15 and item 0
        // with PM gives 12.
        if (usesAmRm && amRmWhell.getCurrentItem() != 0) { //PM
            hours += 12;
        }
        return hours;
    }

    private int getMinutes() {
        // Item 7 gives 35 minutes.
        return minsWhell.getCurrentItem() * 5;
    }

    private void createReminder() {
        // Relies on iniDaysList having run during registration, because adapter is null before
        // that.
        sendAction(new AddReminderAction(getObserverTag(), getHours(), getMinutes(), true, adapter.getSelectedDays()));
    }
}
