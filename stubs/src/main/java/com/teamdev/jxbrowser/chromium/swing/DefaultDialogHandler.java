// Stand-in for JxBrowser's DefaultDialogHandler: cancels the file chooser.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.DialogHandler;
import com.teamdev.jxbrowser.chromium.FileChooserParams;

public class DefaultDialogHandler implements DialogHandler {

    public DefaultDialogHandler(BrowserView view) {}

    @Override
    public CloseStatus onFileChooser(FileChooserParams params) {
        // JxBrowser's handler opens a Swing file dialog instead.
        return CloseStatus.CANCEL;
    }
}
