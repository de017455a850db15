/*
 * Connects an ActivityView to the base presenter by handing it to the BaseViewPresenter
 * constructor, adding no behavior of its own.
 */
package co.lorretia.mind.mvp;

import com.fifed.architecture.app.mvp.presenters.BaseViewPresenter;
import com.fifed.architecture.app.mvp.views.ActivityView;

public class ViewPresenter extends BaseViewPresenter {

    public ViewPresenter(ActivityView activityView) {
        super(activityView);
    }
}
