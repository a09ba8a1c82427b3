/*
 * Fills the note detail screen from a fetched NoteInfoBean. onSuccess first stores the note on the
 * activity through the accessor extensions. It then writes the author, text, voice, images,
 * replies and reaction labels into views looked up by id, and finally sets the collect and praise
 * icons from the note's flags. When the launching intent asks for it, it posts a
 * CommentScrollRunnable holding this callback. The collect and praise callbacks later read and
 * change the same stored note.
 */
package app.ui.handler

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.RequestObserver
import app.config.RetrofitClient
import common.util.AppUtils
import com.obdadex.yxs.R
import com.obdadex.yxs.bean.NoteInfo
import com.obdadex.yxs.bean.NoteInfoBean
import com.obdadex.yxs.hh.act.NoteInfoActivity
import com.obdadex.yxs.widght.SexView2
import com.obdadex.yxs.widght.voice.VoicePlayView

// NoteInfoActivity's properties under the accessor names these callbacks call.
fun NoteInfoActivity.getNoteInfo(): NoteInfo = noteInfo
/**
 * This replaces the note that getNoteInfo returns; the praise and collect callbacks then change
 * fields on whatever object is stored here.
 */
fun NoteInfoActivity.setNoteInfo(info: NoteInfo) { noteInfo = info }
fun NoteInfoActivity.setAvatarPath(path: String?) { avatarPath = path }

class NoteInfoCallback(val activity: NoteInfoActivity, showLoading: Boolean) :
    RequestObserver<NoteInfoBean>(showLoading) {

    override fun onSuccess(bean: NoteInfoBean) {
        // The note is stored first, because the checks below read issecret and user.sex back
        // through getNoteInfo.
        activity.setNoteInfo(bean.data)
        activity.setTitleName(bean.data.title)

        // issecret "0" shows the real author. Any other value takes the anonymous branch, which
        // hides the sex view and loads a generic head image instead of the user's.
        if ("0" == activity.getNoteInfo().issecret) {
            // avatarPath is recorded only in this branch, so an anonymous note leaves it as it
            // was.
            activity.setAvatarPath(bean.data.user.img)
            AppUtils.loadImage(
                activity.context, bean.data.user.img,
                R.mipmap.app_img, R.mipmap.app_img,
                activity.findViewById<ImageView>(R.id.item_user_head)!!
            )
            activity.findViewById<SexView2?>(R.id.item_user_sex)!!
                .setSex(activity.getNoteInfo().user.sex)
            activity.findViewById<TextView?>(R.id.item_user_name)!!.text = bean.data.user.rname
            activity.findViewById<TextView>(R.id.item_user_place)!!.text =
                bean.data.position
        } else {
            // Anonymous note: hide the author's details
            activity.findViewById<TextView?>(R.id.item_user_name)!!.text = "匿名"
            activity.findViewById<TextView?>(R.id.item_user_place)!!.text = "**"
            activity.findViewById<SexView2?>(R.id.item_user_sex)!!.setVisibility(View.GONE)
            AppUtils.loadImage(
                activity.context,
                String.format(
                    "%s%s",
                    "https://api.example/app/api.php?action=randhead&sex=", 0
                ),
                R.mipmap.app_img, R.mipmap.app_img,
                activity.findViewById<ImageView>(R.id.item_user_head)!!
            )
        }
        activity.findViewById<TextView?>(R.id.item_user_time)!!
            .setText(AppUtils.formatTime(bean.data.addtime))
        activity.findViewById<TextView?>(R.id.note_note_title)!!.text =
            bean.data.title
        activity.findViewById<TextView?>(R.id.note_note_content)!!.text =
            bean.data.content
        activity.findViewById<TextView?>(R.id.note_praise_text)!!.text = bean.data.zan

        // Voice is shown only when sound is non-null and sound_time is neither empty nor "0".
        // sound_time must parse as an Int; for example, "15" passes 15 to setAudio along with the
        // URL baseUrl + sound.
        if (bean.data.sound != null && (bean.data.sound_time.isEmpty()) == false && "0" != bean.data.sound_time) {
            activity.findViewById<VoicePlayView?>(R.id.info_voice_view)!!.setVisibility(View.VISIBLE)
            activity.findViewById<VoicePlayView?>(R.id.info_voice_view)!!
                .setAudio(
                    String.format(
                        "%s%s", RetrofitClient.getInstance().baseUrl,
                        bean.data.sound
                    ), bean.data.sound_time.toInt()
                )
        } else {
            activity.findViewById<VoicePlayView?>(R.id.info_voice_view)!!.setVisibility(View.GONE)
        }
        // More than two images gives three columns, otherwise two; for example, 2 images give 2
        // columns and 5 give 3.
        activity.findViewById<RecyclerView?>(R.id.noteinfo_image_recycleview)!!
            .setLayoutManager(
                GridLayoutManager(
                    activity.context, if (bean.data.imgs.size > 2) 3 else 2
                )
            )
        // Both the path list and the adapter are appended to here, not replaced.
        activity.imagePaths.addAll(bean.data.imgs)
        activity.imagesAdapter.addData(bean.data.imgs)

        // setList replaces the whole reply list with this note's replies.
        activity.replyPresenter.replyAdapter.setList(bean.data.reply)

        activity.findViewById<TextView?>(R.id.info_bt_one)!!.text =
            bean.data.biaotai.one
        activity.findViewById<TextView?>(R.id.info_bt_two)!!.text =
            bean.data.biaotai.two
        activity.findViewById<TextView?>(R.id.info_bt_three)!!
            .setText(bean.data.biaotai.three)
        activity.findViewById<TextView?>(R.id.info_bt_four)!!.setText(
            bean.data.biaotai.four
        )
        // When the launching intent carries isToComment=true, the scroll is posted 300 ms later
        // rather than run now. This gives the views filled above time to lay out before the
        // comment list's y is read.
        val isToComment: Boolean = activity.getIntent().getBooleanExtra("isToComment", false)

        if (isToComment) {
            activity.findViewById<NestedScrollView?>(R.id.note_Scroll)!!.postDelayed(
                CommentScrollRunnable(this),
                300L
            )
        }
        activity.findViewById<ImageView?>(R.id.note_collect_image)!!.setImageResource(
            if (bean.data.isCollect) R.drawable.ic_collect2 else R.drawable.ic_collect
        )
        activity.findViewById<ImageView?>(R.id.note_praise_image)!!.setImageResource(
            if (bean.data.isding) R.drawable.ic_support2 else R.drawable.ic_support
        )
        // A note the user has already praised gets a disabled praise icon; NotePraiseCallback
        // disables it the same way after a new praise.
        activity.findViewById<ImageView?>(R.id.note_praise_image)!!.setEnabled(!bean.data.isding)
    }

    override fun onFailure(msg: String) {
        AppUtils.showToast(msg)
    }

}
