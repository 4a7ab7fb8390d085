/*
 * Runs a readiness check screen that verifies, one step after another, three things: the device
 * has a connected network, location is on with a location permission granted, and the clock uses
 * automatic time. Each step calls disable() on its row, makes its spinner visible and records
 * itself in statusCheck. It then posts a Runnable on handler that decides one second later whether
 * to pass, poll again or, after repeated failures, show a dialog offering the matching Settings
 * screen or another try. Passing a step starts the next one, and passing the time step clears
 * isChecking and shows a success dialog that closes the activity. Polling stops in onPause and the
 * current step restarts in onResume, so coming back from Settings continues the check.
 */
package co.id.evdavel.dedriver.Views.Fragments.Home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.visible

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

class CekKesiapanview: AppCompatActivity() {

    /**
     * Counts consecutive failed polls and is shared by all three steps. It is reset to 0 when a
     * step passes or when its failure dialog is shown, so each round gets the same number of
     * attempts.
     */
    private var countToCheck = 0
    /**
     * Stays true from launch until the automatic-time step passes. While it is true, back presses
     * ask for confirmation first.
     */
    private var isChecking = true

    /**
     * The step currently being polled, which onResume restarts. It is None before the first check
     * and after all checks pass, and in both cases onResume does nothing.
     */
    private var statusCheck = Check.None
    lateinit var handler : Handler
    /**
     * Holds only the most recently posted poll, because each step overwrites it. removeCallbacks
     * therefore cancels that poll and no older one.
     */
    lateinit var runnable : Runnable

