/*
 * On pull-to-refresh, resets the page to 1 so the next successful load replaces the list.
 */
package app.reply

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class ReplyRefreshListener(val controller: ReplyController) : OnRefreshListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        controller.page = 1
        controller.loadReplies()
    }

}
