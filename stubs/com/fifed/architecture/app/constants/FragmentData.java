// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.constants;

import android.os.Bundle;

import com.fifed.architecture.app.fragments.transiotions.FragmentViewTransitionsRequest;

/**
 * Names a screen to open, its arguments and, optionally, the views shared with it.
 */
public abstract class FragmentData {

    private FragmentViewTransitionsRequest request;

    public abstract Bundle getBundle();

    public abstract Enum getFragmentID();

    /**
     * Null unless a request was set.
     */
    public FragmentViewTransitionsRequest getRequest() {
        return request;
    }

    protected void setViewTransitionsRequest(FragmentViewTransitionsRequest request) {
        this.request = request;
    }
}
