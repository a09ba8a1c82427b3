/*
 * Launches phone verification on its owning PublishFragment whenever any dialog button is clicked.
 */
package app.profile2

import android.content.DialogInterface

class ConfirmClickListener(private val owner: PublishFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        owner.startPhoneVerify()
    }
}
