/*
 * Runs a five-step onboarding walkthrough, then hands off to the fast-reminder screen. initUI
 * looks up the views and prepares the scenes, title strings and tab indicator. setListeners wires
 * the skip label and the tap area, and each tap advances the shared currentScene counter.
 * changeScene uses that counter to slide and fade in the new title, move the tab indicator and run
 * a scene transition inside the scene root, and it leaves the fragment once the counter passes 4.
 * When registered as an observer, the fragment also requests the singles list and series data.
 */
package co.lorretia.mind.fragments.additional;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.transition.AlphaSlideLeft;

import com.appolica.flubber.Flubber;
import com.bravivel.datacontroller.actions.series.GetSeriesAction;
import com.bravivel.datacontroller.actions.singles.GetSinglesListAction;
import com.google.android.material.tabs.TabLayout;

public class OnBoardingFragment extends NimbusFragment {

    private TabLayout tabLayout;
    private View tvSkip;
    private TextView tvTitle;
    private View tvHint;
    private View llContainerChangeScene;
    private ViewGroup background;

    private String[] titles;
    /**
     * Index of the step on screen. It starts at 0 and only grows, because each tap pre-increments
     * it before changeScene, so the first tap passes 1.
     */
    private int currentScene;

    /**
     * Each scene inflates its own layout into the same scene root when entered, so the five steps
     * share one container.
     */
    private Scene scene1, scene2, scene3, scene4, scene5;
    /**
     * Background fade, sun and mask-2 bounds changes plus the mask-1 bounds change; used only for
     * the last step.
     */
    private TransitionSet transitionWithMask1;
    /**
     * The same base set as transitionWithMask1, but with a left alpha slide in place of the mask-1
     * bounds change; used for steps 0 to 3.
     */
    private TransitionSet transitionWithMask1Slide;

    @Override
    protected void initUI(View v) {
        tvSkip = v.findViewById(R.id.tv_skip);
        llContainerChangeScene = v.findViewById(R.id.ll_container);
        background = v.findViewById(R.id.scene_root);
        tabLayout = v.findViewById(R.id.tab_layout);
        tvTitle = v.findViewById(R.id.tv_title);
        tvHint = v.findViewById(R.id.tv_hint);

        iniScenes();
        iniTitles();
        iniTabs();
    }

