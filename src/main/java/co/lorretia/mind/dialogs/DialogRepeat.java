/*
 * Shows a list of repeat options in a RecyclerView, built by AdapterRepeatTitles. Tapping a row
 * passes that row's Integer model to the listener and closes the dialog. Cancel only closes it.
 * The list is built inside initUI, so it exists as soon as the view does.
 */
package co.lorretia.mind.dialogs;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterRepeatTitles;
import co.lorretia.mind.adapter.view_holders.ViewHolderModelClickListener;

public class DialogRepeat extends NimbusDialogFragment {

    private RecyclerView rvList;
    private View btnCancel;
    private DialogRepeatListener listener;

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_repeate;
    }

    @Override
    protected View initUI(View v) {
        rvList = v.findViewById(R.id.rv_list);
        btnCancel = v.findViewById(R.id.bb_cancel);

        iniList();
        return v;
    }

    @Override
    protected void setListeners() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * setListener must be called before the user can tap a row, because the click handler calls
     * the listener with no null check. The Integer model is unboxed to int when passed on.
     */
    private void iniList() {
        AdapterRepeatTitles adapter = new AdapterRepeatTitles(
            getActivity(), new ViewHolderModelClickListener<Integer>() {
            @Override
            public void onClick(View view, Integer model) {
                listener.onChoiceItem(model);
                dismiss();
            }
        });

        // The list is laid out vertically, with the host activity as the context.
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(adapter);
    }

    public void setListener(DialogRepeatListener listener) {
        this.listener = listener;
    }

    public interface DialogRepeatListener {
        void onChoiceItem(int item);
    }
}
