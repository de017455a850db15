/*
 * Shows the video themes in a three-column grid and lets the user download, activate or delete a
 * theme. It also refreshes home-screen widgets when the active theme changes. On registration it
 * asks for user settings. The settings reply fills the adapter with every theme and the active id,
 * download replies update progress, and a video theme reply marks the new active theme. Tapping a
 * theme stores it and opens a bottom sheet, whose set and delete callbacks act on that stored
 * theme. A hint anchored to the sound button is shown after layout and hidden on pause.
 */
package co.lorretia.mind.fragments.profile;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterVideoThemes;
import co.lorretia.mind.dialogs.BottomSheetThemeMenu;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.GridSpacingItemDecoration;
import co.lorretia.mind.views.VideoThemeView;
import co.lorretia.mind.views.top_popup_view.BottomRightHintMessage;
import co.lorretia.mind.widgets.RelaxWidget;

import com.bravivel.datacontroller.actions._common.DeleteThemeContentFileAction;
import com.bravivel.datacontroller.actions._common.DownloadThemeAction;
import com.bravivel.datacontroller.actions.settings.GetUserSettingsAction;
import com.bravivel.datacontroller.actions.settings.SetActiveVideoThemeAction;
import com.bravivel.datacontroller.models._common.DownloadFileModel;
import com.bravivel.datacontroller.models._interfaces.DownloadFileModelID;
import com.bravivel.datacontroller.models._interfaces.UserSettingsModelID;
import com.bravivel.datacontroller.models._interfaces.VideoThemeModelID;
import com.bravivel.datacontroller.models.settings.UserSettingsModel;
import com.bravivel.datacontroller.models.settings.VideoThemeModel;
import com.bravivel.nimbus_sdk.AudioThemeController;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.utils.Utils;

public class VideoThemesFragment extends NimbusFragment implements BottomSheetThemeMenu.BottomSheetThemeMenuListener, DownloadFileModelID, UserSettingsModelID, VideoThemeModelID {

    // ######################################## VARIABLES #############################################

    private View ivBack, ivSound;
    private RecyclerView rvList;
    private AdapterVideoThemes adapter;
    private BottomSheetThemeMenu dialog;
    /**
     * The theme tapped last. The bottom sheet callbacks read it, so it must be set before the
     * sheet is shown.
     */
    private IVideoTheme choicedTheme;

    private BottomRightHintMessage hint;

    // ########################################## METHODS #############################################

    @Override
    protected void initUI(View view) {
        ivBack = view.findViewById(R.id.iv_back);
        ivSound = view.findViewById(R.id.iv_sounds);
        rvList = view.findViewById(R.id.rv_list);
        // The adapter is built in initUI, before registration, so it exists when the first model
        // arrives in onUpdateData.
        iniList();
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        ivSound.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_THEMES_FRAGMENT)));
    }

    @Override
    public void onPause() {
        // The hint is hidden when the screen pauses, so it does not stay visible over whatever
        // replaces it.
        if (hint != null)
            hint.hide();
        super.onPause();
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // The returned instance is not used here.
        AudioThemeController.getInstance(true);
        sendAction(new GetUserSettingsAction(getObserverTag()));

        // Waits for a layout pass so the sound button has its final position before the hint is
        // anchored to it.
        ivSound.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            // The listener removes itself first, so the hint is created once per
                            // registration rather than on every layout pass.
                            ivSound.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            hint = new BottomRightHintMessage(ivSound, "hint_sound");
                            // Any exception here, such as a missing activity, is swallowed, and
                            // the hint is simply not shown.
                            hint.show(getActivity().getString(R.string.hint_select_sound));
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    protected void onFragmentUnregisteredAsObserver() {
        // An open bottom sheet is dismissed when the fragment stops observing, so its callbacks
        // cannot fire afterwards.
        if (dialog != null && !dialog.isDetached()) {
            dialog.dismiss();
        }
    }

    // ############################################ MODELS ############################################

    @Override
    public void onUpdateData(Model data) {
        if (data instanceof DownloadFileModel) {
            DownloadFileModel model = (DownloadFileModel) data;
            adapter.update(model.getProgress());
        } else if (data instanceof UserSettingsModel) {
            UserSettingsModel model = (UserSettingsModel) data;
            // Only the active theme's id is passed, and the adapter uses it to mark the matching
            // item.
            adapter.update(model.getSettings().getVideoThemeSetting().getAllVideoThemes(), model.getSettings().getVideoThemeSetting().getActiveVideoTheme().getId());
        } else if (data instanceof VideoThemeModel) {
            adapter.setAsActive(((VideoThemeModel) data).getData());
            // Refresh all placed relax widgets so they show the new active theme
            Intent intent = new Intent(requireContext(), RelaxWidget.class);
            // The broadcast targets the widget provider explicitly and carries the ids of every
            // placed widget. With no widgets placed, the id array is empty.
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            int[] ids = AppWidgetManager.getInstance(requireContext())
                    .getAppWidgetIds(new ComponentName(requireContext(), RelaxWidget.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            requireContext().sendBroadcast(intent);
        }
    }

    // ############################################## UI ##############################################

    private void iniList() {
        adapter = new AdapterVideoThemes(new VideoThemeView.VideoThemeViewListener() {
            @Override
            public void onChoiceTheme(IVideoTheme video, int position) {
                choicedTheme = video;
                dialog = new BottomSheetThemeMenu();
                // Passes whether the tap was on grid position 0 or 1 and whether the theme is
                // unpaid.
                dialog.show(getActivity(), position == 0 || position == 1, !video.isPayed(), VideoThemesFragment.this);
            }

            @Override
            public void onClickPremiumTheme(IVideoTheme item) {
                changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.VIDEO, item.getName(), "videos")));
            }

            @Override
            public void onClickDownloadTheme(IVideoTheme item) {
                // Starts a download by theme id and URL. Progress comes back later as a
                // DownloadFileModel.
                sendAction(new DownloadThemeAction(getObserverTag(), item.getId(), item.getURL()));
            }
        });
        rvList.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        // The column count matches the three-column layout manager, and a 1 dp gap is converted to
        // pixels for the current screen.
        rvList.addItemDecoration(new GridSpacingItemDecoration(3, Utils.convertDpToPixel(1.0F, getContext()), false));
        rvList.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = rvList.getItemAnimator();
        // Turning off change animations lets frequent progress updates redraw an item in place
        // instead of cross-fading it.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onChoiceSetTheme() {
        // Acts on the theme stored by the last tap. The confirmation comes back as a
        // VideoThemeModel, which updates the adapter and the widgets.
        sendAction(new SetActiveVideoThemeAction(getObserverTag(), choicedTheme.getId()));
    }

    @Override
    public void onChoiceDeleteTheme() {
        // Deletes the stored theme's downloaded content, passing the whole theme object rather
        // than just its id.
        sendAction(new DeleteThemeContentFileAction(getObserverTag(), choicedTheme));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_video_themes;
    }

}
