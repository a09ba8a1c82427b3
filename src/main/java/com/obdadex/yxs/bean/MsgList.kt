/*
 * One MsgList record whose ids, addtime and content are all read-only Strings.
 */
package com.obdadex.yxs.bean

data class MsgList(
    val addtime: String,
    val content: String,
    val fromuserid: String,
    val id: String,
    val touserid: String
)
