/*
 * Lists music tracks and lets the user pick the active one. When the fragment registers as an
 * observer, it builds the adapter and then requests the list, and each MusicListModel replaces the
 * adapter's data before the stored scroll position is restored. Picking a paid track while offline
 * use is allowed sends SetActiveMusicAction with the track id and goes back; otherwise the payment
 * screen opens, for offline or music.
 */
package co.lorretia.mind.fragments.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterMusicList;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.views.StatefulRecyclerView;

import com.bravivel.datacontroller.actions.music.GetMusicListAction;
import com.bravivel.datacontroller.actions.settings.SetActiveMusicAction;
import com.bravivel.datacontroller.models._interfaces.MusicListModelID;
import com.bravivel.datacontroller.models.music.MusicListModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;

public class MusicFragment extends NimbusFragment implements MusicListModelID
{
	//UI
	private ImageView ivBack;
	/**
	 * A RecyclerView that can restore its scroll position after its data is replaced.
	 */
	private StatefulRecyclerView rvList;
	
	//Data
	private AdapterMusicList adapter;
	
    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_music;
    }
	
	@Override
	protected void initUI(View view)
	{
		ivBack = view.findViewById(R.id.iv_back);
		rvList = view.findViewById(R.id.rv_list);
	}
	
	@Override
	protected void onFragmentRegisteredAsObserver()
	{
		// The adapter must exist before the request, because updateList writes into it.
		iniList();
		
		sendAction(new GetMusicListAction(getObserverTag(), true));
	}
	
	@Override
	protected void setListeners()
	{
		ivBack.setOnClickListener(v -> initBackPressed());
	}
	
	@Override
	public void onUpdateData(Model model)
	{
		if (model instanceof MusicListModel)
		{
			MusicListModel musicListModel = ((MusicListModel) model);
			updateList(musicListModel.getData());
		}
	}
	
	private void iniList()
	{
		adapter = new AdapterMusicList((view, music) ->
		{
			if (isOfflineDenied())
			{
				changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, music.getName())));
			}
			else
			{
				if (music.isPayed())
				{
					// The track is set active by id, and the screen closes instead of opening a
					// player.
					sendAction(new SetActiveMusicAction(getObserverTag(), music.getId()));
					initBackPressed();
				}
				else
				{
					changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.MUSIC, music.getName())));
				}
			}
		});
		
		rvList.setLayoutManager(new LinearLayoutManager(getContext()));
		rvList.setAdapter(adapter);
	}
	
	private void updateList(List<IMusic> data)
	{
		adapter.setData(data);
		// Runs after setData so the saved position applies to the refilled list.
		rvList.restorePosition();
	}
}
