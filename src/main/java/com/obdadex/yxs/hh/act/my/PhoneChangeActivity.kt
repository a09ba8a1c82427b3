/*
 * Uses the password-change layout and runs the same check-then-submit flow: the first field must
 * be non-empty and match the second before its encoded text is posted via setPassword with the app
 * token.
 */
package com.obdadex.yxs.hh.act.my

import app.profile.PhoneChangeCallback

import android.text.TextUtils

import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity

import common.util.AppUtils.apiService
import common.util.AppUtils.encode
import common.util.AppUtils.showToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_pass.*

class PhoneChangeActivity: BaseActivity() {
    private var layoutId: Int = R.layout.activity_change_pass

    override fun getLayoutId(): Int {
        return layoutId
    }

    companion object {
        /**
         * Emptiness is tested before equality, so two empty fields produce the empty-field toast
         * rather than a request. The server response goes to PhoneChangeCallback.
         */
        fun submitPasswordChange(activity: PhoneChangeActivity) {
            if(TextUtils.isEmpty(activity.pass_new_edit.text.toString())) {
                showToast("请输入密码")
            } else if(TextUtils.equals(activity.pass_new_edit.text.toString(),
                    activity.pass_new_edit2.text.toString())) {
                apiService().setPassword(BaseAppLike.app.token,
                    encode(activity.pass_new_edit.text.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PhoneChangeCallback(activity, true))
            } else {
                showToast("密码不一致")
            }
        }
    }

    override fun initView() {
        setTitleName("修改密码")
        // Each tap reads both fields afresh before validating.
        pass_new_submit.setOnClickListener {
            submitPasswordChange(this)
        }
    }

    override fun initData() {

    }


}
