/*
 * Runs the driver home screen: a Google map that follows the device location, an online/offline
 * status switch kept in step with the server, an autobid switch, a cash amount picker and an
 * optional heatmap overlay. Location starts with a runtime permission check, goes through a
 * GoogleApiClient connection and a location settings check, and ends in a
 * FusedLocationProviderClient callback that moves the camera. Separately, a LocationUpdatesService
 * is started and bound, and it is asked for updates only while the status is active. Server calls
 * go through HomePresenter and HeatMapPresenter, which answer through the HomeView callbacks and
 * the networkState property. The isFinishGetStatus flag and SessionData are the shared state that
 * ties the switch listeners to those answers, and on first run a chain of TapTargetView hints
 * walks through four controls.
 */
package co.id.evdavel.dedriver.Views.Fragments.Home

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.Home.HomeInteractor
import co.id.evdavel.dedriver.Modules.Home.HomePresenter
import co.id.evdavel.dedriver.Modules.Home.HomeView
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Modules.heatmap.HeatMapPresenter
import co.id.evdavel.dedriver.Services.locationupdate.LocationUpdatesService
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.ExpandableLayout.ExpandableLayout
import co.id.evdavel.dedriver.Supports.Utils.ExpandableLayout.ExpandableLayoutListener
import co.id.evdavel.dedriver.Supports.Utils.ExpandableLayout.ExpandableLinearLayout
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.checked
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.notChecked
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Root

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.heatmaps.HeatmapTileProvider
import com.onesignal.OneSignal

import kotlin.properties.Delegates

/**
 * Serves at once as map callback, GoogleApiClient listener, presenter view and network state sink,
 * so most of its methods are entry points called by those libraries or presenters rather than by
 * its own code.
 */
class HomeFragment : Fragment(), OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, HomeView, ViewNetworkState, IView {
    companion object {
        /**
         * Request code passed to requestPermissions. onRequestPermissionsResult reacts only when
         * the returned code equals this value.
         */
        var MY_PERMISSIONS_REQUEST_LOCATION = 1000
        /**
         * Request code for the location settings dialog started in onConnected. onActivityResult
         * rebuilds the client only for this code together with RESULT_OK.
         */
        private var REQUEST_CHECK_SETTINGS = 1010
        const val HEAT_MAP_UPDATE = 1800000L
    }

    private var mGoogleApiClient: GoogleApiClient? = null
    private var map: GoogleMap? = null
    /**
     * Labels shown by showListUangTunai, loaded from a string array resource in initView. The
     * tapped index is looked up again in this same array.
     */
    private var arrUang: Array<String>? = null
    /**
     * The expandable panel last reported as opening. onPreOpen collapses the panel held here
     * before it records the new one, and onPreClose clears it.
     */
    private var expandableLayoutFirst: ExpandableLayout? = null
    /**
     * Label of the last picked cash amount. It is shown unchanged once updateUangTunaiSuccess
     * arrives.
     */
    private var uangTunaiSelected = ""
    /**
     * Gate for the status switch listener. While it is false, switch changes only update the label
     * and are not sent to the server. It is cleared before each server request and set again once
     * that answer has been applied to the switch.
     */
    private var isFinishGetStatus = false
    /**
     * Last accepted device fix. It stays null until the first location callback, so until then the
     * my-location button does nothing.
     */
    private var driverLatLng: LatLng? = null
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Created in initializeLocation. onResume and onPause restart and stop updates only once this
     * callback and the client both exist.
     */
    private var locationCallback: LocationCallback? = null
    /**
     * Built in onConnected. The same object drives both the settings check and
     * requestLocationUpdates.
     */
    private var mLocationRequest: LocationRequest? = null

    /**
     * Set by mServiceConnection once binding completes. Every unbind is guarded by mBound, so the
     * connection is never unbound twice from here.
     */
    private var mService: LocationUpdatesService? = null
    private var mBound = false

    /**
     * Overlay and provider are created together on the first large enough heatmap answer and
     * reused afterwards. Reuse needs both to be non-null, so once the overlay is removed and
     * nulled, the next large answer builds a fresh provider as well.
     */
    private var heatmap: TileOverlay? = null
    private var heatmapProvider: HeatmapTileProvider? = null
    /**
     * True while HeatMapPresenter reports loading through showLoading. Every getHeatMap call
     * checks it first, so a second fetch is not started while one is still running.
     */
    private var isUpdatingHeatmap = false

    /**
     * Built lazily on first access, which happens in initView. A lazy delegate keeps whatever its
     * first run returns, so if context were null at that moment, every later presenter?. call
     * would do nothing.
     */
    private val presenter by lazy {
        context?.let {
            HomePresenter(
                HomeInteractor(AppApiClient.MainClient()),
                this@HomeFragment,
                it
            )
        }
    }

