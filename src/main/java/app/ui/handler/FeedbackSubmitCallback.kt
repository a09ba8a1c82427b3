/*
 * Request observer for sending feedback. On success it builds a message locally from the edit box
 * text and the logged-in user's id, inserts it at the top of the activity's list and empties the
 * box. On failure it shows the error message as a toast.
 */
package app.ui.handler

import android.widget.EditText
import app.base.RequestObserver
import common.util.AppUtils
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.bean.BaseResult
import com.obdadex.yxs.bean.MsgList
import com.obdadex.yxs.hh.act.MessageActivity

class FeedbackSubmitCallback(
    val activity: MessageActivity,
    showLoading: Boolean
) : RequestObserver<BaseResult>(showLoading) {

    override fun onSuccess(result: BaseResult) {
        // This is whole seconds since the epoch, because integer division drops the milliseconds;
        // for example, 12345 ms becomes "12".
        val time: String = (System.currentTimeMillis() / 1000).toString()
        val content: String = activity.findViewById<EditText?>(R.id.feedback_edit)!!.text.toString()
        val uid: String = BaseAppLike.app.getLoginBean()!!.data.id
        val messageAll: MsgList =
            MsgList(time, content, uid, "0", "0")
        // Put the sent message at the top of the list
        activity.msgAdapter.addData(0, messageAll)
        activity.msgAdapter.notifyDataSetChanged()
        // The box is cleared only after its content was read above, otherwise the added message
        // would be empty.
        activity.findViewById<EditText?>(R.id.feedback_edit)!!.setText("")
    }

    override fun onFailure(msg: String) {
        AppUtils.showToast(msg)
    }

}
