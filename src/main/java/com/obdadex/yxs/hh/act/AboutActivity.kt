/*
 * Shows the about screen: inflates its layout and sets the title, with no data loading.
 */
package com.obdadex.yxs.hh.act

import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity

class AboutActivity:BaseActivity(){
    override fun getLayoutId():Int = R.layout.ac_about_ac
    override fun initData(){}
    override fun initView(){
        setTitleName("关于")
    }
}
