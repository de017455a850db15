/*
 * Shows one series: header image, title, description, an episode list and a start/resume button.
 * The series arrives serialized in the fragment data through getBundle, or is fetched by id with
 * GetSeriaAction when absent. resumeBundle swaps the serialized object for its id, so a recreated
 * fragment refetches it. onGetSeria fills the views and the list, and clicks go to the player or a
 * payment screen depending on offline access and payment.
 */
package co.lorretia.mind.fragments.content;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterSeriaEpisodes;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments._common.SlideUpButtonFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.views.BlurredButton;
import co.lorretia.mind.views.top_popup_view.BottomRightHintMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.series.GetSeriaAction;
import com.bravivel.datacontroller.models._interfaces.SeriaModelID;
import com.bravivel.datacontroller.models.series.SeriaModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeries;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;

public class SeriaEpisodesFragment extends SlideUpButtonFragment implements SeriaModelID {

    /**
     * Key under which the series id is kept in the fragment data after the serialized object is
     * removed.
     */
    public static String ID_KEY = "id";

    private ObservableRecyclerView rvList;
    private BlurredButton btnResume;
    private View ivBack, ivSettings;
    private ImageView ivHolder;
    private AdapterSeriaEpisodes adapter;
    private TextView tvTitle, tvTitleToolbar, tvDesc;
    private ISeries model;
    private String seriaId;
    private BottomRightHintMessage hint;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_series_episode;
    }

    @Override
    protected void initUI(View v) {
        super.initUI(v);
        ivBack = v.findViewById(R.id.iv_back);
        ivSettings = v.findViewById(R.id.iv_settings);
        btnResume = v.findViewById(R.id.button_resume);
        ivHolder = v.findViewById(R.id.iv_holder);
        rvList = v.findViewById(R.id.scroll);
        tvTitle = v.findViewById(R.id.tv_title);
        tvTitleToolbar = v.findViewById(R.id.tv_title_toolbar);
        tvDesc = v.findViewById(R.id.tv_desc);
        iniList();
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        ivSettings.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.VIDEO_THEMES_FRAGMENT)));
        btnResume.setOnClickListener(v -> {
            // The button does nothing until a series has been loaded.
            if (model == null) return;

            if (isOfflineDenied()) {
                changeFragmentTo(new NimbusFragmentData(
                        FragmentID.PAYMENT_FRAGMENT,
                        PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, model.getName())
                ));
            } else if (model.isPayed()) {
                // Plays the episode the adapter reports as active; a null episode leaves the click
                // with no effect.
                ISeriesEpisode episode = adapter.getActiveEpisode();
                if (episode != null) {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT,
                            PlayerSoundFragment.getBundle(episode)));
                }
            } else {
                changeFragmentTo(new NimbusFragmentData(
                        FragmentID.PAYMENT_FRAGMENT,
                        PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION_SERIES, model.getName(), "seriesReachability")
                ));
            }
        });
    }

    @Override
    public void onUpdateData(Model m) {
        if (m instanceof SeriaModel) onGetSeria(((SeriaModel) m).getSeria());
    }

    @Override
    public void onPause() {
        // The hint is hidden before pausing, if it was created.
        if (hint != null) hint.hide();
        super.onPause();
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // Sets either model, from the serialized object, or seriaId, from the stored id.
        resumeBundle();

        if (model == null) {
            sendAction(new GetSeriaAction(getObserverTag(), seriaId, true));
        } else {
            onGetSeria(model);
        }

        // The hint is shown after the first layout pass, when the settings icon has a size. The
        // listener removes itself, so it runs once. Any exception is swallowed.
        ivSettings.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    ivSettings.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    hint = new BottomRightHintMessage(ivSettings, "hint_theme");
                    hint.show(getActivity().getString(R.string.hint_select_theme));
                } catch (Exception e) {
                    // the hint is optional; failures are ignored
                }
            }
        });
    }

    public static Bundle getBundle(ISeries seria) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SERIA", seria);
        return bundle;
    }

    /**
     * First open: "SERIA" holds the series, so model is set, the object is removed and its id
     * stored. On a later run "SERIA" is gone, so model is null. model.getId() then throws, and the
     * catch reads the id stored earlier.
     */
    private void resumeBundle() {
        try {
            model = (ISeries) getFragmentData().getSerializable("SERIA");
            getFragmentData().remove("SERIA");
            getFragmentData().putString(ID_KEY, model.getId());
        } catch (Exception ex) {
            // no series object in the bundle: fall back to the stored id
            seriaId = getFragmentData().getString(ID_KEY);
        }
    }

    private void iniList() {
        adapter = new AdapterSeriaEpisodes();
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size lets the list skip re-measuring itself when its content changes.
        rvList.setHasFixedSize(true);
        rvList.setAdapter(adapter);
    }

    private void onGetSeria(ISeries seria) {
        model = seria;
        tvTitle.setText(seria.getName());
        tvTitleToolbar.setText(seria.getName());

        // The header image is loaded at screen width by the flexible_space_image_height dimension,
        // with a cross-fade.
        Glide.with(ivHolder.getContext())
                .load(seria.getFullImage())
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(Utils.getScreenWidth(getActivity()), getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height))
                .into(ivHolder);
        tvDesc.setText(seria.getDesc());
        // invalidateView runs once, after the description is laid out, so its real height is taken
        // into account.
        tvDesc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvDesc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                invalidateView();
            }
        });

        // The active episode position comes from the series itself.
        updateList(seria.getEpisodesList(), seria.computeActivePosition());
    }

    @Override
    public void onChangeCollapseMode(float fraction) {
    }

    private void updateList(List<ISeriesEpisode> list, int act) {
        // Logs the series name and its active position before the list is filled.
        AnalyticsManager.onSeriesOpen(model.getName(), act);
        adapter.setData(list, act, (v, episode) -> {
            if (isOfflineDenied()) {
                changeFragmentTo(new NimbusFragmentData(
                        FragmentID.PAYMENT_FRAGMENT,
                        PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, episode.getName())
                ));
            } else if (episode.isPayed()) {
                changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT, PlayerSoundFragment.getBundle(episode)));
            } else {
                changeFragmentTo(new NimbusFragmentData(
                        FragmentID.PAYMENT_FRAGMENT,
                        PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION_SERIES, episode.getName(), "seriesReachability")
                ));
            }

        });

        // An active position of 0 labels the button "start", and any other position labels it
        // "resume".
        btnResume.setTitle(act == 0 ? R.string.start : R.string.resume);
    }
}
