/*
 * Walks a new user through a two-step preferences setup and saves the result. After a pulsing
 * intro of about 2.5 s, the fragment enters a meditation-level choice scene and then a goal choice
 * scene. Both scenes share one transition whose end listener is swapped per scene, and that
 * listener binds the newly inflated list and confirm button. currentScene records which step is
 * showing, so back navigation returns from goals to level or ends setup. finishSetup turns the
 * adapters' selected keys into enums, sends them in a SetPreferencesAction with analytics events,
 * and moves on to the fast-reminder screen.
 */
package co.lorretia.mind.fragments.additional;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterMultipleChoice;
import co.lorretia.mind.adapter.AdapterSingleChoice;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.utils.VerticalSpacingItemDecoration;
import co.lorretia.mind.utils.transition.TransitionListenerAdapter;

import com.appolica.flubber.Flubber;
import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.profile.SetPreferencesAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.ralmezo.resources.enums.MeditationGoal;
import ru.ralmezo.resources.enums.MeditationLevel;

public class PreferencesSetupFragment extends NimbusFragment {

    private PulsatorLayout pulsatorLayout;
    private View ivBack;
    private ViewGroup sceneRoot;

    /**
     * Scenes inflate their layouts into sceneRoot on each entry, so the views inside them are new
     * after every transition and must be looked up again.
     */
    private Scene scene1;
    private Scene scene2;
    /**
     * One transition is shared by both scenes. changeScene attaches the target scene's listener
     * and detaches the other one.
     */
    private Transition transition;

    /**
     * Confirm button of the level scene. It is null until choiceLevelSceneListener first runs and
     * is reassigned each time that scene is re-entered.
     */
    private View saveBtn;

    private AdapterSingleChoice adapterSingleChoice;
    private AdapterMultipleChoice adapterMultipleChoice;

    /**
     * 0 while the intro or the level scene is showing, 1 on the goal scene.
     */
    private int currentScene = 0;

    @Override
    public boolean onBackPressed() {
        // From the goal scene, back returns to the level choice. Anywhere else, including during
        // the intro, it saves whatever is selected and leaves. Both branches return true.
        if (currentScene == 1){
            showChoiceLevel();
        } else {
            finishSetup();
        }
        return true;
    }

