/*
 * Lets a logged-in user start an image or voice post. Each button goes through
 * PublishClickListener to checkPermissionAndPublish with a matching permission and isVoice flag.
 * That method checks login and asks for permissions, then either opens PublishActivity or, if the
 * account has no phone number, shows a confirm dialog. startPhoneVerify runs SMS verification and
 * passes the verified number to submitPhone. BindPhoneCallback then stores the number on the login
 * data, so the next publish attempt passes the phone check.
 */
package app.profile2

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Toast
import app.base.BaseFragment
import app.base.RequestObserver
import app.util.Logger
import cn.smssdk.EventHandler
import cn.smssdk.gui.RegisterPage
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.bean.BaseResult
import com.obdadex.yxs.hh.act.PublishActivity
import com.obdadex.yxs.hh.act.login.LoginActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import common.util.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PublishFragment(
    private val layoutId: Int = R.layout.fragment_publish
) : BaseFragment() {

    override fun getLayoutId(): Int = layoutId

    override fun onFirstVisible() {}

    override fun onLazyLoad() {}

    override fun initViews() {
        // Type 0 asks for the camera permission and publishes with isVoice false; type 1 asks for
        // audio recording and publishes with isVoice true.
        requireView().findViewById<Button>(R.id.publish_type_image).setOnClickListener(PublishClickListener(0, this))
        requireView().findViewById<Button>(R.id.publish_type_voice).setOnClickListener(PublishClickListener(1, this))
    }

    /**
     * Shows the SMS SDK's RegisterPage with a handler that binds the verified number through
     * submitPhone; any other result only writes a log line.
     */
    fun startPhoneVerify() {
        val smsHandler = object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                // -1 marks a completed verification
                if (result == -1) {
                    // These casts expect data to be a map holding a String under "phone"; any
                    // other shape makes the cast throw inside the callback.
                    val values = data as HashMap<String, Any>
                    val country = values["country"] as String
                    val phoneNumber = values["phone"] as String
                    submitPhone(phoneNumber)
                } else {
                    Logger.log("手机验证失败")
                }
            }
        }

        val registerPage = RegisterPage()
        registerPage.setTempCode(null)
        registerPage.contentView
        registerPage.setRegisterCallback(smsHandler)
        registerPage.show(activity)
    }

    /**
     * With no login, this opens LoginActivity with request code CODE_LOGIN_USER and stops, so the
     * user has to tap publish again afterwards. When logged in, storage read/write plus the given
     * permission are requested together.
     */
    fun checkPermissionAndPublish(permission: String, isVoice: Boolean) {
        val loginBean = BaseAppLike.app.loginBean
        if (loginBean == null) {
            startActivityForResult(Intent(activity, LoginActivity::class.java), ProfileFragment.CODE_LOGIN_USER)
        } else {
            // The combined request emits a single Boolean, which is true only when all three
            // permissions are granted.
            RxPermissions(activity!!)
                .request(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    permission
                )
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            val phone = BaseAppLike.app.loginBean.data.phone
                            // A null or empty phone leads to the binding dialog instead of
                            // PublishActivity.
                            if (TextUtils.isEmpty(phone)) {
                                AppUtils.showConfirmDialog(
                                    this@PublishFragment.activity,
                                    "发布内容需要绑定手机号，是否绑定手机号",
                                    ConfirmClickListener(this@PublishFragment)
                                ).show()
                            } else {
                                val fragment = this@PublishFragment
                                val intent = Intent(fragment.activity, PublishActivity::class.java)
                                intent.putExtra("isVoice", isVoice)
                                fragment.startActivity(intent)
                            }
                        } else {
                            Toast.makeText(
                                this@PublishFragment.activity,
                                "请给与相应权限",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
        }
    }

    /**
     * Sends the number to the bind endpoint with the current token; the callback is created with
     * showLoading set to true.
     */
    fun submitPhone(phone: String) {
        AppUtils.apiService().bindPhone(BaseAppLike.app.token, phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BindPhoneCallback(phone, true))
    }

    /**
     * Holds the button type and the fragment it calls back into; only types 0 and 1 are handled,
     * and any other value throws.
     */
    private class PublishClickListener(
        private val type: Int,
        private val fragment: PublishFragment
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            when (type) {
                0 -> fragment.checkPermissionAndPublish("android.permission.CAMERA", false)
                1 -> fragment.checkPermissionAndPublish("android.permission.RECORD_AUDIO", true)
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * On success it copies phone into the in-memory login data, which checkPermissionAndPublish
     * reads on the next attempt. On failure it only shows the error message, so the stored phone
     * stays empty.
     */
    private class BindPhoneCallback(
        private val phone: String,
        showLoading: Boolean
    ) : RequestObserver<BaseResult>(showLoading) {

        override fun onSuccess(result: BaseResult) {
            BaseAppLike.app.loginBean.data.phone = phone
            AppUtils.showSuccessToast("绑定成功")
        }

        override fun onFailure(message: String) {
            AppUtils.showError(message)
        }
    }
}
