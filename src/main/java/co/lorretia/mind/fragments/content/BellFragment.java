/*
 * Lets the user pick a bell sound from a horizontal snapping list, set a duration on hour and
 * minute wheels and choose a repeat interval, then open the bell player or, for an unpaid bell,
 * the payment screen. After the fragment registers as an observer it builds the list and wheels,
 * then requests user settings and the bell list. onUpdateData fills the list, restores the saved
 * preset and shows the theme and music names. Changing the bell, scrolling a wheel or setting the
 * repeat interval sends a preset-save action, and a saved-preset model triggers a broadcast that
 * refreshes the home-screen widgets.
 */
package co.lorretia.mind.fragments.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterBells;
import co.lorretia.mind.dialogs.DialogRepeat;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.fragments.NimbusViewPagerFragment;
import co.lorretia.mind.fragments.player.PlayerBellFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.utils.GravitySnapHelper;
import co.lorretia.mind.utils.HorizontalRowSpacingItemDecoration;
import co.lorretia.mind.utils.ResizeAlphaAnimation;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.views.CenteringRecyclerView;
import co.lorretia.mind.views.whell_view.AbstractWheel;
import co.lorretia.mind.views.whell_view.OnWheelScrollListener;
import co.lorretia.mind.views.whell_view.adapters.NumericWheelAdapter;
import co.lorretia.mind.widgets.RelaxWidget;

import com.appolica.flubber.Flubber;
import com.bravivel.datacontroller.actions.bells.GetBellListAction;
import com.bravivel.datacontroller.actions.bells.SetBellPresetAction;
import com.bravivel.datacontroller.actions.music.GetMusicListAction;
import com.bravivel.datacontroller.actions.settings.GetUserSettingsAction;
import com.bravivel.datacontroller.audio_player_service.BellSoundProvider;
import com.bravivel.datacontroller.models._interfaces.BellListModelID;
import com.bravivel.datacontroller.models._interfaces.UserSettingsModelID;
import com.bravivel.datacontroller.models.bells.BellListModel;
import com.bravivel.datacontroller.models.bells.PresetSavedSuccessfullyModel;
import com.bravivel.datacontroller.models.settings.UserSettingsModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.rd.PageIndicatorView;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.beans.interfaces.IBellPreset;
import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.beans.interfaces.local.ILocalSettings;
import ru.ralmezo.resources.enums.BellType;
import ru.ralmezo.resources.utils.BellPresetManager;

/**
 * As a SoundPool load listener, it plays each sample as soon as that sample finishes loading.
 */
public class BellFragment extends NimbusViewPagerFragment implements BellListModelID, UserSettingsModelID, SoundPool.OnLoadCompleteListener {

    /**
     * Length of each fade step when the bell title changes; a title swap runs a fade-out and then
     * a fade-in, so it takes twice this value.
     */
    private final int ANIMATION_DURRATION = 200;

    private AdapterBells adapter;
    private CenteringRecyclerView rvList;
    /**
     * Music from the user settings, handed to the player as background content; null means no
     * music.
     */
    private ISoundContent content;
    private AbstractWheel minutesWheel, hoursWheel;
    private TextView tvTheme, tvMusic, tvRepeat;
    private View llContainerRepeat, llContainerTheme, llContainerMusic;
    private TextView tvBellTitle;
    private PageIndicatorView indicatorView;
    private View fab;
    /**
     * Kept so initUI can show the theme name again when the view is recreated after settings have
     * already arrived.
     */
    private String themeName;
    /**
     * Repeat interval in minutes, 1 until a preset or the dialog sets it; the player receives it
     * in milliseconds, so 5 becomes 300000.
     */
    private int repeatInMinute = 1;
    /**
     * Whether the repeat row should be shown, which is false for silent bells; initUI reads it to
     * set the row height without animating.
     */
    private boolean showRepeatContainerOnStart = false;

    @Override
    public String getViewPagerTitle(Context context) {
        return context.getString(R.string.tab_bell_timer);
    }

    @Override
    public NimbusViewPagerFragment.Tag getViewPagerTag() {
        return NimbusViewPagerFragment.Tag.BELL;
    }

    @Override
    public void onChangePage(Tag newPage) {
        // Stops any bell preview when the user swipes to another page.
        BellSoundProvider.getInstanse(getActivity()).stop();
        super.onChangePage(newPage);
    }

    @Override
    public void onPause() {
        BellSoundProvider.getInstanse(getActivity()).stop();
        super.onPause();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_bell;
    }

