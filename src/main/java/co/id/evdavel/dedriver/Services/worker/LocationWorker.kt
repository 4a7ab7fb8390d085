/*
 * Schedules location tracking for one background run: a single last-known fix is read, and
 * continuous high-accuracy updates are requested on the main looper. Each fix that is not mocked
 * is passed to UpdateLocation.setupView. Only the last-known fix sets the session's trueLocation
 * flag and shows or clears the fake-location notification. The callback is kept in a companion
 * field, so each run removes the previous run's callback before registering its own. Registered
 * updates keep arriving after doWork has returned success.
 */
package co.id.evdavel.dedriver.Services.worker

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Looper
import android.provider.Settings

import androidx.work.Worker
import androidx.work.WorkerParameters

import co.id.evdavel.dedriver.Services.UpdateLocation
import co.id.evdavel.dedriver.Supports.ID_NOTIF_FAKE_LOCATION
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.NotificationHelper
import co.id.evdavel.dedriver.Views.AppContext

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import java.text.ParseException

class LocationWorker(
    private var context: Context, workerParameters: WorkerParameters
) : Worker(context, workerParameters) {
    // PRIVATE
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLocationCallback: LocationCallback? = null
    /**
     * Holds the last-known fix once the completion listener succeeds; it stays null if the task
     * fails or returns no location.
     */
    private var mLocation: Location? = null

    /**
     * Built on first access, which in this class happens only inside the last-location listener.
     */
    private val session: SessionData by lazy {
        SessionData(context)
    }
    companion object {
        /**
         * 5 * 1000 = 5000 ms between requested updates.
         */
        var UPDATE_INTERVAL_IN_MILLISECONDS: Long = 1000 * 5
        /**
         * Evaluated once when the companion is initialised (5000 / 2 = 2500 ms), so reassigning
         * UPDATE_INTERVAL_IN_MILLISECONDS later does not change this value.
         */
        var FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS: Long =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2
        var TAG = "LocationWorker"

        /**
         * Callback registered by the most recent run; removed before the next run registers its
         * own.
         */
        private var sLocationCallback: LocationCallback? = null
    }

    /**
     * Returns success as soon as both location requests are issued; their results arrive later on
     * the main looper, after the work has ended.
     */
    override fun doWork(): Result {
        Debug.log(TAG, "doWork: Done")

        Debug.log(TAG, "onStartJob: STARTTING JOB ...")

        // JOB - Tracking Location
        var locationRequest: LocationRequest? = null

        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

            // Runs for every batch delivered by requestLocationUpdates; a null result is ignored.
            mLocationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    super.onLocationResult(locationResult)
                    if (locationResult == null) {
                        return
                    }

                    // A batch may hold several fixes, and each one is sent separately.
                    for (location in locationResult.locations) {
                        Debug.log(TAG, "Location update : $location")

                        val lat = location.latitude
                        val lang = location.longitude
                        // On API 18 and above, each fix's own mock flag is used; older devices
                        // fall back to the global mock-location setting.
                        val isMock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) location.isFromMockProvider else isMockLocationOn()

                        // UPDATE LOCATION
                        val updateLocation = UpdateLocation(lat.toString(), lang.toString())
                        // Mock fixes are not sent; only the last-location path below updates
                        // trueLocation.
                        if (!isMock) updateLocation.setupView()
                    }
                }
            }

            // Location Request
            locationRequest = LocationRequest()
            locationRequest.interval = UPDATE_INTERVAL_IN_MILLISECONDS
            locationRequest.fastestInterval = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS
            // Updates are delivered only after the device moves at least 2 metres.
            locationRequest.smallestDisplacement = 2.0f
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

            // getLocation
            try {
                // Asynchronous: the listener runs later, so the update request below is made
                // before the last location is known.
                mFusedLocationClient?.lastLocation?.addOnCompleteListener(object :
                        OnCompleteListener<Location> {
                        override fun onComplete(task: Task<Location>) {
                            if (task.isSuccessful && task.result != null) {
                                mLocation = task.result

                                Debug.log(TAG, "Location : " + mLocation.toString())

                                val lat = mLocation?.latitude
                                val lang = mLocation?.longitude
                                // Same API split as the update callback; a null location is
                                // treated as not mocked.
                                val isMockFix = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) mLocation?.isFromMockProvider == true else isMockLocationOn()

                                // UPDATE LOCATION
                                val updateLocation =
                                    UpdateLocation(lat.toString(), lang.toString())
                                if (!isMockFix) updateLocation.setupView()



                                // SET TRUE LOCATION FALSE / TRUE
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    val isMock = mLocation?.isFromMockProvider
                                    if (isMock == true) {
                                        session.trueLocation = false
                                        NotificationHelper.showNotifications(
                                            "Fake lokasi terdeteksi",
                                            "Silahkan matikan aplikasi FAKE GPS Anda",
                                            ID_NOTIF_FAKE_LOCATION
                                        )
                                    } else {
                                        NotificationHelper.removeNotification(ID_NOTIF_FAKE_LOCATION)
                                        session.trueLocation = true
                                    }
                                } else {
                                    val isMock = isMockLocationOn()
                                    if (isMock) {
                                        session.trueLocation = false
                                        NotificationHelper.showNotifications(
                                            "Fake lokasi terdeteksi",
                                            "Silahkan matikan aplikasi FAKE GPS Anda",
                                            ID_NOTIF_FAKE_LOCATION
                                        )
                                    } else {
                                        NotificationHelper.removeNotification(ID_NOTIF_FAKE_LOCATION)
                                        session.trueLocation = true
                                    }
                                }
                            } else {
                                Debug.log(TAG, "Failed to get location.")
                            }
                        }
                    })
            } catch (unlikely: SecurityException) {
                Debug.log(TAG, "Lost location permission : $unlikely")
            }

            // requestLocationUpdates
            try {
                // Only one callback is kept in sLocationCallback, so the previous run's callback
                // is removed before this run's callback replaces it.
                sLocationCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
                sLocationCallback = mLocationCallback
                // Callbacks are delivered on the main thread, not on the worker's background
                // thread.
                mFusedLocationClient?.requestLocationUpdates(
                    locationRequest,
                    mLocationCallback,
                    Looper.getMainLooper()
                )
            } catch (unlikely: SecurityException) {
                Debug.log(
                    TAG,
                    "Lost location permission. Could not request updates. $unlikely"
                )
            }
        } catch (e: ParseException) {
            // A parse failure anywhere in the setup skips the rest of it, and the work is still
            // reported as successful.
            Debug.log(TAG, "error: Ignored " + e.message)
        }

        return Result.success()
    }

    /**
     * Reads the global developer setting, not a per-fix flag. Any value other than "0", including
     * a missing (null) value, counts as enabled. It uses AppContext rather than the worker's
     * context.
     */
    fun isMockLocationOn(): Boolean {
        val appContext = AppContext.appContext
        return Settings.Secure.getString(
            appContext?.getContentResolver(),
            Settings.Secure.ALLOW_MOCK_LOCATION
        ) != "0"
    }
}
