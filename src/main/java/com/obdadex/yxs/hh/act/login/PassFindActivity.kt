/*
 * Password-recovery screen that only supplies its layout, while initView and initData do nothing.
 */
package com.obdadex.yxs.hh.act.login

import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity

class PassFindActivity : BaseActivity() {
//    找回密码页面
    override fun getLayoutId(): Int {
        return R.layout.activity_pass_find
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
