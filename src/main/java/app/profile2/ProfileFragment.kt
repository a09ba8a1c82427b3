/*
 * Runs the profile screen: on every resume it fetches the user record from the API on an IO thread
 * and handles the answer on the main thread. A successful answer is stored in userData and fills
 * the header, counters, unread badge and binding labels; a failure resets them to the logged-out
 * look. Taps first pass the update check, then a login gate, then go to per-view actions, several
 * of which need userData to be loaded. QQ and WeChat binding either runs a ShareSDK authorization
 * and posts the result to the server, or asks the server to delete the binding; both then reload
 * the profile. All view lookups go through a per-fragment cache that is emptied when the view is
 * destroyed.
 */
package app.profile2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseFragment
import app.base.RequestObserver
import common.util.AppUtils
import app.util.Logger
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike
import com.obdadex.yxs.bean.BaseResult
import com.obdadex.yxs.bean.UserBean
import com.obdadex.yxs.bean.UserData
import com.obdadex.yxs.hh.act.ImageActivity
import com.obdadex.yxs.hh.act.MessageActivity
import com.obdadex.yxs.hh.act.SettingActivity
import com.obdadex.yxs.hh.act.login.LoginActivity
import com.obdadex.yxs.hh.act.my.MyCollectActivity
import com.obdadex.yxs.hh.act.my.MyFootprintActivity
import com.obdadex.yxs.hh.act.my.MyInfoActivity
import com.obdadex.yxs.hh.act.my.MyPublishActivity
import com.obdadex.yxs.widght.SexView
import com.tencent.bugly.beta.Beta
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The constructor parameter lets a caller swap the layout, and the fragment itself is the click
 * listener for every tappable row.
 */
