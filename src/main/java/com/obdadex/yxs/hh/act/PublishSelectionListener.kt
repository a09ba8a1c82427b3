/*
 * A selection listener for the image selector that ignores every selection.
 */
package com.obdadex.yxs.hh.act

import app.module.selector.callback.SelectionListener

object PublishSelectionListener : SelectionListener {
    override fun onSelectedImages(selected: MutableList<String>?) {
    }
}