    @Override
    protected void setListeners() {
        tvSkip.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.FAST_REMINDER_FRAGMENT)));
        // The counter is bumped before the call, so from step 0 a tap shows step 1, and a tap on
        // step 4 passes 5, which leaves the fragment.
        llContainerChangeScene.setOnClickListener(v -> changeScene(++currentScene));
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // Both requests carry this fragment's observer tag; nothing in this class reads their
        // results.
        sendAction(new GetSinglesListAction(getObserverTag(), false));
        sendAction(new GetSeriesAction(getObserverTag(), false));
    }

    private void iniScenes() {
        Transition transitionFade = TransitionInflater.from(getActivity()).inflateTransition(R.transition.transition_fade_background);
        Transition chageBoundsSun = TransitionInflater.from(getActivity()).inflateTransition(R.transition.transition_change_bounds_sun);
        Transition chageBoundsMask1 = TransitionInflater.from(getActivity()).inflateTransition(R.transition.transition_change_bounds_mask_1);
        Transition chageBoundsMask2 = TransitionInflater.from(getActivity()).inflateTransition(R.transition.transition_change_bounds_mask_2);
        AlphaSlideLeft alphaSlideLeft = new AlphaSlideLeft(false);

        // The same TransitionSet instance is nested in both outer sets below, so the background
        // fade and the sun and mask-2 moves play on every step.
        TransitionSet transitionWithSun = new TransitionSet();
        transitionWithSun.addTransition(transitionFade);
        transitionWithSun.addTransition(chageBoundsSun);
        transitionWithSun.addTransition(chageBoundsMask2);

        transitionWithMask1 = new TransitionSet();
        transitionWithMask1.addTransition(transitionWithSun);
        transitionWithMask1.addTransition(chageBoundsMask1);

        transitionWithMask1Slide = new TransitionSet();
        transitionWithMask1Slide.addTransition(transitionWithSun);
        transitionWithMask1Slide.addTransition(alphaSlideLeft);


        scene1 = Scene.getSceneForLayout(background, R.layout.view_onboarding_1, getActivity());
        scene2 = Scene.getSceneForLayout(background, R.layout.view_onboarding_2, getActivity());
        scene3 = Scene.getSceneForLayout(background, R.layout.view_onboarding_3, getActivity());
        scene4 = Scene.getSceneForLayout(background, R.layout.view_onboarding_4, getActivity());
        scene5 = Scene.getSceneForLayout(background, R.layout.view_onboarding_5, getActivity());
    }

    private void iniTitles() {
        titles = getResources().getStringArray(R.array.onboarding_titles);
        // Index 0 is shown before any tap. changeTitle later indexes this array by step, so it
        // needs at least five entries for steps 0 to 4.
        tvTitle.setText(titles[0]);
    }

    private void iniTabs() {
        // The TabLayout's first child is the strip holding one view per tab. Each tab view is
        // disabled so the indicator moves only through changeScene, not through taps on tabs. The
        // margins of 4 are pixels, since setMargins takes pixels.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            tab.setEnabled(false);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(4, 0, 4, 0);
        }
    }

    /**
     * Positions 0 to 4 map to scene1 to scene5, and any value above 4 navigates away instead. The
     * title and tab change start before the scene transition, so they play alongside it.
     */
    private void changeScene(int positon) {
        if (positon > 4) {
            changeFragmentTo(new NimbusFragmentData(FragmentID.FAST_REMINDER_FRAGMENT));
        } else {
            changeTitle(positon);
            tabLayout.getTabAt(positon).select();
            switch (positon) {
                case 0:
                    TransitionManager.go(scene1, transitionWithMask1Slide);
                    break;
                case 1:
                    TransitionManager.go(scene2, transitionWithMask1Slide);
                    break;
                case 2:
                    TransitionManager.go(scene3, transitionWithMask1Slide);
                    break;
                case 3:
                    TransitionManager.go(scene4, transitionWithMask1Slide);
                    break;
                case 4:
                    // The last step swaps the slide for the mask-1 bounds change.
                    TransitionManager.go(scene5, transitionWithMask1);
                    break;
            }
        }
    }

    /**
     * Two-phase swap lasting about 300 ms. The title fades out while sliding from 0 to -300 over
     * 150 ms; in the fade-out listener the text is replaced, and it fades in while sliding from
     * 300 back to 0, so the new text enters from the right.
     */
    private void changeTitle(final int position) {
        Flubber.Curve curve = Flubber.Curve.BZR_EASE_IN_OUT_QUAD;
        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_OUT)
                .duration(150)
                .interpolator(curve)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hides the hint whether or not it was animated, so after the first change
                        // it stays gone.
                        tvHint.setVisibility(View.GONE);
                        tvTitle.setText(titles[position]);
                        Flubber.with()
                                .animation(Flubber.AnimationPreset.FADE_IN)
                                .duration(150)
                                .interpolator(curve)
                                .createFor(tvTitle)
                                .start();

                        Flubber.with()
                                .animation(Flubber.AnimationPreset.TRANSLATION_X)
                                .translateX(300, 0)
                                .duration(150)
                                .interpolator(curve)
                                .createFor(tvTitle)
                                .start();
                    }
                }).createFor(tvTitle)
                .start();

        // Started right after the fade-out, so both animations run together on the title.
        Flubber.with()
                .animation(Flubber.AnimationPreset.TRANSLATION_X)
                .translateX(0, -300)
                .duration(150)
                .interpolator(curve)
                .createFor(tvTitle)
                .start();

        // Only the first title change finds the hint visible. After that it is GONE, so later
        // calls skip this block.
        if (tvHint.getVisibility() == View.VISIBLE) {
            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_OUT)
                    .duration(150)
                    .interpolator(curve)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tvHint.setVisibility(View.GONE);
                        }
                    }).createFor(tvHint)
                    .start();

            Flubber.with()
                    .animation(Flubber.AnimationPreset.TRANSLATION_X)
                    .translateX(0, -300)
                    .duration(150)
                    .interpolator(curve)
                    .createFor(tvHint)
                    .start();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_onboarding;
    }
}
