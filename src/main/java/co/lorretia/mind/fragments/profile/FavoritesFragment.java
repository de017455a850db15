/*
 * Lists the user's favourites and supports removing them with an undo snackbar. The adapter is
 * built when the fragment registers as an observer, just before favourites are requested, so it
 * exists when a FavoritesModel reaches updateList. A removal takes the item out of the adapter at
 * once, updates the empty placeholder and shows a snackbar. Tapping the snackbar restores the item
 * at its old position; any other dismissal sends a SetFavoriteAction that clears the favourite.
 * Choosing an item opens payment or the sound player, depending on offline permission and payment
 * status.
 */
package co.lorretia.mind.fragments.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterWithRemovable;
import co.lorretia.mind.core.Application;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments._common.SlideUpTitleFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;

import com.appolica.flubber.Flubber;
import com.bravivel.datacontroller.actions.player.SetFavoriteAction;
import com.bravivel.datacontroller.actions.profile.GetFavoritesAction;
import com.bravivel.datacontroller.models._interfaces.FavoritesModelID;
import com.bravivel.datacontroller.models.profile.FavoritesModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import jp.wasabeef.recyclerview.animators.ScaleInTopAnimator;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.enums.SoundType;

public class FavoritesFragment extends SlideUpTitleFragment implements FavoritesModelID
{
	//UI
	private View ivBack;
	/**
	 * Bound to the view with id scroll; its adapter is attached in iniList.
	 */
	private RecyclerView rvList;
	/**
	 * Visible only while the list has no items.
	 */
	private View llContainerEmptyHolder;
	
	//Data
	private AdapterWithRemovable adapter;
	
    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_favorites;
    }
	
	@Override
	protected void initUI(View view)
	{
		super.initUI(view);
		
		ivBack = view.findViewById(R.id.iv_back);
		rvList = view.findViewById(R.id.scroll);
		llContainerEmptyHolder = view.findViewById(R.id.container_empty_holder);
	}
	
	@Override
	protected void onFragmentRegisteredAsObserver()
	{
		// Must precede the request below so that updateList has an adapter to fill.
		iniList();
		sendAction(new GetFavoritesAction(getObserverTag(), true));
	}
	
	@Override
	protected void setListeners()
	{
		ivBack.setOnClickListener(v -> initBackPressed());
	}
	
	@Override
	public void onUpdateData(Model model)
	{
		if (model instanceof FavoritesModel)
		{
			FavoritesModel favoritesModel = ((FavoritesModel) model);
			updateList(favoritesModel.getContents());
		}
	}
	
	//Init
	private void iniList()
	{
		adapter = new AdapterWithRemovable(new AdapterWithRemovable.AdapterWithRemovableListener()
		{
			@Override
			public void onChoiceRemove(IContent content, SoundType soundType, String id, int pos)
			{
				// The item leaves the list immediately; pos is kept so that undo can put the item
				// back in the same place.
				adapter.removeItem(pos);
				if (adapter.getItemCount() == 0)
				{
					// When the last item goes, the placeholder fades in over 300 ms; it is made
					// visible at animation start so the fade plays on a shown view.
					Flubber.with()
							.animation(Flubber.AnimationPreset.FADE_IN)
							.duration(300)
							.interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
							.listener(new AnimatorListenerAdapter()
							{
								@Override
								public void onAnimationStart(Animator animator)
								{
									llContainerEmptyHolder.setVisibility(View.VISIBLE);
								}
							})
							.createFor(llContainerEmptyHolder)
							.start();
				}
				else
				{
					llContainerEmptyHolder.setVisibility(View.GONE);
				}
				
				// The undo handler reinserts the content at pos and recomputes the placeholder;
				// for example, undoing the removal of a single item brings the count back to 1 and
				// hides it.
				getSnackBar(rvList, v ->
				{
					adapter.restoreItem(content, pos);
					updateEmptyHolder(adapter.getItemCount());
				}).addCallback(new Snackbar.Callback()
				{
					@Override
					public void onDismissed(Snackbar snackbar, int event)
					{
						// A manual dismissal comes only from getSnackBar's tap handler, after the
						// item has been restored, so the favourite is kept. A timeout, swipe or
						// replacing snackbar commits the removal.
						switch (event)
						{
							case DISMISS_EVENT_MANUAL: // Undo was clicked
								// do nothing
								break;
							
							default:
								try
								{
									// Sent through the application's action interface; any
									// exception is swallowed, so the item stays out of the list
									// either way.
									Application.getActionInterface().sendUserAction(new SetFavoriteAction(getObserverTag(), soundType, id, false));
								}
								catch (Exception ignored)
								{
								}
						}
					}
					
				}).show();
			}
			
			@Override
			public void onChoiceSingleOption(ISingleOption singleOption)
			{
				// Offline denial takes priority over payment status, the same order used for
				// episodes and music below.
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
		}, false);
		
		rvList.setAdapter(adapter);
		rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		// New or restored rows scale in from the top with an overshoot tension of 1.
		rvList.setItemAnimator(new ScaleInTopAnimator(new OvershootInterpolator(1)));
	}
	
	private void updateList(List<IContent> contents)
	{
		// The placeholder is updated from the incoming size before the adapter receives the
		// contents.
		updateEmptyHolder(contents.size());
		adapter.setContents(contents);
	}
	
	private void updateEmptyHolder(int contentsSize)
	{
		llContainerEmptyHolder.setVisibility(contentsSize == 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Builds the styled undo snackbar, shows it and returns it so the caller can attach a
	 * dismissal callback.
	 */
	private Snackbar getSnackBar(View parent, View.OnClickListener onClick)
	{
		Snackbar snackbar = Snackbar.make(parent, R.string.undo_to_remove, Snackbar.LENGTH_LONG);
		View snackBarView = snackbar.getView();
		
		TextView textView = snackBarView.findViewById(R.id.snackbar_text);
		textView.setTextColor(getResources().getColor(R.color.white));
		
		//noinspection ConstantConditions, ResourceType
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		else textView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Gives the snackbar a solid background colour, with the text centred and set to white
		// above.
		snackBarView.setBackgroundResource(R.color.dodger_blue);
		
		// Tapping the snackbar undoes the removal and dismisses it manually
		snackBarView.setOnClickListener(v ->
		{
			//noinspection ConstantConditions
			onClick.onClick(v);
			// dismiss() reports DISMISS_EVENT_MANUAL, which onDismissed reads as undo, so no
			// favourite action is sent.
			snackbar.dismiss();
		});
		
		snackbar.show();
		
		return snackbar;
	}
}
