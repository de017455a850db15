/*
 * Shows a dialog for one sound content with a favorite switch and a remind switch, plus Back, Done
 * and Write buttons. The content travels in the fragment arguments built by getBundle and is read
 * back in onCreate. setListeners dismisses at once if no content was read. Otherwise every toggle
 * of the favorite switch sends a SetFavoriteAction right away. The remind switch is only read when
 * Done or Write is pressed, and if it is on, a one-day reminder for this time tomorrow is sent.
 * The registered listener hears about the Write choice and about every dismissal.
 */
package co.lorretia.mind.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import co.lorretia.mind.R;

import com.bravivel.datacontroller.actions.player.SetFavoriteAction;
import com.bravivel.datacontroller.actions.profile.AddReminderAction;
import com.fifed.architecture.datacontroller.interaction.core.Action;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.Day;

public class DialogFeedbackWithChat extends NimbusDialogFragment {

    private SwitchCompat scFavorite;
    private SwitchCompat scRemind;
    private View ivBack;
    private View btnWrite;
    private View btnDone;

    /**
     * Filled only by resumeBundle; a null here makes setListeners close the dialog before any view
     * reads it.
     */
    private ISoundContent content;

    private DialogFeedbackWithChatListener listener;

    /**
     * Stores the content under the "content" key, which resumeBundle reads back, so the two keys
     * must stay identical.
     */
    public static Bundle getBundle(ISoundContent content) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", content);

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeBundle();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // On Lollipop and later both system bars are painted black, which replaces the themed
            // colour set by the base class; any failure is swallowed so a dialog is still
            // returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //system bars color
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                int colorSystemBars = getResources().getColor(R.color.black);
                dialog.getWindow().setNavigationBarColor(colorSystemBars);
                dialog.getWindow().setStatusBarColor(colorSystemBars);
            }
        } catch (Exception e) {
        }
        return dialog;
    }

    /**
     * With no arguments at all the lookup throws and the dialog is dismissed. An absent key only
     * yields null content, which setListeners handles.
     */
    private void resumeBundle() {
        try {
            content = (ISoundContent) getArguments().getSerializable("content");
        } catch (Exception exc) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base handling runs first, so the listener is told only after the dialog's own
        // dismissal work.
        super.onDismiss(dialog);

        if (listener != null)
            listener.onDismiss();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_feedback_with_chat;
    }

    @Override
    protected View initUI(View v) {
        ivBack = v.findViewById(R.id.iv_back);
        btnWrite = v.findViewById(R.id.btn_write);
        btnDone = v.findViewById(R.id.btn_done);

        scFavorite = v.findViewById(R.id.switch_favorite);
        scRemind = v.findViewById(R.id.switch_remind);

        return v;
    }

    @Override
    protected void setListeners() {
        // This guard must stay ahead of every use of content below, including the isFavorite call.
        if (content == null) {
            dismiss();
            return;
        }

        ivBack.setOnClickListener(this);
        // Any reminder is sent before dismiss, while the action interface is still reachable.
        btnDone.setOnClickListener(v -> {
            if (scRemind.isChecked())
                createTomorrowReminder();

            dismiss();
        });

        // Write does not close the dialog itself; closing is left to the listener.
        btnWrite.setOnClickListener(v -> {
            if (scRemind.isChecked())
                createTomorrowReminder();

            if (listener != null)
                listener.onChoiceWriteToAuthor();
        });

        // The initial state is set before the change listener is attached, so opening the dialog
        // does not send a SetFavoriteAction.
        scFavorite.setChecked(content.isFavorite());

        scFavorite.setOnCheckedChangeListener((buttonView, isChecked) ->
                sendAction(new SetFavoriteAction(getObserverTag(), content, isChecked))
        );

        scRemind.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
        }
    }

    /**
     * Builds a reminder for the same weekday and roughly the same time one day ahead. Seconds are
     * zeroed and one day is added. For example, at Monday 14:37 this gives Tuesday 14:35. At
     * Monday 23:59 the hour step carries over to Wednesday 00:00.
     */
    private void createTomorrowReminder() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        int minutes = calendar.get(Calendar.MINUTE);
        // Minutes from 58 up would round to 60, so from 58 the hour moves on and minutes become 0.
        if (minutes >= 58) {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            minutes = 0;
        }

        // The weekday is read only after the possible hour step, so a rollover past midnight also
        // moves the day.
        int dayCalendar = calendar.get(Calendar.DAY_OF_WEEK);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // This rounds to the nearest multiple of five, with halves rounded up: 37 gives 7.4, then
        // 7, then 35, and 53 gives 10.6, then 11, then 55.
        minutes = (int) (Math.round(minutes / 5.0) * 5.0);

        List<Day> daysList = new ArrayList<>();
        daysList.add(Day.getDayFromCalendarDay(dayCalendar));

        sendAction(new AddReminderAction(
                getObserverTag(), hour, minutes, true, daysList));
    }

    /**
     * When no action interface is attached, the action is dropped without notice.
     */
    private void sendAction(Action action) {
        if (getActionInterface() != null)
            getActionInterface().userMadeAction(action);
    }

    public void setListener(DialogFeedbackWithChatListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDialogWindowBackground() {
        return R.color.dark_overlay;
    }

    public interface DialogFeedbackWithChatListener {
        void onDismiss();

        void onChoiceWriteToAuthor();
    }
}
