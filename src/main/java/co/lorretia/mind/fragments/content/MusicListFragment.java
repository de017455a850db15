/*
 * Shows the music tab as a vertical list of tracks. Registering as an observer builds the list,
 * then sends GetMusicListAction. The resulting MusicListModel reaches the adapter through
 * onUpdateData and updateList. A click goes to payment when offline use is denied, to the player
 * when the track is paid, and otherwise to a MUSIC payment screen. Scrolling the list shows or
 * hides the main content tabs.
 */
package co.lorretia.mind.fragments.content;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterMusicList;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments.NimbusViewPagerFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.utils.TabsScroolStateListener;
import co.lorretia.mind.views.StatefulRecyclerView;

import com.bravivel.datacontroller.actions.music.GetMusicListAction;
import com.bravivel.datacontroller.models._interfaces.MusicListModelID;
import com.bravivel.datacontroller.models.music.MusicListModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;

public class MusicListFragment extends NimbusViewPagerFragment implements MusicListModelID {

    private StatefulRecyclerView rvList;
    private AdapterMusicList adapter;

    @Override
    public String getViewPagerTitle(Context context) {
        return context.getString(R.string.tab_music);
    }

    @Override
    public Tag getViewPagerTag() {
        return Tag.MUSIC;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_list_music;
    }

    @Override
    protected void initUI(View v) {
        rvList = v.findViewById(R.id.rv_list);
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // The adapter must exist before the action is sent, because updateList writes into it.
        iniList();
        sendAction(new GetMusicListAction(getObserverTag(), false));
    }

    @Override
    public void onUpdateData(Model m) {
        // Models of any other type are ignored.
        if (m instanceof MusicListModel) updateList(((MusicListModel) m).getData());
    }

    private void iniList() {
        adapter = new AdapterMusicList((View v, IMusic model) -> {
            // The offline check comes first, so even a paid track leads to the OFFLINE payment
            // screen when offline use is denied.
            if (isOfflineDenied()) {
                changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, model.getName(), "musicReachability")));
            } else if (model.isPayed()) {
                changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT, PlayerSoundFragment.getBundle(model)));
            } else {
                changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
                        PaymentFragment.getBundle(PaymentFragment.Type.MUSIC, model.getName(), "musicReachability")));
            }
        });

        // Padding the list by the expanded toolbar height keeps the first item below the toolbar.
        rvList.setPadding(0, getExpandedToolbarHeight(), 0, 0);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.addOnScrollListener(new TabsScroolStateListener(){
            @Override
            public void onHide() {
                trySetMainContentTabVisibility(false);
            }

            @Override
            public void onShow() {
                trySetMainContentTabVisibility(true);
            }
        });
        rvList.setAdapter(adapter);
    }

    private void updateList(List<IMusic> list) {
        adapter.setData(list);
        // Saved scroll position is restored only after the new data is in the adapter.
        rvList.restorePosition();
    }
}
