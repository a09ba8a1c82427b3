/*
 * Holds one page of FootBean items with read-only paging counters.
 */
package com.obdadex.yxs.bean

data class Data(
    val list:List<FootBean>,
    val maxpage:Int,
    val page:Int,
    val pagesize:Int
)
