// Hand-written replacement for the kotlinx.android.synthetic views of layout activity_edit_note
// (the plugin is gone): only the views its users read.
package kotlinx.android.synthetic.main.activity_edit_note

import android.app.Activity
import android.widget.CompoundButton
import android.widget.EditText
import com.obdadex.yxs.R

/**
 * The publish_* switches must be CompoundButtons, such as a Switch or CheckBox, in the layout, or
 * the read throws ClassCastException.
 */
val Activity.publish_title: EditText get() = findViewById(R.id.publish_title)
val Activity.publish_content: EditText get() = findViewById(R.id.publish_content)
val Activity.publish_private: CompoundButton get() = findViewById(R.id.publish_private)
val Activity.publish_interact: CompoundButton get() = findViewById(R.id.publish_interact)
val Activity.publish_comment_switch: CompoundButton get() = findViewById(R.id.publish_comment_switch)
