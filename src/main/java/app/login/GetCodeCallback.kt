package app.login

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.smssdk.EventHandler
import common.util.AppUtils
import app.util.Logger
import com.obdadex.yxs.R
import com.obdadex.yxs.hh.act.login.GetCodeActivity

/**
 * 验证码回调
 * @property activity 被持有的Activity
 */
class GetCodeCallback(val activity: GetCodeActivity) : EventHandler() {

    /**
     * Runs for every SMS SDK event. Only result -1 or 0 with event 2 or 3 is handled here; other
     * combinations are only logged.
     */
    override fun afterEvent(event: Int, result: Int, data: Any?) {
        super.afterEvent(event, result, data)
        // data must be non-null here, since the !! throws before any handling if the SDK passes
        // null.
        Logger.log("${activity.logTag} event=$event result=$result o=${data!!.toString()}")
        // result为-1表示操作完成；event为3表示提交验证码，为2表示获取验证码
        if (result == -1) {
            //提交验证码成功
            if (event == 3) {
                Logger.log("${activity.logTag}提交验证码正确")
                // Switches the screen into verify mode on the UI thread: the code field is shown,
                // the phone field and clear icon are hidden, and the send button becomes "下一步".
                activity.runOnUiThread {
                    activity.isVerifyMode = true
                    activity.findViewById<EditText>(R.id.code_code_edit).visibility = View.VISIBLE
                    activity.findViewById<EditText>(R.id.code_phone_edit).visibility = View.GONE
                    activity.findViewById<ImageView>(R.id.code_clear).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.code_send_sms).text = "下一步"
                }
            } else if (event == 2) {
                // Toasts are posted through runOnUiThread because this callback is not assumed to
                // arrive on the main thread.
                activity.runOnUiThread(ToastRunnable.CODE_SENT)
                Logger.log("${activity.logTag}获取验证码成功")
            }
        } else {
            // Only result 0 counts as a failure worth a toast; any other non -1 result is logged
            // and otherwise ignored.
            if (event == 3 && result == 0) {
                activity.runOnUiThread(ToastRunnable.VERIFY_ERROR)
                Logger.log("${activity.logTag}验证码错误")
            } else if (event == 2 && result == 0) {
                activity.runOnUiThread(ToastRunnable.SEND_FAILED)
                Logger.log("${activity.logTag}获取验证码失败")
            }
        }
    }

    /**
     * UI线程提示消息
     * @property type Int
     * @property CODE_SENT ToastRunnable 提示验证码已发送
     * @property VERIFY_ERROR ToastRunnable 提示验证码错误
     * @property SEND_FAILED ToastRunnable 提示获取验证码失败
     */
    class ToastRunnable(private val type: Int) : Runnable {

        /**
         * Shared instances, since each runnable holds only its type and no other state.
         */
        companion object {
            val CODE_SENT = ToastRunnable(0)
            val VERIFY_ERROR = ToastRunnable(1)
            val SEND_FAILED = ToastRunnable(2)
        }

        /**
         * A type outside 0..2 shows nothing.
         */
        override fun run() {
            when (type) {
                0 -> AppUtils.showToast("验证码已发送")
                1 -> AppUtils.showToast("验证码错误")
                2 -> AppUtils.showToast("获取验证码失败")
            }
        }
    }

}
