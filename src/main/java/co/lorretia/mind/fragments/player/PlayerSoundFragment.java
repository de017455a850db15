/*
 * Screen that plays one sound content item and drives its player view from data-layer models. The
 * content is passed in a Bundle built by getBundle and is read back in onCreate. Once the fragment
 * is registered as an observer, it sends requests for playback, settings, cache state and active
 * content. Replies arrive in onUpdateData, which updates the view and the shared state and
 * needStopAsCanceled fields. When playback stops, it shows tips, then a feedback dialog, or else
 * leaves. Leaving always goes through tryGoBack, which clears needShowAttentionDialog and then
 * posts close, so the resulting back press is not stopped by the attention dialog.
 */
package co.lorretia.mind.fragments.player;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import co.lorretia.mind.R;
import co.lorretia.mind.dialogs.BottomSheetPlayerDialog;
import co.lorretia.mind.dialogs.DialogDoNotDisturb;
import co.lorretia.mind.dialogs.DialogFeedbackWithChat;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments.additional.TipsFragment;
import co.lorretia.mind.utils.SilentModeAlertUtil;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.views.player.PlayerSoundView;

import com.bravivel.datacontroller.actions.mood.SetOpenedContent;
import com.bravivel.datacontroller.actions.player.ChangeAudioPlayerStateAction;
import com.bravivel.datacontroller.actions.player.GetSoundCacheStateAction;
import com.bravivel.datacontroller.actions.player.PlayOrGetStateSoundContentAction;
import com.bravivel.datacontroller.actions.player.SetAudioPlayerPositionAction;
import com.bravivel.datacontroller.actions.player.SetFavoriteAction;
import com.bravivel.datacontroller.actions.player.StopTrackFromUserAction;
import com.bravivel.datacontroller.actions.profile.SetActiveContentAction;
import com.bravivel.datacontroller.actions.settings.ChangeAdViewVisibilityAction;
import com.bravivel.datacontroller.actions.settings.GetUserSettingsAction;
import com.bravivel.datacontroller.actions.settings.SetSoundThemeGlobalVolumeAction;
import com.bravivel.datacontroller.actions.settings.SetVideoThemeEnabledAction;
import com.bravivel.datacontroller.audio_player_service.IPlayerControlViewFeedBack;
import com.bravivel.datacontroller.audio_player_service.IPlayerControlsViewListener;
import com.bravivel.datacontroller.audio_player_service.IPlayerToolbarListener;
import com.bravivel.datacontroller.audio_player_service.PlayerAction;
import com.bravivel.datacontroller.audio_player_service.PlayerState;
import com.bravivel.datacontroller.models._interfaces.PlayerBufferProgressModelID;
import com.bravivel.datacontroller.models._interfaces.PlayerProgressModelID;
import com.bravivel.datacontroller.models._interfaces.PlayerStateModelID;
import com.bravivel.datacontroller.models._interfaces.SoundCacheStateModelID;
import com.bravivel.datacontroller.models._interfaces.UserSettingsModelID;
import com.bravivel.datacontroller.models.player.AudioPlayerStateModel;
import com.bravivel.datacontroller.models.player.PlayerAudioProgressModel;
import com.bravivel.datacontroller.models.player.PlayerBufferProgressModel;
import com.bravivel.datacontroller.models.player.SoundCacheStateModel;
import com.bravivel.datacontroller.models.settings.UserSettingsModel;
import com.bravivel.nimbus_sdk.AudioThemeController;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import io.intercom.android.sdk.Intercom;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ITip;
import ru.ralmezo.resources.beans.interfaces.ITipContent;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.utils.PController;
import ru.ralmezo.resources.utils.VoiceUtils;