    @Override
    protected void initUI(View view) {
        indicatorView = view.findViewById(R.id.indicator);
        hoursWheel = view.findViewById(R.id.hours_wheel);
        minutesWheel = view.findViewById(R.id.minutes_wheel);
        llContainerRepeat = view.findViewById(R.id.ll_container_repeat);
        llContainerMusic = view.findViewById(R.id.ll_container_music);
        llContainerTheme = view.findViewById(R.id.ll_container_theme);
        tvBellTitle = view.findViewById(R.id.tv_bell_title);
        tvRepeat = view.findViewById(R.id.tv_sub_title_repeat);
        tvMusic = view.findViewById(R.id.tv_sub_title_music);
        tvTheme = view.findViewById(R.id.tv_sub_title_theme);
        rvList = view.findViewById(R.id.rv_list);
        fab = view.findViewById(R.id.fab);

        // The view fields are bound again here, so a theme name received earlier is written back.
        if(!TextUtils.isEmpty(themeName)){
            tvTheme.setText(themeName);
        }

        // Sets the starting height directly to 56dp or 0, because animateRepeatContainer later
        // decides whether to animate by checking the real height.
        llContainerRepeat.getLayoutParams().height = showRepeatContainerOnStart ? Utils.convertDpToPixel(56,getContext()) : 0;

    }

