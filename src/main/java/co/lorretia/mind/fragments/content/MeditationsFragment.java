/*
 * Shows the meditations tab: a vertical list of series and a horizontal list of singles, filled
 * from models that reach onUpdateData after onFragmentRegisteredAsObserver builds both adapters
 * and sends the series, singles and blog fetch actions. Scrolling the nested scroll view shows or
 * hides the main content tabs through one shared listener. A banner stays visible until a
 * SeriaModel arrives, which opens the player and sets a preference flag that hides it. onResume
 * may show a one-time rating dialog driven by preference flags. onFragmentRegisteredAsObserver
 * creates the adapters and spManager that onUpdateData, onPause and setBannerUI rely on.
 */
package co.lorretia.mind.fragments.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterSeriesList;
import co.lorretia.mind.adapter.AdapterSinglesList;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments.NimbusViewPagerFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.utils.HorizontalStartEndSpacesItemDecoration;
import co.lorretia.mind.utils.NestedScrollStateListener;
import co.lorretia.mind.views.DelayClickBannerView;
import co.lorretia.mind.views.StatefulNestedScrollView;
import co.lorretia.mind.views.StatefulRecyclerView;

import com.bravivel.datacontroller.actions.series.GetSeriaAction;
import com.bravivel.datacontroller.actions.series.GetSeriesAction;
import com.bravivel.datacontroller.actions.settings.GetBlogListAction;
import com.bravivel.datacontroller.actions.singles.GetSinglesListAction;
import com.bravivel.datacontroller.models._interfaces.SeriaModelID;
import com.bravivel.datacontroller.models._interfaces.SeriesModelID;
import com.bravivel.datacontroller.models._interfaces.SinglesListModelID;
import com.bravivel.datacontroller.models.series.SeriaModel;
import com.bravivel.datacontroller.models.series.SeriesModel;
import com.bravivel.datacontroller.models.singles.SinglesListModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.stepstone.apprating.AppRatingDialog;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeries;
import ru.ralmezo.resources.beans.interfaces.ISingle;
import ru.ralmezo.resources.enums.MeditationGoal;
import ru.ralmezo.resources.utils.LanguageUtils;
import ru.ralmezo.resources.utils.Utils;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class MeditationsFragment extends NimbusViewPagerFragment implements SeriesModelID, SinglesListModelID, SeriaModelID {

    /**
     * The two title views are made visible only when their list's model arrives in onUpdateData.
     */
    private View container, tvSeriesTitle, tvSingleTitle, bannerViewContainer;
    private StatefulRecyclerView rvSingles, rvSeries;
    private StatefulNestedScrollView scrollView;
    private AdapterSinglesList singlesAdapter;
    private AdapterSeriesList seriesAdapter;
    private View ivChat;
    /**
     * Created in onFragmentRegisteredAsObserver and read by onResume, onUpdateData and
     * setBannerUI.
     */
    private SPManager spManager;
    /**
     * Set on the scroll view in setListeners; its scrolled distance is reset in onUpdateData each
     * time series data is restored.
     */
    private NestedScrollStateListener nestedScrollStateListener = new NestedScrollStateListener() {
        @Override
        public void onHide() {
            trySetMainContentTabVisibility(false);
        }

        @Override
        public void onShow() {
            trySetMainContentTabVisibility(true);
        }
    };

    @Override
    public String getViewPagerTitle(Context context) {
        return context.getString(R.string.tab_meditations);
    }

    @Override
    public Tag getViewPagerTag() {
        return Tag.MEDITATION;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_meditations;
    }

    @Override
    protected void initUI(View v) {
        container = v.findViewById(R.id.ll_container);
        scrollView = v.findViewById(R.id.scroll);
        tvSingleTitle = v.findViewById(R.id.tv_singles_title);
        tvSeriesTitle = v.findViewById(R.id.tv_series_title);
        rvSingles = v.findViewById(R.id.rv_list_singles);
        rvSeries = v.findViewById(R.id.rv_list_series);
        ivChat = v.findViewById(R.id.iv_chat);
        bannerViewContainer = v.findViewById(R.id.bannerViewContainer);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog appears at most once: both flags are read with a default of false, and
        // "rating_dialog_showed" is stored right after showing. For example, should_show true and
        // showed false shows it once, and every later resume skips it.
        if (!spManager.get("rating_dialog_showed", false)
                && spManager.get("rating_dialog_should_show", false)) {
            showDialog();
            spManager.put("rating_dialog_showed", true);
        }
    }

    private void showDialog() {

        // Five stars starting at zero, with no comment box; the target fragment is this one, using
        // its view id as the request code, so the rating result is routed back here.
        new AppRatingDialog.Builder()
                .setPositiveButtonText(R.string.rating_dialog_submit)
                .setTitle(R.string.rating_dialog_title)
                .setDescription(R.string.rating_dialog_description)
                .setStarColor(R.color.greyish_brown)
                .setNumberOfStars(5)
                .setDefaultRating(0)
                .setNoteDescriptionTextColor(R.color.common_google_signin_btn_text_dark_default)
                .setTitleTextColor(R.color.black)
                .setCommentInputEnabled(false)
                .setDescriptionTextColor(R.color.intercom_grey_composer_divider)
                .setWindowAnimation(R.style.Widget_AppCompat_ActionBar_Solid)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create(getFragmentManager())
                .setTargetFragment(this, this.getId())
                .show();
    }

    @Override
    protected void setListeners() {
        scrollView.setOnScrollChangeListener(nestedScrollStateListener);
        // Outside dev mode the click opens the Intercom messenger; in dev mode it does nothing.
        ivChat.setOnClickListener(v -> {
            if (!Utils.isDevMode()) {
                Intercom.client().displayMessenger();
            }
        });
    }

    /**
     * Dispatches on the model type. setBannerUI runs after every model, including ones of other
     * types, so the banner state is refreshed on each update.
     */
    @Override
    public void onUpdateData(Model m) {
        if (m instanceof SinglesListModel) {
            singlesAdapter.setData(((SinglesListModel) m).getData());
            tvSingleTitle.setVisibility(View.VISIBLE);
            // Restoring after setData lets the saved position apply to a filled list.
            rvSingles.restorePosition();
        } else if (m instanceof SeriesModel) {
            seriesAdapter.setData(((SeriesModel) m).getSeries());
            tvSeriesTitle.setVisibility(View.VISIBLE);

            // Restores the saved scroll, then zeroes the listener's distance so the next hide or
            // show decision starts from the restored position.
            scrollView.restorePosition();
            nestedScrollStateListener.clearScrolledDistance();
        } else if (m instanceof SeriaModel) {
            // A SeriaModel comes from the banner button's GetSeriaAction. Storing "Banner_Showed"
            // makes the setBannerUI call below hide the banner.
            openSeriaTrack(((SeriaModel) m).getSeria());
            spManager.put("Banner_Showed", true);
        }

        setBannerUI();
    }

    private void openSeriaTrack(ISeries seria) {
        // Opens the player on the series' first episode, index 0.
        changeFragmentTo(new NimbusFragmentData(
                FragmentID.SOUND_PLAYER_FRAGMENT,
                PlayerSoundFragment.getBundle(seria.getEpisodesList().get(0))
        ));
    }


    private void openSeria(ISeries seria) {
        changeFragmentTo(new NimbusFragmentData(FragmentID.SERIA_FRAGMENT, SeriaEpisodesFragment.getBundle(seria)));
    }

    private void setBannerUI() {
        // Once the flag is set, the banner is hidden after a short delay posted on the view
        // itself.
        if (spManager.get("Banner_Showed", false)) {
            bannerViewContainer.postDelayed(() -> bannerViewContainer.setVisibility(View.GONE), 149);

        } else {
            bannerViewContainer.setVisibility(View.VISIBLE);
            // Goals are parsed from the stored "M_G" string, read with an empty default; a null
            // result becomes an empty list, so setData always gets a list.
            List<MeditationGoal> goals = MeditationGoal
                    .fromString(new SPManager(getContext()).get("M_G", ""));
            if (goals == null) {
                goals = new ArrayList<>();
            }
            ((DelayClickBannerView) bannerViewContainer).setData(goals);
            ((DelayClickBannerView) bannerViewContainer).setupBanner();

            // The click listener is set again on each call; it requests the banner's series, and
            // the answer returns to onUpdateData.
            bannerViewContainer.findViewById(R.id.bannerButton)
                    .setOnClickListener(v -> sendAction(new GetSeriaAction(getObserverTag(), ((DelayClickBannerView) bannerViewContainer).getSeriaID(), true)));
        }
    }


    @Override
    public void onPause() {
        // The series adapter is paused before the superclass pause runs.
        seriesAdapter.onPause();
        super.onPause();
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // Both adapters and spManager must exist before the actions go out, since the replies are
        // handled by onUpdateData, which uses them.
        iniContainerPadding();
        iniSeriesList();
        iniSinglesList();
        iniChatButton();

        spManager = new SPManager(getContext());
        sendAction(new GetSeriesAction(getObserverTag(), true));
        sendAction(new GetSinglesListAction(getObserverTag(), true));
        sendAction(new GetBlogListAction(getObserverTag()));
    }

    private void iniChatButton() {
        // For any language other than Russian, the chat button is hidden and the series list's
        // bottom margin is set to 0. The current layout params are copied first, so width, height
        // and the other margins are kept.
        if (LanguageUtils.getCurrentLanguage(getContext()) != LanguageUtils.Language.RUSSIAN) {
            ivChat.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams margins =
                    new ViewGroup.MarginLayoutParams(rvSeries.getLayoutParams());
            margins.bottomMargin = 0;

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(margins);
            rvSeries.setLayoutParams(param);
        }
    }

    private void iniContainerPadding() {
        // Top padding equal to the expanded toolbar height keeps the first content below the
        // toolbar.
        int toolbarCompressedHeight = getExpandedToolbarHeight();
        container.setPadding(0, toolbarCompressedHeight, 0, 0);
    }

    private void iniSeriesList() {
        seriesAdapter = new AdapterSeriesList((View v, ISeries model) -> {
            changeFragmentTo(new NimbusFragmentData(FragmentID.SERIA_FRAGMENT, SeriaEpisodesFragment.getBundle(model)));
        });

        // Nested scrolling is turned off so the outer scroll view does all the scrolling.
        rvSeries.setNestedScrollingEnabled(false);
        rvSeries.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSeries.setAdapter(seriesAdapter);
    }

    private void iniSinglesList() {
        singlesAdapter = new AdapterSinglesList((View v, ISingle model) -> {
            // Paid singles open their detail screen. Others open payment with the MEDITATION type
            // and the single's name.
            if (model.isPayed()) {
                changeFragmentTo(new NimbusFragmentData(
                        FragmentID.SINGLE_FRAGMENT,
                        SingleFragment.getBundle(model)
                ));
            } else {
                changeFragmentTo(new NimbusFragmentData(
                        FragmentID.PAYMENT_FRAGMENT,
                        PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION, model.getName())
                ));
            }
        });
        // Adds 6dp and 16dp spacings, converted to pixels for the activity's density.
        rvSingles.addItemDecoration(new HorizontalStartEndSpacesItemDecoration(
                Utils.convertDpToPixel(6, getActivity()),
                Utils.convertDpToPixel(16, getActivity())
        ));
        rvSingles.setNestedScrollingEnabled(false);
        rvSingles.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvSingles.setAdapter(singlesAdapter);
    }
}