public class PlayerSoundFragment extends NimbusFragment implements UserSettingsModelID,
                                                                   PlayerStateModelID,
                                                                   PlayerProgressModelID,
                                                                   PlayerBufferProgressModelID,
                                                                   SoundCacheStateModelID {

    /**
     * Bundle key under which getBundle stores the content and resumeBundle reads it back; both
     * must use the same key.
     */
    private static String CONTENT_KEY = "CONTENT";
    /**
     * Held per instance of this fragment. resumeBundle sets it in onCreate, and
     * the observer callbacks and handlers read it without a null check.
     */
    private ISoundContent content;

    private BottomSheetPlayerDialog attentionDialog;
    private DialogDoNotDisturb dialogDoNotDisturb;
    private PlayerSoundView playerSoundView;
    private PlayerState state;
    /**
     * onBackPressed returns the old value and then sets it, so the first press after onResume
     * returns false and later presses return true.
     */
    private boolean wasBackInitted;
    /**
     * Starts true, so a plain back press opens the attention dialog instead of leaving; only
     * tryGoBack(false) clears it.
     */
    private boolean needShowAttentionDialog = true;
    /**
     * Mirrors the latest progress model: true once playback is past 95 percent, and then the next
     * back press stops the track instead of closing.
     */
    private boolean needStopAsCanceled = false;

    private Handler handler = new Handler();
    /**
     * Shared back-navigation step posted by tryGoBack; it runs only while attached, and any
     * exception from initBackPressed is dropped.
     */
    private Runnable close = () -> {
        try {
            if (isAdded()) {
                initBackPressed();
            }
        } catch (Exception ignored) {
        }
    };


    public static Bundle getBundle(ISoundContent contents) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTENT_KEY, contents);
        return bundle;
    }

    @Override
    protected void initUI(View root) {
        playerSoundView = root.findViewById(R.id.view_player);
    }

    @Override
    protected void setListeners() {
        playerSoundView.setPlayerControlsListener(new IPlayerControlsViewListener() {
            @Override
            public void setAction(PlayerAction newAction) {
                sendAction(new ChangeAudioPlayerStateAction(getObserverTag(), newAction));
            }

            @Override
            public void onEnableVideoVisible(boolean isEnable) {
                sendAction(new SetVideoThemeEnabledAction(getObserverTag(), isEnable));
            }

            @Override
            public void onChangeGlobalSoundLevel(float percent) {
                sendAction(new SetSoundThemeGlobalVolumeAction(getObserverTag(), percent));
            }

            @Override
            public void onUserChangeSeek(float percent) {
                // Fraction is truncated toward zero, so 42.7 is sent as position 42.
                sendAction(new SetAudioPlayerPositionAction(getObserverTag(), (int) percent));
            }
        });

        playerSoundView.setTootbarControlListener(new IPlayerToolbarListener() {

            @Override
            public void onChoiceCancel() {
                // Cancel from the toolbar asks for confirmation through the same dialog as the
                // back button.
                showAttentionBottomDialog();
            }

            @Override
            public void onChoiceFavorite(boolean favorite) {
                sendAction(new SetFavoriteAction(getObserverTag(), content, favorite));
            }

            @Override
            public void onChoiceSettings() {
                changeFragmentTo(new NimbusFragmentData(FragmentID.VIDEO_THEMES_FRAGMENT));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the content here ensures it is set before onFragmentRegisteredAsObserver and the
        // data callbacks use it.
        resumeBundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // state stays null until a state model has been seen; when one is known, resuming
        // re-applies it to the view and resets the back-press counter.
        if(state != null) {
            wasBackInitted = false;
            resumeState(state);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back press checks run in a fixed order: stop near the end, then confirm, then close.
        tryHideDoNotDisturb();

        if(needStopAsCanceled) {
            sendAction(new StopTrackFromUserAction(getObserverTag()));
            needStopAsCanceled = false;
            return true;
        }

        if(needShowAttentionDialog) {
            showAttentionBottomDialog();
            return true;
        }

        // CLOSE is skipped when the player already reports ON_CANCELED, so a canceled session is
        // not closed twice.
        if (state == null || !state.equals(PlayerState.ON_CANCELED)) {
            sendAction(new ChangeAudioPlayerStateAction(getObserverTag(), PlayerAction.CLOSE));
        }

        boolean isFirstTimePressed = wasBackInitted;
        wasBackInitted = true;
        return isFirstTimePressed;
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        SilentModeAlertUtil.getInstance().tryShowAllertModeNotification(() -> {
            dialogDoNotDisturb = new DialogDoNotDisturb();
            dialogDoNotDisturb.showAllowingStateLoss(getFragmentManager(), "DialogDoNotDisturb");
        });
        Utils.fullScreen(getActivity(), true);
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), false));
        AudioThemeController.getInstance(true);

        // Playback is requested only if no player state has been received yet.
        if (state == null) {
            sendAction(new PlayOrGetStateSoundContentAction(getObserverTag(), content));
        }

        sendAction(new GetUserSettingsAction(getObserverTag()));

        // Cache state is queried only for non-stream content, using the sound URL for the current
        // voice.
        if (!(content instanceof IMusic && ((IMusic) content).isStreamMusic())) {
            sendAction(new GetSoundCacheStateAction(getObserverTag(), content.getSoundURL(VoiceUtils.getCurrentVoice(getContext()))));
        }

        sendAction(new SetActiveContentAction(getObserverTag(), content));
        preparePlayer(content);
    }

    @Override
    protected void onFragmentUnregisteredAsObserver() {
        super.onFragmentUnregisteredAsObserver();
        // Ads are shown again only when there is no subscription, and full-screen mode is undone.
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), !PController.hasSubscribe()));
        Utils.fullScreen(getActivity(), false);
    }

    // ======================================================================================================
    // region ======================================= DATA HANDLERS ===========================================
    @Override
    public void onPassiveObserveUpdateData(Model newData) {
        // Passive updates only record the latest state; the view is not touched.
        if (newData instanceof AudioPlayerStateModel) {
            state = ((AudioPlayerStateModel) newData).getState();
        }
    }

    @Override
    public void onUpdateData(Model data) {
        // Stream mode is re-applied on every update, whatever type of model arrives.
        playerSoundView.setStreamMode(content instanceof IMusic
                && ((IMusic) content).isStreamMusic());

        if (data instanceof UserSettingsModel) {
            playerSoundView.settingView(
                    ((UserSettingsModel) data).getSettings().getVideoThemeSetting().getActiveVideoTheme(),
                    ((UserSettingsModel) data).getSettings().getUserSettings().isVideoThemeEnabled(),
                    ((UserSettingsModel) data).getSettings().getUserSettings().getGlobalSoundThemeVolume()
            );
        }

        if (data instanceof AudioPlayerStateModel) {
            AudioPlayerStateModel model = (AudioPlayerStateModel) data;
            state = model.getState();
            resumeState(model.getState());
        } else if (data instanceof PlayerAudioProgressModel) {
            IPlayerControlViewFeedBack playerFeedBack = playerSoundView.getPlayerFeedBack();
            playerFeedBack.onChangeAudioProgress(((PlayerAudioProgressModel) data).getDuration(), ((PlayerAudioProgressModel) data).getProgress());
            // Recomputed on each progress tick, so seeking back below 95 percent clears the flag
            // again.
            needStopAsCanceled = ((PlayerAudioProgressModel) data).isProgressMoreThen95Percent();
        } else if (data instanceof PlayerBufferProgressModel) {
            PlayerBufferProgressModel model = (PlayerBufferProgressModel) data;
            // Buffer progress is applied only when both the id and the type match this content, so
            // updates for other sounds are ignored.
            if (model.getId().equals(content.getSoundId()) && model.getType().equals(content.getType())) {
                playerSoundView.getPlayerFeedBack().onChangeAudioBufferProgress(model.getProgress());
            }
        } else if(data instanceof SoundCacheStateModel) {
            SoundCacheStateModel model = (SoundCacheStateModel) data;
            // A cached result counts only if its URL equals the current voice's URL, so a cached
            // file for another voice does not mark this one as downloaded.
            if(model.isCached() && model.getUrl().equals(content.getSoundURL(VoiceUtils.getCurrentVoice(getContext())))) {
                playerSoundView.showAsDownloaded();
            }
        }
    }
    // endregion ===================================================================================================

    private void resumeBundle() {
        content = (ISoundContent) getFragmentData().getSerializable(CONTENT_KEY);
        sendAction(new SetOpenedContent(getObserverTag(), content, System.currentTimeMillis()));
    }

    /**
     * ON_STOPPED ends the session and ON_CANCELED leaves after a delay; any other state is passed
     * to the controls.
     */
    private void resumeState(PlayerState state) {
        if (state.equals(PlayerState.ON_STOPPED)) {
            playerSoundView.hideControls();
            doOnEnd();
        } else if (state.equals(PlayerState.ON_CANCELED)) {
            // Leaves 500 ms later through tryGoBack, which also clears the attention-dialog flag.
            handler.postDelayed(() -> tryGoBack(false), 500);
        } else playerSoundView.getPlayerFeedBack().onChangeState(state);
    }


    private void preparePlayer(ISoundContent content) {
        playerSoundView.setContent(content);
        playerSoundView.emulateTouch();
    }

    /**
     * End-of-playback flow: any open dialogs are closed first, then the first matching step runs.
     */
    private void doOnEnd() {
        tryHideAttentionBottomDialog();
        tryHideDoNotDisturb();
        List<ITip> tipsList = null;

        if (content instanceof ITipContent) {
            tipsList = ((ITipContent) content).getTipsList();
        }

        // Tips take priority; a null or empty list, such as for non-tip content, moves on to the
        // feedback check.
        if (tipsList != null && tipsList.size() > 0) {
            showTips(tipsList);
        } else if (content.getType().isNeedFeedback()) {
            showFeedBackDialog();
        } else {
            // With no tips and no feedback needed, the screen leaves after the same 500 ms delay
            // used for cancel.
            handler.postDelayed(() -> tryGoBack(false), 500);
        }
    }

    private void showFeedBackDialog() {
        DialogFeedbackWithChat dialogFeedbackWithChat = new DialogFeedbackWithChat();
        dialogFeedbackWithChat.setArguments(DialogFeedbackWithChat.getBundle(content));
        dialogFeedbackWithChat.setListener(new DialogFeedbackWithChat.DialogFeedbackWithChatListener() {
            @Override
            public void onDismiss() {
                tryGoBack(false);
                // Reset after leaving so a later back press does not send a stop.
                needStopAsCanceled = false;
            }

            @Override
            public void onChoiceWriteToAuthor() {
                // In dev mode the messenger is not opened.
                if(!ru.ralmezo.resources.utils.Utils.isDevMode())
                    Intercom.client().displayMessenger();
            }
        });
        // Display is delayed 500 ms; the tag lookup stops a second copy from opening if doOnEnd
        // runs again, and the isAdded check skips it once the fragment is detached.
        handler.postDelayed(() -> {
            if (isAdded() && (getFragmentManager() != null && getFragmentManager().findFragmentByTag("DialogFeedbackWithChat") == null)) {
                dialogFeedbackWithChat.showAllowingStateLoss(getFragmentManager(), "DialogFeedbackWithChat");
            }
        }, 500);
    }

    private void showTips(List<ITip> tips) {
        // Same guard as onBackPressed, so the player is closed before moving to the tips screen
        // unless it is already canceled.
        if (state == null || !state.equals(PlayerState.ON_CANCELED)) {
            sendAction(new ChangeAudioPlayerStateAction(getObserverTag(), PlayerAction.CLOSE));
        }
        changeFragmentTo(new NimbusFragmentData(FragmentID.TIPS_FRAGMENT, TipsFragment.getBundle(tips)));
    }

    private void showAttentionBottomDialog() {
        // One dialog instance is created lazily and reused; the isAdded check stops it from being
        // shown twice.
        if (attentionDialog == null) {
            attentionDialog = new BottomSheetPlayerDialog();
        }
        if (!attentionDialog.isAdded()) {
            // Controls are hidden while the confirmation is open.
            playerSoundView.hideControls();
            attentionDialog.show(getActivity(), new BottomSheetPlayerDialog.BottomSheetSeriesOrderDialogListener() {
                @Override
                public void onChoiceCancel() {
                    // Confirming cancel leaves with the flag cleared, so the resulting back press
                    // goes past the dialog check.
                    tryGoBack(false);
                }

                @Override
                public void onChoiceContinue() {
                }
            });
        }
    }

    private void tryHideDoNotDisturb() {
        if (dialogDoNotDisturb != null && dialogDoNotDisturb.isAdded()) {
            dialogDoNotDisturb.dismissAllowingStateLoss();
        }
    }

    private void tryHideAttentionBottomDialog() {
        // Only hides the dialog; the instance is kept for reuse by showAttentionBottomDialog.
        if (attentionDialog != null) attentionDialog.hide();
    }

    /**
     * Flag is set before close runs, so the back press from initBackPressed sees the new value.
     */
    private void tryGoBack(boolean needShowAttentionDialog) {
        this.needShowAttentionDialog = needShowAttentionDialog;
        // Removing first keeps at most one close pending when several paths call this at once.
        handler.removeCallbacks(close);
        handler.post(close);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_player_audio;
    }
}
