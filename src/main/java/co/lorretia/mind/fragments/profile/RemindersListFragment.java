/*
 * Lists the user's reminders. After observer registration it builds the list adapter and requests
 * the reminders. Each RemindersModel reply replaces the adapter contents and toggles the empty
 * placeholder. Tapping a reminder opens ReminderEditFragment with that reminder in its arguments.
 * A change reported by a row is sent straight back as an EditReminderAction, and the add icon
 * opens the add screen.
 */
package co.lorretia.mind.fragments.profile;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterReminder;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments._common.SlideUpTitleFragment;

import com.bravivel.datacontroller.actions.profile.EditReminderAction;
import com.bravivel.datacontroller.actions.profile.GetRemindersAction;
import com.bravivel.datacontroller.models._interfaces.RemindersModelID;
import com.bravivel.datacontroller.models.profile.RemindersModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IReminder;

public class RemindersListFragment extends SlideUpTitleFragment implements RemindersModelID {

    private View ivBack;
    private View ivAdd;
    private RecyclerView rvList;
    private View llContainerEmptyHolder;

    private AdapterReminder adapter;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reminders;
    }


    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivAdd = rootView.findViewById(R.id.iv_add);
        rvList = rootView.findViewById(R.id.scroll);
        llContainerEmptyHolder = rootView.findViewById(R.id.container_empty_holder);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        ivAdd.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.REMINDER_ADD_FRAGMENT)));
    }

    /**
     * The adapter is created before the request is sent, so updateList has an adapter to fill when
     * the reply arrives.
     */
    @Override
    protected void onFragmentRegisteredAsObserver() {
        iniList();
        sendAction(new GetRemindersAction(getObserverTag()));
    }

    @Override
    public void onUpdateData(Model model) {
        if (model instanceof RemindersModel) {
            updateList(((RemindersModel) model).getData());
        }
    }

    private void iniList() {
        adapter = new AdapterReminder(new AdapterReminder.AdapterReminderListener() {
            @Override
            public void onReminderClick(IReminder reminder) {
                // The tapped reminder is serialized into the edit screen's arguments through
                // ReminderEditFragment.getBundle.
                changeFragmentTo(new NimbusFragmentData(FragmentID.REMINDER_EDIT_FRAGMENT, ReminderEditFragment.getBundle(reminder)));
            }

            @Override
            public void onReminderChange(IReminder reminder) {
                // The whole changed reminder object is sent, unlike the edit screen, which
                // rebuilds a reminder from its controls.
                sendAction(new EditReminderAction(getObserverTag(), reminder));
            }
        });
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The placeholder is visible only for an empty list: zero reminders shows it, and one or more
     * hides it. The adapter receives the list in both cases.
     */
    private void updateList(List<IReminder> reminderList) {
        updateEmptyHolder(reminderList.size());
        adapter.update(reminderList);
    }

    private void updateEmptyHolder(int listSize) {
        llContainerEmptyHolder.setVisibility(listSize == 0 ? View.VISIBLE : View.GONE);
    }
}