    companion object{
        /**
         * Request codes that onActivityResult compares against to tell which screen returned a
         * result.
         */
        private var REQUEST_CODE_CHECK_SETTINGS = 98
        private var REQUEST_CODE_SETTING_CONNECTION = 99
    }
    /**
     * Names the three steps in the order they run, plus None for the idle state.
     */
    enum class Check {
        Internet, GPS, Time, None
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cek_kesiapan_view)
        // Created on the main thread, so posted polls run on the UI thread and may update views
        // directly.
        handler = Handler()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The poll that onCreate posted is replaced, not doubled
        handler.removeCallbacks(runnable)
        // Restarts whichever step was active when the activity paused, for example after the user
        // opened Settings from a failure dialog.
        when(statusCheck){
            Check.Internet -> checkInternet()
            Check.GPS -> checkGps()
            Check.Time -> checkTime()
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(runnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }

    override fun onBackPressed() {
        // Leaving in the middle of a check needs confirmation. Choosing "Ya" performs the normal
        // back action.
        if(isChecking){
            val alert = AlertDialog.Builder(this)
            alert.setTitle("Sedang melakukan pengecekan kesiapan")
            alert.setMessage("Apakah anda ingin membatalkan pengecekan?")
            alert.setPositiveButton("Ya"){ di, _ ->
                di.dismiss()
                super.onBackPressed()
            }
            alert.setNegativeButton("Tidak"){ di, _ ->
                di.dismiss()
            }
            alert.show()
        } else {
            super.onBackPressed()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no Intent are ignored entirely, including cancelled resolutions.
        if(data != null){
            if(requestCode == REQUEST_CODE_SETTING_CONNECTION){
                checkInternet()
            } else if(requestCode == REQUEST_CODE_CHECK_SETTINGS){
                if(resultCode == Activity.RESULT_OK){
                    checkGps()
                } else {
                    // Same limit as the polling loops: after the seventh consecutive failure the
                    // GPS dialog appears instead of another attempt.
                    if(countToCheck > 5){
                        countToCheck = 0
                        showMessageGPSCheck()
                    } else {
                        countToCheck++
                        checkGps()
                    }
                }
            }
        }
    }

    /**
     * Starts the chain with the internet step. The back icon goes through onBackPressed so that it
     * also asks for confirmation.
     */
    private fun initView(){
        checkInternet()
        findViewById<ImageView?>(R.id.btn_back)?.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Every entry into the internet step, whether first run, retry or restart, goes through here
     * so the row and statusCheck stay in sync.
     */
    private fun checkInternet(){
        findViewById<RelativeLayout?>(R.id.parent_internet)?.disable()
        findViewById<ProgressBar?>(R.id.loading_internet)?.visible()
        statusCheck = Check.Internet
        isInternetVisible()
    }

    private fun checkGps(){
        findViewById<RelativeLayout?>(R.id.parent_gps)?.disable()
        findViewById<ProgressBar?>(R.id.loading_gps)?.visible()
        statusCheck = Check.GPS
        isLocationServicesAvailable()
    }

    private fun checkTime(){
        findViewById<RelativeLayout?>(R.id.parent_time)?.disable()
        findViewById<ProgressBar?>(R.id.loading_time)?.visible()
        statusCheck = Check.Time
        // Unlike the internet and GPS steps, all of the time logic runs inside the delayed
        // Runnable.
        runnable = Runnable {
            isTimeAutomatic()
        }
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Turns mobile data on or off by calling the TelephonyManager's declared setDataEnabled method
     * via reflection, then rechecks the internet. Any exception, such as a missing method or a
     * refused call, is reported only by a toast, and the recheck is then skipped.
     */
    private fun setMobileDataState(mobileDataEnabled: Boolean) {
        try {
            val telephonyService = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var setMobileDataEnabledMethod = telephonyService.javaClass.getDeclaredMethod(
                "setDataEnabled",
                Boolean::class.javaPrimitiveType
            )
            if (null != setMobileDataEnabledMethod) {
                setMobileDataEnabledMethod.invoke(telephonyService, mobileDataEnabled)
            }
            checkInternet()
        } catch (e: Exception) {
            Toast.makeText(
                baseContext, "Error setting mobile data state",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Network state is read when the poll fires, not when it is scheduled.
     */
    private fun isInternetVisible(){
        runnable = Runnable {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Passing requires an active network that reports itself connected. A null
            // activeNetworkInfo counts as offline.
            if (cm.activeNetworkInfo != null && cm.activeNetworkInfo.isConnected) {
                countToCheck = 0
                findViewById<ProgressBar?>(R.id.loading_internet)?.invisible()
                findViewById<ImageView?>(R.id.check_internet)?.visible()
                findViewById<RelativeLayout?>(R.id.parent_internet)?.enable()
                checkGps()
            } else {
                // Trace: failures with counts 0 through 5 each increment the count and poll again.
                // The seventh failure sees 6, which is greater than 5, so the count resets and the
                // dialog shows after about seven seconds.
                if(countToCheck > 5){
                    countToCheck = 0
                    showMessageInternetCheck()
                } else {
                    countToCheck++
                    checkInternet()
                }
            }
        }
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Location mode and permissions are read now, when the step starts, and the Runnable below
     * only acts on those captured values one second later.
     */
    private fun isLocationServicesAvailable() {
        var isEnabled: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var locationProviders = 0
            try {
                // If the setting is missing, locationProviders stays 0, which equals
                // LOCATION_MODE_OFF, so location counts as off.
                locationProviders = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
            isEnabled = locationProviders != Settings.Secure.LOCATION_MODE_OFF
        } else {
            // Before KitKat, any non-empty list of allowed providers counts as location being on.
            var locationProviders: String =
                Settings.Secure.getString(contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            isEnabled = !TextUtils.isEmpty(locationProviders)
        }
        // Either the coarse or the fine permission is enough to pass.
        var coarseLoc = ContextCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        var fineLoc = ContextCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        runnable = Runnable {
            if (isEnabled && (coarseLoc || fineLoc)) {
                countToCheck = 0
                findViewById<ProgressBar?>(R.id.loading_gps)?.invisible()
                findViewById<ImageView?>(R.id.check_gps)?.visible()
                findViewById<RelativeLayout?>(R.id.parent_gps)?.enable()
                // A pass leads straight into the time step, which clears the count for its own
                // attempts.
                checkTime()
            } else {
                if(countToCheck > 5){
                    countToCheck = 0
                    showMessageGPSCheck()
                } else {
                    countToCheck++
                    checkGps()
                }
            }
        }
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Asks the Play services settings client whether the current settings can serve a
     * high-accuracy request at 10 s intervals (fastest 5 s). On success the GPS row is marked done
     * and the time step starts.
     */
    private fun enableLocationSettings() {
        val locationRequest =
            LocationRequest.create().setInterval(10000).setFastestInterval(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val builder: LocationSettingsRequest.Builder =
            LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
        val task: Task<LocationSettingsResponse> = LocationServices.getSettingsClient(this)
            .checkLocationSettings(builder.build())
        task.addOnSuccessListener(this, object :
            OnSuccessListener<LocationSettingsResponse> {
            override fun onSuccess(response: LocationSettingsResponse) {
                findViewById<ProgressBar?>(R.id.loading_gps)?.invisible()
                findViewById<ImageView?>(R.id.check_gps)?.visible()
                checkTime()
            }

        })
        task.addOnFailureListener(this, object : OnFailureListener {
            override fun onFailure(e: Exception) {
                // Only resolvable failures get a system dialog, and its result returns to
                // onActivityResult under REQUEST_CODE_CHECK_SETTINGS. Other failures leave the
                // step as it is.
                if (e is ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        e.startResolutionForResult(this@CekKesiapanview, REQUEST_CODE_CHECK_SETTINGS)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // Ignore the error.
                    }
                }
            }

        })
    }

    private fun isTimeAutomatic() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // AUTO_TIME defaults to 0 when absent, so a missing setting counts as manual time.
            if (Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME, 0) == 1) {
                findViewById<ProgressBar?>(R.id.loading)?.gone()
                findViewById<ProgressBar?>(R.id.loading_time)?.invisible()
                findViewById<ImageView?>(R.id.check_time)?.visible()
                findViewById<ImageView?>(R.id.check_complete)?.visible()
                findViewById<RelativeLayout?>(R.id.parent_time)?.enable()
                // Clearing isChecking and resetting statusCheck to None ends the check: back
                // presses no longer ask for confirmation and onResume no longer restarts anything.
                isChecking = false
                statusCheck = Check.None
                showMessageSuccess()
            } else {
                // Keeps back-press confirmation active while the time step is still retrying.
                isChecking = true
                if(countToCheck > 5){
                    countToCheck = 0
                    showMessageTimeCheck()
                } else {
                    countToCheck++
                    checkTime()
                }
            }
        }
    }

    private fun showMessageInternetCheck(){
        val alert = AlertDialog.Builder(this)
        alert.setTitle("Tidak ada koneksi Internet")
        alert.setMessage("Silahkan periksa koneksi internet Anda")
        // After Settings opens, onPause cancels polling, and onResume rechecks the internet when
        // the user returns.
        alert.setPositiveButton("Pengaturan"){ di, _ ->
            di.dismiss()
            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
        alert.setNegativeButton("Cek Kembali"){ di, _ ->
            di.dismiss()
            checkInternet()
        }
        // Dismissing the dialog without choosing a button counts as "Cek Kembali", so the check
        // never stalls without either a dialog or a poll.
        alert.setOnCancelListener {
            checkInternet()
        }
        // The dialog is skipped once the activity is destroyed (API 17+) or finishing, because it
        // could not attach to a window that is gone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(isDestroyed){ return }
        } else {
            if(isFinishing){ return }
        }
        alert.show()
    }

    private fun showMessageGPSCheck(){
        val alert = AlertDialog.Builder(this)
        alert.setTitle("GPS Anda Belum Aktif")
        alert.setMessage("Silahkan Aktifkan GPS Anda")
        alert.setPositiveButton("Aktifkan"){ di, _ ->
            di.dismiss()
            // The location Settings screen opens, and onResume restarts the GPS step on return.
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        alert.setNegativeButton("Cek Kembali"){ di, _ ->
            di.dismiss()
            checkGps()
        }
        alert.setOnCancelListener {
            checkGps()
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(isDestroyed){ return }
        } else {
            if(isFinishing){ return }
        }
        alert.show()
    }

    private fun showMessageTimeCheck(){
        val alert = AlertDialog.Builder(this)
        alert.setTitle("Pengaturan Waktu tidak sesuai")
        alert.setMessage("Pengaturan Waktu di hp Anda tidak sesuai atau tidak atur dengan pengaturan waktu otomatis")
        alert.setPositiveButton("Pengaturan"){ di, _ ->
            di.dismiss()
            // The date settings screen opens, where automatic time can be switched on. onResume
            // restarts the time step on return.
            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
        }
        alert.setNegativeButton("Cek Kembali"){ di, _ ->
            di.dismiss()
            checkTime()
        }
        alert.setOnCancelListener {
            checkTime()
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(isDestroyed){ return }
        } else {
            if(isFinishing){ return }
        }
        alert.show()
    }

    /**
     * The final dialog closes the activity whether it is confirmed or cancelled.
     */
    private fun showMessageSuccess(){
        val alert = AlertDialog.Builder(this)
        alert.setTitle("Selamat")
        alert.setMessage("Pengecekan Kesiapan berhasil. Anda dapat menggunakan kembali untuk bekerja. \nSelamat bekerja :)")
        alert.setPositiveButton("Oke"){ di, _ ->
            di.dismiss()
            finish()
        }
        alert.setOnCancelListener {
            finish()
        }
        // Only the destroyed state is checked here, and below API 17 the dialog is always shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(isDestroyed){ return }
        }
        alert.show()
    }
}
