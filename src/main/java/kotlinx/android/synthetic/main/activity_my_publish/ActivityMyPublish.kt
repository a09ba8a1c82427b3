// Hand-written replacement for the kotlinx.android.synthetic views of layout activity_my_publish
// (the plugin is gone): only the views its users read.
package kotlinx.android.synthetic.main.activity_my_publish

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.obdadex.yxs.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Looked up on each read; the layout must hold a SmartRefreshLayout and a RecyclerView under these
 * ids.
 */
val Activity.smartrefreshlayout: SmartRefreshLayout get() = findViewById(R.id.smartrefreshlayout)
val Activity.recycleview: RecyclerView get() = findViewById(R.id.recycleview)
