/*
 * Dialog click handler that empties the app directory and then calls ensureNoMediaDir; any
 * exception from either step is caught and logged instead of propagating.
 */
package app.ui.handler

import android.content.DialogInterface
import app.util.FileUtils
import app.util.Logger
import common.util.AppUtils
import java.io.File

object ClearCacheListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        try {
            val directory = File(FileUtils.getAppDir()!!)
            FileUtils.clearDirectory(directory)
            FileUtils.ensureNoMediaDir()
        } catch (e: java.lang.Exception) {
            Logger.logError("all-删除缓存文件失败=" + e.toString())
        }

        // This runs after the try block, so the toast shows even when clearing threw.
        AppUtils.showToast("清理成功")
    }

}
