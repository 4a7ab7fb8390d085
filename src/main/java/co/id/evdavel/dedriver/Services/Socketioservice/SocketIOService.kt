/*
 * Runs a long-lived Android service that owns a Socket.IO client and, while the driver's session
 * is active, sends fused location fixes through updateLocation. On creation it builds the socket.
 * If a user id is cached, addSocketHandlers either connects the Google API client or tears
 * location updates down. When the client connects, onConnected builds the location request and
 * initializeLocation registers the callback, which drops mock and zero fixes before handing the
 * rest on. Presenter results arrive by assigning networkState, whose observer dispatches to
 * requestSuccess or requestFailure to turn tracking and the status notification on or off.
 */
package co.id.evdavel.dedriver.Services.Socketioservice

import android.Manifest
import android.app.ActivityManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.id.evdavel.dedriver.Modules.updatelocation.UpdateLocationPresenter
import co.id.evdavel.dedriver.Services.UpdateLocation
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.ID_NOTIF_FAKE_LOCATION
import co.id.evdavel.dedriver.Supports.ID_NOTIF_STATUS_DRIVER
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.NotificationHelper
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import kotlin.properties.Delegates

import org.json.JSONException
import org.json.JSONObject

class SocketIOService : Service(), GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, ViewNetworkState, IView {


    private var socketListener: SocketListener? = null
    private var mSocket: Socket? = null
    private var appConnectedToService: Boolean? = null

    private val sessionData by lazy {
        SessionData(applicationContext)
    }

    /**
     * Copy of the session user id, filled by addSocketHandlers and updateLocation; the location
     * callback sends nothing while it is empty.
     */
    private var idUser = ""

    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var locationCallback: LocationCallback? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Returned from onUnbind, so it decides whether the system calls onRebind for later binds;
     * only setServiceBinded changes it.
     */
    private var serviceBinded: Boolean = false

    private val mBinder = LocalBinder()

    private val presenter by lazy { UpdateLocationPresenter(this) }
    /**
     * Every assignment runs the observer, which dispatches on the new state's subclass; Create or
     * any other unlisted subclass triggers nothing.
     */
    override var networkState: NetworkingState by Delegates.observable(
        NetworkingState.Create(),
        { _, oldValue, newValue ->
            when {
                newValue is NetworkingState.ShowLoading -> showLoading(newValue.status)
                newValue is NetworkingState.ResponseSuccess -> requestSuccess(newValue.respon)
                newValue is NetworkingState.ResponseFailure -> requestFailure(newValue.respon)
                newValue is NetworkingState.ResponseUpdate -> requestUpdate(newValue.respon)
            }
        }
    )

    companion object {
        private val TAG = SocketIOService::class.java.simpleName
    }


    override fun setupView() {

    }

    override fun requestUpdate(response: Any?) {

    }

