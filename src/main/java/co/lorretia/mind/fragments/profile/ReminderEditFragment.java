/*
 * Edits one existing reminder. The reminder arrives serialized in the fragment arguments and is
 * read in onCreate. Once the fragment registers as an observer, its hour, minute and days are
 * loaded into the time wheels and a horizontal day list. Confirm sends an EditReminderAction built
 * from those controls, keeping the reminder's id and enabled flag; remove sends a
 * RemoveReminderAction for the same reminder. A reply of either kind closes the screen. The wheels
 * and the day adapter are created during registration, and the confirm path reads both.
 */
package co.lorretia.mind.fragments.profile;

import android.content.ContextWrapper;
import android.os.Bundle;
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

import com.bravivel.datacontroller.actions.profile.EditReminderAction;
import com.bravivel.datacontroller.actions.profile.RemoveReminderAction;
import com.bravivel.datacontroller.models._interfaces.ReminderModelID;
import com.bravivel.datacontroller.models._interfaces.ReminderRemoveModelID;
import com.bravivel.datacontroller.models.profile.ReminderModel;
import com.bravivel.datacontroller.models.profile.ReminderRemoveModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.Set;

import ru.ralmezo.resources.beans.interfaces.IReminder;

public class ReminderEditFragment extends NimbusFragment implements ReminderModelID, ReminderRemoveModelID {

    /**
     * Key shared by getBundle, which stores the reminder, and resumeBundle, which reads it back;
     * both sides must use the same string.
     */
    public static String CONTENT_KEY = "CONTENT";

