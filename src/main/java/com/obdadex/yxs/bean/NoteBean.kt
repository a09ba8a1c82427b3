/*
 * Carries one note's data: mostly string fields, plus a mutable image list, two boolean flags and
 * a ListUser.
 */
package com.obdadex.yxs.bean

/**
 * Generated equals, hashCode and copy cover every property, including the mutable list, so later
 * edits change equality and hash.
 */
data class NoteBean(
    var addtime: String,
    var coordinatex: String, var coordinatey: String, var hits: String, var id: String,
    var imgs: MutableList<String>, var intro: String, var isding: Boolean,
    var isCollect:Boolean,
    var position: String,
    var replycount: String, var title: String, var updatetime: String, var user: ListUser,
    var userid: String, var zan: String, var issecret: String, var isreply: String,
    var sound: String, var sound_time: String
) {

}
