package app.utils.image

import android.app.Activity
import android.content.Intent
import picker.ImagePickerActivity

/**
 * Opens the image picker for up to maxCount images; the paths come back to the activity's
 * onActivityResult under request code 273 as "extra_result_selection_path".
 */
class ImageChooser(val activity: Activity) {
    /**
     * Results go to the activity passed here, not to the constructor's activity. maxCount is the
     * room left, not the total.
     */
    fun imageChoose(activity: Activity, maxCount: Int) {
        activity.startActivityForResult(Intent(activity, ImagePickerActivity::class.java)
                .putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, maxCount), 273)
    }
}
