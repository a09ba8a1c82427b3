/*
 * Shows the draft box screen: initView only sets the title and initData loads nothing.
 */
package com.obdadex.yxs.hh.act.my

import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity

class DraftBoxActivity : BaseActivity() {

    private var layoutId = R.layout.activity_draft_box

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView() {
        setTitleName("草稿箱")
    }

    override fun initData() {
    }

}
