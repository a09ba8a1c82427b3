/*
 * Handles the SMS SDK's login event: when result is -1, the phone from the result map is stored on
 * the login activity before onLoginSuccess runs.
 */
package app.login

import cn.smssdk.EventHandler
import com.obdadex.yxs.hh.act.login.LoginActivity

/**
 * 登录请求回调
 */
class LoginEventCallback(val activity: LoginActivity) : EventHandler() {

    override fun afterEvent(event: Int, result: Int, data: Any) {
        // result为-1表示操作完成
        if (result == -1) {
            val map = data as HashMap<*, *>
            val country = map.get("country") as String
            val phone = map.get("phone") as String
            activity.phoneNumber = phone
            activity.onLoginSuccess()
        }
    }

}