    /**
     * Only a Pair whose first element is "updatelocation" is handled. statusActive is re-read, so
     * an active driver reconnects the API client and shows the active status, while an inactive
     * one stops updates and disconnects.
     */
    override fun requestSuccess(response: Any?) {
        if (response is Pair<*, *>) {
            when (response.first) {
                "updatelocation" -> {
                    if (sessionData.statusActive) {
                        buildGoogleApiClient()
                        NotificationHelper.showNotificationsStatus(true)
                    } else {
                        NotificationHelper.showNotificationsStatus(false)
                        locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }
                        mGoogleApiClient?.disconnect()
                    }
                }
            }
        }
    }

    /**
     * Any failure stops tracking; the status notification shows inactive while a user id is stored
     * and is removed when none is.
     */
    override fun requestFailure(response: String?) {
        Debug.log("SoccectLog", "response : $response")
        locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }
        mGoogleApiClient?.disconnect()
        if (sessionData.idUser.isNotEmpty()) {
            NotificationHelper.showNotificationsStatus(false)
        } else {
            NotificationHelper.removeNotification(ID_NOTIF_STATUS_DRIVER)
        }
    }

    override fun showLoading(status: Boolean) {

    }

    /**
     * Runs after mGoogleApiClient connects: the request asks for high-accuracy fixes every 5000
     * ms, and only after moves of at least 2 metres. Without fine-location permission no updates
     * are requested here.
     */
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest?.interval = 5000
        mLocationRequest?.smallestDisplacement = 2f
        mLocationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initializeLocation()
        }

    }

    /**
     * Updates are removed only while the client still reports itself connected; the client is not
     * disconnected here.
     */
    override fun onConnectionSuspended(i: Int) {
        if (mGoogleApiClient?.isConnected == true) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient!!.removeLocationUpdates(locationCallback)
            }
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (mGoogleApiClient?.isConnected == true) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient!!.removeLocationUpdates(locationCallback)
            }
        }
    }

    /**
     * Synchronized on the service so two callers cannot both see a null client and build two; an
     * existing client is reused and connect is called on every call.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()
        }
        mGoogleApiClient?.connect()
    }

    /**
     * Every bind gets the same LocalBinder, which hands back this instance.
     */
    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }


    /**
     * The socket is created but not connected here; only connect() opens it.
     */
    override fun onCreate() {
        super.onCreate()
        initializeSocket()
        addSocketHandlers()
    }

    /**
     * Closes the socket and its listeners, removes location updates if the client is connected,
     * then disconnects the client in every case.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeSocketSession()
        if (mGoogleApiClient?.isConnected == true) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient!!.removeLocationUpdates(locationCallback)
            }
        }
        mGoogleApiClient?.disconnect()
    }

    override fun onUnbind(intent: Intent): Boolean {
        return serviceBinded
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which runs onCreate
     * again and restores tracking from the session.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return Service.START_STICKY
    }

    private fun initializeLocation() {
        // The previous callback is removed first so repeated onConnected calls do not leave two
        // callbacks registered.
        locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }


        try {
            fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(this)
        } catch (s: SecurityException) {
            s.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult.locations.forEach {
                    val latitude = "" + it.latitude
                    val longtitude = "" + it.longitude
                    // From JELLY_BEAN_MR2 on, each fix is checked itself; older versions fall back
                    // to the global mock-location setting.
                    val isMock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) it.isFromMockProvider else isMockLocationOn()
                    // Both coordinates are compared in their string form, so a location is sent
                    // only when neither is exactly 0.0, a user id has been cached and it is not mock.
                    if (!isMock && latitude != "0.0" && longtitude != "0.0" && idUser.isNotEmpty()) {
                        val message = "{ \"id\": \"" + idUser + "\", \"lat\": \"" + latitude +
                                "\", \"lon\": \"" + longtitude + "\" }"
                        Debug.log(TAG, "message: $message")
                        // For example, with an id cached, a fix at -6.2, 106.8 is passed on as the
                        // strings "-6.2" and "106.8".
                        updateLocation(latitude, longtitude)
                    }

                    // Stop handling further locations once a mock location is found
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (it.isFromMockProvider) {
                            // The verdict is stored in the session so it outlives this callback.
                            sessionData.trueLocation = false
                            NotificationHelper.showNotifications(
                                "Fake location detected",
                                "Please turn off your fake gps",
                                ID_NOTIF_FAKE_LOCATION
                            )
                            // Since forEach is inline, this return leaves onLocationResult itself,
                            // so later locations in the same batch are dropped. This location's
                            // update was not sent above.
                            return
                        } else {
                            // A genuine fix clears any fake-location warning and records the
                            // location as real.
                            NotificationHelper.removeNotification(ID_NOTIF_FAKE_LOCATION)
                            sessionData.trueLocation = true

                        }
                    } else {
                        if (isMockLocationOn()) {
                            sessionData.trueLocation = false
                            NotificationHelper.showNotifications(
                                "Fake location detected",
                                "Please turn off your fake gps",
                                ID_NOTIF_FAKE_LOCATION
                            )
                            return
                        } else {
                            NotificationHelper.removeNotification(ID_NOTIF_FAKE_LOCATION)
                            sessionData.trueLocation = true

                        }
                    }
                }
            }

        }
        // Permission is checked again here; without it the new callback is built but never
        // registered.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationProviderClient?.requestLocationUpdates(
                mLocationRequest,
                locationCallback,
                null
            )
        }
    }
    

    fun isMockLocationOn(): Boolean {
        // True whenever the setting is anything but the string "0", including when it is missing
        // and getString returns null.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ALLOW_MOCK_LOCATION) != "0"
    }


    /**
     * Lets a client bound in the same process call this service's public methods directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): SocketIOService {
            return this@SocketIOService
        }
    }

    private fun initializeSocket() {
        try {
            val mOptions = IO.Options()
            mOptions.forceNew = true
            // forceNew gives this socket its own connection instead of a shared, cached one.
            // Creation errors are rethrown as RuntimeException.
            // The system property dedriver.socket.url points a run or test at another server.
            mSocket = IO.socket(System.getProperty("dedriver.socket.url", "https://socket-server.example:3000"), mOptions)
        } catch (e: Exception) {
            Debug.log("Error", "Exception in socket creation")
            throw RuntimeException(e)
        }

    }

    /**
     * False when the socket was never created.
     */
    fun isSocketConnected(): Boolean {
        return mSocket?.connected() ?: false
    }

    /**
     * off() with no event name removes every listener, so handlers must be added again before they
     * fire after this.
     */
    private fun closeSocketSession() {
        mSocket?.disconnect()
        mSocket?.off()
        if (mGoogleApiClient?.isConnected == true) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient!!.removeLocationUpdates(locationCallback)
            }
        }
    }

    /**
     * Acts only when a user id is stored: caches it in idUser, then starts or stops tracking from
     * statusActive. With no id nothing changes and idUser keeps its old value; no socket listeners
     * are added here.
     */
    private fun addSocketHandlers() {
        if (sessionData.idUser.isNotEmpty()) {
            idUser = sessionData.idUser

            if (sessionData.statusActive) {
                buildGoogleApiClient()
            } else {
                locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }
                mGoogleApiClient?.disconnect()
            }
        }

    }

    /**
     * Null intents are ignored; the broadcast stays inside this app's process.
     */
    private fun broadcastEvent(intent: Intent?) {
        if (intent != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    fun setAppConnectedToService(appConnectedToService: Boolean?) {
        this.appConnectedToService = appConnectedToService
    }

    fun setSocketListener(socketListener: SocketListener) {
        this.socketListener = socketListener
    }

    /**
     * Chooses the value onUnbind returns for later unbinds.
     */
    fun setServiceBinded(serviceBinded: Boolean) {
        this.serviceBinded = serviceBinded
    }


    /**
     * Removing before adding keeps repeated calls from stacking duplicate listeners for the event.
     */
    fun addNewOrderHandler() {
        mSocket?.off(SocketEventConstants.newPendingOrder)
        mSocket?.on(SocketEventConstants.newPendingOrder, object : Emitter.Listener {
            override fun call(vararg args: Any) {

                val args = args[0] as JSONObject
                try {
                    val message = args.getString("message")

                } catch (e: JSONException) {
                    return
                }

            }

        })

    }

    fun removeNewOrderHandler() {
        mSocket?.off(SocketEventConstants.newPendingOrder)
    }

    fun addNewMessageHandler() {
        // Removing before adding keeps repeated calls from stacking duplicate listeners.
        mSocket?.off(SocketEventConstants.newMessage)
        mSocket?.on(SocketEventConstants.newMessage, object : Emitter.Listener {
            override fun call(vararg args: Any) {

                val args = args[0] as JSONObject
                val username: String
                val message: String

                // A payload missing either field is dropped without a broadcast.
                try {
                    username = args.getString("username")
                    message = args.getString("message")
                } catch (e: JSONException) {
                    return
                }

                // The message is broadcast only while this app's task is on top; otherwise it is
                // discarded.
                if (isForeground("co.id.evdavel.dedriver")) {
                    // The event name doubles as the broadcast action, so receivers register for
                    // SocketEventConstants.newMessage.
                    val intent = Intent(SocketEventConstants.newMessage)
                    intent.putExtra("username", username)
                    intent.putExtra("message", message)
                    broadcastEvent(intent)
                }
            }
        })
    }

    fun removeMessageHandler() {
        mSocket?.off(SocketEventConstants.newMessage)
    }

    /**
     * The ack is handed to the socket so the server's reply reaches it.
     */
    fun emit(event: String, args: Array<Any?>, ack: Ack) {
        mSocket?.emit(event, args, ack)
    }

    /**
     * Exceptions from emitting are caught and printed, and no ack is passed.
     */
    fun emit(event: String, vararg args: Any?) {
        try {
            mSocket?.emit(event, args, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds without removing first, so calling twice for the same event registers the listener
     * twice.
     */
    fun addOnHandler(event: String, listener: Emitter.Listener) {
        mSocket?.on(event, listener)
    }

    /**
     * Socket.IO's connect returns before the connection is made; tracking is re-evaluated from the
     * session at once.
     */
    fun connect() {
        mSocket?.connect()
        addSocketHandlers()
    }

    /**
     * Only the socket is closed; location updates keep running while the notification shows the
     * inactive status.
     */
    fun disconnect() {
        mSocket?.disconnect()
        NotificationHelper.showNotificationsStatus(false)

    }

    /**
     * Only re-reads session state; the socket is neither rebuilt nor reconnected.
     */
    fun restartSocket() {
        addSocketHandlers()
    }

    fun off(event: String) {
        mSocket?.off(event)
    }

    /**
     * If my activity is the last pushed activity of my application
     * @param myPackage my own android package
     * @return true if my application is running in foreground, IS THE CURRENT APP OPEN ON FOREGROUND
     */
    fun isForeground(myPackage: String?): Boolean {
        // getRunningTasks(1) returns at most the top task, whose top activity decides the result.
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val componentInfo = manager.getRunningTasks(1).firstOrNull()?.topActivity
        // With no running task the result is false. A null myPackage is compared with
        // false, which never equals a package name, so the result is false.
        return componentInfo?.packageName == (myPackage ?: false)
    }

    /**
     * The user id is re-read on each call, so a logout after the callback's idUser check stops the
     * send here; each fix gets a new UpdateLocation.
     */
    fun updateLocation(lat: String, lon: String) {
        if (sessionData.idUser.isNotEmpty()) {
            idUser = sessionData.idUser
            UpdateLocation(lat, lon).setupView()
            Debug.log("SoccectLog", "presenterRun")
        } else {
            Debug.log("SoccectLog", "presenterNOtRun")
        }
    }


}
