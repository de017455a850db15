/*
 * Shows a titled web page with back and share controls. getBundle packs a title, the page url and
 * a separate share url, and onCreate reads all three into fields. Registration with the observer
 * hides the ad view, sets the title, configures the WebView and loads the page url. Unregistering
 * sends ad visibility based on subscription state. The share control sends share_url, not the
 * loaded url.
 */
package co.lorretia.mind.fragments.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.NimbusFragment;

import com.bravivel.datacontroller.actions.settings.ChangeAdViewVisibilityAction;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.utils.PController;

public class WebViewWithSharingFragment extends NimbusFragment {

    private View ivBack;
    private TextView tvTitle;
    private View ivShare;
    private WebView webView;

    private String title;
    private String url;
    private String share_url;

    private static final String TITLE_KEY = "TITLE";
    private static final String URL_KEY = "URL";
    private static final String SHARE_URL_KEY = "SHARE_URL";

    /**
     * The keys must match those resumeBundle reads. shareUrl is kept apart from url, so the shared
     * link can differ from the page that is displayed.
     */
    public static Bundle getBundle(String title, String url,String shareUrl) {
        Bundle bundle=new Bundle();
        bundle.putString(TITLE_KEY,title);
        bundle.putString(URL_KEY,url);
        bundle.putString(SHARE_URL_KEY,shareUrl);
        return bundle;
    }

    @Override
    protected void initUI(View views) {
        ivBack = views.findViewById(R.id.iv_back);
        tvTitle = views.findViewById(R.id.tv_title);
        ivShare = views.findViewById(R.id.iv_share);
        webView = views.findViewById(R.id.web_view);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        // Builds an implicit ACTION_SEND intent of type text/plain, so the system offers apps able
        // to receive text. If the arguments had no share url, the extra is null.
        ivShare.setOnClickListener(v -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, share_url);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_web_view_with_sharing;
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // Depends on initUI and resumeBundle having run first. The WebView is configured before
        // loadUrl so its settings cover the first page load.
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), false));
        tvTitle.setText(title);
        iniWebView();
        loadUrl(url);
    }

    @Override
    protected void onFragmentUnregisteredAsObserver() {
        super.onFragmentUnregisteredAsObserver();

        // Visibility becomes true only when hasSubscribe returns false.
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), !PController.hasSubscribe()));
    }

    @Override
    public void onUpdateData(Model model) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeBundle();
    }

    private void resumeBundle() {
        title=getFragmentData().getString(TITLE_KEY);
        url=getFragmentData().getString(URL_KEY);
        share_url=getFragmentData().getString(SHARE_URL_KEY);
    }

    private void iniWebView(){
        // A plain WebViewClient keeps followed links inside this WebView rather than opening them
        // in another app.
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Passing true also removes disk cache files, so the page is not served from an earlier
        // visit's cache.
        webView.clearCache(true);
    }

    private void loadUrl(String  url){
        webView.loadUrl(url);
    }

}
