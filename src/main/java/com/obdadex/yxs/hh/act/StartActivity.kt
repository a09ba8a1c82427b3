/*
 * Splash screen that hides the shared toolbar, switches the status bar to dark text, asks for
 * storage read and write permissions and then opens MainActivity and closes itself. initData
 * separately makes sure the no-media directory exists through FileUtils.ensureNoMediaDir.
 */
package com.obdadex.yxs.hh.act

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.util.FileUtils
import com.gyf.immersionbar.ImmersionBar
import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class StartActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        findViewById<Toolbar>(R.id.base_toolbar).visibility = View.GONE
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(true, 0.2f)
        statusBar.init()
        // The Boolean result is never checked, so MainActivity opens whether the user grants or
        // denies storage access, one second after the answer arrives.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)//申请权限 延时1秒返回真的结果
            .delay(1, TimeUnit.SECONDS)
            .compose(bindUntilEvent<Boolean>(ActivityEvent.DESTROY))// 离开启动页后不再跳转
            .subscribe(Consumer<Boolean> {
                startActivity(
                    Intent(
                        this@StartActivity,
                        MainActivity::class.java
                    )
                )//页面跳转
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish()
            })
    }

    override fun initData() {
        FileUtils.ensureNoMediaDir()
    }
}
