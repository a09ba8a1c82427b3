/*
 * Extends BaseResult with one mutable UserData payload held in data.
 */
package com.obdadex.yxs.bean

data class LoginBean(var data: UserData) : BaseResult()
