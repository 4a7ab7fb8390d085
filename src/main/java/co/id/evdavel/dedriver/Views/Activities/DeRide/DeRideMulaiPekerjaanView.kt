/*
 * Runs a driver's active ride order on a map. It loads the order from SessionData, shows its
 * details in a bottom sheet, draws routes and a moving driver marker, and moves the order from the
 * pickup leg to the destination leg. A five-second CountDownTimer polls the order status through
 * CheckTransactionPresenter, and requestSuccess routes each answer by the flags isRequesSwipe and
 * isRequestCancel, which the swipe switch and the cancel dialog set before calling requestCheck.
 * Location flows from setUpMap to buildGoogleApiClient, then onConnected's settings check, then
 * initializeLocation, whose callback feeds asal, the route requests and the marker animation.
 * isPickUpDeRide, mirrored in SessionData, decides which leg the route, camera, colours and
 * dialogs use.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DeExpress.Route
import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailOrder
import co.id.evdavel.dedriver.Entities.Model.ListReason
import co.id.evdavel.dedriver.Modules.DeRide.Cancel.CancelOrderIteractor
import co.id.evdavel.dedriver.Modules.DeRide.Cancel.CancelOrderPresenter
import co.id.evdavel.dedriver.Modules.DeRide.DeRideWireframe
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCancalView
import co.id.evdavel.dedriver.Modules.DeRide.IOrderPickUpView
import co.id.evdavel.dedriver.Modules.DeRide.PickUp.PickUpIteractor
import co.id.evdavel.dedriver.Modules.DeRide.PickUp.PickUpPresenter
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Modules.checktransaction.CheckTransactionPresenter
import co.id.evdavel.dedriver.Modules.listreason.ListReasonPresenter
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.CircleImageView
import co.id.evdavel.dedriver.Supports.Utils.DirectionFinder
import co.id.evdavel.dedriver.Supports.Utils.DirectionFinderListener
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.notChecked
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Activities.NotifikasiCancelPesananActivity
import co.id.evdavel.dedriver.Views.Activities.cancelreason.BottomSheetCancelReasonSearch
import co.id.evdavel.dedriver.Views.AppContext
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import co.id.evdavel.dedriver.Views.PesananBaseActivity
import co.id.evdavel.deliv.Modules.DeRide.SOS.SOSPresenter

import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.SquareCap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.UnsupportedEncodingException

import kotlin.properties.Delegates

import org.json.JSONObject

/**
 * Acts as the view for several presenters at once. Status checks, reason lists and SOS answers
 * reach requestSuccess or requestFailure, pickup and cancel results have their own callbacks, and
 * location and directions arrive through the Google and DirectionFinder callbacks implemented
 * here.
 */
