/*
 * Holds one user's record as mutable properties, all strings except two booleans, so counts and
 * coordinates are stored as text.
 */
package com.obdadex.yxs.bean

/**
 * Data-class equals, hashCode and copy cover all nineteen properties, so changing any var alters
 * equality and hash.
 */
data class UserData(
    var coordinatex: String,
    var coordinatey: String,
    var id: String,
    var img: String,
    var gx: String,
    var openid: String,
    var position: String,
    var regtime: String,
    var rname: String,
    var sex: String,
    var status: String,
    var token: String,
    var unionid: String,
    var article_count: String,
    var collect_count: String,
    var message_count: String,
    var phone: String,
    var isBindingWx:Boolean,
    var isBindingQq:Boolean,
)
