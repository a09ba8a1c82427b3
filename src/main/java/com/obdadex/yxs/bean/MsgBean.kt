/*
 * Extends BaseResult with one mutable MsgData page held in data.
 */
package com.obdadex.yxs.bean

data class MsgBean(var data: MsgData) : BaseResult()
