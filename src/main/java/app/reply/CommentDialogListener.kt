/*
 * After a comment is sent, hides the comment layout and reloads replies starting from page 1.
 */
package app.reply

import android.view.View
import app.dialog.CommentDialogCallback

class CommentDialogListener(val controller: ReplyController) : CommentDialogCallback {

    override fun onCommentSent() {
        controller.commentLayout.visibility = View.GONE
        controller.page = 1
        controller.loadReplies()
    }

}
