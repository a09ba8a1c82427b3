/*
 * Rescales an activity's display metrics so that the screen width equals 360 dp in layouts. The
 * first call records the system density and scaled density. It also registers a callback that
 * refreshes the scaled density when the font scale changes. Every call then writes new density
 * values into the given activity's metrics.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obdadex.yxs.app.BaseAppLike;

public class ScreenAdapter {

    public static float baseDensity;//系统原始的Density
    public static float baseScaledDensity;//系统原始的ScaledDensity

    /**
     * 屏幕适配  按照屏幕宽度做适配  宽度 360dp
     */
    public static void adaptScreen(final Application application, Activity activity) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();

        // Zero means nothing has been recorded yet, so the capture and the callback registration
        // happen only once.
        if (baseDensity == 0) {
            baseDensity = displayMetrics.density;
            baseScaledDensity = displayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    //字体发生更改
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // 获取系统原始的ScaledDensity
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;

                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        DisplayMetrics dt = BaseAppLike.mContext.getResources().getDisplayMetrics();

        // This value is only logged, and it divides by the density from BaseAppLike.mContext. For
        // example, 1080 px at density 2.75 gives 392.7 + 0.5, which the cast turns into 393.
        int widthDp = (int)(displayMetrics.widthPixels / dt.density + 0.5f);
        Log.e("yxssd---widthPixels = ", widthDp+"");
        //按360dp的设计宽度计算目标density
        float targetDensity = displayMetrics.widthPixels / 360.0f;

        // 保持系统字体缩放比例
        float targetScaleDensity = targetDensity * (baseScaledDensity / baseDensity);


        // 将目标值写入activity的DisplayMetrics
        DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();
        activityDm.density = targetDensity;
        activityDm.scaledDensity = targetScaleDensity;
        // 160 dpi is Android's density 1.0, so a density of 3.0 gives 480; the cast drops any
        // fraction.
        activityDm.densityDpi = (int) (160 * targetDensity);
    }
}
