package com.zendevo.entity;

import java.io.File;

/**
 * A picture or video of the album, and whether it is selected in the album's select mode.
 */
public class ScreenShotImage {
    private File file;
    /**
     * False for a new item; only meaningful while the album is in select mode.
     */
    private boolean selecte;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelecte() {
        return selecte;
    }

    public void setSelecte(boolean selecte) {
        this.selecte = selecte;
    }
}
