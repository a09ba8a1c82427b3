/*
 * One page of NoteBean items with page, maxpage and pagesize counters; every field is mutable.
 */
package com.obdadex.yxs.bean

data class ListData (
    var list : List<NoteBean>,
    var maxpage: Int,
    var page: Int,
    var pagesize: Int
    )
