/*
 * Lists recently played content and sends a tapped item either to the sound player or to the
 * subscription screen. Registering as an observer builds the adapter and then requests the recents
 * with GetRecentAction; each RecentModel update replaces the adapter contents and toggles the
 * empty placeholder. The three adapter callbacks check in the same order: offline denial first,
 * then payment status, with each unpaid kind opening PaymentFragment with its own Type.
 */
package co.lorretia.mind.fragments.profile;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterRecent;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments._common.SlideUpTitleFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;

import com.bravivel.datacontroller.actions.profile.GetRecentAction;
import com.bravivel.datacontroller.models._interfaces.RecentsModelID;
import com.bravivel.datacontroller.models.profile.RecentModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.common.IContent;

public class RecentFragment extends SlideUpTitleFragment implements RecentsModelID {

    private View ivBack;
    private View llContainerEmptyHolder;
    private RecyclerView rvList;

    private AdapterRecent adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_recent;
    }

    @Override
    protected void initUI(View root) {
        // Runs the SlideUpTitleFragment setup before this class looks up its own views.
        super.initUI(root);
        ivBack = root.findViewById(R.id.iv_back);
        rvList = root.findViewById(R.id.scroll);
        llContainerEmptyHolder = root.findViewById(R.id.container_empty_holder);
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // The adapter has to exist before the request is sent, because updateList writes into it
        // when the RecentModel arrives.
        iniList();
        sendAction(new GetRecentAction(getObserverTag(), true));
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(view -> initBackPressed());
    }

    @Override
    public void onUpdateData(Model data) {
        if (data instanceof RecentModel) {
            updateList(((RecentModel) data).getData());
        }
    }

    private void iniList() {

        adapter = new AdapterRecent(new AdapterRecent.AdapterRecentListener() {

            @Override
            public void onChoiceMusic(IMusic iMusic) {
                // Offline denial wins even for paid items and leads to the OFFLINE offer; only
                // when it passes does isPayed choose between the player and the MUSIC offer.
                // getBundle logs the item name as the subscription name.
                if (isOfflineDenied()) {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
                            PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, iMusic.getName())));
                } else if (iMusic.isPayed()) {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT, PlayerSoundFragment.getBundle(iMusic)));
                } else {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
                            PaymentFragment.getBundle(PaymentFragment.Type.MUSIC, iMusic.getName())));
                }
            }

            @Override
            public void onChoiceSeriesEpisode(ISeriesEpisode iSeriesEpisode) {
                // Same order of checks as for music; an unpaid series episode opens the
                // MEDITATION_SERIES offer.
                if (isOfflineDenied()) {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
                            PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, iSeriesEpisode.getName())));
                } else if (iSeriesEpisode.isPayed()) {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT, PlayerSoundFragment.getBundle(iSeriesEpisode)));
                } else {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
                            PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION_SERIES, iSeriesEpisode.getName())));
                }
            }

            @Override
            public void onChoiceSingle(ISingleOption iSingleOption) {
                // An unpaid single option opens the MEDITATION offer.
                if (isOfflineDenied()) {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
                            PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, iSingleOption.getName())));
                } else if (iSingleOption.isPayed()) {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT, PlayerSoundFragment.getBundle(iSingleOption)));
                } else {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
                            PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION, iSingleOption.getName())));
                }
            }
        });

        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setItemAnimator(new DefaultItemAnimator());
    }

    private void updateList(List<IContent> contentList) {
        // Expects a non-null list, since its size is read first; an empty list shows the
        // placeholder and is still handed to the adapter.
        updateEmptyHolder(contentList.size());

        adapter.setContents(contentList);
    }

    private void updateEmptyHolder(int size) {
        // The placeholder is visible only for zero items and is removed from the layout otherwise.
        llContainerEmptyHolder.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
    }
}
