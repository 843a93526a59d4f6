// Stand-in for JxBrowser's FileChooserMode.
package com.teamdev.jxbrowser.chromium;

public enum FileChooserMode {
    Open, OpenMultiple, Save
}
