// Hand-written replacement for the kotlinx.android.synthetic views of layout dialog_sex, looked
// up on an inflated view (the plugin is gone): only the views its users read.
package kotlinx.android.synthetic.main.dialog_sex.view

import android.view.View
import android.widget.RadioGroup
import com.obdadex.yxs.R

/**
 * Looked up on the inflated dialog view, not the activity, which does not hold the dialog's views.
 */
val View.radio_group: RadioGroup get() = findViewById(R.id.radio_group)
val View.dialog_submit: View get() = findViewById(R.id.dialog_submit)
