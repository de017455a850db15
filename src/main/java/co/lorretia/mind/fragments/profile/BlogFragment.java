/*
 * Shows the blog post list. Once registered as an observer it builds the list, asks whether this
 * is the user's first blog visit and requests the posts. The BlogListModel reply fills the adapter
 * and restores the saved scroll position. The UserFirstEnterBlogModel reply sends blogFirstLaunch
 * or blogScreenShown to analytics. Tapping a post logs blogPostShown and opens the sharing web
 * view with the post's title, url and share url.
 */
package co.lorretia.mind.fragments.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.lorretia.mind.R;
import co.lorretia.mind.adapter.AdapterBlogList;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.views.StatefulRecyclerView;

import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.settings.CheckUserFirstBlogEnterAction;
import com.bravivel.datacontroller.actions.settings.GetBlogListAction;
import com.bravivel.datacontroller.models._interfaces.BlogModelID;
import com.bravivel.datacontroller.models._interfaces.UserFirstEnterBlogModelID;
import com.bravivel.datacontroller.models.settings.BlogListModel;
import com.bravivel.datacontroller.models.settings.UserFirstEnterBlogModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IBlog;

public class BlogFragment extends NimbusFragment
        implements BlogModelID, UserFirstEnterBlogModelID {

    private ImageView ivBack;
    private StatefulRecyclerView rvList;
    private AdapterBlogList adapter;

    @Override
    protected void initUI(View view) {
        ivBack = view.findViewById(R.id.iv_back);
        rvList = view.findViewById(R.id.rv_list);
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // The adapter must exist before the list request is sent, because updateList calls
        // adapter.setData without a null check.
        iniList();
        sendAction(new CheckUserFirstBlogEnterAction(getObserverTag()));
        sendAction(new GetBlogListAction(getObserverTag()));
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_blog;
    }

    private void iniList() {
        adapter = new AdapterBlogList((view, blog) -> {
            AnalyticsManager.blogPostShown(blog.getId(), blog.getTitle());
            changeFragmentTo(new NimbusFragmentData(FragmentID.WEB_VIEW_WITH_SHARING_FRAGMENT, WebViewWithSharingFragment.getBundle(blog.getTitle(), blog.getUrl(), blog.getShareUrl())));
        });
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
    }

    @Override
    public void onUpdateData(Model model) {
        // The two checks are separate ifs, not else-if. Each model type is still handled by
        // exactly one of them.
        if (model instanceof BlogListModel) {
            List<IBlog> data = ((BlogListModel) model).getData();
            updateList(data);
        }

        if (model instanceof UserFirstEnterBlogModel) {
            if (((UserFirstEnterBlogModel) model).isUserFirstEnterBlog()) {
                AnalyticsManager.sendEvent("blogFirstLaunch");
            } else {
                AnalyticsManager.sendEvent("blogScreenShown");
            }
        }
    }

    private void updateList(List<IBlog> data) {
        adapter.setData(data);
        // The position is restored after the new data is set, so the saved offset applies to the
        // filled list rather than an empty one.
        rvList.restorePosition();
    }
}