    /**
     * Follows the same lazy rule as presenter. It reports back through showLoading and
     * requestSuccess.
     */
    private val presenterHeatMap by lazy {
        context?.let {
            HeatMapPresenter(this@HomeFragment, it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container. The child map fragment and every control
        // are looked up later in initView.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView finds every control with requireView, so it must run only after the view
        // exists.
        initView()
    }

    /**
     * Required by IView. All setup is done in initView instead.
     */
    override fun setupView() {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                context?.let {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (ContextCompat.checkSelfPermission(
                                it,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // A grant leads to buildGoogleApiClient. That connects the client, and
                            // onConnected then runs the settings check.
                            buildGoogleApiClient()
                        }
                    } else {

                        // A refusal only shows a toast. The map stays at its fixed starting view
                        // and no updates are requested.
                        Toast.makeText(it, "permission denied", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reached after the user accepts the settings dialog opened in onConnected. Rebuilding
        // reconnects the client, which runs onConnected and the settings check again; this time
        // the check passes and initializeLocation runs.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            buildGoogleApiClient()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts only updates that initializeLocation has already set up. Before the first
        // successful settings check the callback is null, so nothing is requested here and
        // onConnected does the setup instead.
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected && fusedLocationProviderClient != null && locationCallback != null) {
            context?.let {
                if (ContextCompat.checkSelfPermission(
                        it,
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
        }
    }

    override fun onPause() {
        super.onPause()
        if (mGoogleApiClient != null && mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                // Pairs with onResume: the same callback is removed, so no fixes move the camera
                // while the fragment is paused.
                fusedLocationProviderClient?.removeLocationUpdates(locationCallback!!)
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // setUpMap starts the location chain, so that chain begins only once the map object is
        // available.
        map = googleMap
        setUpMap()
    }

    /**
     * Each assignment runs this observer at once with the new state and sends loading and response
     * states to the matching methods. States not listed, such as the Create starting value and the
     * Destroy set in onDestroy, trigger nothing here.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()) { _, _, new ->
        when (new) {
            is NetworkingState.ShowLoading -> showLoading(new.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(new.respon)
            is NetworkingState.ResponseFailure -> requestFailure(new.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(new.respon)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        networkState = NetworkingState.Destroy()
        // The client is disconnected and dropped, so onResume and onPause find no connected client
        // afterwards.
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = null
    }

    override fun onDestroyView() {
        // Unbinds only if onServiceConnected has run. The started service keeps running after
        // this, and setStatus(false) is where it gets stopped.
        if (mBound) {
            activity?.unbindService(mServiceConnection)
            mBound = false
        }
        super.onDestroyView()
    }

    override fun requestSuccess(response: Any) {
        // Overlay changes are posted to the UI thread, where the GoogleMap object must be used.
        activity?.runOnUiThread {
            when (response) {
                is Pair<*, *> -> {
                    // Only heatmap answers are handled here. They arrive as a Pair whose first
                    // item is the tag get_heatmap and whose second item is the list of points.
                    if (response.first == "get_heatmap") {
                        if (response.second is List<*>) {
                            val list = response.second as List<LatLng>
                            if (list.isNotEmpty()) {
                                // Fewer than 200 points removes the overlay instead of drawing it.
                                // For example, 150 points removes any current overlay, while 250
                                // points either refreshes the current overlay or builds a new one.
                                if (list.size >= 200) {
                                    if (heatmapProvider != null && heatmap != null) {
                                        // Reusing the provider needs clearTileCache. Without it,
                                        // tiles already drawn from the old points would stay on
                                        // screen.
                                        heatmapProvider?.setData(list)
                                        heatmap?.clearTileCache()
                                    } else {
                                        // Radius 45 and opacity 0.5 are fixed. The overlay is
                                        // added only if map is already set; otherwise heatmap
                                        // stays null and the next answer tries again.
                                        heatmapProvider = HeatmapTileProvider.Builder()
                                            .data(list)
                                            .radius(45)
                                            .opacity(0.5)
                                            .build()
                                        heatmap =
                                            map?.addTileOverlay(TileOverlayOptions().tileProvider(
                                                heatmapProvider
                                            ))
                                    }
                                } else {
                                    heatmap?.remove()
                                    heatmap = null
                                }

                                Debug.log("UI Heatmap", "${list.size} rows")
                            } else {
                                // An empty list removes the overlay as well. The provider object
                                // is kept, but it is rebuilt next time because heatmap is null.
                                heatmap?.remove()
                                heatmap = null
                            }
                        }
                    }
                }
            }
        }
    }

    override fun requestUpdate(response: Any) {}

    override fun requestFailure(response: String) {}

    override fun showLoading(status: Boolean) {
        activity?.runOnUiThread {
            // Written on the UI thread, the same thread on which the heatmap button handler reads
            // it.
            isUpdatingHeatmap = status
        }
    }

    override fun onConnected(bundle: Bundle?) {
        // Create LocationRequest object
        mLocationRequest = LocationRequest()
        // Asks for a fix every 30 s, no faster than every 5 s, only after at least 10 m of
        // movement, and at high accuracy.
        mLocationRequest?.interval = 30000
        mLocationRequest?.fastestInterval = 5000
        mLocationRequest?.smallestDisplacement = 10f
        mLocationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // The settings request is built from the same LocationRequest, so the check covers exactly
        // what initializeLocation will later ask for.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)
        // Asks for the resolution dialog to be offered every time the device settings fall short.
        builder.setAlwaysShow(true)

        // Null when the fragment has no activity. In that case no check runs, and location stays
        // off until the client is rebuilt.
        val result = activity?.let { LocationServices.getSettingsClient(it).checkLocationSettings(builder.build()) }
        result?.addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse> {
            override fun onComplete(task: Task<LocationSettingsResponse>) {
                try {
                    val response =
                        task.getResult(ApiException::class.java)
                    // getResult throws ApiException when the settings are not met, so
                    // initializeLocation runs only when they already are.
                    initializeLocation()
                } catch (exception: ApiException) {
                    // Any status code other than RESOLUTION_REQUIRED falls through with no action,
                    // so location updates are never requested in that case.
                    when (exception.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            try {
                                // Cast to a resolvable exception.
                                val resolvable =
                                    exception as ResolvableApiException
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(
                                    activity,
                                    REQUEST_CHECK_SETTINGS
                                )
                            } catch (e: IntentSender.SendIntentException) {
                                // Ignore the error.
                            } catch (e: ClassCastException) {
                                // Ignore, should be an impossible error.
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onConnectionSuspended(cause: Int) {}

    override fun onConnectionFailed(result: ConnectionResult) {}

    override fun getUangTunaiSuccess(uangTunai: Int) {
        // Each presenter callback first returns early if the fragment has no activity or the
        // activity is finishing, because the answer can arrive after the user has left the screen.
        if (activity == null) {
            return
        }

        activity!!.let {
            if (it.isFinishing) {
                return
            }
        }

        // Re-enables the picker that initView disabled until this first answer arrived.
        requireView().findViewById<LinearLayout>(R.id.btn_dropdown_uang)?.enable()
        // The server value replaces the cached amount that initView showed from SessionData.
        sessionData?.updateUangTunai(uangTunai)
        requireView().findViewById<ProgressBar>(R.id.progressbar_uang)?.gone()
        requireView().findViewById<TextView>(R.id.txt_uang_tunai)?.text =
            Utils.setFormatRupiah(uangTunai)
    }

    override fun getUangTunaiFailure(message: String) {
        if (activity == null) {
            return
        }

        activity!!.let {
            if (it.isFinishing) {
                return
            }
        }

        requireView().findViewById<LinearLayout>(R.id.btn_dropdown_uang)?.enable()
        requireView().findViewById<ProgressBar>(R.id.progressbar_uang)?.gone()

        // Driver not found is matched as a case-insensitive substring and leads to the forced
        // logout in showMessageUserNotFound. Every other message is shown as a toast.
        when {
            message.equals("Jaringan bermasalah", true) -> {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
            message.contains("Driver not found", true) -> {
                showMessageUserNotFound()
            }
            else -> {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun updateUangTunaiSuccess() {
        if (activity == null) {
            return
        }

        activity!!.let {
            if (it.isFinishing) {
                return
            }
        }

        requireView().findViewById<LinearLayout>(R.id.btn_dropdown_uang)?.enable()
        requireView().findViewById<ProgressBar>(R.id.progressbar_uang)?.gone()
        // Shows the picked label unchanged instead of reformatting it, since the server call
        // carried only its digits.
        requireView().findViewById<TextView>(R.id.txt_uang_tunai)?.text = uangTunaiSelected
    }

    override fun updateUangTunaiFailure(message: String) {
        if (activity == null) {
            return
        }

        activity!!.let {
            if (it.isFinishing) {
                return
            }
        }

        requireView().findViewById<LinearLayout>(R.id.btn_dropdown_uang)?.enable()
        requireView().findViewById<ProgressBar>(R.id.progressbar_uang)?.gone()
        if (message.equals("Jaringan bermasalah", true)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getAutoBidSuccess(active: Boolean) {}

    override fun updateAutoBidSuccess() {}

    override fun updateAutoBidFailure() {}

    override fun getStatusSuccess(active: Boolean) {
        if (activity == null) {
            return
        }

        activity!!.let {
            if (it.isFinishing) {
                return
            }
        }

        requireView().findViewById<ProgressBar>(R.id.progress_status)?.gone()
        requireView().findViewById<SwitchCompat>(R.id.switch_on_off)?.enable()

        // Setting isChecked fires the switch listener when the value changes. That listener
        // updates the label but sends nothing, because the flag is still false at this point.
        requireView().findViewById<SwitchCompat>(R.id.switch_on_off)?.isChecked = active
        // Set after the switch shows the server's status, so that it is not sent back as an update.
        isFinishGetStatus = true

        // An inactive driver cannot keep autobid: the stored flag is cleared and the switch is
        // unchecked, and the switch listener then stores false again.
        if (!active) {
            sessionData?.updateAutoBid(false)
            requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.notChecked()

        } else {
            // When the driver is active, the switch mirrors the stored autobid choice. initView
            // already set it from the same stored value, so if that value has not changed, no
            // change event fires here.
            requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.isChecked =
                sessionData?.getAutoBid()!!
        }

        // setStatus applies the value to the switch again, saves it, and starts or stops location
        // tracking.
        setStatus(active)
    }

    override fun getStatusFailure(message: String) {
        Debug.log("TAG_STATUS", "message: $message")
        requireView().findViewById<ProgressBar>(R.id.progress_status)?.gone()

        // A missing driver skips the switch handling and goes straight to the logout dialog.
        if (message.contains("Driver not found", true)) {
            isFinishGetStatus = true
            showMessageUserNotFound()
        } else {
            if (activity == null) {
                return
            }

            activity!!.let {
                if (it.isFinishing) {
                    return
                }
            }

            val status = requireView().findViewById<SwitchCompat>(R.id.switch_on_off)
            // setStatus receives the opposite of the switch's current state. isFinishGetStatus is
            // set only after that call, so the switch change is shown but not sent.
            setStatus(status?.isChecked == false)
            isFinishGetStatus = true
        }
    }

    override fun updateStatusSuccess() {

        if (activity == null) {
            return
        }

        activity!!.let {
            if (it.isFinishing) {
                return
            }
        }

        // The flag goes back to true before setStatus. setStatus writes the value the switch
        // already holds, so no change event fires and nothing is sent again.
        isFinishGetStatus = true
        requireView().findViewById<ProgressBar>(R.id.progress_status)?.gone()
        val status = requireView().findViewById<SwitchCompat>(R.id.switch_on_off)
        setStatus(status?.isChecked == true)
    }

    override fun updateStatusFailure(message: String) {
        requireView().findViewById<ProgressBar>(R.id.progress_status)?.gone()

        if (message.contains("Driver not found", true)) {
            showMessageUserNotFound()
        } else {
            if (activity == null) {
                return
            }

            activity!!.let {
                if (it.isFinishing) {
                    return
                }
            }


            val status = requireView().findViewById<SwitchCompat>(R.id.switch_on_off)
            // Example: the user turned the switch on and the request failed, so setStatus(false)
            // turns it off again and stops tracking.
            setStatus(status?.isChecked == false)
            // Set after the switch is reverted, so that the revert is not sent as a new update.
            isFinishGetStatus = true
        }
    }

    /**
     * Synchronized on the fragment because several paths reach this method: setUpMap, the
     * permission result and the settings result.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        // The old updates are removed and the old client disconnected first, so repeated calls
        // leave only one connection and one active callback.
        locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = context?.let {
            GoogleApiClient.Builder(it)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()
        }
        mGoogleApiClient?.connect()
    }

    private fun initializeLocation() {
        try {
            fusedLocationProviderClient =
                activity?.let { LocationServices.getFusedLocationProviderClient(it) }
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each run creates a new callback. buildGoogleApiClient removes the previous one before it
        // reconnects.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // Every location in a batch is applied in order, so the camera ends on the latest
                // fix.
                for (location in locationResult!!.locations!!) {
                    val latitude = location.latitude
                    val longitude = location.longitude

                    // A fix whose latitude or longitude is exactly 0.0 is skipped. For example,
                    // (0.0, 112.5) neither moves the camera nor changes driverLatLng.
                    if (latitude != 0.0 && longitude != 0.0) {
                        driverLatLng = LatLng(latitude, longitude)
                        moveCamera(driverLatLng)
                    }
                }
            }
        }

        context?.let {
            if (ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Permission is checked again here because requestLocationUpdates needs it at the
                // moment of the call.
                fusedLocationProviderClient?.requestLocationUpdates(
                    mLocationRequest,
                    locationCallback,
                    null
                )
            }
        }
    }

    private fun setUpMap() {
        Debug.log("map", "started")

        map?.mapType = GoogleMap.MAP_TYPE_NORMAL
        map?.uiSettings?.isCompassEnabled = false
        // The built-in my-location button is hidden. The floating button wired in initView
        // recenters the map instead.
        map?.uiSettings?.isMyLocationButtonEnabled = false

        // Runtime permission exists only from API 23 on. Older versions hold the permission from
        // install, so the client is built directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context?.let {
                    ContextCompat.checkSelfPermission(
                        it,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                } == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient()
                // isMyLocationEnabled is set only after the permission check passes, since it
                // needs the location permission.
                map?.isMyLocationEnabled = true
            } else {
                // Without permission, no client is built here. onRequestPermissionsResult builds
                // it after a grant.
                checkLocationPermission()
            }
        } else {
            buildGoogleApiClient()
            map?.isMyLocationEnabled = true
        }

        Debug.log("map", "camera move start")

        // Fixed starting view at zoom 8, shown without animation. The first accepted fix then
        // animates the camera to zoom 14.
        val location = LatLng(-8.1178378, 112.0683385)
        moveCameraWihoutAnimation(location)
    }

    private fun checkLocationPermission() {
        context?.let {
            // Returns without doing anything when the permission is already held.
            if (ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
            ) {

                // The rationale dialog cannot be dismissed, as it is not cancelable. Pressing
                // CANCEL finishes the hosting activity.
                activity?.let { act ->
                    // Should we show an explanation?
                    if (shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {

                        // Both the OK button and the other branch request through the fragment.
                        // Both use MY_PERMISSIONS_REQUEST_LOCATION.
                        AlertDialog.Builder(it)
                            .setTitle("Location Permission Needed")
                            .setCancelable(false)
                            .setMessage(getString(R.string.text_message_get_gps))
                            .setPositiveButton("OK",
                                DialogInterface.OnClickListener { dialog, id ->
                                    requestPermissions(
                                        arrayOf(
                                            Manifest.permission.ACCESS_FINE_LOCATION
                                        ),
                                        MY_PERMISSIONS_REQUEST_LOCATION
                                    )
                                })
                            .setNegativeButton("CANCEL",
                                DialogInterface.OnClickListener { dialog, id ->
                                    act.finish()
                                })
                            .create()
                            .show()
                    } else {
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                }
            }
        }
    }

    private fun moveCamera(loc: LatLng?) {
        activity?.runOnUiThread {
            // Zoom 14 follows live fixes. The call is posted to the UI thread because the location
            // callback invokes it.
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 14f))
        }
    }

    private fun moveCameraWihoutAnimation(location: LatLng) {
        activity?.runOnUiThread {
            // Overview zoom of 8, used once by setUpMap.
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 8f))
        }
    }

    /**
     * Follows the same lazy rule as presenter: a null context at first access would turn every
     * later sessionData?. call into a no-op.
     */
    private val sessionData by lazy {
        context?.let {
            SessionData(it)
        }
    }

    /**
     * Used only by the logout path in showMessageUserNotFound.
     */
    private val notificationHelper by lazy {
        NotificationHelper(activity)
    }

    private fun initView() {
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapview) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        arrUang = resources.getStringArray(R.array.arr_uang_tunai)
        sessionData?.clearPesanan()
        // Reset before getStatus, so that applying the server status to the switch is not sent
        // back as an update.
        isFinishGetStatus = false
        presenter?.getStatus()
        presenter?.getUangTunai()

        requireView().findViewById<LinearLayout>(R.id.btn_dropdown_uang)?.setOnClickListener {
            showListUangTunai()
        }

        // Tapping the R.id.a view opens the same picker as the dropdown row.
        requireView().findViewById<TextView>(R.id.a)?.setOnClickListener {
            showListUangTunai()
        }

        requireView().findViewById<FloatingActionButton>(R.id.btn_my_location)?.setOnClickListener {
            if (driverLatLng != null) {
                moveCamera(driverLatLng)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.parent_text_pengaturan)
            ?.setOnClickListener {
                requireView().findViewById<ExpandableLinearLayout>(R.id.expand_layout)?.toggle()
            }


        requireView().findViewById<ExpandableLinearLayout>(R.id.expand_layout)?.setListener(
            object : ExpandableLayoutListener {
                override fun onAnimationEnd() {
                }

                override fun onAnimationStart() {
                }

                // The arrow rotates to 0 when the panel opens and to -180 when it closes.
                override fun onPreOpen() {
                    requireView().findViewById<ImageView>(R.id.image_arrow)?.animate()
                        ?.rotation(0.0f)
                    // If a panel is already recorded as open, it is collapsed before the current
                    // one is recorded.
                    expandableLayoutFirst =
                        if (expandableLayoutFirst == null) requireView().findViewById<ExpandableLinearLayout>(
                            R.id.expand_layout
                        ) else {
                            expandableLayoutFirst?.collapse()
                            requireView().findViewById<ExpandableLinearLayout>(R.id.expand_layout)
                        }
                }

                override fun onPreClose() {
                    requireView().findViewById<ImageView>(R.id.image_arrow)?.animate()
                        ?.rotation(-180.0f)
                    expandableLayoutFirst = null
                }

                override fun onOpened() {}

                override fun onClosed() {}
            }
        )


        requireView().findViewById<SwitchCompat>(R.id.switch_on_off)
            ?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                // The label changes on every switch change. The server call happens only when
                // isFinishGetStatus allows it.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    requireView().findViewById<SwitchCompat>(R.id.switch_on_off)?.text =
                        if (isChecked) "Aktif" else "Tidak Aktif"

                    if (isFinishGetStatus) {
                        if (isChecked) {
                            requestUpdateStatus(true)
                        } else {
                            // Turning the status off also unchecks autobid, and the autobid
                            // listener then stores false.
                            requireView().findViewById<SwitchCompat>(R.id.switch_autobid)
                                ?.notChecked()
                            requestUpdateStatus(false)
                        }
                    }
                }
            })

        requireView().findViewById<SwitchCompat>(R.id.switch_autobid)
            ?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Checking autobid while the status is on asks for confirmation. While the
                    // status is off and autobid is not stored, a dialog explains that it cannot be
                    // enabled and the switch is unchecked again. If autobid is already stored as
                    // true, nothing more happens.
                    if (isChecked) {
                        requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.text =
                            "AUTOBID aktif"
                        if (requireView().findViewById<SwitchCompat>(R.id.switch_on_off)?.isChecked == true) {
                            showMessageToAktifAutoBid()
                        } else {
                            if (sessionData?.getAutoBid() == false) {
                                showMessageCanToActiveAutoBid()
                            }
                        }
                    } else {
                        requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.text =
                            "AUTOBID tidak aktif"
                        // Unchecking always stores false, whether the user, a dialog or setStatus
                        // caused it.
                        sessionData?.updateAutoBid(isChecked)
                    }
                }

            })

        // Restores the stored choice. Turning the switch on here fires the listener, and if the
        // status switch is off at that point, the stored value true means no dialog opens.
        requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.isChecked =
            sessionData?.getAutoBid()!!

        // Shows the cached amount until getUangTunai answers.
        requireView().findViewById<TextView>(R.id.txt_uang_tunai)?.text =
            sessionData?.let { Utils.setFormatRupiah(it.getUangTunai()) }

        // Stays disabled until getUangTunai answers; both of its callbacks enable it again.
        requireView().findViewById<LinearLayout>(R.id.btn_dropdown_uang)?.disable()

        requireView().findViewById<AppCompatImageView>(R.id.icon_deliv)?.setOnClickListener {
        }

        // The tutorial chain runs only while the stored flag says it has not been shown yet.
        if (sessionData?.isShowTutorial() == false) {
            showTutotialStatus()
        }

        // Restores the heatmap button icon. A fetch starts only if the stored setting is on and no
        // other fetch is running.
        if (sessionData?.isHeatMapActive() == true) {
            requireView().findViewById<FloatingActionButton>(R.id.btn_heatmap)
                ?.setImageResource(R.drawable.ic_map_black_on)

            if (!isUpdatingHeatmap) {
                presenterHeatMap?.getHeatMap()
            }
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.btn_heatmap)
                ?.setImageResource(R.drawable.ic_map_black_off)
        }

        requireView().findViewById<FloatingActionButton>(R.id.btn_heatmap)?.setOnClickListener {
            if (sessionData?.isHeatMapActive() == true) {
                requireView().findViewById<FloatingActionButton>(R.id.btn_heatmap)
                    ?.setImageResource(R.drawable.ic_map_black_off)
                sessionData?.setHeatMapActive(false)
                // Hiding keeps the overlay and its data. Turning the heatmap back on shows the
                // overlay at once and also fetches fresh data.
                heatmap?.isVisible = false
                toast(this@HomeFragment, "Heatmap di-nonaktifkan.")
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.btn_heatmap)
                    ?.setImageResource(R.drawable.ic_map_black_on)
                sessionData?.setHeatMapActive(true)
                heatmap?.isVisible = true
                if (!isUpdatingHeatmap) {
                    presenterHeatMap?.getHeatMap()
                }
                toast(this@HomeFragment, "Heatmap diaktifkan.")
            }
        }

        // When Utils.requestingLocationUpdates returns true, the permission flow also runs from
        // here, not only from setUpMap.
        if (Utils.requestingLocationUpdates(context)) {
            checkLocationPermission()
        }

        // Binds each time the view is created. onServiceConnected then requests updates only if
        // the stored status is active.
        bindLocationService()
    }

