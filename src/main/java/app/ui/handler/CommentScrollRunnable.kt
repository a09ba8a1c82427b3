/*
 * Runnable that smooth-scrolls the note page's NestedScrollView down to the comment list. It
 * reaches the views through the NoteInfoCallback's activity, which posts it with a delay once note
 * details load.
 */
package app.ui.handler

import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.obdadex.yxs.R

class CommentScrollRunnable(private val owner: NoteInfoCallback) : Runnable {

    override fun run() {
        val commentList: ViewGroup = owner.activity.findViewById<RecyclerView?>(R.id.recycleview)!!
        // View.y is the list's top offset within its parent, and it is used directly as the scroll
        // target.
        val y: Int = commentList.y.toInt()
        // Scroll the page down to the comment list
        owner.activity.findViewById<NestedScrollView?>(R.id.note_Scroll)!!.smoothScrollTo(0, y)
    }

}
