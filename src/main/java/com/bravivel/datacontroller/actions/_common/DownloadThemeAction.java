/*
 * Action carrying a theme id and a file URL for a download. The constructor takes themeID before
 * fileUrl, the reverse of the field order.
 */
package com.bravivel.datacontroller.actions._common;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class DownloadThemeAction extends Action {
    private String fileUrl;
    private String themeID;

    public DownloadThemeAction(String actionID, String themeID, String fileUrl) {
        super(actionID);
        this.fileUrl = fileUrl;
        this.themeID = themeID;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThemeID() {
        return themeID;
    }
}
