package common.util

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.codec.base64.Base64Codec
import app.config.ApiService
import app.config.RetrofitClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obdadex.yxs.app.BaseAppLike
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared helpers: toasts, the API service, the text encoding the server expects, image loading,
 * time and sex formatting, dp to px and the confirm dialog.
 */
object AppUtils {

    @JvmStatic
    fun showToast(msg: String?) {
        // Uses the application context, so any caller can show one, but it must run on a thread
        // with a Looper, normally the main one.
        Toast.makeText(BaseAppLike.mContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessage(msg: String?) {
        // This and the two below only show a plain toast.
        showToast(msg)
    }

    @JvmStatic
    fun showSuccessToast(msg: String?) {
        showToast(msg)
    }

    @JvmStatic
    fun showError(msg: String?) {
        showToast(msg)
    }

    /**
     * RetrofitClient builds a new client and proxy on every call.
     */
    @JvmStatic
    fun apiService(): ApiService {
        return RetrofitClient.getInstance().create(ApiService::class.java)
    }

    /**
     * Text and passwords go to the server as Base64 of their UTF-8 bytes.
     */
    @JvmStatic
    fun encode(text: String): String {
        // Example: "你" is the UTF-8 bytes E4 BD A0, which encode to "5L2g".
        return Base64Codec.encode(text.toByteArray(Charsets.UTF_8), "utf-8")
    }

    /**
     * model is a url or a resource id.
     */
    @JvmStatic
    fun loadImage(context: Context?, model: Any?, placeholder: Int, error: Int, imageView: ImageView) {
        // A null context throws here, for example from a fragment that is no longer attached.
        Glide.with(context!!).load(model)
            .apply(RequestOptions().placeholder(placeholder).error(error))
            .into(imageView)
    }

    /**
     * time is in seconds, as the server sends it; an empty value gives "".
     */
    @JvmStatic
    fun formatTime(time: String?): String {
        if (TextUtils.isEmpty(time)) return ""
        // "90" becomes 90000 ms. A value that is not a number throws NumberFormatException.
        return formatTime(time!!.toLong() * 1000)
    }

    /**
     * time is in milliseconds.
     */
    @JvmStatic
    fun formatTime(time: Long): String {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. It uses the
        // device's zone and locale.
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))
    }

    /**
     * "2" is male and "0" female, as MyInfoActivity sends them; anything else is secret.
     */
    @JvmStatic
    fun formatSex(sex: CharSequence?): String {
        // Null falls to 保密 as well.
        return when (sex?.toString()) {
            "2" -> "男"
            "0" -> "女"
            else -> "保密"
        }
    }

    @JvmStatic
    fun dp2px(dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28.
        return (dp * BaseAppLike.mContext.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Built but not shown; the listener runs on 确定.
     */
    @JvmStatic
    fun showConfirmDialog(context: Context?, message: String, listener: DialogInterface.OnClickListener): AlertDialog {
        // The caller calls show(). The negative button only dismisses, and the context must not be
        // null.
        return AlertDialog.Builder(context!!)
            .setMessage(message)
            .setPositiveButton("确定", listener)
            .setNegativeButton("取消", null)
            .create()
    }
}
