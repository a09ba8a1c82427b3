// Hand-written replacement for the kotlinx.android.synthetic views of layout activity_change_pass
// (the plugin is gone): only the views its users read.
package kotlinx.android.synthetic.main.activity_change_pass

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.obdadex.yxs.R

/**
 * Each read calls findViewById again. If the current layout lacks the id, the non-null type makes
 * the read throw.
 */
val Activity.pass_new_edit: EditText get() = findViewById(R.id.pass_new_edit)
val Activity.pass_new_edit2: EditText get() = findViewById(R.id.pass_new_edit2)
val Activity.pass_new_submit: View get() = findViewById(R.id.pass_new_submit)
