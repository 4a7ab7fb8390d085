/*
 * Shows the floating widget. On API 22 or lower, or once overlay drawing is allowed, it starts
 * FloatingWidgetService and binds to it; otherwise it may ask the user to open the overlay
 * permission settings screen. All state lives in the companion object, so the service reference
 * and bound flag are shared by every caller. The shared ServiceConnection fills in the reference
 * when the binder arrives and clears it on disconnect. unBindService undoes the binding only while
 * the flag records one.
 */
package co.id.evdavel.dedriver.Supports.Utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import co.id.evdavel.dedriver.Services.FloatingWidgetService

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager

class FloatingViewWidgetHelper {

    companion object{
        /**
         * Set true in onServiceConnected and false on disconnect or unbind; unBindService checks
         * it so unbindService is not called when no binding is recorded.
         */
        var mBoundFloatingView = false
        var mServiceFloatingView: FloatingWidgetService? = null
        /**
         * Passed to startActivityForResult for the settings screen, so the activity's
         * onActivityResult can recognise that return by this value.
         */
        val OVERLAY_PERMISSION_REQUEST_CODE = 100

        private fun startFloatingViewService(activity: Activity?) {
            // Window.setLayoutInDisplayCutoutMode() is only available from Android 9.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above, these checks throw instead of starting the service when the
                // window forbids drawing into the display cutout or the activity is in landscape.
                if (activity != null && activity.window != null && activity.window.attributes != null && activity.window.attributes.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                    throw RuntimeException("'windowLayoutInDisplayCutoutMode' do not be set to 'never'")
                }
                if (activity != null && activity.resources != null && activity.resources.configuration != null && activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    throw RuntimeException("Do not set Activity to landscape")
                }
            }

            val extraCutoutSafeArea = FloatingWidgetService.EXTRA_CUTOUT_SAFE_AREA
            val intent = Intent(activity, FloatingWidgetService::class.java)
            // With a null activity nothing is started, because the safe calls below skip both
            // startService and bindService.
            val cutoutSafeArea = if (activity != null) FloatingViewManager.findCutoutSafeArea(activity) else null
            intent.putExtra(extraCutoutSafeArea, cutoutSafeArea)
            activity?.startService(intent)
            // BIND_ADJUST_WITH_ACTIVITY lets the service's importance follow the activity's
            // visibility. The binder arrives asynchronously, so mServiceFloatingView stays null
            // until onServiceConnected runs.
            activity?.bindService(intent, mServiceConnectionFloatingView, Context.BIND_ADJUST_WITH_ACTIVITY)
        }

        private fun showMessageToGetPermissionShortcut(activity: Activity?, isShowOverlayPermission: Boolean) {


            // The dialog appears only when the caller asks for it, on API 23 and above, where
            // canDrawOverlays exists, and with an activity; otherwise the call does nothing.
            if (isShowOverlayPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)

                builder.setTitle("Konfirmasi")
                builder.setMessage("Apakah Anda mengizinkan untuk mengaktifkan Shortcut?")
                builder.setPositiveButton("Izinkan", DialogInterface.OnClickListener { di, _ ->
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${builder.context?.packageName}")
                    )
                    // The package URI opens the settings for this app's own overlay toggle; the
                    // result returns to the activity with OVERLAY_PERMISSION_REQUEST_CODE.
                    activity?.startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE)
                    di?.dismiss()
                })
                builder.show()
            }
        }

        /**
         * The context is used only for the permission check, while the activity starts and binds
         * the service and hosts the dialog.
         */
        fun showFloatingView(activity: Activity?, context: Context?, isShowOverlayPermission: Boolean) {
            // API22以下か須使用権限を取得済みの場合
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || Settings.canDrawOverlays(
                    context
                )
            ) {
                startFloatingViewService(activity)
            } else {
                showMessageToGetPermissionShortcut(activity, isShowOverlayPermission)
            }
        }

        val mServiceConnectionFloatingView = object : ServiceConnection{
            override fun onServiceDisconnected(name: ComponentName?) {
                mServiceFloatingView = null
                mBoundFloatingView = false
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // The cast throws ClassCastException if the binder is not a
                // FloatingWidgetService.LocalBinder.
                val binder: FloatingWidgetService.LocalBinder = service as FloatingWidgetService.LocalBinder
                mServiceFloatingView = binder.getService()
                mBoundFloatingView = true
            }
        }

        fun unBindService(activity: Activity?){
            // Both fields are cleared here because onServiceDisconnected is not called for an
            // unbind that the client requests.
            if (activity != null && mBoundFloatingView) {
                activity.unbindService(mServiceConnectionFloatingView)
                mBoundFloatingView = false
                mServiceFloatingView = null
            }
        }
    }
}
