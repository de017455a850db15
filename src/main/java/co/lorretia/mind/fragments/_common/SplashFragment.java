/*
 * Shows the logo with a zoom-in animation while the data layer checks whether this is the user's
 * first launch, then opens onboarding or the main content. The check is sent once the fragment is
 * registered as an observer, and the answer arrives in onUpdateData.
 */
package co.lorretia.mind.fragments._common;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;

import com.appolica.flubber.Flubber;
import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.auth.CheckUserFirstEnterAction;
import com.bravivel.datacontroller.models._interfaces.UserFirstEnterModelID;
import com.bravivel.datacontroller.models.auth.UserFirstEnterModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class SplashFragment extends NimbusFragment implements UserFirstEnterModelID {

    /**
     * Navigation waits 3000 ms after the answer arrives, which is longer than the 2000 ms logo
     * animation.
     */
    private final int DELAY_TIME = 3000;

    private ImageView ivLogo;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_splash;
    }

    @Override
    protected void initUI(View view) {
        ivLogo = view.findViewById(R.id.iv_logo);
    }


    @Override
    public void onUpdateData(Model model) {
        // Other model types are ignored.
        if (model instanceof UserFirstEnterModel) {
            boolean isUserFirstEnter = ((UserFirstEnterModel) model).isUserFirstEnter();
            if (isUserFirstEnter) {
                AnalyticsManager.sendEvent("firstLaunch");
                changeFragment(FragmentID.ON_BOARDING_FRAGMENT);
            } else {
                changeFragment(FragmentID.CONTENT_FRAGMENT);
            }
        }
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        sendAction(new CheckUserFirstEnterAction(getObserverTag()));
        Flubber.with()
                .duration(2000)
                .animation(Flubber.AnimationPreset.ZOOM_IN)
                .interpolator(Flubber.Curve.SPRING)
                .createFor(ivLogo)
                .start();
    }

    private void changeFragment(FragmentID fragmentID) {
        // A Handler created without a looper uses the looper of the calling thread, so the
        // fragment change is posted there.
        new Handler().postDelayed(() ->
                changeFragmentTo(new NimbusFragmentData(fragmentID)), DELAY_TIME);
    }
}
