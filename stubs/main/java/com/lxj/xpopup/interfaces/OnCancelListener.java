// Stand-in for the XPopup library's OnCancelListener: the cancel button action of asConfirm.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
