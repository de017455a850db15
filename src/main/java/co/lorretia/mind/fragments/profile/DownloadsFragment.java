/*
 * Shows the user's downloads by swapping between an empty scene and a filled scene inside one root
 * view, using a single inflated transition. Once the fragment is registered as an observer, it
 * requests downloads for the current voice. When a DownloadsModel arrives, its three lists
 * (singles, series episodes, music) are stored, and the empty scene is shown only if all three are
 * empty. The filled scene's pager and tabs are wired by a listener when its transition ends.
 * Choosing an item opens the payment screen when offline use is denied or the item is unpaid, and
 * otherwise opens the sound player.
 */
package co.lorretia.mind.fragments.profile;

import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterDownloads;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.utils.transition.TransitionListenerAdapter;

import com.bravivel.datacontroller.actions.profile.GetDownloadsAction;
import com.bravivel.datacontroller.models._interfaces.DownloadsModelID;
import com.bravivel.datacontroller.models.profile.DownloadsModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.utils.VoiceUtils;

public class DownloadsFragment extends NimbusFragment implements DownloadsModelID
{
	//UI
	private View ivBack;
	
	private ViewGroup sceneRoot;
	/**
	 * Both scenes share sceneRoot, so entering one replaces the root's children with that scene's
	 * layout.
	 */
	private Scene sceneEmpty,
			sceneFilled;
	/**
	 * Shared by both scene changes; it carries choiceFilledSceneListener only while heading to the
	 * filled scene.
	 */
	private Transition transition;
	
	//Data
	private List<ISingleOption> singlesOptions;
	/**
	 * Set from the latest DownloadsModel and handed as is to AdapterDownloads; they stay null
	 * until the first model arrives.
	 */
	private List<ISeriesEpisode> seriesEpisodes;
	private List<IMusic> musicList;
	
    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_downloads;
    }
	
	@Override
	protected void initUI(View view)
	{
		ivBack = view.findViewById(R.id.iv_back);
		
		sceneRoot = view.findViewById(R.id.scene_root);
		
		// Needs sceneRoot, so it must run after the lookup above.
		iniScenes();
	}
	
	@Override
	protected void setListeners()
	{
		ivBack.setOnClickListener(v -> initBackPressed());
	}
	
	@Override
	protected void onFragmentRegisteredAsObserver()
	{
		// Sent only after observer registration, tagged with this fragment's observer tag and the
		// currently selected voice; the reply is handled in onUpdateData.
		sendAction(new GetDownloadsAction(getObserverTag(), VoiceUtils.getCurrentVoice(getContext()), true));
	}
	
	@Override
	public void onUpdateData(Model model)
	{
		if (model instanceof DownloadsModel)
		{
			DownloadsModel downloadsModel = (DownloadsModel) model;
			singlesOptions = downloadsModel.getSinglesOptions();
			seriesEpisodes = downloadsModel.getSeriesEpisode();
			musicList = downloadsModel.getMusicList();
			
			// All three lists must be non-null here, because isDataEmpty reads each size.
			if (isDataEmpty()) showEmptyScene();
			else showFilledScene();
		}
	}
	
	//Scenes
	private void iniScenes()
	{
		transition = TransitionInflater.from(getActivity()).inflateTransition(R.transition.transition_change_bounds_alpha);
		sceneEmpty = Scene.getSceneForLayout(sceneRoot, R.layout.view_my_downloads_empty, getActivity());
		sceneFilled = Scene.getSceneForLayout(sceneRoot, R.layout.view_my_downloads_filled, getActivity());
	}
	
	private void showEmptyScene()
	{
		changeScene(0);
	}
	
	private void showFilledScene()
	{
		changeScene(1);
	}
	
	/**
	 * Accepts 0 for empty and 1 for filled; any other value changes nothing.
	 */
	private void changeScene(int i)
	{
		switch (i)
		{
			case 0: // Empty
				// Dropping the listener means a switch to the empty scene never rebinds the pager,
				// whose views are no longer in the root.
				transition.removeListener(choiceFilledSceneListener);
				TransitionManager.go(sceneEmpty, transition);
				break;
			case 1: // Filled
				// Removing before adding keeps one registration after repeated updates; otherwise
				// invalidateFilledScene would run once per duplicate and build several adapters.
				transition.removeListener(choiceFilledSceneListener);
				transition.addListener(choiceFilledSceneListener);
				TransitionManager.go(sceneFilled, transition);
				break;
		}
	}
	
	private boolean isDataEmpty()
	{
		// The data counts as empty only when every list is empty; for example, 0 singles, 0
		// episodes and 2 tracks gives false, so the filled scene is shown.
		return singlesOptions.size() == 0 &&
				seriesEpisodes.size() == 0 &&
				musicList.size() == 0;
	}
	
	/**
	 * Runs when a transition to the filled scene ends, by which point the filled layout is in
	 * sceneRoot and its views can be found.
	 */
	Transition.TransitionListener choiceFilledSceneListener = new TransitionListenerAdapter()
	{
		@Override
		public void onTransitionEnd(Transition transition)
		{
			invalidateFilledScene();
		}
	};
	
	private void invalidateFilledScene()
	{
		// Looked up through sceneRoot because these views belong to the filled layout, which
		// exists only while that scene is entered.
		ViewPager vpContent = sceneRoot.findViewById(R.id.vp_content);
		TabLayout tabLayout = sceneRoot.findViewById(R.id.tab_layout);
		
		// A new adapter is built on every filled transition from the lists stored by the last
		// update.
		vpContent.setAdapter(new AdapterDownloads(getContext(), singlesOptions, seriesEpisodes, musicList, new AdapterDownloads.AdapterDownloadsListener()
		{
			@Override
			public void onBecomeEmpty()
			{
				// Goes back through changeScene, which also detaches the filled-scene listener.
				showEmptyScene();
			}
			
			@Override
			public void onChoiceSingleOption(ISingleOption singleOption)
			{
				// Offline denial is checked before payment, so even a paid single leads to the
				// OFFLINE payment screen when offline use is denied.
				if (isOfflineDenied())
				{
					changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, singleOption.getName())));
				}
				else
				{
					if (singleOption.isPayed())
					{
						changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT, PlayerSoundFragment.getBundle(singleOption)));
					}
					else
					{
						changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION, singleOption.getName())));
					}
				}
			}
			
			@Override
			public void onChoiceSeriesEpisode(ISeriesEpisode seriesEpisode)
			{
				if (isOfflineDenied())
				{
					changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, seriesEpisode.getName())));
				}
				else
				{
					if (seriesEpisode.isPayed())
					{
						changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT, PlayerSoundFragment.getBundle(seriesEpisode)));
					}
					else
					{
						changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION_SERIES, seriesEpisode.getName())));
					}
				}
			}
			
			@Override
			public void onChoiceMusic(IMusic music)
			{
				if (isOfflineDenied())
				{
					changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, music.getName())));
				}
				else
				{
					if (music.isPayed())
					{
						changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT, PlayerSoundFragment.getBundle(music)));
					}
					else
					{
						changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.MUSIC, music.getName())));
					}
				}
			}
		}));
		
		// Takes tab titles and selection sync from the pager.
		tabLayout.setupWithViewPager(vpContent);
		// An extra listener that moves the pager when a tab is selected.
		tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpContent));
	}
}
