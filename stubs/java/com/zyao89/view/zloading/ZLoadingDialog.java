// Stand-in for ZLoadingDialog (com.zyao89.view.zloading, not served by any registry): written from its callers,
// which only construct it.
package com.zyao89.view.zloading;

import android.content.Context;

/** A loading dialog; its callers never show it. */
public class ZLoadingDialog {

    public ZLoadingDialog(Context context) {
    }
}
