/*
 * Handles the reply to a phone-change request: on success the returned data is shown with
 * AppUtils.showMessage, then the activity is closed.
 */
package app.profile

import app.base.RequestObserver
import common.util.AppUtils
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.my.PhoneChangeActivity

/**
 * 更改手机请求回调
 */
class PhoneChangeCallback(val activity: PhoneChangeActivity, showLoading: Boolean) : RequestObserver<StringBean>(showLoading) {

    /**
     * 请求完成
     */
    override fun onSuccess(stringBean: StringBean) {
        AppUtils.showMessage(stringBean.data)
        // Because this is the only finish call, a failed request leaves the screen open.
        activity.finish()
    }

    /**
     * 请求失败的不作处理。
     */
    override fun onFailure(msg: String) {

    }

}
