/*
 * Lets the user set a daily reminder during onboarding. On registration it checks whether the
 * device uses a 12-hour clock, builds the hour, minute and AM/PM wheels near the current time, and
 * requests existing reminders. If any reminder exists, the screen moves on without asking. Confirm
 * sends a reminder for all seven days at the chosen time. Its reply, like the Later button, opens
 * the name step with the fast-meditation flag false. getHours and getMinutes turn wheel positions
 * back into a 24-hour hour and a minute.
 */
package co.lorretia.mind.fragments.additional;

import android.content.ContextWrapper;
import android.view.View;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.views.whell_view.AbstractWheel;
import co.lorretia.mind.views.whell_view.adapters.ArrayWheelAdapter;
import co.lorretia.mind.views.whell_view.adapters.NumericWheelAdapter;

import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.profile.AddReminderAction;
import com.bravivel.datacontroller.actions.profile.GetRemindersAction;
import com.bravivel.datacontroller.models._interfaces.ReminderModelID;
import com.bravivel.datacontroller.models._interfaces.RemindersModelID;
import com.bravivel.datacontroller.models.profile.ReminderModel;
import com.bravivel.datacontroller.models.profile.RemindersModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.Arrays;
import java.util.Calendar;

import ru.ralmezo.resources.enums.Day;

public class FastReminderFragment extends NimbusFragment implements ReminderModelID, RemindersModelID {

    private AbstractWheel hoursWhell;
    private AbstractWheel minsWhell;
    private AbstractWheel amRmWhell;
    private View containerPmAm;
    private View btnConfirm;
    private View btnLater;

    /**
     * Set before the wheels are built, because the hour range and the AM/PM wheel depend on it.
     */
    private boolean usesAmRm;

    @Override
    protected void initUI(View fragmentRootView) {
        hoursWhell = fragmentRootView.findViewById(R.id.hours_wheel);
        minsWhell = fragmentRootView.findViewById(R.id.minutes_wheel);
        amRmWhell = fragmentRootView.findViewById(R.id.am_pm_wheel);
        containerPmAm = fragmentRootView.findViewById(R.id.container_pm_am);
        btnConfirm = fragmentRootView.findViewById(R.id.btn_confirm);
        btnLater = fragmentRootView.findViewById(R.id.btn_later);
    }

    @Override
    protected void setListeners() {
        btnConfirm.setOnClickListener(v -> createReminder());
        btnLater.setOnClickListener(v -> {
            AnalyticsManager.sendEvent("onboardingReminderSkipped");
            changeFragmentTo(new NimbusFragmentData(FragmentID.FAST_NAME_FRAGMENT, FastNameFragment.getBundle(false)));
        });
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        usesAmRm = Utils.usesAmPm(getContext());
        iniWheelSpinners();
        sendAction(new GetRemindersAction(getObserverTag()));
    }

    @Override
    public void onUpdateData(final Model data) {
        if (data instanceof RemindersModel) {
            // With no reminders the screen stays for the user to pick a time.
            if (((RemindersModel) data).getData().size() > 0) {
                changeFragmentTo(new NimbusFragmentData(FragmentID.FAST_NAME_FRAGMENT, FastNameFragment.getBundle(false)));
            }
        } else if (data instanceof ReminderModel) {
            // Any add-reminder reply moves on; its content is not inspected.
            changeFragmentTo(new NimbusFragmentData(FragmentID.FAST_NAME_FRAGMENT, FastNameFragment.getBundle(false)));
        }
    }

    private void iniWheelSpinners() {
        // 12-hour mode shows hours 0–11 and adds 12 for PM in getHours. 24-hour mode shows 0–23.
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(getActivity(), 0, usesAmRm ? 11 : 23, R.layout.view_holder_time_large, R.id.tv_title);
        NumericWheelAdapter minsAdapter = new NumericWheelAdapter(getActivity(), 0, 59, R.layout.view_holder_time_large, R.id.tv_title);
        // Elsewhere minute positions are treated as five-minute steps: getMinutes multiplies by 5
        // and the preset divides by 5.
        minsAdapter.setRange(5);

        // Dimmed colour for unselected items and full colour for the centred one, used on all
        // three wheels.
        int time_holder_text_normal = new ContextWrapper(getContext()).getResources().getColor(R.color.white_three_30);
        int time_holder_text_selected = new ContextWrapper(getContext()).getResources().getColor(R.color.white_three);
        hoursAdapter.setTextColor(time_holder_text_normal);
        hoursAdapter.setSelectionTextColor(time_holder_text_selected);
        hoursAdapter.setUseMinZeroFormat(true);

        minsAdapter.setTextColor(time_holder_text_normal);
        minsAdapter.setSelectionTextColor(time_holder_text_selected);
        minsAdapter.setUseMinZeroFormat(true);

        Calendar cal = Calendar.getInstance();

        int minutes = cal.get(Calendar.MINUTE);
        // From :58 on, the picker starts at :00 of the next hour, e.g. 14:58 becomes 15:00. At
        // 23:58 or later this rolls the calendar into the next day.
        if (minutes >= 58) {
            minutes = 0;
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }

        int hours = cal.get(Calendar.HOUR_OF_DAY);
        // Rounds to the nearest five minutes. For example, 13 gives 2.6, rounded to 3, so 15 and
        // position 3; 57 gives 11.4, so 55. Without the :58 rule above, 58 would round to 60, one
        // past the last step.
        int minutesItemPosition = (int) Math.round(minutes / 5d);
        minutesItemPosition *= 5;

        hoursWhell.setViewAdapter(hoursAdapter);
        hoursWhell.setCyclic(true);
        hoursWhell.setCurrentItem(hours);

        minsWhell.setViewAdapter(minsAdapter);
        minsWhell.setCyclic(true);
        minsWhell.setCurrentItem(minutesItemPosition != 0 ? minutesItemPosition / 5 : 0);

        // The AM/PM wheel exists only in 12-hour mode. Otherwise its container is removed from
        // layout.
        if (usesAmRm) {
            ArrayWheelAdapter<String> amRmAdapter = new ArrayWheelAdapter<>(getContext(), new String[]{"AM", "PM"});
            amRmAdapter.setTextColor(time_holder_text_normal);
            amRmAdapter.setSelectionTextColor(time_holder_text_selected);
            amRmWhell.setViewAdapter(amRmAdapter);
            // Hours 12–23 preselect PM (item 1). Earlier hours keep the wheel's initial item.
            if (hours > 11) {
                amRmWhell.setCurrentItem(1);
            }
        } else {
            containerPmAm.setVisibility(View.GONE);
        }
    }

    private int getHours() {
        int hours = hoursWhell.getCurrentItem();
        // Any non-zero AM/PM item counts as PM. For example, position 3 with PM gives 15 and with
        // AM gives 3.
        if (usesAmRm && amRmWhell.getCurrentItem() != 0) {
            hours += 12;
        }
        return hours;
    }

    private int getMinutes() {
        // Position 7, for example, gives 35 minutes.
        return minsWhell.getCurrentItem() * 5;
    }

    private void createReminder() {
        // The reminder repeats on every day of the week.
        sendAction(new AddReminderAction(getObserverTag(), getHours(), getMinutes(), true,
                Arrays.asList(Day.Monday, Day.Tuesday, Day.Wednesday, Day.Thursday, Day.Friday, Day.Saturday, Day.Sunday)));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fast_reminder;
    }

}