    /**
     * The service is started and then bound, so unbinding in setStatus does not by itself end
     * it. mService and mBound are set only in onServiceConnected, which runs later and asks for
     * updates when the status is active.
     */
    private fun bindLocationService() {
        // BIND_ADJUST_WITH_ACTIVITY lets the service's importance follow the activity's
        // visibility.
        activity?.startService(Intent(context, LocationUpdatesService::class.java))
        activity?.bindService(
            Intent(context, LocationUpdatesService::class.java),
            mServiceConnection, Context.BIND_ADJUST_WITH_ACTIVITY
        )
    }

    private fun requestUpdateStatus(status: Boolean) {
        // Cleared so that switch changes made before the answer arrives are not sent. Each status
        // result callback sets it back to true.
        isFinishGetStatus = false
        requireView().findViewById<ProgressBar>(R.id.progress_status)?.visible()
        Debug.log("TAG_STATUS", "status: $status")
        // The status is sent as the string true or false.
        presenter?.updateStatus(status.toString())
    }

    private fun setStatus(isActive: Boolean) {
        if (activity == null) {
            return
        }

        activity!!.let {
            if (it.isFinishing) {
                return
            }
        }

        // Setting isChecked to the value the switch already holds fires no change event.
        requireView().findViewById<SwitchCompat>(R.id.switch_on_off)?.enable()
        requireView().findViewById<SwitchCompat>(R.id.switch_on_off)?.isChecked = isActive
        requireView().findViewById<ProgressBar>(R.id.progress_status)?.invisible()
        // Saved before the service step below, so a bind started by bindLocationService finds the
        // new status in onServiceConnected and requests updates there.
        sessionData?.saveStatusActive(isActive)

        if (isActive) {
            co.id.evdavel.dedriver.Supports.NotificationHelper.showNotificationsStatus(true)
            // Asks the bound service for updates directly, or binds first and lets
            // onServiceConnected request them.
            if (mBound) mService?.requestLocationUpdates() else bindLocationService()
        } else {
            if (sessionData?.getAutoBid() == true) {
                // Unchecking runs the autobid listener, which stores false.
                requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.isChecked = false
            }
            // Updates are removed before the service is stopped and unbound.
            mService?.removeLocationUpdates()
            // Going active again binds it anew. The mBound check keeps unbindService from
            // running on a connection that is not bound.
            if (mBound) {
                activity?.stopService(Intent(context, LocationUpdatesService::class.java))
                activity?.unbindService(mServiceConnection)
                mBound = false
            }
        }
    }

