/*
 * A fragment with a text box and a send button. setTarget needs the fragment's view (it calls
 * requireView), and it stores the ids that sendComment passes to the reply call, so it has to run
 * after onCreateView and before any send. Each send posts the typed text with the user's token and
 * the last location fix.
 */
package com.obdadex.yxs.hh.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.base.RequestObserver
import app.dialog.CommentDialogCallback
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.bean.StringBean
import common.util.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Comment box held in the layout as a fragment: sends its text as a comment on the note, or as a
 * reply to the target comment and its author, then tells the listener and the callback.
 */
class EditCommentDialog : Fragment() {
    private var noteId: String? = null
    private var toUserId: String? = null
    /**
     * replyId and toUserId stay null for a plain comment on the note, and are passed to reply as
     * null in that case.
     */
    private var replyId: String? = null
    private var listener: CommentDialogCallback? = null
    private var callback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_edit_comment, container, false)
        view.findViewById<View>(R.id.edit_comment_send).setOnClickListener { sendComment() }
        return view
    }

    /** toName, when given, shows in the hint as the author being answered. */
    fun setTarget(noteId: String, toUserId: String?, replyId: String?, toName: String?) {
        this.noteId = noteId
        this.toUserId = toUserId
        this.replyId = replyId
        // requireView throws IllegalStateException when the fragment has no view yet.
        requireView().findViewById<EditText>(R.id.edit_comment_content).hint = if (toName == null) "写评论" else "回复 $toName"
    }

    fun setCommentDialogListener(listener: CommentDialogCallback) {
        this.listener = listener
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    private fun sendComment() {
        val content = requireView().findViewById<EditText>(R.id.edit_comment_content)
        // While bdLocation is still null, the address, longitude and latitude are all passed as
        // null. The request runs on the io scheduler, and its result comes back on the main
        // thread, where onSuccess changes the EditText.
        AppUtils.apiService()
                .reply(BaseAppLike.app.token, toUserId, noteId, replyId, content.text.toString(),
                        BaseAppLike.app.bdLocation?.getAddrStr(), BaseAppLike.app.bdLocation?.getLongitude()?.toString(),
                        BaseAppLike.app.bdLocation?.getLatitude()?.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RequestObserver<StringBean>(true) {
                    override fun onSuccess(result: StringBean) {
                        AppUtils.showToast(result.data)
                        // The box is cleared only on success. After onFailure the text stays in
                        // it.
                        content.setText("")
                        // Both listeners run in this order. Either one may be unset.
                        listener?.onCommentSent()
                        callback?.invoke()
                    }

                    override fun onFailure(msg: String) {
                        AppUtils.showToast(msg)
                    }
                })
    }
}
