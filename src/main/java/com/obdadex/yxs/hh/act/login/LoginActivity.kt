/*
 * Login screen offering password login, SMS-code login through the SMSSDK register page, and QQ or
 * Wechat login through ShareSDK. Once location permission is granted, initData starts a Baidu
 * LocationClient that reports to LocationListener. Each login request attaches address, longitude
 * and latitude from BaseAppLike.app.bdLocation, or three empty strings when that is null. Every
 * request ends in handleLoginResponse, which stores the server's JSON and returns RESULT_OK on
 * success. onClick handles taps on the password login, clear, QQ, Wechat and SMS login views, and
 * none of them acts until the agreement box is ticked.
 */
package com.obdadex.yxs.hh.act.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import common.util.AppUtils
import app.login.LocationListener
import app.login.LoginEventCallback
import app.picker.dialog.LoadingDialog
import common.prefs.store.SpUtils
import app.util.Logger
import cn.smssdk.gui.RegisterPage
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.BaseResult
import com.obdadex.yxs.hh.act.WebActivity
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.HashMap

/*登录界面*/
class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // RxPermissions emits true only when both location permissions are granted. On a refusal
        // no client is created, and this screen starts no location lookup.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe(object : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                if (t) {
                    locationClient = LocationClient(context)
                    var option = LocationClientOption()
                    option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving)
                    option.setCoorType("bd09ll")
                    // A scan span of 0 asks for a single fix rather than periodic updates, and GPS
                    // stays off in battery-saving mode.
                    option.setScanSpan(0)
                    option.setOpenGps(false)
                    option.setLocationNotify(false)
                    option.setIgnoreKillProcess(true)
                    option.SetIgnoreCacheException(false)
                    // 300000 ms lets a cached Wi-Fi result be used for up to five minutes.
                    option.setWifiCacheTimeOut(300000)
                    option.setEnableSimulateGps(false)
                    // The address is requested because every login call sends getAddrStr() from
                    // the stored location.
                    option.setIsNeedAddress(true)
                    locationClient.setLocOption(option)
                    locationClient.registerLocationListener(LocationListener())
                    locationClient.start()
                }
            }
        })

    }

    /**
     * Started once location access is granted; stopped with the screen.
     */
    private lateinit var locationClient: LocationClient

    override fun onDestroy() {
        super.onDestroy()
        // The check covers the case where permission was refused and the client was never created,
        // since touching an unset lateinit would throw.
        if (::locationClient.isInitialized) locationClient.stop()
    }

    override fun initView() {
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<ImageView>(R.id.QQ_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.Wechat_login).setOnClickListener(this)

        //设置样式
        findViewById<Toolbar>(R.id.base_toolbar).visibility = View.GONE

        findViewById<EditText>(R.id.edit_phone).addTextChangedListener(object : TextWatcher {
            //当编辑框的文字为空时，清除按钮不显示，当编辑框有内容时，清除按钮显示
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isEmpty()) {
                    findViewById<ImageView>(R.id.clear_phone).visibility = View.GONE
                } else if (s.isNotEmpty()) {
                    findViewById<ImageView>(R.id.clear_phone).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.clear_phone).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<ImageView>(R.id.clear_phone).setOnClickListener(this)//清除手机号输入框内容

        //短信登录
        findViewById<TextView>(R.id.login_code).setOnClickListener(this)

        //关闭登录页
        findViewById<ImageView>(R.id.login_close).setOnClickListener {
            finish()
        }
        //跳转至用户协议
        findViewById<TextView>(R.id.xieyi).setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).putExtra("title", "协议须知")
                .putExtra(
                    "url", "https://portal.example/app/api.php?action=Agreement"
                )
            )
        }

        //跳转至隐私政策
        findViewById<TextView>(R.id.yinsi).setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java).putExtra("title", "隐私政策")
                .putExtra(
                    "url",
                    "https://portal.example/agreement.html"
                )
            )
        }
        LoadingDialog(this)


    }


    /**
     * Set only by the password-login tap; onLoginSuccess reads it, so calling that first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var phoneNumber: String
    /**
     * Set from the platform in onComplete; its exportData() string is the info sent to the server.
     */
    lateinit var platDB: PlatformDb
    /**
     * type is "qqlogin" or "wxlogin" as chosen in onComplete. For example, with no location known
     * the call becomes thirdPartyLogin(type, info, "", "", "").
     */
    fun requestLogin(type: String, info: String) {
        //第三方登录请求
        var response: Observable<ResponseBody>

        if (BaseAppLike.app.bdLocation != null)
            response = AppUtils.apiService().thirdPartyLogin(
                type,
                info,
                BaseAppLike.app.bdLocation.getAddrStr(),
                BaseAppLike.app.bdLocation.getLongitude().toString(),
                BaseAppLike.app.bdLocation.latitude.toString()
            )
        else
            response = AppUtils.apiService().thirdPartyLogin(type, info, "", "", "")

        handleLoginResponse(response)
    }

    //    第三方登录
    fun authorize(platformName: String) {
        var plat = ShareSDK.getPlatform(platformName)
        //        取消授权
        plat.removeAccount(true)
        // Passing false keeps client-app single sign-on authorization in use.
        plat.SSOSetting(false)

        plat.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                Logger.log("userinfo2=" + platform.name)
                Logger.log("userinfo3=" + hashMap)
                //进行业务处理
                if (i == Platform.ACTION_USER_INFOR) {
                    platDB = platform.db
                    var openId = platDB.token // 获取token
                    var gender = platDB.userGender // 获取用户性别
                    var userIcon = platDB.userIcon // 获取用户头像
                    var userID = platDB.userId // 获取用户ID
                    var userName = platDB.userName // 获取用户名
                    Logger.log(
                        "userinfo=" + StringBuffer()
                            .append("\n性别=$gender")
                            .append("\nimage=$userIcon")
                            .append("\nUserId=$userID")
                            .append("\nname=$userName").toString()
                    )

                    // Any platform other than QQ is sent as "wxlogin".
                    if (platform.name.equals(QQ.NAME))
                        requestLogin("qqlogin", platform.db.exportData())
                    else
                        requestLogin("wxlogin", platform.db.exportData())
                }
            }

            // Errors are only logged and cancellation does nothing, so neither path sends a login
            // request.
            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                Logger.logError(throwable.toString())
            }

            override fun onCancel(platform: Platform, i: Int) {
            }
        })

        var auth = plat.isAuthValid()
        if (auth) {
            //已经授权过了
            AppUtils.showToast("已经授权过了")
            return
        }
        // ShareSDK is given this activity before showUser(null) starts authorization, and the
        // result comes back through onComplete.
        ShareSDK.setActivity(this)
        plat.showUser(null)
    }

    override fun onClick(v: View) {
        val editText = findViewById<EditText>(R.id.edit_phone)
        // Every click routed here, including clearing the phone field, is refused with a toast
        // until the agreement box is ticked.
        if (!findViewById<CheckBox>(R.id.login_check).isChecked) {
            AppUtils.showToast("请阅读并同意服务协议")
            return
        }
        when (v.id) {
            R.id.clear_phone -> {
                editText.setText("")
            }
            R.id.login -> {//密码登录
                phoneNumber = editText.text.toString()
                // Empty input stops here, and only an 11-character number is sent. For example, 10
                // digits leave the tap with no request and no message.
                if (TextUtils.isEmpty(phoneNumber)) return
                if (phoneNumber.length == 11) {


                    var response: Observable<ResponseBody> = if (BaseAppLike.app.bdLocation != null)
                        // The password goes through AppUtils.encode before it is sent.
                        AppUtils.apiService().login(
                            phoneNumber, AppUtils.encode(findViewById<EditText>(R.id.login_pass).text.toString()),
                            BaseAppLike.app.bdLocation.getAddrStr(),
                            BaseAppLike.app.bdLocation.getLongitude().toString(),
                            BaseAppLike.app.bdLocation.latitude.toString()
                        )
                    else
                        AppUtils.apiService().login(
                            phoneNumber, AppUtils.encode(findViewById<EditText>(R.id.login_pass).text.toString()),
                            "", "", ""
                        )

                    handleLoginResponse(response)
                }

            }
            R.id.QQ_login -> {//QQ 登录
                authorize(QQ.NAME)
            }
            R.id.Wechat_login -> { //微信登录
                authorize(Wechat.NAME)
            }
            R.id.login_code -> {//其他登录方式
                // The SMSSDK register page runs the code flow, and LoginEventCallback is handed
                // this activity to report the result.
                var registerPage = RegisterPage()
                registerPage.setTempCode(null)
                registerPage.setRegisterCallback(LoginEventCallback(this))
                registerPage.show(this)
            }
        }
    }

    /**
     * Logs in by phone number alone, with no password, reusing phoneNumber from the password-login
     * tap and the same empty-string location fallback.
     */
    fun onLoginSuccess() {
        var response: Observable<ResponseBody>
        if (BaseAppLike.app.bdLocation != null)
            response = AppUtils.apiService().phoneLogin(
                phoneNumber,
                BaseAppLike.app.bdLocation.getAddrStr(),
                BaseAppLike.app.bdLocation.getLongitude().toString(),
                BaseAppLike.app.bdLocation.latitude.toString()
            )
        else
            response = AppUtils.apiService().phoneLogin(
                phoneNumber,
                "", "", ""
            )

        handleLoginResponse(response)
    }

    fun handleLoginResponse(observable: Observable<ResponseBody>) {
        // The request runs on the IO scheduler, and the result is handled on the main thread
        // because it writes preferences, shows messages and finishes the activity.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            Consumer<ResponseBody> {
                // The body can be read only once, so the same text is both parsed and stored whole
                // under the "login" key.
                var string = it.string()
                var json = Gson().fromJson(string, BaseResult::class.java)
                // Status 1 means success, which saves the result, returns RESULT_OK to the caller
                // and closes the screen. Any other status shows the server's message and keeps the
                // screen open.
                if (json.status == 1) {
                    SpUtils.putString(context, "login", string)
                    BaseAppLike.app.loginBean
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    AppUtils.showMessage(json.message)
                }
            },
            Consumer<Throwable> {
                // Network failures end here, and so do exceptions thrown in the success consumer,
                // such as a body that cannot be parsed.
                AppUtils.showMessage("登录失败")
            }, Action {
            })
    }

}
