/*
 * Shows a list of tips one page at a time in a ViewFlipper, with one disabled tab per tip in a
 * TabLayout marking progress. When the fragment registers as an observer, it hides the ad view,
 * reads the tips from its fragment data, and then builds the tabs and the pages. Each tap on the
 * container selects the next tab and flips to the next page. Once the tabs run out, the tap
 * triggers back navigation. Back handling removes a fragment tagged PlayerSoundFragment when one
 * exists.
 */
package co.lorretia.mind.fragments.additional;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.Utils;

import com.appolica.flubber.Flubber;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bravivel.datacontroller.actions.settings.ChangeAdViewVisibilityAction;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ITip;
import ru.ralmezo.resources.utils.PController;

public class TipsFragment extends NimbusFragment {

    private View ivBack;

    private ViewFlipper switcher;
    private View llContainerChangeScene;
    private TabLayout tabLayout;
    private View tvHint;

    /**
     * Index of the next tab to select. nextScene increments it after each advance, and once it
     * equals the tab count the next tap leaves the screen.
     */
    private int currentScenePosition;
    private LayoutInflater inflater;
    private List<ITip> tips;

    /**
     * The list is copied into an ArrayList because Bundle.putSerializable needs a Serializable
     * value and the List interface is not one. resumeBundle reads it back under the same TIPS key.
     */
    public static Bundle getBundle(List<ITip> tips) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("TIPS", new ArrayList<>(tips));
        return bundle;
    }

    private void resumeBundle() {
        // Any failure here, such as missing fragment data or a value of another type, leaves an
        // empty list, so no tabs or pages are built.
        try {
            tips = (List<ITip>) getFragmentData().getSerializable("TIPS");
        } catch (Exception e) {
            tips = new ArrayList<>();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the player fragment was removed or the fallback navigation ran.
        // Returns false when no player fragment was found.
        return moveBackFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tips;
    }

    @Override
    protected void initUI(View fragmentView) {
        inflater = LayoutInflater.from(getContext());
        ivBack = fragmentView.findViewById(R.id.iv_back);
        switcher = fragmentView.findViewById(R.id.view_flipper);
        llContainerChangeScene = fragmentView.findViewById(R.id.ll_container);
        tabLayout = fragmentView.findViewById(R.id.tab_layout);
        tvHint = fragmentView.findViewById(R.id.tv_hint);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        llContainerChangeScene.setOnClickListener(v -> nextScene());
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // resumeBundle must run before iniTabs and iniScenes, because both read the tips field it
        // fills.
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), false));
        Utils.fullScreen(getActivity(), false);
        resumeBundle();
        iniTabs(tips.size());
        iniScenes(tips);
    }

    @Override
    protected void onFragmentUnregisteredAsObserver() {
        super.onFragmentUnregisteredAsObserver();
        // The ad view becomes visible again only when PController.hasSubscribe() is false.
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), !PController.hasSubscribe()));
    }

    private void iniTabs(int pages) {
        for (int i = 0; i < pages; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
        }

        // The TabLayout's first child is the strip holding one view per tab. Each tab view is
        // disabled so taps on it do nothing, and gets margins of 4 on both sides, so the tabs only
        // show progress.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setEnabled(false);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(4,0,4,0);
        }

        // Selects tab 0 and moves currentScenePosition to 1 as soon as the tabs exist, so the
        // first tap goes to tab 1. With an empty list the tab count is 0, so this call goes
        // straight to initBackPressed.
        nextScene();
    }

    private void iniScenes(List<ITip> tips) {
        switcher.setInAnimation(getContext(), R.anim.fragment_animation_enter);
        switcher.setOutAnimation(getContext(), R.anim.fragment_animation_exit);

        for (ITip tip : tips) {
            final View itemView;

            // Each tip type picks its own page layout. Any unlisted type falls back to the same
            // layout as SIMPLE_TITLE.
            switch (tip.getType()) {
                case SIMPLE_TITLE:
                    itemView = inflater.inflate(R.layout.view_tip_0, null);
                    break;
                case LARGE_IMAGE_WITH_TITLE:
                    itemView = inflater.inflate(R.layout.view_tip_1, null);
                    break;
                case TITLE_WITH_SMALL_IMAGE:
                    itemView = inflater.inflate(R.layout.view_tip_2, null);
                    break;
                case TITLE_WITH_LARGE_IMAGE:
                    itemView = inflater.inflate(R.layout.view_tip_3, null);
                    break;
                default:
                    itemView = inflater.inflate(R.layout.view_tip_0, null);
                    break;
            }

            TextView tvTitle = itemView.findViewById(R.id.tv_title);
            ImageView ivHolder = itemView.findViewById(R.id.iv_holder);
            tvTitle.setText(tip.getText());
            // Only layouts that contain iv_holder get an image, which Glide loads from the tip's
            // URL with a cross-fade.
            if (ivHolder != null) {
                Glide.with(getContext())
                        .load(tip.getImageUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(ivHolder);
            }

            switcher.addView(itemView);
        }
    }

    private void nextScene() {
        // Advances while unvisited tabs remain. With 3 tips, calls at positions 0, 1 and 2 select
        // tabs 0 to 2, and the next call, at position 3, goes to initBackPressed.
        if (currentScenePosition < tabLayout.getTabCount()) {
            tabLayout.getTabAt(currentScenePosition).select();
            switcher.showNext();
            currentScenePosition++;

            Flubber.Curve curve = Flubber.Curve.BZR_EASE_IN_OUT_QUAD;
            // The hint fades out and translates by -300 on X at the same time, both over 150 ms.
            // It becomes GONE only when the fade ends, so later advances skip this block.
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
                        })
                        .createFor(tvHint)
                        .start();

                Flubber.with()
                        .animation(Flubber.AnimationPreset.TRANSLATION_X)
                        .translateX(0, -300)
                        .duration(150)
                        .interpolator(curve)
                        .createFor(tvHint)
                        .start();
            }
        } else {
            initBackPressed();
        }
    }

    /**
     * Looks up a fragment tagged PlayerSoundFragment. If found, removes it, pops the back stack
     * through its entry and returns true; otherwise returns false.
     */
    private boolean moveBackFragment() {
        try {
            final FragmentManager fragmentManager = getFragmentManager();
            final Fragment playerFragmentFind = fragmentManager.findFragmentByTag("PlayerSoundFragment");
            if (playerFragmentFind != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(playerFragmentFind);
                transaction.commit();
                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry is popped
                // along with everything above it.
                fragmentManager.popBackStack("PlayerSoundFragment", 1);
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any exception, for example when no fragment manager is available, falls back to
            // showing CONTENT_FRAGMENT and counts the press as handled.
            changeFragmentTo(new NimbusFragmentData(FragmentID.CONTENT_FRAGMENT));
            return true;
        }
    }
}
