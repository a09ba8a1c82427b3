/*
 * Shows a web page in a WebView, taking the toolbar title and the address from the launching
 * Intent's "title" and "url" extras.
 */
package com.obdadex.yxs.hh.act

import android.webkit.WebView
import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity

class WebActivity : BaseActivity() {
    override fun getLayoutId(): Int {
       return R.layout.activity_web
    }

    override fun initData() {

    }

    override fun initView() {
        val stringExtra = intent.getStringExtra("title")//传递的值
        setTitleName(stringExtra)//设置标题
        findViewById<WebView>(R.id.webview).loadUrl(intent.getStringExtra("url"))//加载网页
    }

}
