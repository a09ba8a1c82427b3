/*
 * Hides the controller's comment layout when the close button is clicked.
 */
package app.reply

import android.view.View

class CloseCommentClickListener(val controller: ReplyController) : View.OnClickListener {

    override fun onClick(view: View) {
        controller.commentLayout.visibility = View.GONE
    }

}
