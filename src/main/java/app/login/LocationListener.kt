/*
 * Receives location results from the Baidu location SDK and keeps the latest accepted one on the
 * application object. A result of any other location type is neither logged nor stored, so the
 * previously kept location stays in place.
 */
package app.login

import com.baidu.location.BDAbstractLocationListener
import app.util.Logger
import com.baidu.location.BDLocation
import com.obdadex.yxs.app.BaseAppLike

/**
 * 百度定位监听器
 */
class LocationListener : BDAbstractLocationListener() {

    /**
     * 接收位置
     */
    override fun onReceiveLocation(bdLocation: BDLocation) {
        // getLocType() returns the location result type; only 61, 66 and 161 cause the location to be
        // stored.
        val locType: Int = bdLocation.getLocType()
        // 仅在这几种定位结果类型下保存位置
        if (locType == 61
                || locType == 66
                || locType == 161
        ) {
            val latitude = bdLocation.getLatitude()
            val longitude = bdLocation.getLongitude()
            val address = bdLocation.getAddrStr()
            Logger.log("定位 code = $locType")
            Logger.log("定位 city = $address")
            Logger.log("定位 longitude = $longitude")
            Logger.log("定位 latitude = $latitude")
            // The whole BDLocation object replaces any location stored earlier.
            BaseAppLike.app.bdLocation = bdLocation
        }
    }

}
