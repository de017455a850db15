/*
 * Shows a titled web page inside the app, with a back control. A caller builds the arguments with
 * getBundle, and onCreate reads them back into the title and url fields. Once the fragment is
 * registered as an observer, it hides the ad view, sets the title, configures the WebView and
 * loads the url. On unregistering, it sends the ad visibility again, computed from the
 * subscription state.
 */
package co.lorretia.mind.fragments.profile;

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

public class WebViewFragment extends NimbusFragment {

    private View ivBack;
    private TextView tvTitle;
    private WebView webView;

    private String title;
    private String url;

    private static final String TITLE_KEY = "TITLE";
    private static final String URL_KEY = "URL";

    /**
     * The keys written here must match the ones resumeBundle reads. A null title or url is stored
     * as given.
     */
    public static Bundle getBundle(String title, String url) {
        Bundle bundle=new Bundle();
        bundle.putString(TITLE_KEY,title);
        bundle.putString(URL_KEY,url);
        return bundle;
    }

    @Override
    protected void initUI(View views) {
        ivBack = views.findViewById(R.id.iv_back);
        tvTitle = views.findViewById(R.id.tv_title);
        webView = views.findViewById(R.id.web_view);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_web_view;
    }

    /**
     * Relies on initUI having bound the views and on resumeBundle having filled title and url. The
     * WebView is configured before loadUrl so the settings apply to the first page.
     */
    @Override
    protected void onFragmentRegisteredAsObserver() {
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), false));
        tvTitle.setText(title);
        iniWebView();
        loadUrl(url);
    }

    @Override
    protected void onFragmentUnregisteredAsObserver() {
        super.onFragmentUnregisteredAsObserver();

        // Sends the negation of hasSubscribe, so visibility is true only when there is no
        // subscription.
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
    }

    private void iniWebView(){
        // A plain WebViewClient keeps followed links inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Passing true also deletes cached files on disk, so each registration loads the page
        // without the earlier cache.
        webView.clearCache(true);
    }

    private void loadUrl(String  url){
        webView.loadUrl(url);
    }

}
