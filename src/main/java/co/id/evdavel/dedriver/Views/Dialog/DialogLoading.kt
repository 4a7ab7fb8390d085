/*
 * Wraps a non-cancelable progress dialog bound to one activity; showDialog displays it, and
 * dismissDialog hides it only while that activity is still alive.
 */
package co.id.evdavel.dedriver.Views.Dialog

import android.app.Activity
import android.app.ProgressDialog
import android.os.Build

class DialogLoading (var activity : Activity) {

    /**
     * Created on first access, which the null checks below also trigger.
     */
    val dialog: ProgressDialog by lazy {
        ProgressDialog(activity).apply {
            setMessage("Loading")
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    fun showDialog() {
        if (dialog != null) {
            dialog.show()
        }
    }

    fun dismissDialog() {
        // isDestroyed exists only from this level on, so older platforms fall back to isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed) {
                return
            }
        } else {
            if (activity.isFinishing) {
                return
            }
        }
        if (dialog != null && dialog.isShowing) {
            dialog?.dismiss()
        }
    }
}
