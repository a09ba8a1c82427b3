/*
 * Shows one paged list of notes in a pull-to-refresh RecyclerView and handles likes and taps on
 * its rows. listType comes from the parent and picks which API call fetchNotes makes. Lazy load
 * and load-more fetch the current page, while refresh first resets page to 1. page is shared
 * state: fetchNotes reads it to build the request, and the success callback advances it. initViews
 * must run before fetchNotes or likeNote, because both use the adapter and refresh layout it sets
 * up.
 */
package app.profile2

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.base.RequestObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.bean.ListBean
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.ImageActivity
import com.obdadex.yxs.hh.act.NoteInfoActivity
import com.obdadex.yxs.hh.adt.HomeChildAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import common.util.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NoteListFragment(
    private val listType: Int,
    private val layoutId: Int = R.layout.layout_refresh_list
) : BaseFragment() {

    /**
     * Set in initViews; its data list is what row clicks, likes and paging work on, so every
     * position used in this class indexes into it.
     */
    lateinit var adapter: HomeChildAdapter
    /**
     * One-based page number sent with the next fetch; pull-to-refresh resets it to 1 and each
     * successful page increments it.
     */
    var page = 1
    var pageSize = 10
        private set

    /**
     * Sends a like for the note at position. On success it sets that item's isding flag and
     * redraws only that row.
     */
    fun likeNote(position: Int) {
        val likeRequest = AppUtils.apiService().like(
            BaseAppLike.app.token,
            adapter.data[position].id,
            "北京",
            "118.2456",
            "36.11854"
        )
        // The request runs on the io scheduler and the callbacks run on the main thread, which the
        // adapter updates in onSuccess need.
        likeRequest.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<StringBean>() {
                override fun onSuccess(result: StringBean) {
                    adapter.data[position].isding = true
                    adapter.notifyItemChanged(position)
                }

                override fun onFailure(message: String) {
                    AppUtils.showError(message)
                }
            })
    }

    override fun getLayoutId(): Int = layoutId

    override fun onFirstVisible() {}

    override fun initViews() {
        // Pull-to-refresh restarts paging, so fetchNotes sees page == 1 and replaces the list
        // instead of appending to it.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                fetchNotes()
            }
        })

        // Load-more leaves page as it is, because each earlier success already advanced it to the
        // next page.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                fetchNotes()
            }
        })

        adapter = HomeChildAdapter(R.layout.item_home)
        // The adapter shows this view while its data is empty, for example before the first fetch
        // returns or when page 1 comes back with no items.
        val emptyView = View.inflate(activity, R.layout.view_empty, null)
        adapter.setEmptyView(emptyView)

        requireView().findViewById<RecyclerView>(R.id.recycleview).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycleview).adapter = adapter

        val divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        // Each !! asserts that the fragment has an activity and that the drawable resolves; if
        // either is null, initViews throws.
        divider.setDrawable(ContextCompat.getDrawable(activity!!, R.drawable.divider_line)!!)
        requireView().findViewById<RecyclerView>(R.id.recycleview).addItemDecoration(divider)

        // A row tap opens NoteInfoActivity with the note id under the key "id".
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@NoteListFragment.activity, NoteInfoActivity::class.java)
                intent.putExtra("id", this@NoteListFragment.adapter.data[position].id)
                startActivity(intent)
            }
        })

        // Only the views registered here reach onItemChildClick below.
        adapter.addChildClickViewIds(R.id.tvZanCount_item_home, R.id.tvCommentCount_item_home, R.id.tvZanCount_item_home, R.id.ivHead_item_home)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    // The comment counter opens the same detail screen as a row tap and also
                    // passes isToComment = true.
                    R.id.tvCommentCount_item_home -> {
                        val intent = Intent(this@NoteListFragment.activity, NoteInfoActivity::class.java)
                        intent.putExtra("id", this@NoteListFragment.adapter.data[position].id)
                        intent.putExtra("isToComment", true)
                        startActivity(intent)
                    }

                    // A like is sent only for items not yet marked isding, so tapping again after
                    // a successful like does nothing.
                    R.id.tvZanCount_item_home -> {
                        if (!this@NoteListFragment.adapter.data[position].isding) {
                            likeNote(position)
                        }
                    }

                    // The avatar opens the full image only when issecret equals the string "0";
                    // any other value, including null, does nothing.
                    R.id.ivHead_item_home -> {
                        if ("0".equals(this@NoteListFragment.adapter.data[position].issecret)) {
                            val intent = Intent(this@NoteListFragment.activity, ImageActivity::class.java)
                            intent.putExtra("image_path", this@NoteListFragment.adapter.data[position].user.img)
                            startActivity(intent)
                        }
                    }
                }
            }
        })
    }

    /**
     * The first fetch waits for lazy loading instead of running in initViews, and page is still 1
     * at that point.
     */
    override fun onLazyLoad() {
        fetchNotes()
    }

    /**
     * Builds the request for listType and the current page. request starts as the getList call, so
     * it has a value for any listType. Types 0 and 3 both use getList, 1 uses getSecretList, and 2
     * uses getSoundList with an extra argument of 1.
     */
    fun fetchNotes() {
        val token = BaseAppLike.app.token
        var request = AppUtils.apiService().getList(token, page, pageSize)

        when (listType) {
            0 -> request = AppUtils.apiService().getList(token, page, pageSize)
            1 -> request = AppUtils.apiService().getSecretList(token, page, pageSize)
            2 -> request = AppUtils.apiService().getSoundList(token, page, pageSize, 1)
            3 -> request = AppUtils.apiService().getList(token, page, pageSize)
        }

        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<ListBean>() {
                override fun onSuccess(result: ListBean) {
                    // Page 1 replaces the list and later pages append to it. A short page, for
                    // example 7 items when pageSize is 10, calls setNoMoreData(true). The page number still
                    // advances.
                    if (page == 1) {
                        adapter.data.clear()
                    }
                    adapter.addData(result.data.list)
                    if (result.data.list.size < pageSize) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setNoMoreData(true)
                    }
                    page += 1
                }

                // A failed request leaves page unchanged, so the next load-more asks for the same
                // page again.
                override fun onFailure(message: String) {
                    AppUtils.showError(message)
                }

                // finishRefresh() and finishLoadMore() are both called no matter whether a refresh or a load-more started
                // the fetch, and then the base onComplete runs.
                override fun onComplete() {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    super.onComplete()
                }
            })
    }
}
