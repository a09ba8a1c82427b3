/*
 * Observer for the collect request on a note. Success toasts the server's text, switches the
 * collect icon to its filled state and marks the stored note as collected.
 */
package app.ui.handler

import android.widget.ImageView
import app.base.RequestObserver
import common.util.AppUtils
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.NoteInfoActivity

class NoteCollectCallback(val activity: NoteInfoActivity, showLoading: Boolean) : RequestObserver<StringBean>(showLoading) {

    override fun onSuccess(bean: StringBean) {
        AppUtils.showToast(bean.data)
        // Show the "collected" icon
        activity.findViewById<ImageView?>(R.id.note_collect_image)!!.setImageResource(R.drawable.ic_collect2)
        activity.getNoteInfo().isCollect = true
    }


    override fun onComplete() {
        super.onComplete()
        // This flag is cleared on completion so the activity's collecting flag does not stay set
        // after this request.
        activity.collecting = false
    }

    override fun onFailure(msg: String) {
        AppUtils.showToast(msg)
    }

}
