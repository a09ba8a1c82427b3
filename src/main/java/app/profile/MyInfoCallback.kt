/*
 * Handles the reply to a profile-change request: on success it toasts the returned data and closes
 * the screen through MyInfoActivity.finishWithOk; on failure it only toasts the message.
 */
package app.profile

import app.base.RequestObserver
import common.util.AppUtils
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.my.MyInfoActivity

/**
 * 更改我的资料回调
 */
class MyInfoCallback(val activity: MyInfoActivity, showLoading: Boolean) : RequestObserver<StringBean>(showLoading) {

    /**
     * 请求完成
     */
    override fun onSuccess(stringBean: StringBean) {
        AppUtils.showToast(stringBean.data)
        MyInfoActivity.finishWithOk(activity)
    }

    /**
     * 请求失败，提示错误信息
     */
    override fun onFailure(msg: String) {
        AppUtils.showToast(msg)
    }

}
