/*
 * Tells Luban which paths to compress: non-empty paths that do not end in ".gif", in any letter
 * case.
 */
package com.obdadex.yxs.hh.act

import android.text.TextUtils
import top.zibin.luban.CompressionPredicate

object ImageFilter : CompressionPredicate {
    override fun apply(path: String): Boolean {
        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif")
    }
}