class ProfileFragment(private val layoutId: Int = R.layout.app_fragment_profile) : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int = layoutId
    /**
     * Stays null until the first successful load, and setUserData also stores null when a response
     * carries no data; while it is null, the info, head and binding taps do nothing.
     */
    private var userData: UserData? = null
    /**
     * Assigned only inside bindPlatform's completion callback; reading it through getPlatDb before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var platDB: PlatformDb
    override fun initData() {

    }


    /**
     * Registers this fragment for each clickable view and shows the default app image in the
     * avatar slot before any data arrives.
     */
    override fun initView() {
        findCachedView<RelativeLayout>(R.id.my_info)!!.setOnClickListener(this)
        findCachedView<ImageView>(R.id.my_head)!!.setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.my_pubilsh)!!.setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.my_collect)!!.setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.my_zuji)!!.setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.my_saorao)!!.setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.my_setting)!!.setOnClickListener(this)
        findCachedView<LinearLayout>(R.id.my_update)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.my_QQ)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.my_Wx)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.my_Wx_bind)!!.setOnClickListener(this)
        findCachedView<TextView>(R.id.my_QQ_bind)!!.setOnClickListener(this)

        AppUtils.loadImage(activity, R.mipmap.app_img, R.mipmap.app_img, R.mipmap.app_img, findCachedView(R.id.my_head)!!)
    }

    /**
     * Only RESULT_OK counts, and both request codes lead to the same reload; for example,
     * returning from login with code 0x101 (257) calls loadUserInfo, while a cancelled result does
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_FOR_RESULT) {
                loadUserInfo()
            }
            if (requestCode == CODE_LOGIN_USER) {
                loadUserInfo()
            }
        }
    }

    override fun onClick(v: View) {
        // Checked before the login gate so that upgrade checks work without a session.
        if (v.id == R.id.my_update) {
            Beta.checkUpgrade()
            return
        }
        // With no login record, any other tap opens the login screen for a result, so a successful
        // login comes back through onActivityResult and refreshes the profile.
        if (BaseAppLike.app.loginBean == null) {
            startActivityForResult(Intent(activity, LoginActivity::class.java), CODE_LOGIN_USER)
            return
        }
        when (v.id) {
            R.id.my_info -> if (userData != null) {
                // The extras come from the last loaded userData, and the result code makes the
                // profile reload after the info screen returns OK.
                startActivityForResult(Intent(activity, MyInfoActivity::class.java)
                        .putExtra("info_name", if (userData != null) userData!!.rname else null)
                        .putExtra("info_sex", if (userData != null) userData!!.sex else null)
                        .putExtra("info_gx", if (userData != null) userData!!.gx else null)
                        .putExtra("info_head", if (userData != null) userData!!.img else null)
                        , CODE_FOR_RESULT)
            }
            R.id.my_head -> if (userData != null) {
                startActivity(Intent(activity, ImageActivity::class.java).putExtra(
                        "image_path", if (userData != null) userData!!.img else null))
            }

            // An unbound account starts third-party authorization, and a bound one asks the server
            // to drop the binding under the key "qq"; the same flag also drives the label text set
            // in loadUserInfo.
            R.id.my_QQ_bind ->
                if (userData != null) {
                    if (!userData!!.isBindingQq) {
                        bindPlatform(QQ.NAME)
                    } else {
                        bindPlatformAccount("qq")
                    }
                }
            R.id.my_Wx_bind ->
                if (userData != null) {
                    if (!userData!!.isBindingWx) {
                        bindPlatform(Wechat.NAME)
                    } else {
                        bindPlatformAccount("weixin")
                    }
                }
            R.id.my_collect ->
                startActivity(Intent(activity, MyCollectActivity::class.java))

            R.id.my_zuji ->
                startActivity(Intent(activity, MyFootprintActivity::class.java))

            // The phone extra is null if no profile has loaded yet.
            R.id.my_setting -> startActivityForResult(Intent(activity, SettingActivity::class.java).putExtra("phone", if (userData != null) userData!!.phone else null), CODE_FOR_RESULT)
            R.id.my_pubilsh ->
                startActivity(Intent(activity, MyPublishActivity::class.java))
            // The badge is hidden at once on opening messages, and the next loadUserInfo shows it
            // again if message_count is still positive.
            R.id.my_saorao -> {
                findCachedView<TextView>(R.id.no_readmsg)!!.visibility = View.GONE
                startActivity(Intent(activity, MessageActivity::class.java))
            }

        }

    }


    override fun onLazyLoad() {

    }

    /**
     * Reloading on every resume also refreshes after screens launched without a result, such as
     * collections or footprints.
     */
    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    fun setUserData(userData: UserData?) {
        this.userData = userData
    }

    /**
     * Uses the app-wide token and uid, and the main-thread observer lets both callbacks touch
     * views directly.
     */
    fun loadUserInfo() {
        AppUtils.apiService().getUserInfo(BaseAppLike.app.token, BaseAppLike.app.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RequestObserver<UserBean>(true) {
            public override fun onSuccess(o: UserBean) {
                // The shared login record is updated before the view check, so the phone number is
                // kept even when the screen has already gone.
                BaseAppLike.app.loginBean!!.data!!.phone = o.data!!.phone//更新手机号码
                setUserData(o.data)
                // The screen may be gone by the time the answer arrives.
                if (view == null) return

                // The badge shows only for a non-empty count above zero; for example "3" shows it,
                // while "0" or "" hides it.
                if (!TextUtils.isEmpty(o.data!!.message_count) && o.data!!.message_count.toInt() > 0) {
                    findCachedView<TextView>(R.id.no_readmsg)!!.visibility = View.VISIBLE;
                } else {
                    findCachedView<TextView>(R.id.no_readmsg)!!.visibility = View.GONE;
                }
                findCachedView<TextView>(R.id.my_nickname)!!.text = o.data!!.rname
                findCachedView<TextView>(R.id.my_intro)!!.text = o.data!!.gx
                findCachedView<SexView>(R.id.my_sex)!!.setSex(o.data!!.sex)
                findCachedView<TextView>(R.id.my_Wx_bind)!!.text = if (o.data!!.isBindingWx) "解绑" else "未绑定"
                findCachedView<TextView>(R.id.my_QQ_bind)!!.text = if (o.data!!.isBindingQq) "解绑" else "未绑定"

                findCachedView<TextView>(R.id.mytv_pubilsh_count)!!.text = o.data!!.article_count
                findCachedView<TextView>(R.id.mytv_collect_count)!!.text = o.data!!.collect_count

                // load the avatar without caching it in memory
                Glide.with(activity!!).load(o.data!!.img)
                        .apply(RequestOptions().placeholder(R.mipmap.app_img).error(R.mipmap.app_img).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                        .into(findCachedView<ImageView>(R.id.my_head)!!)

            }

            // Clears every field that onSuccess fills and restores the default avatar, so stale
            // data from an earlier session does not stay on screen.
            public override fun onFailure(msg: String) {
                if (view == null) return
                findCachedView<TextView>(R.id.no_readmsg)!!.visibility = View.GONE;
                findCachedView<TextView>(R.id.my_nickname)!!.text = "未登录"
                findCachedView<TextView>(R.id.mytv_pubilsh_count)!!.text = ""
                findCachedView<TextView>(R.id.my_intro)!!.text = ""
                findCachedView<SexView>(R.id.my_sex)!!.setSex("保密")
                findCachedView<TextView>(R.id.my_Wx_bind)!!.text = ""
                findCachedView<TextView>(R.id.my_QQ_bind)!!.text = ""
                findCachedView<TextView>(R.id.mytv_collect_count)!!.text = ""
                AppUtils.loadImage(activity, R.mipmap.app_img, R.mipmap.app_img, R.mipmap.app_img, findCachedView(R.id.my_head)!!)
            }
        })
    }

    fun bindPlatform(plat: String) {
        // The listener is attached before the auth check and showUser, so it is in place for
        // whatever the SDK reports back.
        val platform: Platform = ShareSDK.getPlatform(plat)

//这样每次授权都会弹出。不传false sdk会自动记录授权的用户名密码，不会弹出
        platform.removeAccount(true)
        platform.SSOSetting(false)  //设置false表示使用SSO授权方式
        platform.setPlatformActionListener(object : PlatformActionListener {
            // Callbacks are only logged unless the action code is 8; in that case the platform
            // record is kept and posted to "BindingQq" for QQ, and to "BindingWx" for any other
            // platform.
            override fun onComplete(platform: Platform, i: Int, map: HashMap<String, Any>) {
                Logger.log("userinfo1=" + platform.db.exportData())
                Logger.log("userinfo2=" + platform.name)
                Logger.log("userinfo3=$map")
                if (i == 8) {
                    setPlatDb(platform.db)
                    Logger.log(
                            "userinfo=" + StringBuffer()
                            .append("\ntoken=" + getPlatDb().token)
                            .append("\n性别=" + getPlatDb().userGender)
                            .append("\nimage=" + getPlatDb().userIcon)
                            .append("\nUserId=" + getPlatDb().userId)
                            .append("\nname=" + getPlatDb().userName))
                    if (platform.name == QQ.NAME) {

                        bindAccount("BindingQq", platform.db.exportData())
                    } else {
                        bindAccount("BindingWx", platform.db.exportData())
                    }

                }

            }

            // Errors are only logged and cancellation is ignored, so the user sees no feedback in
            // either case.
            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                Logger.logError(throwable.toString())
            }

            override fun onCancel(platform: Platform, i: Int) {}
        })
        // Checked after removeAccount(true); if the SDK still reports valid authorization, the
        // user gets a toast and no authorization screen opens.
        if (platform.isAuthValid) {
            AppUtils.showToast("已经授权过了")
            return
        }
        // The SDK is given the current activity before showUser starts the authorization UI.
        ShareSDK.setActivity(activity)
        platform.showUser(null)

    }


    /**
     * The uri picks the server endpoint, and userinfo is the exported platform record; a success
     * reloads the profile so the binding labels flip, and a failure shows the server's message.
     */
    fun bindAccount(uri: String, userinfo: String) {
        AppUtils.apiService().postInfo(uri, BaseAppLike.app.token, userinfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RequestObserver<BaseResult>(true) {
                    public override fun onSuccess(o: BaseResult) {
                        loadUserInfo()
                        AppUtils.showSuccessToast("绑定成功")

                    }

                    public override fun onFailure(msg: String) {
                        AppUtils.showToast(msg)
                    }
                })
    }

    /**
     * Sends the platform key ("qq" or "weixin") to the delete endpoint, then reloads so the labels
     * and the next tap's branch follow the server state.
     */
    fun bindPlatformAccount(plat: String) {
        AppUtils.apiService().deleteBinding(BaseAppLike.app.token, plat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RequestObserver<BaseResult>(true) {
                    public override fun onSuccess(o: BaseResult) {
                        loadUserInfo()
                        AppUtils.showSuccessToast("绑定成功")

                    }

                    public override fun onFailure(msg: String) {
                        AppUtils.showToast(msg)
                    }
                })
    }

    fun getPlatDb(): PlatformDb {
        return platDB
    }

    fun setPlatDb(platDb: PlatformDb) {
        this.platDB = platDb
    }

    /**
     * The distinct values 0x101 (257) and 0x102 (258) let onActivityResult tell the login result
     * apart from the info and settings results.
     */
    companion object {
        const val CODE_LOGIN_USER = 0x101
        const val CODE_FOR_RESULT = 0x102
    }

    /**
     * Created on first lookup; it maps a resource id to its view in the current view hierarchy.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * A hit returns the cached view; a miss looks the id up under the fragment's root view and
     * caches the result, and it returns null while the fragment has no view. The cast is
     * unchecked, so the caller's type parameter must match the real view class.
     */
    private fun <T : View?> findCachedView(resid: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![resid]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById<View>(resid)
            viewCache!![resid] = view
        }
        return view as T?
    }

    /**
     * Emptying the map stops views from a destroyed hierarchy from being returned after the
     * fragment builds a new one.
     */
    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        // The cache is cleared after the base teardown, so later lookups start fresh once a new
        // view exists.
        super.onDestroyView()
        clearViewCache()
    }
}