class DeRideMulaiPekerjaanView: PesananBaseActivity(), ViewNetworkState, IView, IOrderPickUpView,
    OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    DirectionFinderListener,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener,
    BottomSheetCancelReasonSearch.CancelActionReasonListener,
    IOrderCancalView {

    companion object {
        /**
         * Request code passed to startResolutionForResult in onConnected and matched in
         * onActivityResult; results with any other code are ignored there.
         */
        private var REQUEST_CHECK_SETTINGS = 1010
    }
    /**
     * Set by viewWhileExpand and cleared by viewWhileCollapse, so the collapsed styling is applied
     * only after the sheet was really expanded, not on the initial collapsed state.
     */
    var isFromExpand = false
    /**
     * While true, showLoading shows dialogLoading; cleared when the SOS answer succeeds or any
     * request fails.
     */
    var isSendingSOS = false
    /**
     * Created in initBottomSheetView from layout_bottom_sheet_detail during onCreate;
     * onBackPressed, the address taps and the sheet callback read it afterwards.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Set in onMapReady and null until then, so every map call goes through ?. and is skipped
     * before the map is ready.
     */
    internal var map: GoogleMap? = null
    private var mGoogleApiClient: GoogleApiClient?=null
    /**
     * The driver's own marker; onDirectionFinderStart sets it back to null so the next location
     * fix draws a fresh one after map.clear().
     */
    internal var marker: Marker? = null
    /**
     * Built in onConnected and reused by initializeLocation and onResume when requesting updates.
     */
    private var mLocationRequest: LocationRequest? = null
    /**
     * penjemputan holds the order's picklat/picklon and tujuan its destlat/destlon, both set in
     * initView; the camera framing and route markers use them.
     */
    private var penjemputan: LatLng? = null
    private var tujuan: LatLng? = null
    private var detailOrderDeride: DataDetailOrder? = null
    /**
     * Taken from transaksi.id in initView; id_2 is a copy and is the id sent in status checks, the
     * reason sheet and the cancel notice.
     */
    internal var idTransaksiDeRide = ""
    private var id_2 = ""
    /**
     * Created as an ArrayList in initView; onDirectionFinderSuccess casts to ArrayList when adding
     * new polylines, which relies on that.
     */
    private var polylinesDriver: MutableList<Polyline>? = null
    private var polylinesDestination: MutableList<Polyline>? = null
    /**
     * Last non-zero fix from the location callback; 0.0 means no fix yet, which
     * showDirectionToDestination checks before asking for a route.
     */
    internal var myLat:Double = 0.0
    internal var myLon:Double = 0.0
    /**
     * Question shown by showDialogMengerjakan; initView sets the pickup-leg text and
     * viewPickUpDeRideTrue replaces it for the destination leg.
     */
    private var messageDialog = ""
    private var dialogBatalkan: AlertDialog? = null
    private var dialogMengerjakan: AlertDialog? = null
    private var dialogCannotCancel: AlertDialog? = null
    /**
     * Current driver position as a LatLng, null until the first fix; its coordinates go with the
     * pickup request, the cancel request and the reason sheet.
     */
    private var asal:LatLng?= null
    /**
     * True once the order is on the destination leg; it picks the route colour, camera framing,
     * navigation target and whether cancelling is allowed. Every change made on a server answer is
     * also saved with SessionData.saveIsPickUpDeRide.
     */
    private var isPickUpDeRide:Boolean = false
    private var isDirectionFirst: Boolean = false
    /**
     * The polling timer built by setupView; counterStart and counterStop restart and cancel this
     * same object.
     */
    private var countDownTimer: CountDownTimer? = null
    private var mapFrag: SupportMapFragment? = null
    internal var idUser = ""
    /**
     * Previous fix, used as the start point of the marker animation; stays null until the second
     * fix after the marker exists.
     */
    private var tempLocation:LatLng? = null
    /**
     * Counts status-check retries after an Invalid Order pickup answer; reset to 0 on pickup
     * success and whenever the retries give up.
     */
    private var checkInvalidOrderOf = 0
    /**
     * Made in initializeLocation together with locationCallback; the lifecycle and connection
     * callbacks add or remove updates only when both exist and the client is connected.
     */
    private var fusedLocationProviderClient: FusedLocationProviderClient?=null
    private var locationCallback: LocationCallback? = null
    /**
     * isRequesSwipe marks that the next status answer belongs to a swipe of the switch,
     * isRequestCancel that it belongs to a cancel request; requestSuccess and requestFailure clear
     * them.
     */
    private var isRequesSwipe: Boolean = false
    private var isRequestCancel: Boolean = false
    /**
     * Lets viewWhileExpand add its layout listener only once, however often the sheet is expanded.
     */
    private var isExpandLayoutListenerAdded = false
    /**
     * Order type copied from SessionData.type in initView; it selects the driver icon, the cancel
     * notice title and the value sent to the reason list and status check.
     */
    private var TYPE:String = ""
    /**
     * False until the first route is drawn; while false, every location fix asks for a route
     * again.
     */
    private var isGetDirectionFinish = false

    /**
     * Covers pickup, swipe and cancel requests; dialogLoading is a separate instance driven only
     * by showLoading.
     */
    private val progressDialog by lazy {
        DialogLoading(this)
    }

    private val notificationHelper by lazy {
        NotificationHelper(this)
    }

    private val presenterCekStatus by lazy {
        CheckTransactionPresenter(this, this.baseContext)
    }

    private val presenterListReason by lazy {
        ListReasonPresenter(this)
    }

    /**
     * Lazily built, so no DeRide client is created for it until the first pickup request.
     */
    private val presenterPickUpDeRide by lazy {
        PickUpPresenter(PickUpIteractor(AppApiClient.DeRideClient()), this)
    }

    internal val presenterSOS by lazy {
        SOSPresenter(this, this)
    }

    private val presenterCancelOrderDeRide by lazy {
        CancelOrderPresenter(CancelOrderIteractor(AppApiClient.DeRideClient()),
            this, this)
    }

    /**
     * Driver id read from the session on first use, after initView has created sessionData; sent
     * as the driver in pickUpOrder.
     */
    internal val idDriver: String? by lazy {
        sessionData?.idUser
    }

    private val dialogLoading by lazy {
        DialogLoading(this)
    }

    /**
     * Set to Destroy in onDestroy; NetworkingStateObservable hands every state on to this view.
     */
    override var networkState: NetworkingState by NetworkingStateObservable(NetworkingState.Create(), NetworkingState.Create(), this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.mulai_pekerjaan_view)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The cast needs R.id.mapview to be a SupportMapFragment in mulai_pekerjaan_view;
        // onMapReady later stores the map and calls setUpMap, so map work in initView before then
        // is skipped through the null map.
        mapFrag = supportFragmentManager.findFragmentById(R.id.mapview) as SupportMapFragment
        mapFrag?.getMapAsync(this)

        initView()
        initBottomSheetView()
    }

    /**
     * Back first collapses an expanded detail sheet; only when the sheet is not expanded does the
     * activity handle back normally.
     */
    override fun onBackPressed() {
        if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }else{
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is false only while this screen is in front; onPause and onDestroy set it back
        // to true.
        AppContext.setShouldViewNotification(false)
        // Resets the swipe switch so a switch left checked by an earlier swipe is off when the
        // screen returns.
        findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.notChecked()

        // Restarts the updates removed in onPause, only once a connected client and a callback
        // from initializeLocation exist; on first launch neither is ready and onConnected starts
        // updates instead.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        fusedLocationProviderClient?.requestLocationUpdates(mLocationRequest, locationCallback, null)
                    }
                }
            }
        }
        // setupView cancels the running timer before building a new one, so each resume restarts
        // the five-second poll without stacking timers.
        setupView()
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while the screen is not in front; onResume starts it again through
        // setupView.
        counterStop()
        Debug.log("counterTimer","stop in onPause")
        AppContext.setShouldViewNotification(true)

        if (mGoogleApiClient != null) {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null) {
                    fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        counterStop()
        Debug.log("counterTimer","stop in onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        counterStop()
        Debug.log("counterTimer","stop in onDestroy")
        dismisDialog()
        AppContext.setShouldViewNotification(true)
        networkState = NetworkingState.Destroy()

        if (mGoogleApiClient != null) {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null) {
                    fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
                }
            }
        }
        // Updates are removed above before the client is disconnected, while isConnected can still
        // be true.
        mGoogleApiClient?.disconnect()
    }

    /**
     * Answers the location-settings dialog opened in onConnected. With OK on the destination leg,
     * updates start at once; otherwise the client is rebuilt, which reconnects and reruns the
     * settings check in onConnected before initializeLocation. Cancelling the dialog closes the
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CHECK_SETTINGS -> when (resultCode) {
                Activity.RESULT_OK -> {
                    if(isPickUpDeRide){
                        initializeLocation()
                    } else {
                        buildGoogleApiClient()
                    }
                }
                Activity.RESULT_CANCELED -> finish()
            }
        }
    }
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        this.setUpMap()
    }

    /**
     * Runs before each route request. It removes old polylines and the markers of all three lists,
     * then clears the map; marker becomes null so the next location fix places the driver marker
     * again, at tempLocation when known.
     */
    override fun onDirectionFinderStart() {
        if (polylinesDriver != null){
            for (polyline in polylinesDriver!!) {
                polyline.remove()
            }
        }

        if (markerDriver != null){
            for (marker in markerDriver) {
                marker.remove()
            }
            markerDriver.clear()
        }
        marker = null

        if (markerPickup != null){
            for (marker in markerPickup) {
                marker.remove()
            }
        }

        if (markerDestination != null){
            for (marker in markerDestination) {
                marker.remove()
            }
        }

        map?.clear()
    }

    /**
     * Draws each route red on the destination leg and in colorPrimary on the pickup leg, 8 px wide
     * with square caps and round joints, then adds the pickup and destination markers and fits the
     * camera. Setting isGetDirectionFinish stops the location callback from asking for more
     * routes.
     */
    override fun onDirectionFinderSuccess(routes: List<Route>) {
        for (route in routes) {
            val colorPath = if (isPickUpDeRide) R.color.red else R.color.colorPrimary
            val polylineOptions = PolylineOptions()
                    .geodesic(true)
                    .color(ContextCompat.getColor(baseContext, colorPath))
                    .width(8f)
                    .startCap(SquareCap())
                    .endCap(SquareCap())
                    .jointType(JointType.ROUND)
            // Copies every point of the route into the polyline in order.
            for(i in 0 until route.points.size){
                polylineOptions.add(route.points[i])
            }

            map?.addPolyline(polylineOptions)?.let {
                (polylinesDriver as ArrayList<Polyline>).add(it)
            }

            map?.addMarker(if (penjemputan!=null){MarkerOptions().icon(Utils.bitmapDescriptorFromVector(baseContext, R.drawable.ic_location_blue))
                    .position(penjemputan!!)
                    .flat(true).title("Penjemputan")
                    .snippet(detailOrderDeride?.transaksi?.pickAddress)
            } else {
                null
            })?.let {
                markerPickup.add(it)
            }

            map?.addMarker(if (tujuan!=null){MarkerOptions().icon(Utils.bitmapDescriptorFromVector(baseContext, R.drawable.ic_location_red))
                    .position(tujuan!!)
                    .flat(true).title("Tujuan")
                    .snippet(detailOrderDeride?.transaksi?.destAddress)
            } else {
                null
            })?.let {
                markerDestination.add(it)
            }
            // Fits the camera on the driver and destination, adding the pickup point while still
            // on the pickup leg.
            cameraUpdateOnLatLngBounds(true)
            isGetDirectionFinish = true

            findViewById<FloatingActionButton>(R.id.btn_navigation)?.enable()
        }
    }

    /**
     * Builds the request: updates about every 30 s, as often as every 5 s when available, only
     * after 10 m of movement, with high accuracy. The settings check then decides the path.
     * Success goes straight to initializeLocation, RESOLUTION_REQUIRED shows the system dialog
     * answered in onActivityResult, and any other status starts no updates.
     */
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest?.interval = 30000
        mLocationRequest?.fastestInterval = 5000
        mLocationRequest?.smallestDisplacement = 10f
        mLocationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)
        builder.setAlwaysShow(true)

        val result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
        result?.addOnCompleteListener { task ->
            try {
                val response = task.getResult(ApiException::class.java)
                initializeLocation()
            } catch (exception: ApiException) {
                when (exception.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            val resolvable = exception as ResolvableApiException
                            resolvable.startResolutionForResult(this@DeRideMulaiPekerjaanView, REQUEST_CHECK_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                        } catch (e: ClassCastException) {
                        }
                }
            }
        }
    }

    /**
     * Only stops updates; nothing here reconnects the client or starts updates again.
     */
    override fun onConnectionSuspended(cause: Int) {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null) {
                    fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
                }
            }
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null) {
                    fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
                }
            }
        }
    }

    /**
     * Left empty; the fixes this screen uses are handled by locationCallback in
     * initializeLocation.
     */
    override fun onLocationChanged(location: Location) {
    }

    /**
     * Pickup accepted: the screen switches to the destination leg, saves that in the session and
     * asks for the destination route, which needs a non-zero myLat.
     */
    override fun requestPickUpSuccess() {
        progressDialog.dismissDialog()
        checkInvalidOrderOf = 0
        isPickUpDeRide = true
        sessionData?.saveIsPickUpDeRide(true)
        viewPickUpDeRideTrue()
        showDirectionToDestination()
    }

    override fun requestPickUpFailed(message: String) {
        Debug.log("pickup","failed")
        // An Invalid Order message, matched ignoring case, triggers a fresh status check while the
        // counter is 0 to 5. Counting from 0, failures one to six retry and the seventh resets the
        // counter, clears the pickup flag and shows the message. A retry does not resend the
        // pickup, because isRequesSwipe is already false: a pickup status switches legs and an
        // accept status keeps the pickup leg.
        if(message.contains("Invalid Order",true)){
            val check = checkInvalidOrderOf <= 5
            if(check){
                checkInvalidOrderOf++
                jenis = "deride"
                requestCheck()
            } else {
                checkInvalidOrderOf = 0
                progressDialog.dismissDialog()
                isPickUpDeRide = false
                sessionData?.saveIsPickUpDeRide(false)
                Toast.makeText(baseContext, message, Toast.LENGTH_LONG).show()
            }
        } else {
            // Any other failure message ends the attempt at once: the counter resets, the order
            // stays on the pickup leg and the server text is shown.
            checkInvalidOrderOf = 0
            progressDialog.dismissDialog()
            isPickUpDeRide = false
            sessionData?.saveIsPickUpDeRide(false)
            Toast.makeText(baseContext, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Cancel accepted: the stored order and its notification are cleared and polling stops before
     * going home and closing this screen.
     */
    override fun requestCancelOrderSuccess() {
        progressDialog.dismissDialog()
        sessionData?.clearPesanan()
        notificationHelper.deleteOrder()
        findViewById<SwitchCompat>(R.id.switch_mulai_bekerja).notChecked()
        Toast.makeText(this, "Pesanan ID-$idTransaksiDeRide berhasil dibatalkan.", Toast.LENGTH_LONG).show()
        counterStop()
        Debug.log("counterTimer","stop in requestCancelOrderSuccess")
        HomeWireframe.getInstance().toView(this)
        finish()
    }

    override fun requestCancelOrderFailed(message: String) {
        progressDialog.dismissDialog()
        Debug.log("error send reason",message)
        Toast.makeText(this, "Terjadi Kesalahan, silahkan coba lagi", Toast.LENGTH_SHORT).show()
    }

    /**
     * dialogLoading is shown only while an SOS is being sent; status false, or any call while no
     * SOS is pending, dismisses it. runOnUiThread lets presenters call this from any thread.
     */
    override fun showLoading(status: Boolean) {
        runOnUiThread{
            if(status && isSendingSOS){
                dialogLoading.showDialog()
            } else {
                dialogLoading.dismissDialog()
            }
        }
    }

    /**
     * Answers arrive as a Pair whose first element tags the kind: check_transaksi, list_reason or
     * sos. Any other tag, or a response that is not a Pair, is ignored.
     */
    override fun requestSuccess(response: Any?) {
        runOnUiThread{
            if(response is Pair<*, *>){
                val tipe = response.first

                if(tipe == "check_transaksi"){
                    // The second element is parsed as JSON text and only its status field is read.
                    val object_ = JSONObject("${response.second}")

                    when (object_.getString("status")) {
                        "accept" ->{
                            progressDialog.dismissDialog()
                            // With status accept, a pending cancel fetches the reason list, a
                            // pending swipe sends the pickup with the current position, and a
                            // plain poll keeps the pickup leg. If the previous poll saw pickup,
                            // the plain poll also rebuilds the view and the route to the pickup.
                            if(isRequestCancel){
                                presenterListReason.getListReason(TYPE)
                            }else if (isRequesSwipe) {
                                isRequesSwipe = false
                                presenterPickUpDeRide.pickUpOrder("$idTransaksiDeRide","$idDriver","${asal?.latitude}","${asal?.longitude}")
                            } else {
                                isPickUpDeRide = false
                                sessionData?.saveIsPickUpDeRide(false)
                                if(tempStatus == "pickup"){
                                    initView()
                                    showDirectionToPickup()
                                }
                            }
                            // tempStatus keeps the last status so the next poll can spot a move
                            // between accept and pickup. It starts empty, so the first poll never
                            // counts as a change.
                            tempStatus = object_.getString("status")
                        }
                        "pickup" ->{
                            progressDialog.dismissDialog()
                            // With status pickup, a swipe opens the cash receipt view and closes
                            // this screen. A plain poll switches to the destination leg and asks
                            // for the destination route only when the last status was accept.
                            if(isRequesSwipe){
                                isRequesSwipe = false
                                DeRideWireframe.getInstance().toStrukPembayaranTunaiView(baseContext)
                                finish()
                            } else {
                                isPickUpDeRide = true
                                sessionData?.saveIsPickUpDeRide(true)
                                viewPickUpDeRideTrue()

                                if(tempStatus == "accept"){
                                    showDirectionToDestination()
                                }
                            }
                            tempStatus = object_.getString("status")
                        }
                        "cancel" ->{
                            // Status cancel stops polling and hands over to toCancel, titled
                            // Deride or Decar by TYPE, or empty for any other type.
                            counterStop()
                            Debug.log("counterTimer","stop in checkCancel")
                            Debug.log("cancel dari","DeRideMulaiPekerjaan")
                            toCancel( if (TYPE.equals("deride", true)) "Deride"
                            else if (TYPE.equals("decar", true)) "Decar" else "",
                                "Orderan anda telah dibatalkan oleh User", id_2)
                        }
                        else ->{}
                    }

                } else if (tipe=="list_reason"){
                    // The reason list arrived for a cancel. The JSON array is read into ListReason
                    // items, polling stops, and the reason sheet opens with TYPE, id_2 and the
                    // driver position; the sheet answers through onCancelDialog or
                    // onRequestCancel.
                    isRequestCancel = false
                    progressDialog.dismissDialog()
                    val tipeToken = object : TypeToken<ArrayList<ListReason>>(){}.type
                    val data = Gson().fromJson<ArrayList<ListReason>>("${response.second}", tipeToken)
                    counterStop()
                    Debug.log("counterTimer","stop in listReason")


                    BottomSheetCancelReasonSearch.newInstance(TYPE, id_2, data,"${asal?.latitude}","${asal?.longitude}")
                            .show(supportFragmentManager, "cancel order")
                } else if (tipe=="sos"){
                    // Clearing the flag keeps showLoading from showing the dialog again.
                    isSendingSOS = false
                    Toast.makeText(this, "Berhasil mengirim pesan darurat", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    override fun requestUpdate(response: Any?) {}

    /**
     * Each pending action is undone on failure. A swipe unchecks the switch and restarts polling,
     * a cancel restarts polling, and both show a retry toast. A failed plain poll changes nothing
     * here, because onFinish already restarted the timer.
     */
    override fun requestFailure(response: String?) {
        runOnUiThread{
            if (isSendingSOS) {
                isSendingSOS = false
            }
            if (isRequesSwipe) {
                isRequesSwipe = false
                progressDialog.dismissDialog()
                findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.notChecked()
                counterStart()
                Toast.makeText(this, "Terjadi Kesalahan, silahkan coba lagi", Toast.LENGTH_SHORT).show()
            }
            if (isRequestCancel) {
                isRequestCancel = false
                progressDialog.dismissDialog()
                counterStart()
                Toast.makeText(this, "Terjadi Kesalahan, silahkan coba lagi", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Replaces the polling timer with one of 5000 ms whose 1000 ms ticks do nothing, so its only
     * effect is a status check every five seconds. onFinish checks and then restarts the same
     * timer, which repeats until counterStop cancels it.
     */
    override fun setupView() {
        Debug.log("setupView", "start")
        counterStop()
        Debug.log("counterTimer","stop in setupView")
        countDownTimer = object : CountDownTimer(5000, 1000) {

            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                requestCheck()
                //restart the timer again
                counterStart()
                Debug.log("counterTimer","start in onFinish Countdown")
            }
        }.start()
    }

    /**
     * The reason sheet was closed without a choice, so polling resumes.
     */
    override fun onCancelDialog() {
        counterStart()
        Debug.log("counterTimer","start in onDismissReason")
    }

    /**
     * An empty reason is treated like closing the sheet and resumes polling. Any other reason
     * stops polling, shows the loading dialog and sends the cancel with the current position;
     * feature is not used.
     */
    override fun onRequestCancel(feature: String, reason: String) {
        if(reason == ""){
            counterStart()
            Debug.log("counterTimer","start in onRequestCancel")
        } else {
            progressDialog.showDialog()
            counterStop()
            Debug.log("counterTimer","stop in onRequestCancel")
            presenterCancelOrderDeRide.cancelOrder(
                idTransaksiDeRide, reason, "${asal?.latitude}", "${asal?.longitude}"
            )
        }
    }

    override fun onCancelSuccess(message: String) {}
    override fun onCancelFailure(message: String) {}

    private var jenis = ""

    private var tempStatus = ""

    /**
     * Removes any earlier callback first, so repeated calls from onConnected or onActivityResult
     * leave one active callback. Updates are requested only if fine location is granted; without
     * it no fixes arrive.
     */
    private fun initializeLocation(){
        locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }
        try{
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        } catch (e: SecurityException){
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        locationCallback = object: LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                for (location in locationResult?.locations ?: throw NullPointerException()){
                    val latitude = location.latitude
                    val longitude = location.longitude
                    // A fix with latitude or longitude of exactly 0.0 is skipped and leaves the
                    // stored position unchanged.
                    if (latitude != 0.0 && longitude != 0.0){
                        myLat = latitude
                        myLon = longitude
                        asal = LatLng(myLat, myLon)

                        findViewById<FloatingActionButton>(R.id.btn_navigation)?.enable()
                        findViewById<FloatingActionButton>(R.id.btn_my_location)?.enable()

                        // Until a route is drawn, each fix asks for the route of the current leg;
                        // onDirectionFinderSuccess ends this.
                        if(!isGetDirectionFinish){
                            if(!isPickUpDeRide){
                                showDirectionToPickup()
                            } else {
                                showDirectionToDestination()
                            }
                        }

                        // No marker yet, on the first fix or after a route redraw cleared the map.
                        // Old driver markers are removed and a new one is placed at tempLocation
                        // if known, else at asal, using the car icon for decar and the driver
                        // picture otherwise.
                        if (marker == null) {
                            markerDriver.forEach {
                                it.remove()
                            }
                            val iconMarker = if(TYPE == "decar"){
                                R.drawable.ic_driver_car
                            } else {
                                R.mipmap.driver
                            }
                            val position = if(tempLocation == null) {
                                asal
                            } else {
                                tempLocation
                            }
                            marker = map?.addMarker(if(position!=null){
                                MarkerOptions().icon(Utils.bitmapDescriptorFromVector(baseContext, iconMarker))
                                    .position(position)
                                    .flat(true).title("Anda")
                            } else {
                                null
                            })

                            marker?.let { markerDriver.add(it) }

                        } else {
                            // The marker already exists: the camera frames the previous fix and
                            // the leg's target, the marker moves to the new fix after 3 s, and the
                            // new fix becomes the next start. Example: with fixes A, B and C, A
                            // creates the marker, B only stores itself, and C moves the marker
                            // from B to C.
                            if(tempLocation != null){
                                cameraUpdateOnLatLngBounds(tempLocation ?: return)
                                animateMarker(tempLocation ?: throw NullPointerException(), asal ?: throw NullPointerException())
                            }
                            tempLocation = LatLng(myLat, myLon)
                        }
                    }
                }
            }
        }
        if (ContextCompat.checkSelfPermission(this@DeRideMulaiPekerjaanView, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient?.requestLocationUpdates(mLocationRequest, locationCallback, null)
        }
    }

    /**
     * Disconnects any previous client before building a new one with this activity as connection
     * and failure listener, then connects, which leads to onConnected. Synchronized keeps two
     * callers from replacing the client at the same time.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mGoogleApiClient?.connect()
    }

    /**
     * Markers drawn by this screen, kept so onDirectionFinderStart can remove them before a
     * redraw.
     */
    private val markerDriver  by lazy {
        ArrayList<Marker>()
    }
    private val markerPickup by lazy {
        ArrayList<Marker>()
    }
    private val markerDestination by lazy {
        ArrayList<Marker>()
    }

    /**
     * After 3 s the marker is turned to the bearing from start to end and moved to end; Handler()
     * posts to the looper of the calling thread.
     */
    private fun animateMarker(start: LatLng, end: LatLng){
        Handler().postDelayed({
            marker?.rotation = getBearing(start, end)
            marker?.position = end
        }, 3000)
    }

    /**
     * Returns a bearing in degrees chosen by quadrant from the absolute latitude and longitude
     * differences. Example: (0,0) to (1,1) gives atan(1/1) = 45, and (1,0) to (0,1) takes the
     * second case, 90 - 45 + 90 = 135. For (0,0) to (0,1), lat is 0, so atan of infinity is 90 and
     * the second case gives 90.
     */
    internal fun getBearing(begin: LatLng, end: LatLng): Float {
        val lat = Math.abs(begin.latitude - end.latitude)
        val lng = Math.abs(begin.longitude - end.longitude)

        return when {
            begin.latitude < end.latitude && begin.longitude < end.longitude -> Math.toDegrees(Math.atan(lng / lat)).toFloat()
            begin.latitude >= end.latitude && begin.longitude < end.longitude -> (90 - Math.toDegrees(Math.atan(lng / lat)) + 90).toFloat()
            begin.latitude >= end.latitude && begin.longitude >= end.longitude -> (Math.toDegrees(Math.atan(lng / lat)) + 180).toFloat()
            begin.latitude < end.latitude && begin.longitude >= end.longitude -> (90 - Math.toDegrees(Math.atan(lng / lat)) + 270).toFloat()
            else -> (-1).toFloat()
        }
    }

    /**
     * Reads the stored order and fills the whole detail sheet, prices, payment and button
     * listeners. It is called from onCreate and again when a poll sees the order return from
     * pickup to accept. Each call rereads isPickUpDeRide from the session, makes new polyline
     * lists and rebuilds the timer through setupView.
     */
    private fun initView(){
        findViewById<View>(R.id.view_detail_defood)?.gone()
        sessionData = SessionData(this)

        polylinesDriver = ArrayList()
        polylinesDestination = ArrayList()
        // The session value is read first; an isPickup extra set to true can only turn the
        // destination leg on, never off.
        isPickUpDeRide = sessionData?.isPickUpDeride() ?: throw NullPointerException()
        TYPE = "${sessionData?.type}"
        setupView()
        jenis = "deride"

        if(intent.hasExtra("isPickup")){

            val boolean = intent?.getBooleanExtra("isPickup",false) ?: throw NullPointerException()
            if(boolean){
                isPickUpDeRide = true
            }
        }

        detailOrderDeride = sessionData?.pesananMasukDeride

        idUser = "${detailOrderDeride?.user?.id}"

        when (detailOrderDeride?.transaksi?.vehicle) {
            "car" -> findViewById<View>(R.id.view_detail_deride)?.findViewById<ImageView>(R.id.icon)?.setImageResource(R.drawable.ic_de_rental_blue)
            "motor" -> findViewById<View>(R.id.view_detail_deride)?.findViewById<ImageView>(R.id.icon)?.setImageResource(R.drawable.ic_de_ride_octagon_background_on)
        }
        messageDialog = "Apakah anda sudah menjemput pelanggan anda?"

        // With no stored order the screen closes here, after only the icon and dialog text were
        // touched.
        if (detailOrderDeride == null){
            finish()
            return
        }
        idTransaksiDeRide = "${detailOrderDeride?.transaksi?.id}"
        id_2 = idTransaksiDeRide

        if(isPickUpDeRide){
            viewPickUpDeRideTrue()
            showDirectionToDestination()
        }else {
            findViewById<View>(R.id.view_detail_deride)?.findViewById<AppCompatButton>(R.id.btn_cancel)?.visible()
        }

        val note = detailOrderDeride?.transaksi?.note
        val price = detailOrderDeride?.transaksi?.price
        val discount = detailOrderDeride?.transaksi?.discount
        // Price and discount are turned into text and parsed as Int. Example: 25000 and 5000 give
        // 20000, formatted as rupiah, while 10000 and 10000 give 0, shown as FREE, as any negative
        // total is too.
        val totalPrice = "$price".toInt() - "$discount".toInt()
        val totalPriceFormatRupiah = if(totalPrice > 0)  Utils.setFormatRupiah(totalPrice) else "FREE"

        // The promo row shows for any discount other than 0.
        if(discount != 0){
            findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.visible()
        }else {
            findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.gone()
        }
        val payment = detailOrderDeride?.transaksi?.payment
        // Only payment desaldo gets the balance icon with no text; every other value is shown with
        // the cash text and wallet icon.
        if(payment == "desaldo"){
            findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.payment_type)?.text = ""
            findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.payment_type)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_de_saldo, 0, 0, 0)
        } else {
            findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.payment_type)?.text = getString(R.string.text_tunai)
            findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.payment_type)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_account_balance_wallet, 0, 0, 0)
        }

        // Coordinates are parsed from their text form; penjemputan and tujuan set from them drive
        // the camera framing and markers.
        val picklat = detailOrderDeride?.transaksi?.picklat
        val latPickUp = "$picklat".toDouble()
        val picklon = detailOrderDeride?.transaksi?.picklon
        val longPickUp = "$picklon".toDouble()

        val destlat = detailOrderDeride?.transaksi?.destlat
        val latDest = "$destlat".toDouble()
        val destlon = detailOrderDeride?.transaksi?.destlon
        val longDest = "$destlon".toDouble()

        penjemputan = LatLng(latPickUp, longPickUp)
        tujuan = LatLng(latDest, longDest)

        findViewById<TextView>(R.id.text_switch_bekerja)?.text = "Geser ketika mulai pekerjaan"

        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_harga_detail)?.text= Utils.setFormatRupiah("$price".toInt())
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_harga_promo)?.text= "- ${Utils.setFormatRupiah("$discount".toInt())}"
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_total_harga)?.text= totalPriceFormatRupiah
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_total)?.text= totalPriceFormatRupiah
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.id_pesanan)?.text= "ID Pesanan $idTransaksiDeRide"
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_harga)?.text= totalPriceFormatRupiah
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_date)?.text= Utils.timestampToDate(this, detailOrderDeride?.transaksi?.createdAt)
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_pickup)?.text= detailOrderDeride?.transaksi?.pickAddress
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_destination)?.text= detailOrderDeride?.transaksi?.destAddress
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_name_top)?.text= detailOrderDeride?.user?.name
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_name_bottom)?.text= detailOrderDeride?.user?.name
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_tujuan)?.text= "Tujuan (${detailOrderDeride?.transaksi?.distance} Km)"
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_catatan)?.text= if(note.equals("")) "-" else note
        findViewById<View>(R.id.view_detail_deride)?.findViewById<CircleImageView>(R.id.image_user)?.let {
            Glide.with(baseContext)?.load(detailOrderDeride?.user?.src?.image)
                ?.placeholder(R.drawable.ic_account_circle)
                ?.error(R.drawable.ic_account_circle)
                ?.into(it)
        }
        val phone = detailOrderDeride?.user?.phone

        findViewById<FloatingActionButton>(R.id.btn_call_center)?.setOnClickListener {
            Utils.dialNumber(getString(R.string.call_center_no), this@DeRideMulaiPekerjaanView)
        }

        findViewById<FloatingActionButton>(R.id.btn_my_location)?.setOnClickListener {
            cameraUpdateOnLatLngBounds(true)
        }

        // Tapping the pickup address reframes the driver and pickup only while on the pickup leg;
        // tapping the destination always frames the full view.
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_pickup)?.setOnClickListener {
            if(!isPickUpDeRide){
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                cameraUpdateOnLatLngBounds(false)
            }
        }

        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_destination)?.setOnClickListener {
            bottomSheetBehavior.state= BottomSheetBehavior.STATE_COLLAPSED
            cameraUpdateOnLatLngBounds(true)
        }
        // Passes the current position and the current leg's target, destination or pickup, to
        // Utils.showRouteOnMap.
        findViewById<FloatingActionButton>(R.id.btn_navigation)?.setOnClickListener {
            if(isPickUpDeRide){
                Utils.showRouteOnMap("${asal?.latitude}",
                    "${asal?.longitude}",
                    detailOrderDeride?.transaksi?.destlat,
                    detailOrderDeride?.transaksi?.destlon, this@DeRideMulaiPekerjaanView)
            }else{
                Utils.showRouteOnMap("${asal?.latitude}",
                    "${asal?.longitude}",
                    detailOrderDeride?.transaksi?.picklat,
                    detailOrderDeride?.transaksi?.picklon, this@DeRideMulaiPekerjaanView)
            }
        }

        findViewById<View>(R.id.view_detail_deride)?.findViewById<FloatingActionButton>(R.id.btn_call_top)?.setOnClickListener {
            Utils.dialNumber(phone, this)
        }

        findViewById<View>(R.id.view_detail_deride)?.findViewById<FloatingActionButton>(R.id.btn_call_bottom)?.setOnClickListener {
            Utils.dialNumber(phone, this)
        }

        findViewById<View>(R.id.view_detail_deride)?.findViewById<FloatingActionButton>(R.id.btn_message_top)?.setOnClickListener {
            Utils.smsNumber(phone, this)
        }

        findViewById<View>(R.id.view_detail_deride)?.findViewById<FloatingActionButton>(R.id.btn_message_bottom)?.setOnClickListener {
            Utils.smsNumber(phone, this)
        }

        findViewById<View>(R.id.view_detail_deride)?.findViewById<AppCompatButton>(R.id.btn_cancel)?.setOnClickListener {
            showMessageCancel()
        }

        // Only a change to checked opens the confirm dialog, so the notChecked calls elsewhere
        // reset the switch without side effects.
        findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.setOnCheckedChangeListener { button, change ->
            if(change)showDialogMengerjakan()
        }

        findViewById<CardView>(R.id.btn_emergency)?.visible()
        // The SOS dialog's OK sends the last stored position, 0.0, 0.0 before the first fix.
        // isSendingSOS makes showLoading show the loading dialog for this call.
        findViewById<CardView>(R.id.btn_emergency)?.setOnClickListener(SosButtonClickListener(this))
    }

    private fun initBottomSheetView(){
        // The !! needs layout_bottom_sheet_detail inside view_detail_deride; onCreate fails
        // without it.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.layout_bottom_sheet_detail)!!)

        findViewById<View>(R.id.view_detail_deride)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Peek height follows the summary block, 300 px plus parent_to_show_first's
                // height, and view_bottom is 200 px taller than the peek. Example: a 400 px block
                // gives a peek of 700 and view_bottom 900.
                bottomSheetBehavior.peekHeight = 300 + ("${findViewById<View>(R.id.view_detail_deride)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.height}".toInt())
                // Only a changed height is applied: applying it asks for another layout pass.
                if (findViewById<View>(R.id.view_bottom)?.layoutParams?.height != 200 + bottomSheetBehavior.peekHeight) {
                findViewById<View>(R.id.view_bottom)?.layoutParams?.height = 200 + bottomSheetBehavior.peekHeight
                findViewById<View>(R.id.view_bottom)
                    ?.layoutParams = findViewById<View>(R.id.view_bottom)
                    ?.layoutParams
                }
            }
        })

        // The sheet cannot be swiped away, so it only moves between collapsed and expanded.
        bottomSheetBehavior.isHideable = false

        // Switches the detail layout between its expanded and collapsed look
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> viewWhileExpand()
                    BottomSheetBehavior.STATE_COLLAPSED -> if (isFromExpand) viewWhileCollapse()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Shows the full detail look: marquee addresses, the status bar view, name and date, with the
     * short price and user info hidden. The layout listener added on the first expand also sets
     * the map's bottom padding to 530 px plus the summary height, for example 930 for a 400 px
     * block.
     */
    internal fun viewWhileExpand(){
        isFromExpand = true

        val vto = if (isExpandLayoutListenerAdded) null else findViewById<View>(R.id.view_detail_deride)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.viewTreeObserver
        if (vto != null) isExpandLayoutListenerAdded = true
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                bottomSheetBehavior.peekHeight = 300 + ("${findViewById<View>(R.id.view_detail_deride)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.height}".toInt())
                if (findViewById<View>(R.id.view_bottom)?.layoutParams?.height != 200 + bottomSheetBehavior.peekHeight) {
                findViewById<View>(R.id.view_bottom)?.layoutParams?.height = 200 + bottomSheetBehavior.peekHeight
                findViewById<View>(R.id.view_bottom)
                    ?.layoutParams= findViewById<View>(R.id.view_bottom)
                    ?.layoutParams
                }
                val maxHeightCanvasDriver = 530 + ("${findViewById<View>(R.id.view_detail_deride)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.height}".toInt())
                map?.setPadding(0, 100, 0, maxHeightCanvasDriver)
            }
        })

        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_pickup)?.maxLines = Int.MAX_VALUE
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_destination)?.maxLines = Int.MAX_VALUE
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_pickup)?.ellipsize = TextUtils.TruncateAt.MARQUEE
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_destination)?.ellipsize = TextUtils.TruncateAt.MARQUEE
        findViewById<View>(R.id.view_status_bar)?.visible()

        findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.layout_bottom_sheet_detail)?.setBackgroundColor(Color.parseColor("#ffffff"))
        // Started before the visibility changes below so the sheet animates them.
        findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.layout_bottom_sheet_detail)?.let { TransitionManager.beginDelayedTransition(it) }
        findViewById<View>(R.id.view_detail_deride)?.findViewById<LinearLayout>(R.id.view_name)?.visible()
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_date)?.visible()
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_harga)?.gone()
        findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.info_user)?.gone()
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_swipe_up)?.text = "Geser ke bawah untuk menutup detail"
    }
    /**
     * Restores the compact look with two-line ellipsized addresses, then waits 1 s before fitting
     * the camera on the full view again.
     */
    internal fun viewWhileCollapse() {
        isFromExpand = false

        findViewById<View>(R.id.view_status_bar)?.invisible()
        findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.layout_bottom_sheet_detail)?.background =
                ContextCompat.getDrawable(baseContext, R.drawable.view_shape_white)
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_pickup)?.maxLines = 2
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_destination)?.maxLines = 2
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_pickup)?.ellipsize = TextUtils.TruncateAt.END
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.alamat_destination)?.ellipsize = TextUtils.TruncateAt.END
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_harga)?.visible()
        findViewById<View>(R.id.view_detail_deride)?.findViewById<RelativeLayout>(R.id.info_user)?.visible()
        findViewById<View>(R.id.view_detail_deride)?.findViewById<LinearLayout>(R.id.view_name)?.gone()
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_date)?.gone()
        findViewById<View>(R.id.view_detail_deride)?.findViewById<TextView>(R.id.text_swipe_up)?.text = "Geser ke atas untuk melihat detail"

        Handler().postDelayed({
            cameraUpdateOnLatLngBounds(true)
        },1000)
    }

    /**
     * Switches the screen to the destination leg: the dialog question changes, cancel is hidden,
     * the switch text changes and the switch is reset for the next swipe.
     */
    private fun viewPickUpDeRideTrue(){
        messageDialog = "Apakah anda telah mengantarkan pelangaan anda ke tujuan?"
        findViewById<View>(R.id.view_detail_deride)?.findViewById<AppCompatButton>(R.id.btn_cancel)?.gone()
        findViewById<TextView>(R.id.text_switch_bekerja)?.text = "Geser ketika pekerjaan selesai"
        findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.notChecked()
    }

    /**
     * Decar orders are checked as deride; every other TYPE is sent unchanged, with id_2 as the
     * order id.
     */
    private fun requestCheck() {
        val jenis_ = if(TYPE.equals("decar",true)){
            "deride"
        } else {
            TYPE
        }
        presenterCekStatus.check(jenis_, id_2)
    }

    /**
     * counterStart and counterStop work on the one timer built by setupView; while countDownTimer
     * is null they only log.
     */
    private fun counterStart(){
        Debug.log("counterTimer","start")
        countDownTimer?.start()
    }

    private fun counterStop(){
        Debug.log("counterTimer","stop")
        countDownTimer?.cancel()
    }

    /**
     * On Android M and later, the client is built and the my-location layer turned on only if fine
     * location is already granted; older versions do both unconditionally. Nothing here asks for
     * the permission. The camera starts at a fixed point with zoom 8 until a route or fix moves
     * it.
     */
    private fun setUpMap() {
        map?.mapType = GoogleMap.MAP_TYPE_NORMAL
        map?.uiSettings?.isMyLocationButtonEnabled = false
        // Keeps the map's bottom padding at 530 px plus the summary height on every layout pass,
        // so camera fits account for the sheet.
        findViewById<View>(R.id.view_detail_deride)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val maxHeightCanvasDriver = 530 + ("${findViewById<View>(R.id.view_detail_deride)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.height}".toInt())
                map?.setPadding(0, 100, 0, maxHeightCanvasDriver)
            }
        })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient()
                map?.isMyLocationEnabled = true
                map?.uiSettings?.isCompassEnabled = true
            }
        } else {
            buildGoogleApiClient()
            map?.isMyLocationEnabled = true
            map?.uiSettings?.isCompassEnabled = true
        }
        val location = LatLng(-8.1178378, 112.0683385)
        this.moveCameraWihoutAnimation(location)
    }

    /**
     * Uses the last fix as origin and the order's pickup as target; DirectionFinder reports back
     * through onDirectionFinderStart and onDirectionFinderSuccess on this activity.
     */
    private fun showDirectionToPickup() {
        try {
            val katama_lokasi = "$myLat, $myLon"
            val lat_ = detailOrderDeride?.transaksi?.picklat
            val long_ = detailOrderDeride?.transaksi?.picklon
            val lat = "$lat_".toDouble()
            val long = "$long_".toDouble()
            penjemputan = LatLng(lat,long)
            val pencarian = "$lat, $long"
            isDirectionFirst = true
            DirectionFinder(this, this.baseContext, katama_lokasi, pencarian).execute()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    private fun showDirectionToDestination() {
        try {
            val lat_ = detailOrderDeride?.transaksi?.destlat
            val long_ = detailOrderDeride?.transaksi?.destlon
            // While myLat is still 0.0, no route is requested.
            if(myLat != 0.0){
                val katama_lokasi = "$myLat, $myLon"
                val pencarian = "$lat_, $long_"
                isDirectionFirst = false
                DirectionFinder(this, this.baseContext, katama_lokasi, pencarian).execute()
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    private fun moveCameraWihoutAnimation(location: LatLng) {
        runOnUiThread {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    location, 8f)
            map?.moveCamera(cameraUpdate)
        }
    }

    /**
     * With a known position it frames the driver and destination, plus the pickup on the pickup
     * leg; with isShowAll false it frames the driver and pickup. Both use a screen-sized box with
     * 50 px padding. Without a fix it zooms to 16 on the current leg's target.
     */
    private fun cameraUpdateOnLatLngBounds(isShowAll: Boolean){
        /**
         * Set Camera position
         */
            val width = this.resources.displayMetrics.widthPixels
            val height = this.resources.displayMetrics.heightPixels
            val builder = LatLngBounds.Builder()
            if(asal != null) {
                if (isShowAll){
                    builder.include(asal)
                    builder.include(tujuan)
                    if (!isPickUpDeRide) builder.include(penjemputan)
                    map?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),width, height,50))
                } else {
                    builder.include(asal)
                    builder.include(penjemputan)
                    map?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),width, height,50))
                }

            } else {
                map?.animateCamera(CameraUpdateFactory.newLatLngZoom( if (isPickUpDeRide) tujuan else penjemputan, 16F))
            }
    }

    /**
     * Frames a given point and the current leg's target; the location callback passes the previous
     * fix here.
     */
    private fun cameraUpdateOnLatLngBounds(positionOne: LatLng){
        /**
         * Set Camera position
         */
        val width = this.resources.displayMetrics.widthPixels
        val height = this.resources.displayMetrics.heightPixels
        val positionTwo = if (isPickUpDeRide) tujuan!! else penjemputan!!
        val builder = LatLngBounds.Builder()
        builder.include(positionOne)
        builder.include(positionTwo)
        val bounds = builder.build()
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height,50)
        map?.animateCamera(cu)
    }

    /**
     * Closes any of the three confirmation dialogs still open, so onDestroy leaves none showing
     * over the finished activity.
     */
    private fun dismisDialog() {
        dialogBatalkan?.dismiss()
        dialogMengerjakan?.dismiss()
        dialogCannotCancel?.dismiss()
    }

    /**
     * Confirming stops polling and marks a swipe, so the status answer in requestSuccess decides
     * the next step; declining resumes polling and unchecks the switch. Back and outside taps
     * cannot close this dialog.
     */
    private fun showDialogMengerjakan() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageDialog)
                .setCancelable(false)
                .setPositiveButton("Ya") { dialog, _ ->
                    dialog.dismiss()
                    counterStop()
                    Debug.log("counterTimer", "stop in dialogMengerjakan")
                    progressDialog.showDialog()
                    isRequesSwipe = true
                    requestCheck()
                }.setNegativeButton("Tidak") { dialog, _ ->
                    dialog.dismiss()
                    counterStart()
                    Debug.log("counterTimer", "start in tidak mengerjakan")
                    findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.notChecked()
                }
        dialogMengerjakan = builder.create()
        dialogMengerjakan?.show()
    }

    /**
     * On the destination leg cancelling is refused at once. The Ya button checks the leg again
     * before starting the status check that leads to the reason list.
     */
    private fun showMessageCancel() {
        if (isPickUpDeRide) showMessageCannotCancel()
        else {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Apakah Anda yakin ingin membatalkan pesanan ini?")
                    .setPositiveButton("Ya") { dialog, _ ->
                        dialog.dismiss()
                        progressDialog.showDialog()
                        if(isPickUpDeRide){
                            showMessageCannotCancel()
                        } else {
                            counterStop()
                            Debug.log("counterTimer","stop in membatalkan pesanan")
                            isRequestCancel = true
                            requestCheck()
                        }

                    }.setNegativeButton("Tidak") { dialog, _ ->
                        dialog?.dismiss()
                        counterStart()
                        Debug.log("counterTimer","start in tidak membatalkan pesanan")
                    }
            dialogBatalkan = builder.create()
            dialogBatalkan?.show()
        }
    }

    private fun showMessageCannotCancel() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Mohon maaf anda tidak bisa membatalkan pesanan. Mohon selesaikan pesanan ini.")
                .setPositiveButton("Oke") { dialog, _ ->
                    dialog.dismiss()
                    // Hides the cancel button once the refusal is acknowledged.
                    findViewById<View>(R.id.view_detail_deride)?.findViewById<AppCompatButton>(R.id.btn_cancel)?.gone()
                }
        dialogCannotCancel = builder.create()
        dialogCannotCancel?.show()
    }
    /**
     * Opens the cancel notice with the order id, body and title, reusing an existing instance
     * through CLEAR_TOP and SINGLE_TOP. Polling stops and the order notification is removed before
     * this screen finishes.
     */
    private fun toCancel(title: String, body: String, idTransaksi: String) {
        val notifikasi = Intent(this, NotifikasiCancelPesananActivity::class.java)
        notifikasi.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        notifikasi.putExtra("idTransaksi", idTransaksi)
        notifikasi.putExtra("body", body)
        notifikasi.putExtra("title", title)
        counterStop()
        Debug.log("counterTimer","stop in toCancel")
        notificationHelper.deleteOrder()
        startActivity(notifikasi)
        finish()
    }
}
