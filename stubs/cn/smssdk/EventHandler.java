// A plain stand-in for SMSSDK's EventHandler (cn.smssdk), for this project's local runs/tests.
package cn.smssdk;

public class EventHandler {
    /** result is SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR; data is the event's payload or a Throwable. */
    public void afterEvent(int event, int result, Object data) {
    }

    public void onUnregister() {
    }
}
