/*
 * Holds five mutable, required string fields with value equality.
 */
package com.obdadex.yxs.bean

data class Biaotai(
    var one: String,
    var two: String,
    var three: String,
    var four : String,
    var mybiaotai: String
)