    private fun showListUangTunai() {
        context?.let {
            val alertDialog = AlertDialog.Builder(it)
            // which is the tapped index into arrUang.
            alertDialog.setItems(arrUang) { _, which ->
                requireView().findViewById<LinearLayout>(R.id.btn_dropdown_uang)?.disable()
                requireView().findViewById<ProgressBar>(R.id.progressbar_uang)?.visible()
                uangTunaiSelected = arrUang?.get(which) ?: ""
                // Strips Rp, dots and spaces so only digits are sent. For example, Rp 50.000
                // becomes 50000.
                arrUang?.get(which)?.replace("Rp", "")?.replace(".", "")?.replace(" ", "")
                    ?.let { arg ->
                        presenter?.updateUangTunai(arg)
                    }
            }

            alertDialog.create().show()
        }

    }

    private fun showMessageToAktifAutoBid() {
        activity?.let {
            // Uses a custom layout in the myDialog theme. The dialog is not cancelable, so the
            // user must press one of its two buttons.
            val builder = AlertDialog.Builder(ContextThemeWrapper(it, R.style.myDialog))
            val view = layoutInflater.inflate(R.layout.item_message_auto_bid, null)
            builder.setView(view)
            val dialog = builder.create()
            dialog?.setCancelable(false)
            view.findViewById<Button>(R.id.btn_aktifkan)?.setOnClickListener {
                dialog?.dismiss()
                // Confirming stores true. checked() on a switch that is already checked fires no
                // event.
                sessionData?.updateAutoBid(true)
                requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.checked()
            }

            view.findViewById<Button>(R.id.btn_matikan)?.setOnClickListener {
                dialog?.dismiss()
                // Declining unchecks the switch, and its listener stores false.
                requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.notChecked()
            }

            dialog?.show()
        }
    }

