/*
 * Observer for publishing a post. Success shows the server's message as a toast, writes false
 * under the "isbb" preference key, empties the title and content fields and closes the screen.
 * Completion clears the activity's submitting flag.
 */
package app.ui.handler

import android.widget.EditText
import app.base.RequestObserver
import common.prefs.store.SpUtils
import common.util.AppUtils
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.PublishActivity

class PublishCallback(val activity: PublishActivity, showLoading: Boolean) :
    RequestObserver<StringBean>(showLoading) {

    override fun onSuccess(bean: StringBean) {
        AppUtils.showSuccessToast(bean.data)
        SpUtils.putBoolean(
            activity.context, "isbb", false
        )

        activity.findViewById<EditText?>(R.id.publish_title)!!.setText("")
        activity.findViewById<EditText?>(R.id.publish_content)!!.setText("")

        activity.finish()
    }

    override fun onComplete() {
        super.onComplete()
        activity.submitting = false
    }

    override fun onFailure(msg: String) {
        AppUtils.showToast(msg)
    }

}
