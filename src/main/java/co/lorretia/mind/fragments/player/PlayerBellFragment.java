/*
 * Runs the bell meditation player screen. onCreate reads the bell, track length, repeat count and
 * optional sound content from the fragment data. On observer registration the screen goes full
 * screen and hides ads, then starts or queries the bell player, the optional sound content player
 * and the user settings. Control events from PlayerBellView are forwarded as actions, and state,
 * progress and settings models return through onUpdateData to update the view. A canceled state
 * sends the screen back after a delay, and back presses close both players.
 */
package co.lorretia.mind.fragments.player;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import co.lorretia.mind.R;
import co.lorretia.mind.dialogs.DialogDoNotDisturb;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.SilentModeAlertUtil;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.views.player.PlayerBellView;

import com.bravivel.datacontroller.actions.player.ChangeAudioPlayerStateAction;
import com.bravivel.datacontroller.actions.player.ChangeBellPlayerStateAction;
import com.bravivel.datacontroller.actions.player.GetSoundCacheStateAction;
import com.bravivel.datacontroller.actions.player.PlayOrGetStateBellContentAction;
import com.bravivel.datacontroller.actions.player.PlayOrGetStateSoundContentAction;
import com.bravivel.datacontroller.actions.settings.ChangeAdViewVisibilityAction;
import com.bravivel.datacontroller.actions.settings.GetUserSettingsAction;
import com.bravivel.datacontroller.actions.settings.SetSoundThemeGlobalVolumeAction;
import com.bravivel.datacontroller.actions.settings.SetVideoThemeEnabledAction;
import com.bravivel.datacontroller.audio_player_service.IPlayerControlsViewListener;
import com.bravivel.datacontroller.audio_player_service.IPlayerToolbarListener;
import com.bravivel.datacontroller.audio_player_service.PlayerAction;
import com.bravivel.datacontroller.audio_player_service.PlayerState;
import com.bravivel.datacontroller.models._interfaces.PlayerProgressModelID;
import com.bravivel.datacontroller.models._interfaces.PlayerStateModelID;
import com.bravivel.datacontroller.models._interfaces.UserSettingsModelID;
import com.bravivel.datacontroller.models.player.BellPlayerStateModel;
import com.bravivel.datacontroller.models.player.PlayerBellProgressModel;
import com.bravivel.datacontroller.models.settings.UserSettingsModel;
import com.bravivel.nimbus_sdk.AudioThemeController;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.BellType;
import ru.ralmezo.resources.utils.PController;
import ru.ralmezo.resources.utils.VoiceUtils;

public class PlayerBellFragment extends NimbusFragment implements UserSettingsModelID, PlayerStateModelID, PlayerProgressModelID {

    private static String BELL_KEY = "BELL";
    private static String LENGTH_KEY = "LENGTH";
    private static String REPEAT_KEY = "REPEAT";
    private static String CONTENT_KEY = "CONTENT";

    /**
     * Track length and bell repeat value, passed unchanged into PlayOrGetStateBellContentAction.
     */
    private long trackLength;
    private long repeatBell;
    private PlayerBellView player;
    private IBell bell;
    private ISoundContent content;
    /**
     * Set once back has been handled, so the next back press is let through; reset in onResume
     * whenever a state is known.
     */
    private boolean wasBackInitted;
    /**
     * Last known bell player state, updated passively too, so onResume and registration can reuse
     * it instead of restarting playback.
     */
    private PlayerState state;
    private DialogDoNotDisturb dialogDoNotDisturb;

