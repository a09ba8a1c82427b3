/*
 * Chat screen that only supplies its layout; data and view setup do nothing.
 */
package com.obdadex.yxs.hh.act

import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity

class ChatAct :BaseActivity(){

    override fun initData() {
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int = R.layout.ac_chat
}