    /**
     * Packs a reminder for opening this screen, as RemindersListFragment does when a row is
     * tapped; the reminder travels through the Bundle as a Serializable.
     */
    public static Bundle getBundle(IReminder iReminder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTENT_KEY, iReminder);
        return bundle;
    }

    private View ivBack;
    private AbstractWheel hoursWhell;
    private AbstractWheel minsWhell;
    private AbstractWheel amRmWhell;
    private View containerPmAm;
    private TextView tvDaysTitle;
    private RecyclerView rvDaysList;
    private View btnRemove;
    private View btnConfirm;
    private IReminder reminderToEdit;

    private AdapterCircleDays adapter;

    /**
     * Set from the system time format when the fragment registers. It chooses a 12-hour hours
     * wheel with an AM/PM wheel over a single 24-hour wheel, and getHours reads it again when
     * converting the selection back.
     */
    private boolean usesAmRm;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reminder_edit;
    }

    @Override
    protected void initUI(View rootView) {
        ivBack = rootView.findViewById(R.id.iv_back);
        hoursWhell = rootView.findViewById(R.id.hours_wheel);
        minsWhell = rootView.findViewById(R.id.minutes_wheel);
        amRmWhell = rootView.findViewById(R.id.am_pm_wheel);
        containerPmAm = rootView.findViewById(R.id.container_pm_am);
        tvDaysTitle = rootView.findViewById(R.id.tv_days_title);
        rvDaysList = rootView.findViewById(R.id.rv_list);
        btnRemove = rootView.findViewById(R.id.btn_remove);
        btnConfirm = rootView.findViewById(R.id.btn_add);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        btnRemove.setOnClickListener(v -> sendAction(new RemoveReminderAction(getObserverTag(), reminderToEdit)));
        btnConfirm.setOnClickListener(v -> createReminder());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The wheel and day setup both read reminderToEdit, so it is filled here from the
        // arguments in onCreate.
        resumeBundle();
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        usesAmRm = Utils.usesAmPm(getContext());

        iniWheelSpinners();
        iniDaysList();
    }

    @Override
    public void onUpdateData(Model model) {
        // A saved-reminder reply and a removal reply close the screen the same way; any other
        // model is ignored.
        if (model instanceof ReminderModel) {
            initBackPressed();
        } else if (model instanceof ReminderRemoveModel) {
            initBackPressed();
        }
    }

    private void resumeBundle() {
        reminderToEdit = (IReminder) getFragmentData().getSerializable(CONTENT_KEY);
    }

    /***
     * ini and configure spinners
     */
    private void iniWheelSpinners() {

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's primary text color so unselected wheel items match the current
        // theme. typedValue.data holds the color because resolveAttribute is asked to follow
        // references.
        getActivity().getTheme().resolveAttribute(R.attr.nimbus_color_text_primary, typedValue, true);
        int textColor = typedValue.data;


        //hours spinner
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(getActivity(), 0, usesAmRm ? 11 : 23, R.layout.view_holder_time, R.id.tv_title);

        //minutes spinner
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(getActivity(), 0, 59, R.layout.view_holder_time, R.id.tv_title);
        // Positioning and reading treat each minutes-wheel item as a five-minute step, so item 7
        // means 35 minutes.
        minutesAdapter.setRange(5);


        hoursAdapter.setTextColor(textColor);
        hoursAdapter.setSelectionTextColor(new ContextWrapper(getContext()).getResources().getColor(R.color.dodger_blue));

        hoursAdapter.setUseMinZeroFormat(true);
        minutesAdapter.setTextColor(textColor);
        minutesAdapter.setSelectionTextColor(new ContextWrapper(getContext()).getResources().getColor(R.color.dodger_blue));
        minutesAdapter.setUseMinZeroFormat(true);


        hoursWhell.setViewAdapter(hoursAdapter);
        hoursWhell.setCyclic(true);

        minsWhell.setViewAdapter(minutesAdapter);
        minsWhell.setCyclic(true);


        // In 12-hour mode the hours wheel ends at 11 and the AM/PM wheel supplies the half of the
        // day. In 24-hour mode the wheel runs from 0 to 23 and the AM/PM container is hidden.
        if (usesAmRm) {
            ArrayWheelAdapter<String> amRmAdapter = new ArrayWheelAdapter<>(getContext(), new String[]{"AM", "PM"});
            amRmAdapter.setTextColor(textColor);
            amRmAdapter.setSelectionTextColor(new ContextWrapper(getContext()).getResources().getColor(R.color.dodger_blue));
            amRmWhell.setViewAdapter(amRmAdapter);
        } else {
            containerPmAm.setVisibility(View.GONE);
        }

        // Converts the stored 24-hour value for display: 15 becomes hour 3 with PM (index 1), and
        // 12 becomes 0 with PM. Values 0 to 11 keep their number, and the AM/PM wheel is not
        // moved.
        if (usesAmRm && reminderToEdit.getHours()>11) {
            hoursWhell.setCurrentItem(reminderToEdit.getHours()-12);
            amRmWhell.setCurrentItem(1);
        } else {
            hoursWhell.setCurrentItem(reminderToEdit.getHours());
        }
        // Integer division drops the remainder, so a stored 37 minutes shows as item 7, which
        // getMinutes reads back as 35.
        minsWhell.setCurrentItem(reminderToEdit.getMinutes() / 5);
    }

    /***
     * ini and configure days list
     */
    private void iniDaysList() {
        // Rebuilds the days title on every selection change. No days shows the never text, all
        // seven show the all-week text, and otherwise each day's adapter title is written followed
        // by a space, in the set's iteration order.
        adapter = new AdapterCircleDays(new AdapterCircleDays.AdapterCircleDaysListener() {
            @Override
            public void onUpdateSelectedDays(Set<Integer> selectedDays) {
                StringBuilder builder = new StringBuilder();
                if (selectedDays.size()==0) {
                    builder.append(getString(R.string.never));
                } else if (selectedDays.size()==7) {
                    builder.append(getString(R.string.all_week));
                } else {
                    for (int day : selectedDays) {
                        builder.append(adapter.getDayTitle(day)).append(" ");
                    }
                }

                tvDaysTitle.setText(builder.toString());
            }
        });

        rvDaysList.setAdapter(adapter);
        rvDaysList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));



        // 15 dp is converted to pixels for the current screen density and used as the horizontal
        // gap between day items.
        int space = ru.ralmezo.resources.utils.Utils.convertDpToPixel(15.0F, getContext());
        HorizontalSpacesItemDecoration itemDecoration = new HorizontalSpacesItemDecoration(space);
        rvDaysList.addItemDecoration(itemDecoration);

        // Preselects the reminder's stored days in the adapter.
        adapter.makeSelected(reminderToEdit.getDays());
    }


    /**
     * Reverses the conversion in iniWheelSpinners: wheel hour 3 with PM (any index other than 0)
     * gives 15, and with AM gives 3. In 24-hour mode the index is the hour itself.
     */
    private int getHours() {
        int hours = hoursWhell.getCurrentItem();
        if (usesAmRm && amRmWhell.getCurrentItem() != 0) {
            hours += 12;
        }

        return hours;
    }

    private int getMinutes() {
        return minsWhell.getCurrentItem() * 5;
    }

    /**
     * The id and enabled state are taken unchanged from the reminder being edited; only the time
     * and days come from the controls.
     */
    private void createReminder() {
        sendAction(new EditReminderAction(getObserverTag(),  reminderToEdit.getId(), getHours(), getMinutes(), reminderToEdit.isEnabled(), adapter.getSelectedDays()));
    }

}
