/*
 * Wraps a single String value in data, extending BaseResult.
 */
package com.obdadex.yxs.bean

data class StringBean(
    var data: String
):BaseResult()
