/*
 * Holds a footprint result: extends BaseResult and wraps one page of FootBean entries with page,
 * maxpage and pagesize counts.
 */
package com.obdadex.yxs.bean

//足迹
data class FootprintBean(val data: Data):BaseResult() {
    data class Data(
        val list: List<FootBean>,
        val maxpage: Int,
        val page: Int,
        val pagesize: Int
    )

    /**
     * N's img is typed Any, unlike its other fields, which are all Strings.
     */
    data class N(
        val addtime: String,
        val address: String,
        val id: String,
        val img: Any,
        val name: String,
        val noteid: String,
        val nxcontent: String,
        val userid: String
    )
}
