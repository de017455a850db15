/*
 * Shows one single with its image, title, description and a grid of selectable options, plus a
 * start button that opens the sound player or a payment screen. The single either arrives
 * serialized in the fragment data or is fetched by its stored id with GetSingleAction and returned
 * through onUpdateData; both paths end in updateSingle, which fills every view and rebuilds the
 * option grid. Picking an option in the adapter relabels the start button, and the start click
 * routes on the adapter's active option. A theme hint is attached to the settings icon after its
 * first layout and hidden on pause.
 */
package co.lorretia.mind.fragments.content;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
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
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.views.BlurredButton;
import co.lorretia.mind.views.top_popup_view.BottomRightHintMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.singles.GetSingleAction;
import com.bravivel.datacontroller.models._interfaces.SingleModelID;
import com.bravivel.datacontroller.models.singles.SingleModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISingle;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;

public class SingleFragment extends NimbusFragment implements SingleModelID {

    private ImageView ivHolder;
    private TextView tvTitle, tvDesc;
    private View ivBack, ivSettings;
    private RecyclerView rvList;
    private BlurredButton bbStart;
    private ISingle single;
    private BottomRightHintMessage hint;
    private AdapterCircleOptions<ISingleOption> adapter;
    final private int ANIMATION_DURRATION = 300;

    private String singleId;

    public static Bundle getBundle(ISingle single) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SINGLE_OPTION", single);
        return bundle;
    }

    /**
     * On the first call the serialized single is moved out of the data and only its id is kept
     * under "ID". Any later call then finds no single, so single becomes null, and
     * onFragmentRegisteredAsObserver fetches it by id.
     */
    private void resumeBundle() {
        try {
            single = (ISingle) getFragmentData().getSerializable("SINGLE_OPTION");
            getFragmentData().remove("SINGLE_OPTION");
            getFragmentData().putString("ID", single.getId());
        } catch (Exception ignored) {
            // no serialized single (e.g. restored fragment): fall back to the stored id
            singleId = getFragmentData().getString("ID");
        }
    }

    @Override
    protected void initUI(View v) {
        ivHolder = v.findViewById(R.id.iv_holder);
        tvTitle = v.findViewById(R.id.tv_title);
        tvDesc = v.findViewById(R.id.tv_desc);
        ivBack = v.findViewById(R.id.iv_back);
        ivSettings = v.findViewById(R.id.iv_settings);
        rvList = v.findViewById(R.id.rv_list);
        bbStart = v.findViewById(R.id.bb_start);
    }

    @Override
    public void onPause() {
        if (hint != null)
            hint.hide();
        super.onPause();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_single;
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> {
            initBackPressed();
        });
        ivSettings.setOnClickListener(view -> changeFragmentTo(new NimbusFragmentData(FragmentID.VIDEO_THEMES_FRAGMENT)));
        // Nothing happens until a single has been shown and the adapter reports an active option.
        bbStart.setOnClickListener(view -> {
            if (adapter != null)
                if (single != null) {
                    ISingleOption option = adapter.getActiveOption();
                    if (option == null) return;
                    //check offline available state
                    if (isOfflineDenied()) {
                        changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT
                                , PaymentFragment.getBundle(PaymentFragment.Type.OFFLINE, option.getName(), "singleReachability")));
                    } else if (option.isPayed()) {
                        changeFragmentTo(new NimbusFragmentData(FragmentID.SOUND_PLAYER_FRAGMENT,
                                PlayerSoundFragment.getBundle(option)));
                    } else
                        changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT
                                , PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION, option.getName(), "singleReachability")));
                }
        });
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // Must run before the null check below, since it decides whether single is already known
        // or must be requested by id.
        resumeBundle();
        if (single == null)
            sendAction(new GetSingleAction(getObserverTag(), singleId));
        else
            updateSingle(single);

        // The listener removes itself on its first callback, so one hint is created per
        // registration. Any exception, such as getActivity() returning null once the fragment is
        // detached, is swallowed and the hint is skipped.
        ivSettings.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    ivSettings.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    hint = new BottomRightHintMessage(ivSettings, "hint_theme");
                    hint.show(getActivity().getString(R.string.hint_select_theme));
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onUpdateData(Model data) {
        if (data instanceof SingleModel) {
            single = ((SingleModel) data).getData();
            updateSingle(single);
        }
    }

    /**
     * Called both for a bundled single and for each SingleModel update, so the analytics event
     * fires on every refresh as well.
     */
    private void updateSingle(ISingle single) {
        AnalyticsManager.onSingleOpen(single.getName());
        updateList(single.getOptionsList());
        updateImage(single.getFullImage());
        updateTitle(single.getName());
        updateDesc(single.getDesc());
    }

    private void updateImage(String img) {
        // The override makes Glide size the image to the screen width by the flexible header
        // height instead of the view's current size.
        Glide.with(ivHolder.getContext())
                .load(img)
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(Utils.getScreenWidth(getActivity()), getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height))
                .into(ivHolder);
    }

    private void updateTitle(String title) {
        tvTitle.setText(title);
    }

    private void updateDesc(String desc) {
        tvDesc.setText(desc);
    }

    private void updateList(List<ISingleOption> options) {
        // A new adapter is built on every update, and its selection callback relabels the start
        // button.
        adapter = new AdapterCircleOptions<>((view, singleOption) -> updateButton(singleOption));
        int columns = computeColumns(options.size());
        rvList.setLayoutManager(new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false));
        // Old decorations are cleared first so repeated updates do not stack spacing; the
        // decoration is recreated because it depends on the new column count.
        while (rvList.getItemDecorationCount() > 0)
            rvList.removeItemDecorationAt(0);
        rvList.addItemDecoration(new GridSpacingItemDecoration(columns,
                ru.ralmezo.resources.utils.Utils.convertDpToPixel(12, getContext()), false));
        adapter.setOptions(options);
        rvList.setAdapter(adapter);
        // If the adapter already has an active option after setOptions, the button is set to match
        // it at once; otherwise it keeps its previous title and icon.
        ISingleOption option = adapter.getActiveOption();
        if (option != null)
            updateButton(option);

    }

    private void updateButton(ISingleOption option) {
        // The paid and unpaid labels match the routing in the start click: a paid option starts
        // playback, an unpaid one leads to payment.
        if (option.isPayed()) {
            bbStart.setTitle(R.string.start);
            bbStart.setIco(R.drawable.ic_play_24);
        } else {
            bbStart.setTitle(R.string.unlock);
            bbStart.setIco(R.drawable.ic_premium_light);
        }
    }

    /**
     * Up to 5 options fit in one row. 6 gives 3 columns (3x2) and 8 gives 4 (4x2); 7 and 9 or more
     * use 5. An empty list gives 1, since GridLayoutManager needs at least 1 span.
     */
    private int computeColumns(int adapterSize) {
        if (adapterSize <= 5) return Math.max(1, adapterSize);
        if (adapterSize == 6) return 3;
        if (adapterSize == 8) return 4;
        else
            return 5;
    }
}
