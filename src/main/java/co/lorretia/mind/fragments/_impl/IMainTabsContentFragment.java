/*
 * Lets tab content toggle its toolbar and report expanded toolbar height.
 */
package co.lorretia.mind.fragments._impl;

public interface IMainTabsContentFragment {
    void setToolbarVisibility(boolean visible);

    int getExpandedToolbarHeight();
}
