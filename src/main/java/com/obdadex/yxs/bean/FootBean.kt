/*
 * Immutable record whose ids and coordinates are all stored as strings, so numeric use needs
 * parsing.
 */
package com.obdadex.yxs.bean

data class FootBean(
    val addtime:String,
    val coordinatex:String,
    val coordinatey:String,
    val flag:String,
    val id:String,
    val position:String,
    val tips:String,
    val userid:String,
    val wid:String,
    val wtitle:String
)
