/*
 * Complaint form where the user types text and picks up to nine images. Tapping the right title
 * button packs token, flag, tousu_id, encoded text and each selected image into a multipart form
 * posted through apiService. The click handler builds requestBody, which submitComplaint then
 * reads, so building must come first. Images returned to onActivityResult are compressed with
 * Luban, GIFs excluded, and added to the selector while a LoadingDialog covers the work. A
 * successful submission shows the server's message and closes the screen.
 */
package com.obdadex.yxs.hh.act

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import app.base.RequestObserver
import app.util.FileUtils
import app.util.Logger
import app.utils.image.ImageChooser
import app.core.common.util.image.ImageLoader
import app.picker.dialog.LoadingDialog
import app.imgselector.callback.SelectionListener

import common.util.AppUtils.apiService
import common.util.AppUtils.dp2px
import common.util.AppUtils.encode
import common.util.AppUtils.showSuccessToast
import common.util.AppUtils.showToast

import com.obdadex.imgselector.ImageSelectorView
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.StringBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ComplaintActivity : BaseActivity() {

    /**
     * Shown when compression starts and dismissed on a compression success or error.
     */
    lateinit var progressDialog: LoadingDialog
    lateinit var flag: String
    lateinit var tousuId: String
    /**
     * Holds the body built by the click handler; submitComplaint sends whatever is stored here, so
     * it is rebuilt on every tap.
     */
    var requestBody: RequestBody? = null

    override fun getLayoutId(): Int = R.layout.ac_complaint

    override fun initView() {
        setTitleName("投诉")
        // Styles the right title text as a small blue button: 12sp text with 15dp horizontal and
        // 3dp vertical padding.
        titleRightTv.text = "投诉"
        titleRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12F)
        titleRightTv.setPadding(dp2px(15F),dp2px(3F),dp2px(15F),dp2px(3F))
        titleRightTv.setBackgroundResource(R.drawable.bg_btn_blue)
        progressDialog = LoadingDialog(this)
        // Both extras must be present, because storing the null that getStringExtra returns for a
        // missing key into these non-null String fields throws.
        flag = intent.getStringExtra("flag")
        tousuId = intent.getStringExtra("tousu_id")
        findViewById<ImageSelectorView>(R.id.image_selector_complaint).visibility = View.VISIBLE
        // Configures the selector for at most nine images in three columns, cropped to fill each
        // cell, with a placeholder tile.
        findViewById<ImageSelectorView>(R.id.image_selector_complaint).maxImageCount(9).imageChooser(ImageChooser(this)).imageLoader(ImageLoader()).columnCount(3)
                .placeholderRes(R.mipmap.icon_image_selector_bg).imageScaleType(ImageView.ScaleType.CENTER_CROP).build()
        findViewById<ImageSelectorView>(R.id.image_selector_complaint).setSelectionListener(object : SelectionListener {
            //实时监测图片选择器的选择事件
            override fun onImageSelected(path: String?, select: Boolean, selectImageNum: Int) {
            }

            override fun onImageUnSelected(path: String?) {

            }
        })
        titleRightTv.setOnClickListener {
            val complaintContent = findViewById<EditText>(R.id.complaint_content).text.toString()
            // Only an empty field is rejected with a toast; text made only of spaces passes.
            if (complaintContent == null || complaintContent.length == 0) {
                showToast("请添加投诉内容")
                return@setOnClickListener
            }
            // Cleared first so a body from an earlier tap is not reused.
            this.requestBody = null
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", BaseAppLike.app.token)
                    .addFormDataPart("flag", flag)
                    .addFormDataPart("tousu_id", tousuId)
                    .addFormDataPart("content", encode(findViewById<EditText>(R.id.complaint_content).text.toString()))

            // Logs the same four text values that were just added to the form.
            Logger.log(BaseAppLike.app.token + " = " + flag + " = " + tousuId + " = " + encode(findViewById<EditText>(R.id.complaint_content).text.toString()))

            var lists = findViewById<ImageSelectorView>(R.id.image_selector_complaint).imagePaths

            lists.map {
                Logger.log(it)
                val file = File(it)
                builder.addFormDataPart("imgs[]", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            }
            this@ComplaintActivity.requestBody = builder.build()
            submitComplaint()
        }


    }

    private fun submitComplaint() {
        // The request runs on the IO scheduler and delivers its result on the main thread, so the
        // callbacks can show toasts and finish the activity.
        apiService().submitComplaint(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RequestObserver<StringBean>(true) {
                    override fun onSuccess(result: StringBean) {
                        // The server's data string is shown, then the screen closes.
                        showSuccessToast(result.data)
                        finish()
                    }

                    override fun onFailure(msg: String) {
                        showToast(msg)
                    }
                })
    }

    override fun initData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 273 and RESULT_OK are handled; data is force-unwrapped,
        // so such a result must carry an intent.
        if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
            Log.d("ffffffff", "  =  " + data!!.getStringArrayListExtra("extra_result_selection_path"))
            compressImages(data.getStringArrayListExtra("extra_result_selection_path"))
        }
    }

    private fun compressImages(paths: List<String>) {
        // ignoreBy(2000) leaves files under that size (Luban counts kilobytes) uncompressed.
        // Outputs go to FileUtils.getImageDir(), and NonGifFilter keeps GIFs out of compression.
        Luban.with(context)
                .load(paths)
                .ignoreBy(2000)
                .setTargetDir(FileUtils.getImageDir())
                .filter(NonGifFilter)
                .setCompressListener(object : OnCompressListener {
                    // Called once per output file, so images are added to the selector one by one,
                    // while the dialog is dismissed on the first call.
                    override fun onSuccess(file: File) {
                        Logger.log("push-图片压缩" + file.path)
                        findViewById<ImageSelectorView>(R.id.image_selector_complaint).addImage(file.path)
                        progressDialog.dismiss()
                    }

                    // A failure only logs and hides the dialog; no image is added for it.
                    override fun onError(e: Throwable) {
                        Logger.logError("push-图片压缩失败")
                        progressDialog.dismiss()
                    }

                    override fun onStart() {
                        progressDialog.show()
                    }
                })
                .launch()
    }


    /**
     * Returns true, meaning compress, only for non-empty paths that do not end in .gif after
     * lowercasing: "x/Photo.GIF" becomes "x/photo.gif" and yields false, and null or "" also
     * yields false.
     */
    internal object NonGifFilter : CompressionPredicate {

        override fun apply(path: String?): Boolean {
            var check = false

            if (!TextUtils.isEmpty(path)) {
                val fileName = path!!.toLowerCase()

                check = !fileName.endsWith(".gif")
            }

            return check
        }
    }

}
