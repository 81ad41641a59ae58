// Stand-in for the XPopup library's PopupInfo: the options XPopup.Builder hands to a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    /** Shown as a view over the activity's content instead of in a dialog window of its own. */
    public boolean isViewMode = false;
    /** Content views are dropped on dismiss and built again by the next show. */
    public boolean isDestroyOnDismiss = false;
    public boolean autoFocusEditText = true;
    /** Window mode: the dialog window resizes for the soft keyboard. */
    public boolean moveUpToKeyboard = true;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public XPopupCallback xPopupCallback;
}
