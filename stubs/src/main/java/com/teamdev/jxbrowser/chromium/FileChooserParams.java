// Stand-in for JxBrowser's FileChooserParams: the mode asked for and the files chosen.
package com.teamdev.jxbrowser.chromium;

import java.io.File;

public class FileChooserParams {

    private final FileChooserMode mode;
    private File[] selectedFiles = new File[0];

    public FileChooserParams(FileChooserMode mode) {
        this.mode = mode;
    }

    public FileChooserMode getMode() {
        return mode;
    }

    public void setSelectedFiles(File[] selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    public File[] getSelectedFiles() {
        return selectedFiles;
    }
}
