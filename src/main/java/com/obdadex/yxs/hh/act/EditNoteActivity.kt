/*
 * Lets the user write a note with a title, a body and three on/off options, then publish it. Each
 * switch has its own listener that writes 0 or 1 into one of the activity's flag fields through a
 * setter. Tapping the right-hand title text checks both fields, calls buildNoteRequest and then
 * publishNote, in that order. On success publishNote closes the screen; on failure it shows the
 * message and leaves the screen open. Separately, initData sends a user-info request as soon as
 * the screen loads.
 */
package com.obdadex.yxs.hh.act

import android.widget.CompoundButton
import app.base.RequestObserver
import app.ui.handler.ToastCallback
import app.picker.dialog.LoadingDialog
import common.util.AppUtils
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.BaseResult
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_edit_note.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditNoteActivity : BaseActivity() {

    /**
     * Each flag holds 0 or 1 and starts at 0. It changes only when its switch is toggled, so a
     * switch that is never touched is sent as 0.
     */
    private var privateFlag = 0
    private var commentFlag = 0
    private var interactFlag = 0

    private var layoutId = R.layout.activity_edit_note

    fun setInteractFlag(flag: Int) {
        interactFlag = flag
    }

    fun setPrivateFlag(flag: Int) {
        privateFlag = flag
    }

    fun setCommentFlag(flag: Int) {
        commentFlag = flag
    }


    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {

        // Runs on Schedulers.io() and delivers on AndroidSchedulers.mainThread(), so ToastCallback is
        // reached on the main thread.
        AppUtils.apiService().getUserInfo(BaseAppLike.app.token, BaseAppLike.app.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ToastCallback<BaseResult>(true))

    }

    override fun initView() {
        LoadingDialog(context)
        titleRightTv.setOnClickListener {

            // Each check returns from the click lambda only, so the tap is ignored while a field
            // is empty. The title is checked first, so with both fields empty only the title toast
            // appears.
            val title = publish_title.text.toString()
            if (title.isEmpty()) {
                AppUtils.showToast("请添加标题")
                return@setOnClickListener
            }

            val content = publish_content.text.toString()
            if (content.isEmpty()) {
                AppUtils.showToast("请添加内容")
                return@setOnClickListener
            }

            // This line is reached only when both fields are non-empty.
            buildNoteRequest()
            publishNote()

        }

        // Each listener holds this activity and writes its flag on every toggle. Setting a
        // listener does not fire it.
        publish_private.setOnCheckedChangeListener(PrivateSwitchListener(this));
        publish_interact.setOnCheckedChangeListener(InteractSwitchListener(this));
        publish_comment_switch.setOnCheckedChangeListener(CommentSwitchListener(this));

    }


    /**
     * Reads the two text fields again at build time and turns each flag into text. For example,
     * privateFlag 1 becomes the part value "1".
     */
    fun buildNoteRequest() {

        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        builder.addFormDataPart("title", publish_title.text.toString())
        builder.addFormDataPart("content", publish_content.text.toString())
        builder.addFormDataPart("private", String.format("%s", privateFlag))
        builder.addFormDataPart("interact", String.format("%s", interactFlag))
        builder.addFormDataPart("switch", String.format("%s", commentFlag))

        builder.addFormDataPart("", "photo", RequestBody.create(MediaType.parse("file"), File("")))
        builder.addFormDataPart("", "photo1", RequestBody.create(MediaType.parse("file"), File("")))
        builder.addFormDataPart("", "photo2", RequestBody.create(MediaType.parse("file"), File("")))
        builder.addFormDataPart("", "photo3", RequestBody.create(MediaType.parse("file"), File("")))

        builder.build()
    }



    /**
     * Runs on Schedulers.io() and delivers on the main thread, so calling finish() and showing
     * toasts from the callbacks is done on the UI thread.
     */
    fun publishNote() {
        AppUtils.apiService()
                .getUserInfo(BaseAppLike.app.token, BaseAppLike.app.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RequestObserver<BaseResult>(true) {
                    // Finishing closes the editor and returns to the screen that opened it.
                    override fun onSuccess(t: BaseResult) {
                        AppUtils.showSuccessToast("发布成功")
                        finish()
                    }

                    // Leaves the activity open, so the title and content the user typed are kept
                    // for another try.
                    override fun onFailure(msg: String) {
                        AppUtils.showToast(msg)
                    }

                });

    }


    /**
     * Each nested listener keeps a reference to the activity and writes only through its public
     * setter.
     */
    class PrivateSwitchListener(activity: EditNoteActivity) : CompoundButton.OnCheckedChangeListener {

        private val activity: EditNoteActivity = activity

        /**
         * A checked switch sets the flag to 1, as on the publish screen; unchecked sets 0.
         */
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {

            activity.setPrivateFlag(if (isChecked) 1 else 0)

        }
    }

    class InteractSwitchListener(activity: EditNoteActivity) : CompoundButton.OnCheckedChangeListener {

        private val activity: EditNoteActivity = activity

        /**
         * Same mapping as the private switch, for interactFlag.
         */
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {

            activity.setInteractFlag(if (isChecked) 1 else 0)

        }
    }


    class CommentSwitchListener(activity: EditNoteActivity) : CompoundButton.OnCheckedChangeListener {

        private val activity: EditNoteActivity = activity

        /**
         * Same mapping, for commentFlag.
         */
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {

            activity.setCommentFlag(if (isChecked) 1 else 0)

        }
    }

}
