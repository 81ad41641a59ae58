// Stand-in for the XPopup library's OnConfirmListener: the confirm button action of asConfirm.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