    /**
     * The content may be null; registration then starts only the bell player.
     */
    public static Bundle getBundle(IBell bell, long trackLength, long repeatBell, ISoundContent contetn) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BELL_KEY, bell);
        bundle.putLong(LENGTH_KEY, trackLength);
        bundle.putLong(REPEAT_KEY, repeatBell);
        bundle.putSerializable(CONTENT_KEY, contetn);
        return bundle;
    }

    @Override
    protected void initUI(View v) {
        player = v.findViewById(R.id.view_player);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_bell_player;
    }

    @Override
    protected void setListeners() {
        player.setPlayerControlsListener(new IPlayerControlsViewListener() {
            @Override
            public void setAction(PlayerAction action) {
                sendAction(new ChangeBellPlayerStateAction(getObserverTag(), action));
            }

            @Override
            public void onEnableVideoVisible(boolean b) {
                sendAction(new SetVideoThemeEnabledAction(getObserverTag(), b));
            }

            @Override
            public void onChangeGlobalSoundLevel(float level) {
                sendAction(new SetSoundThemeGlobalVolumeAction(getObserverTag(), level));
            }

            @Override
            public void onUserChangeSeek(float progress) {

            }
        });
        player.setToolbarControlListener(new IPlayerToolbarListener() {
            @Override
            public void onChoiceFavorite(boolean b) {

            }

            @Override
            public void onChoiceCancel() {
                initBackPressed();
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
        // Read here, before registration, because onFragmentRegisteredAsObserver dereferences bell
        // right away, so the bundle must always carry a bell.
        resumeBundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the state the player reached while the fragment was paused; a canceled state
        // goes back from here.
        if (state != null) {
            wasBackInitted = false;
            resumeState(state);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Both players are closed unless the state is already canceled; a null state, meaning none
        // received yet, still closes them. The audio player is closed as well because sound
        // content may have been started next to the bell.
        tryHideDoNotDisturb();
        if (state == null || !state.equals(PlayerState.ON_CANCELED)) {
            sendAction(new ChangeBellPlayerStateAction(getObserverTag(), PlayerAction.CLOSE));
            sendAction(new ChangeAudioPlayerStateAction(getObserverTag(), PlayerAction.CLOSE));
        }

        // the first back press only closes the players; the second one is let through
        boolean wasAlready = wasBackInitted;
        wasBackInitted = true;
        return wasAlready;
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // The dialog is built only if the util invokes the callback; showAllowingStateLoss lets it
        // appear even after state has been saved.
        SilentModeAlertUtil.getInstance().tryShowAllertModeNotification(() -> {
            dialogDoNotDisturb = new DialogDoNotDisturb();
            dialogDoNotDisturb.showAllowingStateLoss(getFragmentManager(), "DialogDoNotDisturb");
        });
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), false));
        Utils.fullScreen(getActivity(), true);
        AudioThemeController.getInstance(true);

        // A silent bell has no ring count, so its count title is hidden.
        if (bell.getBellType().equals(BellType.SILENT))
            player.hideBellCountTitle();

        // A known state means the bell player is already running, so only a missing state starts
        // or queries it.
        if (state == null)
            sendAction(new PlayOrGetStateBellContentAction(getObserverTag(), trackLength, repeatBell, bell));


        sendAction(new GetUserSettingsAction(getObserverTag()));

        // Sound content is played only if it has a URL for the current voice.
        if (content != null && !TextUtils.isEmpty(content.getSoundURL(VoiceUtils.getCurrentVoice(getContext())))) {
            sendAction(new PlayOrGetStateSoundContentAction(getObserverTag(), content));

            // The cache state is requested for every such content except music flagged as
            // streamed.
            if (!(content instanceof IMusic) || !((IMusic) content).isStreamMusic())
                sendAction(new GetSoundCacheStateAction(getObserverTag(), content.getSoundURL(VoiceUtils.getCurrentVoice(getContext()))));
        }
        preparePlayer();
    }

    @Override
    protected void onFragmentUnregisteredAsObserver() {
        super.onFragmentUnregisteredAsObserver();
        // Ads return only for users without a subscription.
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), !PController.hasSubscribe()));
        Utils.fullScreen(getActivity(), false);
    }

    @Override
    public void onPassiveObserveUpdateData(Model data) {
        // Passive updates only record the state; the view is refreshed from it in onResume.
        if (data instanceof BellPlayerStateModel)
            state = ((BellPlayerStateModel) data).getState();
    }

    @Override
    public void onUpdateData(Model data) {
        // The settings model supplies the active video theme, whether video themes are enabled and
        // the global sound theme volume.
        if (data instanceof UserSettingsModel)
            player.settingView(((UserSettingsModel) data).getSettings().getVideoThemeSetting().getActiveVideoTheme(),
                    ((UserSettingsModel) data).getSettings().getUserSettings().isVideoThemeEnabled(),
                    ((UserSettingsModel) data).getSettings().getUserSettings().getGlobalSoundThemeVolume());
        else if (data instanceof BellPlayerStateModel) {
            state = ((BellPlayerStateModel) data).getState();
            resumeState(((BellPlayerStateModel) data).getState());
        } else if (data instanceof PlayerBellProgressModel) {
            // Progress updates push duration and position to the view along with the count of
            // remaining bell rings.
            player.getPlayerFeedBack().onChangeAudioProgress(((PlayerBellProgressModel) data).getDuration(),
                    ((PlayerBellProgressModel) data).getProgress());
            player.setBellCount(((PlayerBellProgressModel) data).getBellRemindCount());
        }
    }

    private void resumeBundle() {
        bell = (IBell) getFragmentData().getSerializable(BELL_KEY);
        trackLength = getFragmentData().getLong(LENGTH_KEY);
        repeatBell = getFragmentData().getLong(REPEAT_KEY);
        content = (ISoundContent) getFragmentData().getSerializable(CONTENT_KEY);
    }

    private void preparePlayer() {
        player.emulateTouch();
    }

    private void resumeState(PlayerState state) {
        // A canceled player leaves the screen; any other state is passed to the view's controls.
        if (state.equals(PlayerState.ON_CANCELED))
            tryGoBack();
        else player.getPlayerFeedBack().onChangeState(state);
    }

    private void tryHideDoNotDisturb() {
        if (dialogDoNotDisturb != null && dialogDoNotDisturb.isAdded())
            dialogDoNotDisturb.dismissAllowingStateLoss();
    }

    private void tryGoBack() {
        // The Handler binds to the calling thread's looper, and back is triggered 500 ms later. By
        // then the screen may have changed, so any exception from initBackPressed is ignored.
        new Handler().postDelayed(() -> {
            try {
                initBackPressed();
            } catch (Exception ignore) {
            }
        }, 500);
    }
}
