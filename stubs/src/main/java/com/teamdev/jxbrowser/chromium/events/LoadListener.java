// Stand-in for JxBrowser's LoadListener.
package com.teamdev.jxbrowser.chromium.events;

public interface LoadListener {

    void onDocumentLoadedInFrame(FrameLoadEvent event);
}
