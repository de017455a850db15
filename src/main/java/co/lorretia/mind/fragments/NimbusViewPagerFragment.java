/*
 * Serves as the base for the pages of a tabbed view pager. Each page supplies a Tag and a title.
 * Page-change and back hooks default to allowing the action. Calls that reach the toolbar go
 * through the parent fragment only when the parent implements IMainTabsContentFragment.
 */
package co.lorretia.mind.fragments;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import co.lorretia.mind.fragments._impl.IMainTabsContentFragment;

public abstract class NimbusViewPagerFragment extends NimbusFragment {

    /**
     * An alpha change from 1 to 1 lasting 300 ms leaves the page fully visible while its exit
     * timing still runs. One static instance is shared by all pages.
     */
    private static final Animation dummyAnimation = new AlphaAnimation(1, 1);
    static {
        dummyAnimation.setDuration(300);
    }

    public abstract Tag getViewPagerTag();

    public abstract String getViewPagerTitle(Context context);

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only exits inside a parent fragment get the fixed animation. Entries and top-level exits
        // use the base result.
        if (!enter && getParentFragment() != null)
            return dummyAnimation;

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public boolean onBeforeChangePage(Tag fromTag) {
        return true;
    }

    public void onChangePage(Tag tag) {

    }

    public boolean onBackPress() {
        return true;
    }

    protected void trySetMainContentTabVisibility(boolean visible) {
        if (getParentFragment() instanceof IMainTabsContentFragment)
            ((IMainTabsContentFragment)getParentFragment()).setToolbarVisibility(visible);
    }

    /**
     * Returns 0 when there is no parent or the parent does not implement IMainTabsContentFragment.
     */
    protected int getExpandedToolbarHeight() {
        if (getParentFragment() instanceof IMainTabsContentFragment)
            return ((IMainTabsContentFragment)getParentFragment()).getExpandedToolbarHeight();
        else
            return 0;
    }

    public enum Tag {
        SIGNELS,
        SERIES,
        MEDITATION,
        BELL,
        MUSIC,
        MOODS_NOW
    }
}
