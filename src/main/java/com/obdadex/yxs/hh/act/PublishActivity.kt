/*
 * A screen for writing and posting a titled message that carries either up to nine images or one
 * voice recording. The "isVoice" intent extra, read in initView, picks which of the two it
 * carries. initView wires the form: three switches store 0/1 flags in fields, and the voice dialog
 * or the image selector supplies the attachment. The title-bar button checks the text, builds a
 * multipart form and sends it through the API service, with the submitting flag guarding the send.
 * Images picked in another screen come back through onActivityResult, and compressAndUpload
 * compresses them with Luban and adds them to the selector. The title and content are saved in
 * onStop and restored by initView once the "isbb" flag is set.
 */
package com.obdadex.yxs.hh.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import audio.ui.voice.VoiceRecordDialog
import app.ui.handler.PublishCallback
import app.util.FileUtils
import app.util.Logger
import app.utils.image.ImageChooser
import app.core.common.util.image.ImageLoader
import app.picker.dialog.LoadingDialog
import com.obdadex.imgselector.ImageSelectorView
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.VoiceBean
import com.obdadex.yxs.widght.voice.VoicePlayView
import common.util.AppUtils
import common.prefs.store.SpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PublishActivity : BaseActivity() {
    /**
     * These are posted as isreply, public and issecret. Each switch listener sets its flag to 1
     * when checked and 0 otherwise, so until a switch changes, the values 1, 1 and 0 are sent.
     */
    private var isReply: Int = 1
    private var isPublic: Int = 1
    private var isSecret: Int = 0
    /**
     * Read from the intent in initView. It chooses the layout and which attachment the send step
     * adds.
     */
    private var isVoice: Boolean = false
    /**
     * Created in initView, so compressAndUpload must not run before initView.
     */
    private lateinit var progressDialog: LoadingDialog
    override fun getLayoutId(): Int =
        R.layout.fm_publish
    /**
     * Reset to null and rebuilt on each valid tap of the send button.
     */
    private var requestBody: RequestBody? = null
    /**
     * One dialog instance that every tap of the record button reuses.
     */
    private var voiceDialog = VoiceRecordDialog()
    /**
     * Set to true just before the request is subscribed. While it is true, later taps still build
     * a body but send nothing. This class never sets it back to false.
     */
    var submitting = false

    override fun initData() {

    }

    override fun initView() {
        // The right-hand title text acts as the send button, and its click listener is set further
        // down.
        titleRightTv.text = "发布"

        titleRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // Padding of 15dp left and right and 3dp top and bottom, converted to pixels.
        titleRightTv.setPadding(AppUtils.dp2px(15.0f), AppUtils.dp2px(3.0f), AppUtils.dp2px(15.0f), AppUtils.dp2px(3.0f))
        titleRightTv.setBackgroundResource(R.drawable.btn_shape)
        isVoice = intent.getBooleanExtra("isVoice", false)
        progressDialog = LoadingDialog(context)
        // Voice mode hides the image selector and shows the record button in its place.
        if (isVoice) {
            findViewById<ImageSelectorView>(R.id.image_selector).visibility = View.GONE
            findViewById<ImageView>(R.id.publish_voice).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.publish_voice).setOnClickListener {

                supportFragmentManager.beginTransaction().remove(voiceDialog)
                // show() receives a new transaction and adds the dialog under the "voice_dialog"
                // tag.
                voiceDialog.show(supportFragmentManager.beginTransaction(), "voice_dialog")


            }
            // When a recording finishes, the player takes its path and length and the record
            // button hides, so only one recording is attached at a time. The voice_remove button
            // undoes this.
            voiceDialog.setListener(object : VoiceRecordDialog.RecordListener {
                override fun onrecordFinished(info: VoiceBean) {
                    findViewById<RelativeLayout>(R.id.voice_layout).visibility = View.VISIBLE
                    findViewById<VoicePlayView>(R.id.voicePlayView).setVoiceLength(info.voiceLength)
                    findViewById<VoicePlayView>(R.id.voicePlayView).setPlayUrl(info.voicePath)


                    findViewById<ImageView>(R.id.publish_voice).visibility = View.GONE

                }
            })
            // Resets the player, hides its row and brings back the record button so a new
            // recording can be made.
            findViewById<ImageView>(R.id.voice_remove).setOnClickListener {
                findViewById<VoicePlayView>(R.id.voicePlayView).reset()
                findViewById<RelativeLayout>(R.id.voice_layout).visibility = View.GONE

                findViewById<ImageView>(R.id.publish_voice).visibility = View.VISIBLE

            }


        } else {
            findViewById<ImageSelectorView>(R.id.image_selector).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.publish_voice).visibility = View.GONE
            // In image mode the selector takes at most 9 images, shown in 3 center-cropped
            // columns, with ic_add_photo as the add tile.
            findViewById<ImageSelectorView>(R.id.image_selector).maxImageCount(9).imageChooser(ImageChooser(this))
                    .imageLoader(ImageLoader()).columnCount(3).placeholderRes(R.drawable.ic_add_photo)
                    .imageScaleType(ImageView.ScaleType.CENTER_CROP).build()
            findViewById<ImageSelectorView>(R.id.image_selector).setSelectionListener(PublishSelectionListener)
        }


        // The checks run in the order title, content, recording. The first one that fails shows a
        // toast and ends the tap before any form part is built.
        titleRightTv.setOnClickListener {
            if (findViewById<EditText>(R.id.publish_title).text.toString().isEmpty()) {
                AppUtils.showToast("请添加标题")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.publish_content).text.toString().isEmpty()) {
                AppUtils.showToast("请添加内容")
                return@setOnClickListener
            }

            // In voice mode a recording must be present before anything is sent.
            if (isVoice && findViewById<VoicePlayView>(R.id.voicePlayView).filePath.toString().isEmpty()) {

                AppUtils.showToast("请添加录音")
                return@setOnClickListener
            }


            requestBody = null
            // Title and content pass through AppUtils.encode. The flags go in as decimal strings,
            // for example isSecret 0 is sent as "0".
            val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", BaseAppLike.app.token)
                    .addFormDataPart("title", AppUtils.encode(findViewById<EditText>(R.id.publish_title).text.toString()))
                    .addFormDataPart("content", AppUtils.encode(findViewById<EditText>(R.id.publish_content).text.toString()))
                    .addFormDataPart("issecret", "%s".format(isSecret))
                    .addFormDataPart("public", "%s".format(isPublic))
                    .addFormDataPart("isreply", "%s".format(isReply))

            // Location parts are added only when the app holds a location. Longitude is sent as
            // coordinatex and latitude as coordinatey.
            val locationBean = BaseAppLike.app.bdLocation
            if (locationBean != null){
                multipartBodyBuilder.addFormDataPart("position", locationBean.getAddrStr())
                        .addFormDataPart("coordinatex", locationBean.getLongitude().toString())
                        .addFormDataPart("coordinatey", locationBean.getLatitude().toString())
            }



            // Voice mode attaches one file as "sound" with type audio/mpeg, plus its duration as
            // sound_time. Image mode adds each selected path as a repeated "files[]" part, so with
            // zero images no file part is sent.
            if (isVoice) {
                val voiceFile = File(findViewById<VoicePlayView>(R.id.voicePlayView).filePath)
                multipartBodyBuilder.addFormDataPart("sound_time", findViewById<VoicePlayView>(R.id.voicePlayView).duration.toString())
                multipartBodyBuilder.addFormDataPart("sound", voiceFile.name, RequestBody.create(okhttp3.MediaType.parse("audio/mpeg"), voiceFile))
            } else {
                for (path in findViewById<ImageSelectorView>(R.id.image_selector).imagePaths) {
                    Logger.log(path)
                    val file = File(path)
                    multipartBodyBuilder.addFormDataPart("files[]", file.name, RequestBody.create(okhttp3.MediaType.parse("image/*"), file))
                }

            }

            // The response is delivered on the main thread to PublishCallback, which is given this
            // activity.
            requestBody = multipartBodyBuilder.build()
            if (!submitting) {
                submitting = true
                AppUtils.apiService().sendMessage(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(PublishCallback(this@PublishActivity, true))
            }


        }
        // Checked maps to 1 and unchecked to 0. Note that publish_interact drives the "public"
        // field.
        findViewById<Switch>(R.id.publish_comment_switch).setOnCheckedChangeListener { _, isChecked ->
            isReply = if (isChecked) {
                1
            } else {
                0
            }
        }
        findViewById<Switch>(R.id.publish_private).setOnCheckedChangeListener { _, isChecked ->
            isSecret = if (isChecked) {
                1
            } else {
                0
            }
        }
        findViewById<Switch>(R.id.publish_interact).setOnCheckedChangeListener { _, isChecked ->
            isPublic = if (isChecked) {
                1
            } else {
                0
            }

        }
        // The preferences are opened here if needed, because the next line reads
        // SpUtils.preferences directly rather than going through a context-taking helper.
        if (SpUtils.preferences == null) {
            SpUtils.preferences = context.getSharedPreferences(SpUtils.getPrefsName(), Context.MODE_PRIVATE)
        }
        // onStop sets "isbb", so after this screen has stopped once, the last saved title and
        // content refill the fields here.
        if (SpUtils.preferences.getBoolean("isbb", false)) {
            findViewById<EditText>(R.id.publish_title).setText(SpUtils.getString(context, "title", ""))
            findViewById<EditText>(R.id.publish_content).setText(SpUtils.getString(context, "content", ""))
        }
    }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 273 with RESULT_OK passes its "extra_result_selection_path"
        // list to compressAndUpload. data must not be null in this case.
        if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
            Log.d("ffffffff", "  =  " + data!!.getStringArrayListExtra("extra_result_selection_path"))
            val strings = data.getStringArrayListExtra("extra_result_selection_path")
            compressAndUpload(strings)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player view together with the screen.
        findViewById<VoicePlayView>(R.id.voicePlayView).destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback when the screen leaves the foreground.
        findViewById<VoicePlayView>(R.id.voicePlayView).pause()
    }

    override fun onStop() {
        super.onStop()
        // Saves the draft on every stop, including after a send, and sets "isbb" so initView
        // restores it.
        SpUtils.putBoolean(context, "isbb", true)
        SpUtils.putString(context, "title", findViewById<EditText>(R.id.publish_title).text.toString())
        SpUtils.putString(context, "content", findViewById<EditText>(R.id.publish_content).text.toString())


    }


    /**
     * Luban writes the compressed copies to FileUtils.getImageDir(), applies the 2000 ignoreBy
     * size threshold, and lets ImageFilter skip empty and GIF paths.
     */
    fun compressAndUpload(paths: List<String>) {

        Luban.with(context).load(paths).ignoreBy(2000).setTargetDir(FileUtils.getImageDir()).filter(ImageFilter)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                        // The loading dialog opens when compression starts and closes on either
                        // error or success.
                        progressDialog.show()
                    }

                    override fun onError(e: Throwable) {
                        // On error only a log line is written and no image is added.
                        Logger.logError("push-图片压缩失败")
                        progressDialog.dismiss()
                    }

                    override fun onSuccess(file: File) {
                        Logger.log("push-图片压缩" + file.path)

                        // Each compressed file is appended to the selector, so its path is among
                        // imagePaths at send time.
                        findViewById<ImageSelectorView>(R.id.image_selector).addImage(file.path)
                        progressDialog.dismiss()
                    }
                }).launch()
    }


}
