/*
 * Generic observer that ignores the success result and only shows failure messages as toasts.
 */
package app.ui.handler

import app.base.RequestObserver
import common.util.AppUtils
import com.obdadex.yxs.bean.BaseResult

class ToastCallback<T>(showLoading: Boolean) : RequestObserver<T>(showLoading) {

    override fun onSuccess(result: T) = Unit

    override fun onFailure(msg: String) {
        AppUtils.showToast(msg)
    }

}
