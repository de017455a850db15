/*
 * Shows onboarding slides in a pager with page dots and a continue button. Moving on to
 * preferences setup goes through one Handler message (what 1): pressing continue or tapping past
 * the last slide sends it now, and landing on the last slide sends it after 2.5 s. Any earlier
 * pending message is removed first, and swiping off the last slide cancels a pending one. Log in
 * opens the authorization screen for a result and hides itself after a successful return. Each
 * path that leaves reports how many slides were seen.
 */
package co.lorretia.mind.fragments.additional;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import co.lorretia.mind.AuthorizeActivity;
import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterOnBoadring;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.view_pager.PresentationViewPager;
import co.lorretia.mind.utils.view_pager.ZoomOutTransformer;

import com.bravivel.datacontroller.AnalyticsManager;
import com.google.android.material.tabs.TabLayout;

public class NewOnBoardingFragment extends NimbusFragment {

    private PresentationViewPager viewPager;
    private TabLayout tabLayout;
    private View btnContinue;
    private View btnLogIn;

    /**
     * Request code that matches the authorization result in onActivityResult.
     */
    private final int ACTIVITY_LOGIN_REQ = 201;

    /**
     * Built with the creating thread's looper. Every message it receives opens preferences setup,
     * and returning false marks it as not consumed.
     */
    Handler finishPresentationHandler = new Handler(msg -> {
        changeFragmentTo(new NimbusFragmentData(FragmentID.PREFERENCES_SETUP_FRAGMENT));
        return false;
    });

    @Override
    protected void initUI(View fragmentRootView) {
        viewPager = fragmentRootView.findViewById(R.id.view_pager);
        tabLayout = fragmentRootView.findViewById(R.id.tab_layout);
        btnContinue = fragmentRootView.findViewById(R.id.btn_continue);
        btnLogIn = fragmentRootView.findViewById(R.id.btn_sign_in);
    }

    @Override
    protected void setListeners() {
        btnContinue.setOnClickListener(v -> onPresentationFinish(false));
        btnLogIn.setOnClickListener(v -> {
            // Slides are counted from one, so the first page reports 1.
            AnalyticsManager.onboardingSlidesShown(viewPager.getCurrentItem() + 1);
            AnalyticsManager.sendEvent("onboardingLoginShown");
            startActivityForResult(new Intent(getActivity(), AuthorizeActivity.class), ACTIVITY_LOGIN_REQ);
        });
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        iniViewPager();
    }

    private void onPresentationFinish(final boolean delay) {
        AnalyticsManager.onboardingSlidesShown(viewPager.getCurrentItem() + 1);
        // Clearing first keeps at most one finish pending. For example, pressing continue on the
        // last page replaces the 2500 ms message with an immediate one.
        finishPresentationHandler.removeMessages(1);
        finishPresentationHandler.sendEmptyMessageDelayed(1, delay ? 2500 : 0);
    }

    private void iniViewPager() {
        viewPager.setAdapter(new AdapterOnBoadring(getActivity(), v -> {
            // The slide's click moves to the next page, or finishes once the last page is showing.
            int nextPage = viewPager.getCurrentItem() + 1;
            if (nextPage < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(nextPage, true);
            } else {
                onPresentationFinish(false);
            }
        }));
        viewPager.setDurationScroll(400);
        viewPager.setPageTransformer(true, new ZoomOutTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(final int position) {
                // Reaching the last page schedules the finish 2500 ms later. Leaving it drops a
                // pending finish.
                if (position + 1 == viewPager.getAdapter().getCount()) {
                    onPresentationFinish(true);
                } else {
                    finishPresentationHandler.removeMessages(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // do nothing
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Links tab selection back to the pager, in addition to what setupWithViewPager wires.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        iniTabs();
    }

    private void iniTabs() {
        // Assumes the TabLayout's first child holds one view per tab. Each dot is disabled so it
        // can't be tapped to jump, and gets a 4 px side margin (raw pixels, not dp).
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setEnabled(false);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(4, 0, 4, 0);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, or a login cancelled by the user, leave the button visible.
        if (requestCode == ACTIVITY_LOGIN_REQ && resultCode == Activity.RESULT_OK) {
            btnLogIn.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_new_onboarding;
    }
}
