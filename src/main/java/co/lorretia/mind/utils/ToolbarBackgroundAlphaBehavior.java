/*
 * Fades the toolbar and the CoordinatorLayout's status bar background as a sibling AppBarLayout
 * scrolls away, reacting to every change in the app bar.
 */
package co.lorretia.mind.utils;

import android.view.View;
import android.widget.Toolbar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class ToolbarBackgroundAlphaBehavior extends CoordinatorLayout.Behavior<Toolbar> {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, Toolbar child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, Toolbar child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            // The ratio is 1 minus the scroll fraction clamped to 0..1. For example, with toolbar
            // top 0, app bar bottom 100 and range 200, the ratio is 0.5 and the alpha is 127.
            float ratio = 1 - Math.min(1f,
                    Math.max(0f, getCurrentScrollValue(child, dependency) / getTotalScrollRange(child, dependency)));

            child.getBackground().setAlpha((int) (ratio * 0xFF));
            parent.getStatusBarBackground().setAlpha((int) (ratio * 0xFF));
        }

        // Returns false because the toolbar's size and position are never changed here.
        return false;
    }

    private int getCurrentScrollValue(Toolbar child, View appBar) {
        return appBar.getBottom() - child.getTop();
    }

    private float getTotalScrollRange(Toolbar child, View appBar) {
        return ((AppBarLayout) appBar).getTotalScrollRange() - child.getTop();
    }
}
