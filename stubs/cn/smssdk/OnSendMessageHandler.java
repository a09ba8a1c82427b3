// A plain stand-in for SMSSDK's OnSendMessageHandler (cn.smssdk), for this project's local runs/tests.
package cn.smssdk;

public interface OnSendMessageHandler {
    /** True keeps the SDK from sending its own message. */
    boolean onSendMessage(String country, String phone);
}
