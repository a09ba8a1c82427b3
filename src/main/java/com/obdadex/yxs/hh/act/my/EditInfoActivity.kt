/*
 * Edits either the user's nickname or signature, choosing the mode by whether the "name" extra is
 * non-empty. initView fills one shared EditText from the extras and sets its hint and line limits.
 * The submit button applies the same test to call saveNickname or saveSignature. A signature save
 * is a single request, while a nickname save first runs checkRealName and flatMaps the answer
 * through NameCheckMapper. On success either path toasts the returned data and finishes with
 * RESULT_OK; on failure it toasts the message and stays open.
 */
package com.obdadex.yxs.hh.act.my

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import app.base.RequestObserver
import app.util.Logger.log
import common.util.AppUtils
import common.util.AppUtils.apiService
import common.util.AppUtils.showToast
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.bean.StringBean
import io.reactivex.functions.Function
import io.reactivex.Observable

class EditInfoActivity : BaseActivity() {

    private var layoutId = R.layout.activity_edit_info
    /**
     * Doubles as the mode flag: non-empty means nickname mode, both when the screen is built and
     * when submit is pressed.
     */
    var nickname = ""
    private var signature=""

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView() {
        // A missing extra becomes "", so an activity started without "name" opens in signature
        // mode.
        nickname = intent.getStringExtra("name") ?: ""
        signature = intent.getStringExtra("intro") ?: ""
        if (nickname.isNotEmpty()) {
            setTitleName("修改昵称")
            findViewById<EditText>(R.id.edit_info_edit).setText(nickname)
            findViewById<EditText>(R.id.edit_info_edit).hint = "请输入昵称"
            findViewById<EditText>(R.id.edit_info_edit).maxLines=1
            // maxEms caps the field's width at 12 ems; it does not limit how many characters can
            // be typed.
            findViewById<EditText>(R.id.edit_info_edit).maxEms=12
        } else {
            setTitleName("修改个性签名")
            findViewById<EditText>(R.id.edit_info_edit).setText(signature)
            findViewById<EditText>(R.id.edit_info_edit).hint = "请输入个性签名"
            findViewById<EditText>(R.id.edit_info_edit).maxLines=3
        }
        findViewById<TextView>(R.id.edit_info_submit).setOnClickListener {
            val text = findViewById<EditText>(R.id.edit_info_edit).text.toString()
            // Empty input sends nothing, but whitespace-only text is not empty and is sent.
            if (text.isEmpty()) return@setOnClickListener
            if (nickname.isNotEmpty()) {
                saveNickname(text)
            } else {
                saveSignature(text)
            }
        }
    }

    override fun initData() {
    }

    companion object {
        @JvmStatic
        fun finishWithResult(act: EditInfoActivity) {
            act.setResult(Activity.RESULT_OK)
            act.finish()
        }
    }

    fun saveSignature(text: String) {
        // The text is encoded before sending; the request runs on the io scheduler and its result
        // arrives on the main thread, where the toast and finish run.
        apiService().setSignature(BaseAppLike.app.token, AppUtils.encode(text))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<StringBean>(true) {
                override fun onSuccess(t: StringBean) {
                    showToast(t.data)
                    finishWithResult(this@EditInfoActivity)
                }

                override fun onFailure(msg: String) {
                    showToast(msg)
                }

            })
    }

    fun saveNickname(text: String) {
        // Because subscribeOn comes after flatMap, it still moves the check request onto the io
        // scheduler, and the mapper runs on whatever thread emits the check result.
        apiService().checkRealName(AppUtils.encode(text))
            .flatMap(NameCheckMapper<StringBean, Observable<StringBean>>(text))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : RequestObserver<StringBean>() {
                override fun onSuccess(t: StringBean) {
                    showToast(t.data)
                    finishWithResult(this@EditInfoActivity)
                }

                override fun onFailure(msg: String) {
                    showToast(msg)
                }
            })
    }

    // Sets the nickname only when the availability check returned status 1
    class NameCheckMapper<T : Any, R>(private val name: String) : Function<T, R> {
        /**
         * The casts make the mapper usable only as saveNickname uses it, with T = StringBean and R
         * = Observable<StringBean>.
         */
        override fun apply(checkResult: T): R {
            val bean = checkResult as StringBean
            var result: Observable<StringBean>? = null
            // Logs the check's status and message before branching.
            log("检查昵称是否可用=" + bean.status + " = " + bean.message)
            // Only status 1 issues the set request; any other status passes the check's answer on,
            // so the observer shows the server's message on the main thread.
            if (bean.status == 1) {
                // Sends the text captured when the mapper was built, encoded again, not anything
                // taken from the check result.
                result = apiService().setRealName(BaseAppLike.app.token, AppUtils.encode(name))
            } else {
                result = Observable.just(bean)
            }
            return result as R
        }
    }
}
