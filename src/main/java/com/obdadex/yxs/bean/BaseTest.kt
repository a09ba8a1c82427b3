/*
 * Holds a mutable status code and a read-only message, open for subclasses.
 */
package com.obdadex.yxs.bean

open class BaseTest {
    var status:Int = 0
    val message:String = ""
}
