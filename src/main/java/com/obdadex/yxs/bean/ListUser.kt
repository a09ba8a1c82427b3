/*
 * A user entry made of five mutable String fields, with sex also stored as text.
 */
package com.obdadex.yxs.bean

data class ListUser(
    var id: String,
    var img: String,
    var rname: String,
    var position:String,
    var sex:String
)
