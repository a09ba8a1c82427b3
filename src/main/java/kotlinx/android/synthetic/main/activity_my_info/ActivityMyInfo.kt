// Hand-written replacement for the kotlinx.android.synthetic views of layout activity_my_info
// (the plugin is gone): only the views its users read.
package kotlinx.android.synthetic.main.activity_my_info

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obdadex.yxs.R

/**
 * Each read looks the view up again. The my_info_layout_* rows are plain Views, so any layout type
 * in the XML fits; they serve as click targets.
 */
val Activity.my_info_name: TextView get() = findViewById(R.id.my_info_name)
val Activity.my_info_intro: TextView get() = findViewById(R.id.my_info_intro)
val Activity.my_info_sex: TextView get() = findViewById(R.id.my_info_sex)
val Activity.my_info_head: ImageView get() = findViewById(R.id.my_info_head)
val Activity.my_info_layout_head: View get() = findViewById(R.id.my_info_layout_head)
val Activity.my_info_layout_name: View get() = findViewById(R.id.my_info_layout_name)
val Activity.my_info_layout_intro: View get() = findViewById(R.id.my_info_layout_intro)
val Activity.my_info_layout_sex: View get() = findViewById(R.id.my_info_layout_sex)
