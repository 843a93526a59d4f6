// Stand-in for JxBrowser's LoadAdapter.
package com.teamdev.jxbrowser.chromium.events;

public class LoadAdapter implements LoadListener {

    @Override
    public void onDocumentLoadedInFrame(FrameLoadEvent event) {}
}
