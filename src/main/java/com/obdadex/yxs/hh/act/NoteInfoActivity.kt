/*
 * Shows one diary note, given by the "id" extra, and handles every action on it: viewing images,
 * collecting, liking, voting on four tags, reporting and replying. initView reads the id and wires
 * the views, then initData fetches the note and hands the result to NoteInfoCallback. One click
 * handler routes taps after a login check. Each request is sent with the session token. Two flags
 * keep collect requests and vote requests from being sent again while one is pending. A
 * ReplyController built in initView owns the comment list, the report dialog and the reply editor.
 */
package com.obdadex.yxs.hh.act

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.RequestObserver
import app.reply.ReplyController
import app.ui.handler.NoteCollectCallback
import app.ui.handler.NoteInfoCallback
import app.ui.handler.NotePraiseCallback
import common.util.AppUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.NoteInfo
import com.obdadex.yxs.bean.StringBean
import com.obdadex.yxs.hh.act.login.LoginActivity
import com.obdadex.yxs.hh.act.reply.ReplyActivity
import com.obdadex.yxs.hh.adt.ImagesShowAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 日记详情
 */
class NoteInfoActivity : BaseActivity(), View.OnClickListener {
    private var layoutId = R.layout.activity_note_info
    /**
     * Not set anywhere in this class; the collect, reply and vote paths read it, and they throw if
     * it is still unassigned.
     */
    lateinit var noteInfo: NoteInfo
    /**
     * Passed whole to ImageActivity together with the tapped position, so it must hold the same
     * order as the images in imagesAdapter.
     */
    var imagePaths = ArrayList<String>()
    lateinit var noteId: String
    /**
     * The header tap opens the viewer only when this is non-null and non-empty.
     */
    var avatarPath: String? = null
    val imagesAdapter = ImagesShowAdapter(R.layout.layout_image)
    lateinit var replyPresenter: ReplyController
    /**
     * Set before a collect request is sent; while it stays true, further collect taps are ignored.
     */
    var collecting = false
    /**
     * Blocks a second vote while one is pending; the vote observer clears it in onComplete, after
     * the base completion handling.
     */
    var loading = false

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        // noteId is read in initView, so initView must run before this request is built.
        AppUtils.apiService()
            .getNoteInfo(
                BaseAppLike.app.token,
                noteId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
            .subscribe(NoteInfoCallback(this, true))
    }

