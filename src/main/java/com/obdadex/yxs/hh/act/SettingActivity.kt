/*
 * A settings screen that lets the user bind or change the phone number, open the password change
 * screen, clear the cache, view the about page, delete the account or log out. The phone row's
 * label depends on the "phone" intent extra. verifyPhone shows the SMS RegisterPage, and on a
 * completed check changingPass decides between opening PassChangeActivity and sending the verified
 * number to changePhone. deleteAccount calls unregister and, only on success, runs logout. logout
 * clears the saved login, drops the in-memory login bean, opens MainActivity and finishes this
 * screen.
 */
package com.obdadex.yxs.hh.act

import android.content.DialogInterface
import android.content.Intent
import android.app.Activity
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import app.base.RequestObserver
import app.ui.handler.ClearCacheListener
import app.util.FileUtils
import app.util.Logger
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import cn.smssdk.gui.RegisterPage
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.BaseResult
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.my.PassChangeActivity
import common.util.AppUtils
import common.prefs.store.SpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingActivity : BaseActivity() {
    /**
     * Set by the password entry and cleared by the phone entry, so a phone verification changes
     * the phone.
     */
    var changingPass = false
    override fun getLayoutId(): Int =
        R.layout.fragment_my_setting

    override fun initData() {


    }

    override fun initView() {
        setTitleName("设置")
        // A missing or empty extra shows the bind label and leaves setting_phone unchanged.
        // Otherwise the change label is shown along with the number.
        val str = intent.getStringExtra("phone")
        if (TextUtils.isEmpty(str)) {
            findViewById<TextView>(R.id.setting_phoneleft).text = "绑定手机号"
        } else {
            findViewById<TextView>(R.id.setting_phoneleft).text = "修改手机号"
            findViewById<TextView>(R.id.setting_phone).text = str
        }
        findViewById<LinearLayout>(R.id.setting_phone_layout).setOnClickListener {
            changingPass = false
            verifyPhone()

        }
        findViewById<LinearLayout>(R.id.setting_pass_layout).setOnClickListener {

            // The password row opens PassChangeActivity directly, without going through SMS
            // verification.
            changingPass = true
            startActivity(Intent(context, PassChangeActivity::class.java))

        }
        findViewById<LinearLayout>(R.id.setting_clear_layout).setOnClickListener {
            // The message names the FileUtils.getAppDir() folder. ClearCacheListener does the
            // actual clearing when the user confirms.
            val message = String.format("是否清理应用缓存目录\n以及%s文件夹内的文件", FileUtils.getAppDir())
            AppUtils.showConfirmDialog(this, message, ClearCacheListener).show()

        }
        findViewById<LinearLayout>(R.id.set_about).setOnClickListener {

            startActivity(Intent(this, AboutActivity::class.java))

        }
        findViewById<LinearLayout>(R.id.zhuxiao).setOnClickListener {

            // Account deletion and logout each ask for confirmation first, and only the confirm
            // button runs them.
            AppUtils.showConfirmDialog(this, "是否注销账号", DialogInterface.OnClickListener { _, _ ->
                cancelAccount(this)
            }).show()

        }
        findViewById<LinearLayout>(R.id.set_loginout).setOnClickListener {

            AppUtils.showConfirmDialog(this, "是否退出登录", DialogInterface.OnClickListener { _, _ ->
                logout(this)
            }).show()

        }


    }

    /**
     * Ignores its activity argument and hands off to deleteAccount.
     */
    fun cancelAccount(activity: SettingActivity) {
        deleteAccount()
    }

    fun logout(activity: SettingActivity) {
        // Clearing the saved login string and loginBean signs out locally, with no server call.
        // MainActivity is started before this screen finishes.
        SpUtils.putString(context, "login", "")
        BaseAppLike.app.loginBean = null
        startActivity(Intent(activity, MainActivity::class.java))
        finish()
    }

    fun changePhone(phone: String) {
        // Sends the new number with the current token. On success the screen closes with
        // RESULT_OK. On failure the server message is shown and the screen stays open.
        AppUtils.apiService().updatePhone(BaseAppLike.app.token, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RequestObserver<BaseResult>(true) {
                    override fun onSuccess(t: BaseResult) {

                        AppUtils.showSuccessToast("修改成功")
                        val result = Intent()
                        result.putExtra("info_update", true)
                        setResult(Activity.RESULT_OK)
                        finish()


                    }

                    override fun onFailure(msg: String) {
                        AppUtils.showToast(msg)

                    }
                })
    }

    fun deleteAccount() {
        // logout runs only in onSuccess, so a failed unregister shows the message and leaves the
        // user signed in.
        AppUtils.apiService().unregister(BaseAppLike.app.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RequestObserver<StringBean>(true) {
                    override fun onSuccess(t: StringBean) {

                        AppUtils.showSuccessToast("注销成功")
                        logout(this@SettingActivity)


                    }

                    override fun onFailure(msg: String) {
                        AppUtils.showToast(msg)

                    }
                })
    }

    fun verifyPhone() {
        val page = RegisterPage()
        page.setTempCode(null)
        page.getContentView()
        page.setRegisterCallback(object : EventHandler() {
            override fun afterEvent(event: Int, resultCode: Int, data: Any?) {
                // Only RESULT_COMPLETE counts as a verified number, read from the "phone" entry of
                // the result map. Any other code just writes a log line.
                if (resultCode == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    val result = data as HashMap<String, Any>
                    val country = result["country"] as String
                    val phone = result["phone"] as String

                    // The same verification callback serves both flows, and changingPass decides
                    // which one continues.
                    if (changingPass) {

                        startActivity(Intent(context, PassChangeActivity::class.java))
                    } else
                        changePhone(phone)
                } else {
                    Logger.log("手机验证失败")
                }
            }
        })
        page.show(this)
    }
}
