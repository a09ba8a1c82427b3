package com.obdadex.yxs.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.obdadex.yxs.bean.LoginBean;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import common.prefs.store.SpUtils;

/**
 * The application. Keeps the app context and screen width for static use, the signed-in user
 * (read from the "login" preference that LoginActivity stores) and the last location fix.
 */
public class BaseAppLike extends Application {

    // Every SmartRefreshLayout in the app pulls to refresh and loads more through these.
    static {
        // Set in a static block, so the creators are in place when the class loads, before any
        // layout is inflated.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * The application context, so holding it statically keeps no activity alive.
     */
    public static Context mContext;
    /**
     * Set once in onCreate; a later rotation does not update it.
     */
    public static int screenWidth;
    /**
     * The running instance, set in onCreate.
     */
    public static BaseAppLike app;

    /**
     * Set by the location listeners; null until a fix arrives.
     */
    public BDLocation bdLocation;
    private LoginBean loginBean;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mContext = getApplicationContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    /**
     * Parsed from the "login" preference when not held yet, so it survives a restart; null while
     * logged out (the preference is empty then).
     */
    public LoginBean getLoginBean() {
        // Only a parsed bean is kept. While logged out, every call reads the preference again.
        if (loginBean == null) {
            String login = SpUtils.getString(this, "login", "");
            if (!TextUtils.isEmpty(login)) {
                // A stored value that is not valid JSON makes Gson throw here.
                loginBean = new Gson().fromJson(login, LoginBean.class);
            }
        }
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        // Memory only. To sign out, clear both this and the "login" preference (as HomeTest does);
        // otherwise the next get parses the stored login back.
        this.loginBean = loginBean;
    }

    /**
     * The signed-in user's token, or "" while logged out.
     */
    public String getToken() {
        // Reads through getLoginBean, so it works after a restart without a prior login call.
        return getLoginBean() == null ? "" : getLoginBean().getData().getToken();
    }

    /**
     * The signed-in user's id, or "" while logged out.
     */
    public String getUid() {
        return getLoginBean() == null ? "" : getLoginBean().getData().getId();
    }
}
