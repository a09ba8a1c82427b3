/*
 * Forwards load-more to loadReplies, which requests the current page number without resetting it.
 */
package app.reply

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class ReplyLoadMoreListener(val controller: ReplyController) : OnLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        controller.loadReplies()
    }

}
