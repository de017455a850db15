// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.mvp.managers_ui.interfaces.core;

import com.fifed.architecture.app.constants.FragmentData;

/**
 * An activity's screen manager: it opens the screen that the fragment data names.
 */
public interface ManagerUI {

    void changeFragmentTo(FragmentData fragmentData);
}
