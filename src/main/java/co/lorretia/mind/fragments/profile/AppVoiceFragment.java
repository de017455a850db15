/*
 * Lists the available voices. Picking one saves it at once through VoiceUtils.changeVoice on the
 * Application and leaves the screen through initBackPressed, with no data-layer request or reply
 * involved.
 */
package co.lorretia.mind.fragments.profile;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterAppVoice;
import co.lorretia.mind.fragments.NimbusFragment;

import ru.ralmezo.resources.utils.VoiceUtils;

public class AppVoiceFragment extends NimbusFragment {

    private View ivBackPress;
    private RecyclerView rvList;

    private AdapterAppVoice adapter;

    @Override
    protected void initUI(View view) {
        ivBackPress = view.findViewById(R.id.iv_back);
        rvList = view.findViewById(R.id.rv_list);

        iniList();
    }

    @Override
    protected void setListeners() {
        ivBackPress.setOnClickListener(v -> initBackPressed());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_app_voice;
    }

    private void iniList() {
        adapter = new AdapterAppVoice(voice -> {
            // The voice is stored before the back navigation, so the previous screen already sees
            // the new choice.
            VoiceUtils.changeVoice(getActivity().getApplication(), voice);
            initBackPressed();
        });
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
    }
}
