/*
 * Shows an auto-scrolling pager with a page indicator. Buttons start Google or Facebook sign-in
 * through AuthorizeActivity, open the sign-up or sign-in screens, or leave through back
 * navigation. The pager is built when the fragment registers as an observer. Auto-scroll follows
 * the fragment's resume and pause.
 */
package co.lorretia.mind.fragments.auth;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import co.lorretia.mind.AuthorizeActivity;
import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterSingWelcomeViewPager;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.views.auto_scrool.MutableAutoScrollViewPager;

import com.rd.PageIndicatorView;

public class SignWelcomeFragment extends NimbusFragment {

    private View btnGoogle;
    private View btnFb;
    private View btnSignUp;
    private View tvSingIn;
    private View tvSingInLater;

    private MutableAutoScrollViewPager viewPager;
    private PageIndicatorView indicatorView;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sign_welcome;
    }

    @Override
    protected void initUI(View fragmentView) {
        viewPager = fragmentView.findViewById(R.id.view_pager);
        indicatorView = fragmentView.findViewById(R.id.indicator);
        btnGoogle = fragmentView.findViewById(R.id.btn_google);
        btnFb = fragmentView.findViewById(R.id.btn_fb);
        btnSignUp = fragmentView.findViewById(R.id.btn_sign_up);
        tvSingIn = fragmentView.findViewById(R.id.tv_sign);
        tvSingInLater = fragmentView.findViewById(R.id.tv_sign_later);
    }

    @Override
    protected void setListeners() {
        btnGoogle.setOnClickListener(v -> ((AuthorizeActivity) getActivity()).makeAuthWithGoogle());
        btnFb.setOnClickListener(v -> ((AuthorizeActivity) getActivity()).makeAuthWithFacebook());
        btnSignUp.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.SIGN_UP_FRAGMENT)));
        tvSingIn.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.SIGN_IN_FRAGMENT)));
        tvSingInLater.setOnClickListener(v -> initBackPressed());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolling resumes after super.onResume and pauses before super.onPause, so it runs only
        // while the fragment is resumed.
        viewPager.resumeAutoScroll();
    }

    @Override
    public void onPause() {
        viewPager.pauseAutoScroll();
        super.onPause();
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        iniViewPager();
    }

    private void iniViewPager() {
        AdapterSingWelcomeViewPager adapter = new AdapterSingWelcomeViewPager(getActivity(), viewPager);
        // The adapter is set before auto-scroll starts. The indicator count comes from the
        // adapter's collection count, not from the pager's item positions.
        viewPager.setEnabledAutoSize(false);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.initAutoScroll(5000);
        indicatorView.setCount(adapter.getCollectionCount());
        indicatorView.setSelection(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are folded back into the indicator's range. With 3 items,
                // position 7 selects dot 1 (7 % 3).
                indicatorView.setSelection(position % adapter.getCollectionCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