    override fun initView() {
        // getStringExtra returns a nullable value; if the extra is missing, this assignment
        // throws.
        noteId = intent.getStringExtra("id")
        findViewById<RecyclerView>(R.id.noteinfo_image_recycleview).adapter =
            imagesAdapter
        imagesAdapter.setOnItemClickListener(
            OnItemClickListener { adapter, view, position ->
                startActivity(
                    Intent(
                        this@NoteInfoActivity,
                        ImageActivity::class.java
                    ).putStringArrayListExtra("image_paths", imagePaths)
                        .putExtra("image_item", position)
                )
            })
        findViewById<ImageView>(R.id.item_user_head).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (avatarPath != null && avatarPath!!.length > 0) {
                    startActivity(
                        Intent(
                            this@NoteInfoActivity,
                            ImageActivity::class.java
                        ).putExtra("image_path", avatarPath)
                    )
                }
            }
        })
        findViewById<LinearLayout>(R.id.note_collect_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.note_praise_layout).setOnClickListener(this)
        findViewById<TextView>(R.id.info_bt_one).setOnClickListener(this)
        findViewById<TextView>(R.id.info_bt_two).setOnClickListener(this)
        findViewById<TextView>(R.id.info_bt_three).setOnClickListener(this)
        findViewById<TextView>(R.id.info_bt_four).setOnClickListener(this)
        findViewById<TextView>(R.id.noteinfo_reply_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.note_report).setOnClickListener(this)
        findViewById<TextView>(R.id.reply_note).setOnClickListener(this)
        replyPresenter = ReplyController(this)
        // The comment list is opened for this note straight away. Both refresh and load-more are
        // then turned off on the controller's layout, so the list is not paged from this screen.
        replyPresenter.showCommentDialog(
            noteId,
            null
        )
        replyPresenter.smartrefreshlayout.setEnableRefresh(
            false
        )
        replyPresenter.smartrefreshlayout.setEnableLoadMore(false)
    }

    override fun onClick(view: View) {
        // Any tap while signed out opens the login screen for a result and does nothing else.
        if (BaseAppLike.app.loginBean == null) {
            startActivityForResult(
                Intent(
                    this@NoteInfoActivity,
                    LoginActivity::class.java
                ), 0x101
            )
            return
        }//点击喜欢
        if (view == findViewById<LinearLayout>(R.id.note_collect_layout)) {
            // A note already collected, or a collect still in flight, makes the tap a no-op.
            if (noteInfo.isCollect || collecting) {
                return
            }
            collecting = true
            AppUtils.apiService()
                .collect(BaseAppLike.app.token, noteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(NoteCollectCallback(this, true))
        } else if (view === findViewById<LinearLayout>(R.id.note_praise_layout)) {
            // If no location is known, the address is sent as null. Longitude and latitude become
            // the text "null", because toString runs on the null result of the safe call.
            AppUtils.apiService().like(
                BaseAppLike.app.token,
                noteId,
                BaseAppLike.app.bdLocation?.getAddrStr(),
                BaseAppLike.app.bdLocation?.getLongitude()
                    .toString(),
                BaseAppLike.app.bdLocation?.getLatitude()
                    .toString()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(NotePraiseCallback(this, true))
        } else if (view === findViewById<TextView>(R.id.info_bt_one)) {
            voteTag("one")
        } else if (view === findViewById<TextView>(R.id.info_bt_two)) {
            voteTag("two")
        } else if (view === findViewById<TextView>(R.id.info_bt_three)) {
            voteTag("three")
        } else if (view === findViewById<TextView>(R.id.info_bt_four)) {
            voteTag("four")
        } else if (view === findViewById<TextView>(R.id.noteinfo_reply_all)) {
            startActivity(
                Intent(
                    this@NoteInfoActivity,
                    ReplyActivity::class.java
                ).putExtra("noteid", noteId)
            )
        } else if (view === findViewById<ImageView>(R.id.note_report)) {
            // Reports the whole note as an "article" after the user confirms in the controller's
            // dialog.
            replyPresenter.showReportDialog(
                "确定举报该文章?",
                "article",
                noteId
            )
        } else if (view === findViewById<TextView>(R.id.reply_note)) {
            // A value of "0" means replies are closed, so the editor is not opened.
            if (noteInfo.isreply == "0") {
                AppUtils.showToast("该日记评论关闭")

                return
            }
            // Clears any earlier reply-to-comment target, so the editor posts a top-level reply to
            // the note and not to a comment.
            replyPresenter.replyId = null
            replyPresenter.editCommentDialog.setTarget(
                replyPresenter.noteid,
                null,
                null,
                null
            )
            replyPresenter.commentLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Sends a vote for tag ("one" to "four"). On success the matching count is raised by one
     * locally instead of reloading the note.
     */
    fun voteTag(tag: String) {
        if (loading) {
            return
        }
        loading = true
        AppUtils.apiService()
            .sendAttitude(BaseAppLike.app.token, noteId, tag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
            .subscribe(object : RequestObserver<StringBean>(true) {
                override fun onSuccess(data: StringBean) {
                    AppUtils.showToast(data.data)
                    when (tag) {
                        "one" -> {
                            // Counts are stored as strings and parsed back; for example "7"
                            // becomes "8". Text that is not a number makes toInt throw.
                            noteInfo.biaotai.one =
                                ((noteInfo.biaotai.one.toInt() + 1).toString())
                            findViewById<TextView>(R.id.info_bt_one).text = noteInfo.biaotai.one
                        }
                        "two" -> {
                            noteInfo.biaotai.two =
                                ((noteInfo.biaotai.two.toInt() + 1).toString())
                            findViewById<TextView>(R.id.info_bt_two).text = noteInfo.biaotai.two
                        }
                        "three" -> {
                            noteInfo.biaotai.three =
                                ((noteInfo.biaotai.three.toInt() + 1).toString())
                            findViewById<TextView>(R.id.info_bt_three).text =
                                noteInfo.biaotai.three
                        }
                        "four" -> {
                            noteInfo.biaotai.four =
                                ((noteInfo.biaotai.four.toInt() + 1).toString())
                            findViewById<TextView>(R.id.info_bt_four).text = noteInfo.biaotai.four
                        }
                    }
                }

                override fun onFailure(s: String) {
                    AppUtils.showToast(s)
                }

                override fun onComplete() {
                    super.onComplete()
                    loading = false
                }
            })
    }
}
