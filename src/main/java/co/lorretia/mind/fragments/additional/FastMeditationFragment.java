/*
 * Shows a first-session meditation card with a grid of options and a start button. On observer
 * registration the card is hidden and two requests go out, one for the profile and one for the
 * start series. Their replies reach onUpdateData in any order. The profile fills the greeting with
 * the user's name, and the series fills the grid, image, title and description, then fades the
 * card in. The adapter, options and title fields are set by the series reply and read by the start
 * listener. The listener opens the sound player for a paid option and the payment screen for an
 * unpaid one.
 */
package co.lorretia.mind.fragments.additional;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterCircleOptions;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.utils.GridSpacingItemDecoration;
import co.lorretia.mind.views.BlurredButton;

import com.appolica.flubber.Flubber;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.profile.GetProfileInfoAction;
import com.bravivel.datacontroller.actions.series.GetStartSeriaAction;
import com.bravivel.datacontroller.models._interfaces.ProfileInfoModelID;
import com.bravivel.datacontroller.models._interfaces.StartSeriaModelID;
import com.bravivel.datacontroller.models.profile.ProfileInfoModel;
import com.bravivel.datacontroller.models.series.StartSeriaModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisodeOption;
import ru.ralmezo.resources.utils.Utils;

public class FastMeditationFragment extends NimbusFragment implements StartSeriaModelID, ProfileInfoModelID {

    private View cardContainer;
    private View ivBack;
    private TextView tvNameTitle;
    private ImageView ivHolder;
    private TextView tvTitle;
    private TextView tvDesc;
    private RecyclerView rvList;
    private BlurredButton bbStart;

    /**
     * These three fields stay null until the series reply arrives, and the start listener returns
     * early while they are unset.
     */
    private AdapterCircleOptions<ISeriesEpisodeOption> adapter;
    private List<ISeriesEpisodeOption> options;
    private String title;

    @Override
    protected void initUI(View fragmentRootView) {
        ivBack = fragmentRootView.findViewById(R.id.iv_back);
        tvNameTitle = fragmentRootView.findViewById(R.id.tv_name_title);
        cardContainer = fragmentRootView.findViewById(R.id.ll_container);
        ivHolder = fragmentRootView.findViewById(R.id.iv_holder);
        tvTitle = fragmentRootView.findViewById(R.id.tv_title);
        tvDesc = fragmentRootView.findViewById(R.id.tv_sub_title);
        rvList = fragmentRootView.findViewById(R.id.rv_list);
        bbStart = fragmentRootView.findViewById(R.id.bb_start);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> {
            // Only the back icon sends this event. System back goes through onBackPressed and
            // sends nothing.
            AnalyticsManager.sendEvent("onboardingFirstSessionClosed");
            initBackPressed();
        });

        bbStart.setOnClickListener(v -> {
            // Ignores taps made before series data has arrived, or when the series came back with
            // no options.
            if (adapter == null || options == null || options.size() == 0) {
                return;
            }

            ISeriesEpisode data = adapter.getActiveOption();
            if (data == null) {
                return;
            }

            // Uses the same paid check as updateButton, so the button label ("start" or "unlock")
            // matches the action taken here.
            if (data.isPayed()) {
                changeFragmentTo(new NimbusFragmentData(FragmentID.CONTENT_FRAGMENT, null));
                // Two changes are requested in order, content first and then the player for the
                // active option, so the player is the last fragment asked for.
                changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT, PlayerSoundFragment.getBundle(adapter.getActiveOption())));
            } else {
                // The title was stored in the same reply that set options, so it is set whenever
                // this branch runs.
                Bundle bundle = PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION, title);
                changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, bundle));
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        changeFragmentTo(new NimbusFragmentData(FragmentID.CONTENT_FRAGMENT));
        return true;
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // Stays hidden until series data arrives. The animation listener below makes it visible
        // again.
        cardContainer.setVisibility(View.GONE);
        sendAction(new GetProfileInfoAction(getObserverTag()));
        sendAction(new GetStartSeriaAction(getObserverTag()));
    }

    @Override
    public void onUpdateData(Model data) {
        if (data instanceof ProfileInfoModel) {
            String name = ((ProfileInfoModel) data).getData().getUserName();
            tvNameTitle.setText(getString(R.string.ok_user_name_let_s_meditate, name));
        } else if (data instanceof StartSeriaModel) {
            StartSeriaModel startSeriaModel = (StartSeriaModel) data;
            this.title = startSeriaModel.getName();
            this.options = startSeriaModel.getOptions();
            // An empty series skips the card and goes straight to content. The options field still
            // holds the empty list, so the start guard keeps returning.
            if (options.size() == 0) {
                changeFragmentTo(new NimbusFragmentData(FragmentID.CONTENT_FRAGMENT, null));
                return;
            }
            updateList(options);
            updateInfo(startSeriaModel.getImage(), startSeriaModel.getName(), startSeriaModel.getDesc());

            // The fade waits 500 ms and runs for 400 ms. The container is GONE, so an alpha fade
            // alone would not show it, which is why onAnimationStart sets it VISIBLE.
            Flubber.with().animation(Flubber.AnimationPreset.FADE_IN)
                    .duration(400)
                    .delay(500)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            cardContainer.setVisibility(View.VISIBLE);
                        }
                    })
                    .createFor(cardContainer)
                    .start();
        }
    }

    private void updateInfo(final String image, final String title, final String desc) {
        // Glide loads the image asynchronously and cross-fades it into the holder once it is
        // ready.
        Glide.with(ivHolder.getContext())
                .load(image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivHolder);
        tvTitle.setText(title);
        tvDesc.setText(desc);
    }

    private void updateList(final List<ISeriesEpisodeOption> options) {
        // A new adapter is built on each series reply. Tapping an item re-labels the start button
        // for the tapped option.
        adapter = new AdapterCircleOptions<>((v, data) -> updateButton(data));

        // For example, 4 options give 4 columns (one row), 6 give 3 (two rows of three) and 9 give
        // 4. Empty lists never get here, so the span is never zero.
        int span = computeColumns(options.size());

        rvList.setLayoutManager(new GridLayoutManager(getContext(), span, RecyclerView.VERTICAL, false));
        // Spacing is 12 dp converted to pixels for this device.
        rvList.addItemDecoration(new GridSpacingItemDecoration(span, Utils.convertDpToPixel(12f, getContext()), false));

        adapter.setOptions(options);
        adapter.setActiveOption(1);
        rvList.setAdapter(adapter);

        // Sets the button for the option the adapter preselected, since no tap has happened yet.
        // The null check covers an adapter with no active option.
        ISeriesEpisode episode = adapter.getActiveOption();
        if (episode != null) updateButton(episode);
    }

    private void updateButton(ISeriesEpisode soundData) {
        if (soundData.isPayed()) {
            bbStart.setTitle(R.string.start);
            bbStart.setIco(R.drawable.ic_play_24);
        } else {
            bbStart.setTitle(R.string.unlock);
            bbStart.setIco(R.drawable.ic_premium_light);
        }
    }

    /**
     * Up to five items share one row. Six are split into two rows of three, and seven or more use
     * four columns.
     */
    private int computeColumns(final int itemsCount) {
        if (itemsCount <= 5)
            return itemsCount;
        else if (itemsCount == 6)
            return 3;
        else return 4;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fast_meditate;
    }
}
