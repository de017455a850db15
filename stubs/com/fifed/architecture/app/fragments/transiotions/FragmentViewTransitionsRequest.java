// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.fragments.transiotions;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Views that move to the opened screen as shared elements (each needs a transition name).
 */
public class FragmentViewTransitionsRequest {

    private final List<View> views = new ArrayList<>();

    public FragmentViewTransitionsRequest with(View view) {
        views.add(view);
        return this;
    }

    public List<View> getViews() {
        return views;
    }
}
