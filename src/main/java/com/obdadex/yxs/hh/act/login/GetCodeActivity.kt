/*
 * Phone-code screen whose send button takes one of two paths. If isVerifyMode is true it opens
 * PassChangeActivity and closes. Otherwise it registers smsListener with SMSSDK and requests a
 * code for the typed number under the +86 country code, with NoopSendMessageHandler taking the
 * send callback. smsListener is built with this activity, and onDestroy unregisters it and then
 * calls its onUnregister.
 */
package com.obdadex.yxs.hh.act.login

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.login.GetCodeCallback
import app.login.NoopSendMessageHandler
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.hh.act.my.PassChangeActivity

class GetCodeActivity : BaseActivity() {
    //    验证码页面
    val logTag = "验证码"

    override fun getLayoutId(): Int {
        return R.layout.activity_get_code
    }

    var isVerifyMode = false
    var smsListener: EventHandler = GetCodeCallback(this);

    override fun initData() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.code_back).setOnClickListener {//退出
            finish()
        }
        findViewById<ImageView>(R.id.code_clear).setOnClickListener {//清空输入的手机号
            findViewById<EditText>(R.id.code_phone_edit).setText("")
        }
        findViewById<TextView>(R.id.code_send_sms).setOnClickListener {//发送验证码
            if (isVerifyMode) {
                startActivity(Intent(context, PassChangeActivity::class.java))//跳转至密码设置页面
                finish()
            } else {
                //注册 SmsListener
                SMSSDK.registerEventHandler(smsListener)
                //请求发送短信
                var edit = findViewById<EditText>(R.id.code_phone_edit)
                SMSSDK.getVerificationCode("+86", edit.getText().toString(), NoopSendMessageHandler())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This call clears every SMSSDK handler, not only smsListener, before smsListener is
        // removed by name on the next line.
        SMSSDK.unregisterAllEventHandler()
        SMSSDK.unregisterEventHandler(smsListener)
        smsListener.onUnregister();
    }
}
