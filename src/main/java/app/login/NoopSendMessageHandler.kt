package app.login

import cn.smssdk.OnSendMessageHandler

/**
 * 不执行任何操作的短信发送接口处理器。
 */
class NoopSendMessageHandler : OnSendMessageHandler {

    /**
     * 允许你自定短信内容。返回true可阻止默认的短信发送动作。一般情况下，可以返回false。
     *
     * @param country 用户所选择的区域号码
     * @param phone 用户所输入的手机号码
     * @return 是否阻止默认的短信发送动作
     */
    override fun onSendMessage(country: String?, phone: String?): Boolean {
        // Returning false keeps the SDK's default SMS sending.
        return false
    }

}
