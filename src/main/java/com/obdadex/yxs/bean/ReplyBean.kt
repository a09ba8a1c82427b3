/*
 * Wraps a list of Reply records in data, extending BaseResult.
 */
package com.obdadex.yxs.bean

data class ReplyBean(
    var data:List<Reply>
): BaseResult()