    @Override
    protected void initUI(View v) {
        ivBack = v.findViewById(R.id.iv_back);
        sceneRoot = v.findViewById(R.id.scene_root);
        pulsatorLayout = v.findViewById(R.id.pulsator);
        // The pulsator runs during the intro. After a 2500 ms delay it fades out over 300 ms, and
        // the end of the fade opens the level scene, which also stops the pulsator.
        pulsatorLayout.start();
        Flubber.with()
                .delay(2500)
                .duration(300)// Time of the animation in ms
                .animation(Flubber.AnimationPreset.FADE_OUT)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showChoiceLevel();
                    }
                })
                .createFor(pulsatorLayout)
                .start();

        iniAdapters();
        iniScenes();
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> {
            // The arrow stays hidden until the goal scene is first shown, so clicks on it before
            // then are ignored.
            if (v.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
        });
    }

    /**
     * Each item pairs an enum's string key with the string resource to display; finishSetup later
     * parses these keys back into enums.
     */
    private void iniAdapters() {
        List<Pair<String, Integer>> listLevelItems = new ArrayList<>();
        listLevelItems.add(new Pair<>(MeditationLevel.NEVER.toString(), R.string.level_never));
        listLevelItems.add(new Pair<>(MeditationLevel.LITTLE.toString(), R.string.level_sometime));
        listLevelItems.add(new Pair<>(MeditationLevel.REGULARLY.toString(), R.string.level_always));
        // The adapter's callback fades in saveBtn. animateBtnShowing ignores the call while
        // saveBtn is still null.
        adapterSingleChoice = new AdapterSingleChoice(listLevelItems, () -> animateBtnShowing(saveBtn));


        List<Pair<String, Integer>> listPresetGoalItems = new ArrayList<>();
        listPresetGoalItems.add(new Pair<>(MeditationGoal.IMPROVE_SLEEP.toString(), R.string.preset_improve_sleep));
        listPresetGoalItems.add(new Pair<>(MeditationGoal.BE_HAPPIER.toString(), R.string.preset_be_happier));
        listPresetGoalItems.add(new Pair<>(MeditationGoal.REDUCE_STRESS.toString(), R.string.preset_reduce_stress));
        listPresetGoalItems.add(new Pair<>(MeditationGoal.CONCENTRATION.toString(), R.string.preset_concentration));
        listPresetGoalItems.add(new Pair<>(MeditationGoal.CONFIDENCE.toString(), R.string.preset_confidence));
        listPresetGoalItems.add(new Pair<>(MeditationGoal.PRODUCTIVITY.toString(), R.string.preset_productivity));
        listPresetGoalItems.add(new Pair<>(MeditationGoal.RELAX.toString(), R.string.preset_relaxation));
        // Only the seven preset goals are shuffled. OTHER is appended afterwards, so it always
        // stays last.
        shuffleList(listPresetGoalItems);
        listPresetGoalItems.add(new Pair<>(MeditationGoal.OTHER.toString(), R.string.other));
        adapterMultipleChoice = new AdapterMultipleChoice(listPresetGoalItems);
    }

    /**
     * Fisher-Yates shuffle: position i swaps with a random index from i to size-1. For example,
     * with 7 items, i=0 draws from 0..6, while i=6 can only swap with itself. An empty list is
     * left unchanged, and the first nextInt result is discarded.
     */
    private void shuffleList(List<Pair<String, Integer>> items) {
        Random rnd = new Random();
        rnd.nextInt();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            swap(items, i, i + rnd.nextInt(size - i));
        }
    }

    private void swap(List<Pair<String, Integer>> arr, int i, int j) {
        Pair<String, Integer> t = arr.get(i);
        arr.set(i, arr.get(j));
        arr.set(j, t);
    }

    private void iniScenes() {
        transition = TransitionInflater.from(getActivity()).inflateTransition(R.transition.transition_change_bounds_alpha);
        scene1 = Scene.getSceneForLayout(sceneRoot, R.layout.view_preference_setup_1, getActivity());
        scene2 = Scene.getSceneForLayout(sceneRoot, R.layout.view_preference_setup_2, getActivity());
    }

    private void showChoiceLevel() {
        pulsatorLayout.stop();
        changeScene(0);
    }

    private void showPresetChoice() {
        changeScene(1);
    }

    /**
     * Waits 800 ms, then fades the arrow in over 500 ms; setting it VISIBLE at animation start
     * keeps it shown during the fade. The method is skipped when the arrow is already visible, so
     * returning to the goal scene does not replay it.
     */
    private void setBackArrowVisible() {
        if (ivBack.getVisibility() != View.VISIBLE) {
            Flubber.with()
                    .delay(800)
                    .duration(500) // Time of the animation in ms
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .animation(Flubber.AnimationPreset.FADE_IN)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            ivBack.setVisibility(View.VISIBLE);
                        }
                    })
                    .createFor(ivBack)
                    .start();
        }
    }

    /**
     * The null check covers saveBtn before it is assigned. The visibility check stops repeated
     * calls from restarting the fade on a button that is already shown.
     */
    private void animateBtnShowing(final View btn) {
        if (btn != null && btn.getVisibility() != View.VISIBLE) {
            Flubber.with()
                    .duration(500) // Time of the animation in ms
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .animation(Flubber.AnimationPreset.FADE_IN)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            btn.setVisibility(View.VISIBLE);
                        }
                    })
                    .createFor(btn)
                    .start();
        }
    }

    /**
     * Sets currentScene before the transition, sends the scene's analytics event, then attaches
     * the target scene's listener and detaches the other, so only the matching binding runs when
     * the transition ends. Values other than 0 and 1 only set currentScene.
     */
    private void changeScene(int scene) {
        currentScene = scene;
        switch (scene) {
            case 0:
                AnalyticsManager.sendEvent("onboardingAboutMeditationShown");
                transition.addListener(choiceLevelSceneListener);
                transition.removeListener(presetsSceneListener);
                TransitionManager.go(scene1, transition);
                break;
            case 1:
                AnalyticsManager.sendEvent("onboardingWhyMeditationShown");
                setBackArrowVisible();
                transition.addListener(presetsSceneListener);
                transition.removeListener(choiceLevelSceneListener);
                TransitionManager.go(scene2, transition);
                break;
        }
    }

    /**
     * Runs once the level scene's layout is in place. It binds the single-choice adapter to the
     * new list with 24 dp spacing and wires the new confirm button.
     */
    Transition.TransitionListener choiceLevelSceneListener = new TransitionListenerAdapter() {
        @Override
        public void onTransitionEnd(Transition transition) {
            //first scene
            RecyclerView rvLevel = sceneRoot.findViewById(R.id.rv_list);
            rvLevel.setLayoutManager(new LinearLayoutManager(getContext()));
            rvLevel.setAdapter(adapterSingleChoice);
            rvLevel.addItemDecoration(new VerticalSpacingItemDecoration(Utils.convertDpToPixel(24, getContext()), 0));

            // The same adapter object is reused across scene changes, so when coming back from the
            // goal scene, an earlier choice makes the button appear at once.
            final boolean isSelectedNow = !TextUtils.isEmpty(adapterSingleChoice.getSelected());
            saveBtn = sceneRoot.findViewById(R.id.btn_confirm);
            saveBtn.setOnClickListener((v) -> {
                // The saved event is sent only when the button is visible, but the goal scene
                // opens on every click.
                if (v.getVisibility() == View.VISIBLE) {
                    AnalyticsManager.sendEvent("onboardingAboutMeditationSaved");
                }
                showPresetChoice();
            });

            if (isSelectedNow) {
                animateBtnShowing(saveBtn);
            }
        }
    };

    /**
     * Binds the multiple-choice adapter with 16 dp spacing. Unlike the level scene, its confirm
     * button is faded in right away, without waiting for a selection.
     */
    Transition.TransitionListener presetsSceneListener = new TransitionListenerAdapter() {
        @Override
        public void onTransitionEnd(Transition transition) {
            //second scene
            RecyclerView rvPreset = sceneRoot.findViewById(R.id.rv_list);
            rvPreset.setLayoutManager(new LinearLayoutManager(getContext()));
            rvPreset.setAdapter(adapterMultipleChoice);
            rvPreset.addItemDecoration(new VerticalSpacingItemDecoration(Utils.convertDpToPixel(16, getContext()), 0));
            View confirmBtn = sceneRoot.findViewById(R.id.btn_confirm);
            confirmBtn.setOnClickListener((v) -> {
                        AnalyticsManager.sendEvent("onboardingWhyMeditationSaved");
                        finishSetup();
                    }
            );
            animateBtnShowing(confirmBtn);
        }
    };

    /**
     * The level key is parsed with MeditationLevel.getFromString. Goal keys that
     * MeditationGoal.getFromStrimg maps to null are dropped, and the rest are sorted by ascending
     * getComparatorPos, so the saved list follows comparator position rather than the shuffled
     * display order.
     */
    private void finishSetup() {
        MeditationLevel meditationLevel = MeditationLevel.getFromString(adapterSingleChoice.getSelected());
        List<MeditationGoal> selectedGoals = new ArrayList<>();
        for (String str : adapterMultipleChoice.getSelected()) {
            MeditationGoal goal = MeditationGoal.getFromStrimg(str);
            if (goal != null)
                selectedGoals.add(goal);
        }
        Collections.sort(selectedGoals, (o1, o2) -> o1.getComparatorPos() - o2.getComparatorPos());
        // Preferences are sent and reported to analytics before the fragment leaves for the
        // fast-reminder screen.
        sendAction(new SetPreferencesAction(getObserverTag(), meditationLevel, selectedGoals));
        AnalyticsManager.onChoiceMeditationLevel(meditationLevel);
        AnalyticsManager.onChoiceMeditationGoals(selectedGoals);
        changeFragmentTo(new NimbusFragmentData(FragmentID.FAST_REMINDER_FRAGMENT));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_preferences_setup;
    }
}