    @Override
    protected void setListeners() {
        llContainerRepeat.setOnClickListener(v ->
        {
            DialogRepeat dialogRepeat = new DialogRepeat();
            // The dialog returns minutes, and updateRepeatTime stores, shows and saves them.
            dialogRepeat.setListener(this::updateRepeatTime);
            dialogRepeat.showAllowingStateLoss(getChildFragmentManager(), "DialogRepeat");
        });

        llContainerMusic.setOnClickListener(v ->
                changeFragmentTo(new NimbusFragmentData(FragmentID.MUSIC_FRAGMENT))
        );
        llContainerTheme.setOnClickListener(v ->
                changeFragmentTo(new NimbusFragmentData(FragmentID.VIDEO_THEMES_FRAGMENT))
        );

        // The start button is disabled while both wheels are at zero, since that gives a duration
        // of 0 ms.
        hoursWheel.addChangingListener((wheel, oldValue, newValue) -> fab.setEnabled(getWheelsTime() != 0));
        minutesWheel.addChangingListener((wheel, oldValue, newValue) -> fab.setEnabled(getWheelsTime() != 0));

        fab.setOnClickListener(v -> {
            // The selected bell comes from the indicator's selection, which the tap and snap
            // handlers keep in step with the list.
            IBell bell = adapter.getItem(indicatorView.getSelection());

            if (bell == null)
                return;
            if (bell.isPayed()) {
                // The player receives the bell, the duration in milliseconds, the repeat interval
                // converted from minutes to milliseconds, and the music content.
                changeFragmentTo(new NimbusFragmentData(FragmentID.BELL_PLAYER_FRAGMENT, PlayerBellFragment.getBundle(bell, getWheelsTime(), repeatInMinute * 60 * 1000, content)));
            } else {
                changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.BELLS, bell.getName(), "bells")));
            }
        });
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // The list and wheels must exist before the data requests go out, because onUpdateData
        // writes straight into them.
        iniList();
        iniWheelSpinners();
        updateRepeatTime(repeatInMinute);
        sendAction(new GetUserSettingsAction(getObserverTag()));
        sendAction(new GetBellListAction(getObserverTag()));
    }

    @Override
    public void onUpdateData(Model model) {
        if (model instanceof BellListModel) {
            BellListModel listModel = (BellListModel) model;
            // The list is filled first so the adapter already holds the bells when updatePreset
            // looks up the current bell by its ID.
            updateList(listModel.getData(), listModel.getPresset().getCurrentBellID());
            updatePreset(listModel.getPresset());
            // The music list is requested only after the bell list has arrived.
            sendAction(new GetMusicListAction(getObserverTag(), false));
        } else if (model instanceof UserSettingsModel) {
            ILocalSettings userSettings = ((UserSettingsModel) model).getSettings();
            updateThemeTitle(userSettings.getVideoThemeSetting().getActiveVideoTheme().getName());
            updateMusic(userSettings.getMusicSettings().getMusic());
        } else if (model instanceof PresetSavedSuccessfullyModel) {
            // Sends an explicit APPWIDGET_UPDATE broadcast carrying every RelaxWidget id, so the
            // widgets redraw with the newly saved preset.
            Intent intent = new Intent(requireContext(), RelaxWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(requireContext()).getAppWidgetIds(new ComponentName(requireContext(), RelaxWidget.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            requireContext().sendBroadcast(intent);
        }
    }

    private void iniList() {
        // Horizontal and not reversed, so bells run from left to right.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        adapter = new AdapterBells(((view, adapterPosition) -> {
            // Adapter positions run one ahead of bell indices, so a tap at position 3 selects bell
            // 2; rvList.center still takes the raw adapter position.
            IBell bell = adapter.getItem(adapterPosition - 1);
            rvList.center(adapterPosition);
            if (bell.isPayed()) {
                onChoiceBellPosition(adapterPosition - 1);
            } else {
                changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT, PaymentFragment.getBundle(PaymentFragment.Type.BELLS, bell.getName(), "bellsPlayer")));
            }
        }));

        // The top padding equals the expanded toolbar height, so the list starts below the
        // toolbar.
        rvList.setPadding(0, getExpandedToolbarHeight(), 0, 0);
        rvList.setLayoutManager(linearLayoutManager);

        // Snaps items to the start edge and passes the snapped position to onChoiceBellPosition,
        // so a swipe selects a bell just as a tap on a paid bell does.
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START, true, this::onChoiceBellPosition);
        snapHelper.attachToRecyclerView(rvList);
        rvList.addItemDecoration(new HorizontalRowSpacingItemDecoration(3));
        rvList.setAdapter(adapter);
    }

    /**
     * pos is a bell index, not an adapter position. The old sound is stopped before the new one
     * plays. The indicator is updated before savePreset, because savePreset reads the selection
     * from it.
     */
    private void onChoiceBellPosition(int pos) {
        IBell bell = adapter.getItem(pos);
        showRepeatContainerOnStart = !bell.getBellType().equals(BellType.SILENT);
        animateRepeatContainer(showRepeatContainerOnStart);
        BellSoundProvider.getInstanse(getActivity()).stop();
        indicatorView.setSelection(pos);
        playBell(bell);
        showBellTitle(bell);
        savePreset();
    }

    /**
     * Returns the duration in milliseconds; for example, 1 h 15 min gives 3600000 + 900000 =
     * 4500000. The largest value, 23 h 59 min, is 86340000 and fits in int arithmetic before
     * widening to long.
     */
    private long getWheelsTime() {
        int hours = hoursWheel.getCurrentItem();
        int minutes = minutesWheel.getCurrentItem();
        return hours * 60 * 60 * 1000 + minutes * 60 * 1000;
    }

    private void iniWheelSpinners() {
        TypedValue textColorResourceId = new TypedValue();
        // Resolves the theme's primary text colour attribute; the data field then holds the colour
        // value used for both normal and selected items.
        getActivity().getTheme().resolveAttribute(R.attr.nimbus_color_text_primary, textColorResourceId, true);
        int textColor = textColorResourceId.data;
        // The wheels run from 0 to 59 minutes and 0 to 23 hours and are cyclic, so scrolling past
        // the end wraps around.
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(getActivity(), 0, 59, R.layout.view_holder_time, R.id.tv_title);
        NumericWheelAdapter hourdAdapter = new NumericWheelAdapter(getActivity(), 0, 23, R.layout.view_holder_time, R.id.tv_title);
        minutesAdapter.setTextColor(textColor);
        hourdAdapter.setTextColor(textColor);
        minutesAdapter.setSelectionTextColor(textColor);
        hourdAdapter.setSelectionTextColor(textColor);
        hoursWheel.setViewAdapter(hourdAdapter);
        hoursWheel.setCyclic(true);
        minutesWheel.setViewAdapter(minutesAdapter);
        minutesWheel.setCyclic(true);
        // Starts the wheels at 15 minutes until the saved preset overwrites the value.
        minutesWheel.setCurrentItem(15);
        minutesWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Saves only when a scroll finishes rather than on every item change, so one fling
                // sends a single save action.
                savePreset();
            }
        });
        hoursWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                savePreset();
            }
        });
    }

    /**
     * position stays 0 when no bell matches currentBellID; if several bells share the ID, the last
     * one wins.
     */
    private void updateList(List<IBell> bells, String currentBellID) {
        int position = 0;
        indicatorView.setCount(bells.size());
        adapter.update(bells);
        for (int i = 0; i < bells.size(); i++)
            if (bells.get(i).getId().equals(currentBellID))
                position = i;
        indicatorView.setSelection(position);
        // The title is set here without the fade animation.
        IBell bell = adapter.getItem(indicatorView.getSelection());
        if (bell != null)
            tvBellTitle.setText(bell.getName());
    }

    private void updatePreset(IBellPreset presset) {
        minutesWheel.setCurrentItem(presset.getMinutes());
        hoursWheel.setCurrentItem(presset.getHours());
        // Centres the list on the adapter position the adapter reports for the saved bell ID.
        rvList.center(adapter.getItemPosition(presset.getCurrentBellID()));
        adapter.notifyDataSetChanged();
        // Besides updating the label, this also sends a preset-save action.
        updateRepeatTime(presset.getRepeatRange());
        IBell bell = adapter.getItemByID(presset.getCurrentBellID());
        if (bell != null) {
            showBellTitle(bell);
            // Silent bells hide the repeat row; other bell types show it.
            showRepeatContainerOnStart = !bell.getBellType().equals(BellType.SILENT);
            animateRepeatContainer(showRepeatContainerOnStart);
        }
    }

    public void updateThemeTitle(String theme) {
        // Stored so initUI can restore the name after the view is recreated.
        themeName = theme;
        tvTheme.setText(theme);
    }

    public void updateMusic(IMusic music) {
        content = music;
        if (music != null) {
            tvMusic.setText(music.getName());
        } else {
            // With no music, the label shows the "without music" text and the player later
            // receives null content.
            tvMusic.setText(getResources().getString(R.string.without_music));
        }

    }

    public void updateRepeatTime(int repeatTimeInMinute) {
        // Stored before the activity check, so the value is kept even when the label cannot be
        // updated.
        repeatInMinute = repeatTimeInMinute;
        Context wrapper = getActivity();
        if(wrapper == null)
            return;
        // Values of 60 or more show the hour label; smaller values such as 10 are shown through
        // min_formatted as "10".
        if (repeatTimeInMinute >= 60)
            tvRepeat.setText(wrapper.getString(R.string.hour));
        else
            tvRepeat.setText(wrapper.getString(R.string.min_formatted, repeatTimeInMinute + ""));

        savePreset();
    }

    private void showBellTitle(IBell bell) {
        // Does nothing when the name is unchanged, so selecting the same bell again does not flash
        // the title. Otherwise the text is swapped at the end of the fade-out, and the view is
        // made visible as the fade-in starts.
        if (bell != null && !bell.getName().equals(tvBellTitle.getText().toString())) {
            Flubber.with().
                    animation(Flubber.AnimationPreset.FADE_OUT).
                    duration(ANIMATION_DURRATION).
                    interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD).
                    listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tvBellTitle.setText(bell.getName());
                            Flubber.with().
                                    animation(Flubber.AnimationPreset.FADE_IN).
                                    duration(ANIMATION_DURRATION).
                                    interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD).
                                    listener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            tvBellTitle.setVisibility(View.VISIBLE);
                                        }
                                    }).
                                    createFor(tvBellTitle).
                                    start();
                        }
                    }).
                    createFor(tvBellTitle).
                    start();
        }
    }

    private void animateRepeatContainer(boolean show) {
        int dpValue = Utils.convertDpToPixel(56, getContext());
        // Animates only when the row's current state, open if its height is above 0, differs from
        // show, so repeated calls with the same value do nothing. clearAnimation cancels any
        // resize that is still running before a new one starts.
        if ((llContainerRepeat.getHeight() > 0) != show) {
            llContainerRepeat.clearAnimation();
            llContainerRepeat.startAnimation(new ResizeAlphaAnimation(llContainerRepeat, llContainerRepeat, show ? dpValue : 0, show ? 0 : dpValue));
        }
    }

    private void playBell(IBell bell) {
        BellSoundProvider.getInstanse(getActivity()).play(bell);
    }


    private void savePreset() {
        // Nothing is saved while no bell is selected. The preset stores the bell ID, minutes,
        // hours and repeat minutes in that order.
        IBell bell = adapter.getItem(indicatorView.getSelection());
        if (bell == null)
            return;
        int hours = hoursWheel.getCurrentItem();
        int minutes = minutesWheel.getCurrentItem();
        sendAction(new SetBellPresetAction(getObserverTag(), new BellPresetManager.UserPreset(bell.getId(), minutes, hours, repeatInMinute)));
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Plays at full volume on both channels with priority 1, no loop and a rate of 0.75, which
        // is slower and lower than recorded.
        soundPool.play(sampleId, 1, 1, 1, 0, 0.75f);
    }
}
