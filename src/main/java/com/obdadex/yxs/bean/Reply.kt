/*
 * Holds one reply; its own reply list nests child replies, forming a tree.
 */
package com.obdadex.yxs.bean

data class Reply(
    var addtime: String,
    var id: String,
    var wid: String,
    var touserid: String,
    var content: String,
    var uid: String,
    var user: ListUser,
    var touser: ListUser,
    var reply: List<Reply>
)
