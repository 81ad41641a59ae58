// Stand-in for the XPopup library's XPopupUtils: the status bar height.
package com.lxj.xpopup.util;

import android.content.res.Resources;

public class XPopupUtils {

    /** The system's status_bar_height dimension in pixels, 0 when the system has none. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
