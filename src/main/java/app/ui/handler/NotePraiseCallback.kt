/*
 * Observer for the praise request. On success it shows the praised icon and disables it, marks the
 * stored note as praised, and raises its count by one in both the note and the text view. Failures
 * surface as a toast.
 */
package app.ui.handler

import android.widget.ImageView
import android.widget.TextView
import app.base.RequestObserver
import common.util.AppUtils
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.NoteInfoActivity

class NotePraiseCallback(
    val activity: NoteInfoActivity,
    showLoading: Boolean
) : RequestObserver<StringBean>(showLoading) {

    override fun onSuccess(bean: StringBean) {
        // Show the "praised" icon
        activity.findViewById<ImageView?>(R.id.note_praise_image)!!
            .setImageResource(R.drawable.ic_support2)
        activity.findViewById<ImageView?>(R.id.note_praise_image)!!.setEnabled(false)
        activity.getNoteInfo().isding = true
        // zan is kept as a string, so it is parsed and rewritten; for example, "12" becomes "13".
        // A non-numeric value makes toInt throw.
        val praiseTimes: Int = activity.getNoteInfo().zan.toInt() + 1
        activity.getNoteInfo().zan = praiseTimes.toString()
        activity.findViewById<TextView?>(R.id.note_praise_text)!!
            .setText(activity.getNoteInfo().zan)
    }


    override fun onComplete() {
        super.onComplete()
    }

    override fun onFailure(msg: String) {
        AppUtils.showToast(msg)
    }

}
