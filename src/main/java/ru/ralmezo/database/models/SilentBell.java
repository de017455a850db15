/*
 * Fixed bell entry for the silent choice: only the display title varies, while the id is
 * BellPresetManager.SILENT_ID, there is no content, description or preview, order is 0, and it is
 * never premium and always payable.
 */
package ru.ralmezo.database.models;

import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.enums.BellType;
import ru.ralmezo.resources.utils.BellPresetManager;

public class SilentBell implements IBell {

    private String title;


    public SilentBell(String title) {
        this.title = title;
    }

    @Override
    public String getId() {
        return BellPresetManager.SILENT_ID;
    }

    @Override
    public BellType getBellType() {
        return BellType.SILENT;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public Integer getOrder() {
        return 0;
    }

    @Override
    public String getPreview() {
        return null;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public boolean isPayed() {
        return true;
    }

    @Override
    public int compareTo(IBell bell) {
        // Always 0, so it ties with every bell and its place among them is left to the caller's
        // sort.
        return 0;
    }

}
