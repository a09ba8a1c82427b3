/*
 * A read-only page of MsgList entries with page, maxpage and pagesize counts.
 */
package com.obdadex.yxs.bean

data class MsgData(
    val list: List<MsgList>,
    val maxpage: Int,
    val page: Int,
    val pagesize: Int
)
