/*
 * Shows the profile screen filled from the launching Intent's extras and lets the user change the
 * avatar, name, intro and sex. The avatar path runs from the picker to onActivityResult under
 * REQUEST_CODE_PHOTO, then through the system crop back under REQUEST_CODE_CROP. That branch shows
 * the cropped file and uploads it as a multipart form. Name and intro edits go to EditInfoActivity
 * and return under REQUEST_PROFILE_SET. Sex is picked in a reusable dialog and posted by
 * submitSex; a successful sex change or an OK editor result closes this screen with RESULT_OK.
 */
package com.obdadex.yxs.hh.act.my

import app.base.RequestObserver
import app.profile.MyInfoCallback
import app.util.FileUtils
import app.util.Logger
import app.utils.image.ImageChooser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.StringBean

import common.util.AppUtils.apiService
import common.util.AppUtils.formatSex
import common.util.AppUtils.loadImage
import common.util.AppUtils.showToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_my_info.*
import kotlinx.android.synthetic.main.dialog_sex.view.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MyInfoActivity: BaseActivity() {
    companion object {
        /**
         * The three request codes must stay distinct, since onActivityResult tells the avatar,
         * crop and editor flows apart only by code.
         */
        const val REQUEST_CODE_CROP = 259

        const val REQUEST_CODE_PHOTO = 273

        /**
         * Passed by ItemClickListener for the name and intro editors, so their results arrive here.
         */
        const val REQUEST_PROFILE_SET = 11

        /**
         * Used after a successful server update so the screen that opened this one receives
         * RESULT_OK.
         */
        fun finishWithOk(activity: MyInfoActivity) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
    private var layoutId: Int = R.layout.activity_my_info

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Created once per activity instance with this activity and reused for every avatar tap.
     */
    var imageChooser = ImageChooser(this)




    /**
     * Routes a row tap by i: 0 opens the image picker, 1 and 2 open EditInfoActivity, and any
     * other value does nothing.
     */
    class ItemClickListener(val i: Int, val activity: MyInfoActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (i) {
                // The picker result is expected back under REQUEST_CODE_PHOTO, which then starts
                // cropping.
                0 -> activity.imageChooser.imageChoose(activity, 1)
                // The two editor launches differ only in the extra key, "name" versus "intro",
                // each carrying that TextView's current text.
                1 -> activity.startActivityForResult(Intent(activity, EditInfoActivity::class.java).
                    putExtra("name", activity.my_info_name.text), REQUEST_PROFILE_SET)
                2 -> activity.startActivityForResult(Intent(activity, EditInfoActivity::class.java).
                    putExtra("intro", activity.my_info_intro.text), REQUEST_PROFILE_SET)
            }
        }
    }

    override fun initView() {
        setTitleName("基本信息")
        my_info_layout_head.setOnClickListener(ItemClickListener(0, this))
        my_info_layout_name.setOnClickListener(ItemClickListener(1, this))
        my_info_layout_intro.setOnClickListener(ItemClickListener(2, this))
        my_info_layout_sex.setOnClickListener {
            if (dialog == null) {
                val rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_sex, null)
                // Maps the checked radio button to the code sent by submitSex: female 0, secret 1,
                // male 2. If nothing is checked before submit, sex keeps its initial 0.
                rootView.radio_group.setOnCheckedChangeListener { radioGroup, i ->
                    when (i) {
                        R.id.btn_female -> sex = 0
                        R.id.btn_male -> sex = 2
                        R.id.btn_secret -> sex = 1
                    }
                }
                // dialog is non-null here because this listener can only run after the dialog
                // below has been created and shown.
                rootView.dialog_submit.setOnClickListener {
                    dialog!!.dismiss()
                    submitSex()
                }
                // The dialog is built on the first tap and shown on every tap.
                dialog = AlertDialog.Builder(this.context).setView(rootView).create()
            }
            dialog!!.show()
        }
        // The keys info_name, info_sex, info_gx and info_head come from the caller; the sex value
        // passes through formatSex before display.
        my_info_name.text = intent.getStringExtra("info_name")
        my_info_sex.text = formatSex(intent.getStringExtra("info_sex"))
        my_info_intro.text = intent.getStringExtra("info_gx")
        loadImage(this, intent.getStringExtra("info_head"), R.mipmap.profile,
            R.mipmap.profile, my_info_head)
    }

    override fun initData() {

    }


    /**
     * Holds the last choice from the sex dialog and keeps it across openings, because the same
     * dialog is reused.
     */
    var sex = 0
    var dialog: AlertDialog? = null

    /**
     * Sends the current sex code with the app token. On success the returned message is toasted
     * and the screen closes with RESULT_OK; on failure only the message is shown and the screen
     * stays open.
     */
    fun submitSex() {
        apiService().setSex(BaseAppLike.app.token,
            sex)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: RequestObserver<StringBean>(true) {
                override fun onFailure(msg: String) {
                    showToast(msg)
                }

                override fun onSuccess(result: StringBean) {
                    showToast(result.data)
                    finishWithOk(this@MyInfoActivity)
                }
            })
    }

    /**
     * Set in the REQUEST_CODE_PHOTO branch before the crop starts and read in the
     * REQUEST_CODE_CROP branch, so a crop result must follow a photo result in the same instance.
     */
    lateinit var headCrop: String
    var requestBody: RequestBody? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results fall through untouched, leaving the current avatar and fields as they
        // are.
        if(resultCode == RESULT_OK) when(requestCode) {
            REQUEST_CODE_PHOTO -> {
                // Assumes the picker returns a non-null Intent carrying the path list, which is
                // logged before use.
                Logger.log(data!!.getStringArrayListExtra("extra_result_selection_path").toString())
                // An empty selection skips cropping entirely.
                if (data.getStringArrayListExtra("extra_result_selection_path")
                        .size != 0) {
                    // Each crop gets a unique file name from the current millisecond, e.g. the
                    // image dir plus 1700000000000 gives "<dir>1700000000000.jpg".
                    headCrop = FileUtils.getImageDir() + System.currentTimeMillis() + ".jpg"
                    Logger.log("裁切=$headCrop")
                    val cropIntent = Intent("com.android.camera.action.CROP").apply {
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        // Only the first selected Uri is cropped.
                        setDataAndType(data.getParcelableArrayListExtra
                            <Uri>("extra_result_selection")[0], "image/*")
                        putExtra("crop", "true")
                        putExtra("output", Uri.fromFile(File(headCrop)))
                        // Asks for a square 1:1 crop scaled to a 300×300 JPEG written to headCrop.
                        // Because return-data is false, the image is read from that file rather
                        // than from the result Intent.
                        putExtra("aspectX", 1)
                        putExtra("aspectY", 1)
                        putExtra("scale", true)
                        putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                        putExtra("outputX", 300)
                        putExtra("outputY", 300)
                        putExtra("return-data", false)
                    }
                    startActivityForResult(cropIntent, REQUEST_CODE_CROP)
                }
            }
            REQUEST_CODE_CROP -> {
                //刷新头像
                Glide.with(this@MyInfoActivity).load(headCrop)
                    .placeholder(R.drawable.ic_default_head)
                    .into(my_info_head)
                //上传头像
                requestBody = null
                // Builds a form with the token and an "img" part named after the cropped file. The
                // avatar shown above comes from the local file, not from the upload's response.
                requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", BaseAppLike.app.token)
                    .apply {
                        val file = File(headCrop)
                        addFormDataPart("img", file.name,
                            RequestBody.create(MediaType.parse("image/*"), file))
                    }
                    .build()
                apiService().uploadHead(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyInfoCallback(this@MyInfoActivity, true))
            }
            // Any OK return from the name or intro editor closes this screen with RESULT_OK, the
            // same way finishWithOk does.
            REQUEST_PROFILE_SET -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
