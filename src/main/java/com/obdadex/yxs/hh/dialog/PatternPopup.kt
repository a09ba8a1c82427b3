/*
 * Defines a popup window whose content is the popup_pattern layout, set once when the popup is
 * constructed.
 */
package com.obdadex.yxs.hh.dialog

import android.content.Context
import android.view.View
import com.obdadex.yxs.R
import razerdp.basepopup.BasePopupWindow

class PatternPopup(context: Context) : BasePopupWindow(context) {

    init {
        val view: View = createPopupById(R.layout.popup_pattern)
        // Setting content in init means every instance shows this layout from construction.
        setContentView(view)

    }
}
