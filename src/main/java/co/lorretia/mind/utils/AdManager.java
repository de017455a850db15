/*
 * Puts one AdMob banner into an activity and lets callers show or hide it. The constructor
 * initializes the SDK, builds the banner with a dev or release unit id, starts it hidden, attaches
 * it to the container and requests an ad; setAdViewVisibility later reveals it.
 */
package co.lorretia.mind.utils;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import co.lorretia.mind.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * AdMob integration class.
 */
public class AdManager {

    private AdView adView;

    public AdManager(AppCompatActivity activity) {
        MobileAds.initialize(activity);
        adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(
                activity.getString(ru.ralmezo.resources.utils.Utils.isDevMode() ? R.string.google_ads_banner_dev_id : R.string.google_ads_banner_id)
        );
        adView.setVisibility(View.GONE);
        // The activity's content view must already hold adView_container; otherwise layout is null
        // here.
        FrameLayout layout = activity.findViewById(R.id.adView_container);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setAdViewVisibility(boolean visible) {
        if (adView == null) {
            return;
        }
        adView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
