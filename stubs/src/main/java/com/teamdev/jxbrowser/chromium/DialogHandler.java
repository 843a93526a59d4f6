// Stand-in for JxBrowser's DialogHandler: answers the page's file input.
package com.teamdev.jxbrowser.chromium;

public interface DialogHandler {

    CloseStatus onFileChooser(FileChooserParams params);
}
