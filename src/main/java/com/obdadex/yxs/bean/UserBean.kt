/*
 * Wraps one UserData value in data, extending BaseResult.
 */
package com.obdadex.yxs.bean

data class UserBean(
    var data: UserData
): BaseResult()
