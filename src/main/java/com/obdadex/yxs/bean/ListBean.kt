/*
 * Extends BaseResult with one mutable ListData page held in data.
 */
package com.obdadex.yxs.bean

data class ListBean(
    var data: ListData
) : BaseResult()
