/*
 * Carries a single string in data alongside whatever BaseResult supplies.
 */
package com.obdadex.yxs.bean

data class RandHead(val data: String): BaseResult()