    private fun showMessageCanToActiveAutoBid() {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle("Fitur AUTOBID")
            builder.setMessage("Mohon maaf, fitur AUTOBID ini tidak bisa di aktifkan jika status TIDAK AKTIF.")
            builder.setPositiveButton(
                "Oke"
            ) { dialog, _ ->
                dialog.dismiss()
                // Both the button and cancelling uncheck the switch, so the stored value stays
                // false.
                requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.isChecked = false
            }

            builder.setOnCancelListener {
                requireView().findViewById<SwitchCompat>(R.id.switch_autobid)?.isChecked = false
            }

            builder.show()
        }
    }


    /**
     * The dialog is cancelable, so both the button and cancelling run the same logout. Root starts
     * in a new, cleared task, the session is destroyed, both notification kinds are deleted and
     * the push subscription is turned off before the activity finishes.
     */
    private fun showMessageUserNotFound() {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setMessage("Mohon maaf data Anda tidak ditemukan, silahkan lakukan registrasi ulang atau login ulang. Terima kasih!")
            builder.setPositiveButton(
                "Daftar"
            ) { _, _ ->

                startActivity(Intent(builder.context, Root::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })

                SessionData(builder.context).destroySession()
                notificationHelper.deleteOrder()
                notificationHelper.deleteAntrian()
                OneSignal.setSubscription(false)
                activity?.finish()
            }

            builder.setOnCancelListener {
                startActivity(Intent(builder.context, Root::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })

                SessionData(builder.context).destroySession()
                notificationHelper.deleteOrder()
                notificationHelper.deleteAntrian()
                OneSignal.setSubscription(false)
                activity?.finish()
            }

            builder.show()
        }
    }

    /**
     * One object is shared by every bind and unbind call, since unbindService must receive the
     * same connection that was bound.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            // Runs only when the bound service is lost unexpectedly, not after unbindService. That
            // is why setStatus and onDestroyView clear mBound themselves.
            mService = null
            mBound = false
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast expects the service's LocalBinder, as handed out for a bind within the same
            // process.
            val binder = service as LocationUpdatesService.LocalBinder
            mService = binder.getService()
            mBound = true
            // Reads the status that setStatus saved, so a fresh bind starts tracking only when
            // that stored status is active.
            if (sessionData?.getStatusActive() == true) mService?.requestLocationUpdates()
        }
    }

    private fun showTutotialStatus() {
        // The tutorial is marked as shown at the first step, so leaving partway through does not
        // replay it. Each step also dismisses itself when the outer circle is tapped.
        sessionData?.isShowTutorial(true)
        TapTargetView.showFor(
            activity,
            TapTarget.forView(
                requireView().findViewById(R.id.view_on_off),
                "Status",
                "Disini Anda bisa mengaktifkan status jika Anda siap untuk mengambil orderan, dan pastikan status Tidak Aktif jika Anda tidak sedang ingin atau tidak siap untuk mengambil orderan"
            )
                .cancelable(true)
                .transparentTarget(true)
                .targetRadius(30),
            object : TapTargetView.Listener() {
                override fun onOuterCircleClick(view: TapTargetView?) {
                    super.onOuterCircleClick(view)
                    view?.dismiss(true)
                }

                override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
                    super.onTargetDismissed(view, userInitiated)
                    view?.dismiss(true)
                    // Each step starts the next one from onTargetDismissed: status, then autobid,
                    // then cash, then heatmap.
                    showTutorialAutoBid()
                }
            }
        )
    }

    private fun showTutorialAutoBid() {
        sessionData?.isShowTutorial(true)
        // The settings panel is expanded so the autobid view is on screen for its hint. The cash
        // step collapses it again.
        requireView().findViewById<ExpandableLinearLayout>(R.id.expand_layout)?.expand()

        TapTargetView.showFor(
            activity,
            TapTarget.forView(
                requireView().findViewById(R.id.view_autobid),
                "AUTOBID",
                "Fitur ini merupakan alternatif jika Anda ingin mengambil orderan secara otomatis. Jika fitur ini Anda aktifkan, pastikan Anda selalu siap untuk mengambil orderan."
            )
                .cancelable(true)
                .transparentTarget(true)
                .targetRadius(30),
            object : TapTargetView.Listener() {
                override fun onOuterCircleClick(view: TapTargetView?) {
                    super.onOuterCircleClick(view)
                    view?.dismiss(true)
                }

                override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
                    super.onTargetDismissed(view, userInitiated)
                    view?.dismiss(true)
                    showTutorialUangTunai()
                }
            }
        )
    }

    private fun showTutorialUangTunai() {
        sessionData?.isShowTutorial(true)
        TapTargetView.showFor(
            activity,
            TapTarget.forView(
                requireView().findViewById(R.id.view_uang_tunai),
                "Uang Tunai Saya",
                "Fitur ini hanya berlaku untuk orderan DeFood. Anda bisa mengatur sesuai dengan uang yang Anda miliki untuk membelikan pesanan terlebih dahulu."
            )
                .cancelable(true)
                .transparentTarget(true),
            object : TapTargetView.Listener() {
                override fun onOuterCircleClick(view: TapTargetView?) {
                    super.onOuterCircleClick(view)
                    view?.dismiss(true)
                }

                override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
                    super.onTargetDismissed(view, userInitiated)
                    view?.dismiss(true)
                    // Collapses the panel opened for the autobid step before the final hint.
                    requireView().findViewById<ExpandableLinearLayout>(R.id.expand_layout)
                        ?.collapse()
                    showTutorialHeatMap()
                }
            }
        )
    }

    private fun showTutorialHeatMap() {
        TapTargetView.showFor(
            activity,
            TapTarget.forView(
                requireView().findViewById(R.id.view_heatmap),
                "Heat Map",
                "Aktifkan fitur ini untuk melihat lokasi-lokasi yang memiliki kemungkinan ramai orderan. Semakin merah maka semakin ramai."
            )
                .cancelable(true)
                .transparentTarget(true),
            object : TapTargetView.Listener() {
                override fun onOuterCircleClick(view: TapTargetView?) {
                    super.onOuterCircleClick(view)
                    view?.dismiss(true)
                }

                override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
                    super.onTargetDismissed(view, userInitiated)
                    // Last step: dismissing it ends the chain without starting another hint.
                    view?.dismiss(true)
                }
            }
        )
    }

    /**
     * Public helper used by the heatmap button. It shows a short toast using the given fragment's
     * context.
     */
    fun toast(fragment: Fragment, message: String) {
        Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
    }


}
