/*
 * A bound client calls requestLocationUpdates to start high-accuracy fixes and
 * removeLocationUpdates to stop them. The flag kept through Utils.setRequestingLocationUpdates
 * records which state the service is in, and onUnbind reads it to decide whether the service stops
 * itself. Each fix goes from locationCallback into onNewLocation. onNewLocation posts the
 * coordinates and then updates the session's true-location flag and the fake-location
 * notification.
 */
package co.id.evdavel.dedriver.Services.locationupdate

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Services.UpdateLocation
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.ID_NOTIF_FAKE_LOCATION
import co.id.evdavel.dedriver.Supports.NotificationHelper
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.Root

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * Started and bound by HomeFragment. While the driver is active (requestLocationUpdates until
 * removeLocationUpdates) it runs in the foreground and sends every non-mock fix to the server
 * through UpdateLocation, flagging mock fixes in the session like LocationWorker does.
 */
class LocationUpdatesService : Service() {

    /**
     * Handed to every binding client; getService returns this same instance, so the client calls
     * the update methods on it directly.
     */
    private val binder = LocalBinder()
    /**
     * Built on first use, once the service has a Context to pass in.
     */
    private val fusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(this)
    }
    private val session: SessionData by lazy { SessionData(this) }

    /**
     * The same object is passed to both request and remove, so removeLocationUpdates cancels
     * exactly this registration.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            // A null result, or one without a last location, is ignored; only the newest fix of a
            // batch is handled.
            locationResult?.lastLocation?.let { onNewLocation(it) }
        }
    }

    /**
     * Clients in the same process cast the IBinder they receive to this class to reach the
     * service.
     */
    inner class LocalBinder : Binder() {
        fun getService(): LocationUpdatesService = this@LocationUpdatesService
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it; updates
     * resume only when a client calls requestLocationUpdates again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * An idle service (no updates requested) ends once Home lets go of it.
     */
    override fun onUnbind(intent: Intent): Boolean {
        if (!Utils.requestingLocationUpdates(this)) stopSelf()
        // Returning true asks the system to call onRebind when a client binds again.
        return true
    }

    fun requestLocationUpdates() {
        // Without fine-location permission it returns quietly: the requesting flag stays unchanged
        // and no foreground notification appears.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) return
        Utils.setRequestingLocationUpdates(this, true)
        // The service goes to the foreground with the ongoing notification before updates start,
        // so it runs as user-visible work while sending.
        startForeground(NOTIFICATION_ID, buildNotification())
        val request = LocationRequest()
        // 5000 ms interval with a 2500 ms fastest interval: fixes come about every 5 s, or sooner
        // when other apps ask for location. Fixes that moved less than 2 m are dropped.
        request.interval = UPDATE_INTERVAL_IN_MILLISECONDS
        request.fastestInterval = UPDATE_INTERVAL_IN_MILLISECONDS / 2
        request.smallestDisplacement = 2f
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Callbacks are delivered on the main looper, so onNewLocation runs on the main thread.
        fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
    }

    fun removeLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
        Utils.setRequestingLocationUpdates(this, false)
        // Passing true also removes the ongoing notification that requestLocationUpdates showed.
        stopForeground(true)
    }

    /**
     * A mock fix, or a fix with either coordinate exactly 0.0, is not sent.
     */
    fun onNewLocation(location: Location) {
        // Worked case: a real fix at (0.0, 106.8) is not sent because its latitude is 0.0, yet
        // below it still counts as a true location and clears the warning.
        if (!location.isFromMockProvider && location.latitude != 0.0 && location.longitude != 0.0) {
            // Coordinates go out as the Double's toString text; for example, -6.2 is sent as
            // "-6.2".
            UpdateLocation(location.latitude.toString(), location.longitude.toString()).setupView()
        }
        // This check is kept apart from the send check, so the session flag and the notification
        // follow every fix, including fixes with a zero coordinate.
        if (location.isFromMockProvider) {
            session.setTrueLocation(false)
            NotificationHelper.showNotifications(
                "Fake lokasi terdeteksi",
                "Silahkan matikan aplikasi FAKE GPS Anda",
                ID_NOTIF_FAKE_LOCATION
            )
        } else {
            NotificationHelper.removeNotification(ID_NOTIF_FAKE_LOCATION)
            session.setTrueLocation(true)
        }
    }

    private fun buildNotification(): Notification {
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not add a second one, so repeating this on each request is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "De-Driver-co.id.evdavel.dedriver", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = Intent(this, Root::class.java)
        // CLEAR_TOP with SINGLE_TOP brings an existing Root to the front instead of stacking a new
        // one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Status Aktif")
            .setContentText("Lokasi Anda sedang dikirim")
            .setSmallIcon(R.drawable.drivernotificationicon)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setShowWhen(false)
            .build()
    }

    companion object {
        /**
         * Used both by startForeground and as the PendingIntent request code.
         */
        private const val NOTIFICATION_ID = 1003
        private const val CHANNEL_ID = "M_CH_ID"
        private const val UPDATE_INTERVAL_IN_MILLISECONDS: Long = 1000 * 5
    }
}
