/*
 * Runs the driver's screen for a food order in progress: a map with the route, and a bottom sheet
 * with the order, its cost breakdown and contact buttons. initView reads the order from session
 * data, onCreate asks the server for it once, and the answer is saved back and shown again. While
 * the screen is resumed, a timer checks the transaction status every five seconds. Location flows
 * from the Google API client connection, through a location settings check, into a fused location
 * callback, and its fixes ask DirectionFinder for a route until one is drawn. The switch and the
 * cancel button set a request flag and force a status check, and requestSuccess reads that flag to
 * decide what happens next.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DeExpress.Route
import co.id.evdavel.dedriver.Entities.Model.ListReason
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang_
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Keranjang__
import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Entities.Model.Defood.New.User as UserDetailTransaksi
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesanan.DetailPesananIteractor
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesanan.DetailPesananPresenter
import co.id.evdavel.dedriver.Modules.DeFood.DetailPesananView
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaan.MulaiPekerjaanInteractor
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaan.MulaiPekerjaanPresenter
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaanView
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk.PesananMasukInteractor
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk.PesananMasukPresenter
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasukView
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Modules.checktransaction.CheckTransactionPresenter
import co.id.evdavel.dedriver.Modules.listreason.ListReasonPresenter
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Adapter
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
import co.id.evdavel.dedriver.Views.ViewHolders.DeFood.DefoodPesananDetailSelesaiViewHolder

import com.bumptech.glide.Glide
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
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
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
import java.lang.reflect.Type

import kotlin.properties.Delegates

import org.json.JSONObject

/**
 * One activity receives the results of the map, the Google API client, the direction finder, the
 * cancel-reason bottom sheet and four presenters, so every status, route and detail answer returns
 * through the overrides below. Several of those overrides are left empty.
 */
class DeFoodMulaiPekerjaanView : PesananBaseActivity(), OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        DirectionFinderListener, GoogleApiClient.OnConnectionFailedListener,
        BottomSheetCancelReasonSearch.CancelActionReasonListener, ViewNetworkState, IView, DetailPesananView,
        MulaiPekerjaanView, PesananMasukView{

    /**
     * The driver's last usable position. It stays 0.0 until a fix arrives, and the two route
     * methods test myLat against 0.0 to know whether a fix exists yet.
     */
    private var myLat = 0.0
    private var myLon = 0.0
    /**
     * Driver position from the latest fix. It is null until then, and cameraUpdateOnLatLngBounds
     * falls back to a single-point zoom while it is null.
     */
    private var asal: LatLng? = null
    /**
     * Restaurant point, built in initView from the order's mitralat/mitralon. It is the route
     * target and marker before pickup.
     */
    private var penjemputan: LatLng? = null
    /**
     * Customer point, built from userlat/userlon. It is the route target after pickup and is
     * always included in the camera bounds once the driver's position is known.
     */
    private var tujuan: LatLng? = null
    private var mLocationRequest: LocationRequest? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var mapFrag: SupportMapFragment? = null

    var map: GoogleMap? = null
    /**
     * Route lines currently on the map. initView creates this as an ArrayList, which
     * onDirectionFinderSuccess casts to so it can add to it, and onDirectionFinderStart removes
     * these lines before a new route is drawn.
     */
    private var polylinesDriver: List<Polyline>? = null
    private var polylinesDestination: List<Polyline>? = null

    private var pesananMasuk: PesananMasuk? = null
    /**
     * True once the food has been picked up. It chooses the route target, the route colour, the
     * camera framing, the navigation target and whether cancelling is allowed.
     */
    private var isPickUp = false
    /**
     * Set when the driver confirms the swipe dialog. The next "accept" or "pickup" status answer
     * then moves to the next screen instead of only refreshing this one.
     */
    private var isRequesSwipe = false
    /**
     * Set when the driver confirms cancelling. An "accept" status answer then loads the list of
     * cancel reasons, so cancelling only goes ahead while the server still reports the order as
     * accepted.
     */
    private var isRequestCancel = false
    /**
     * Set when a poll reports "accept" after "pickup", so initView keeps the order not picked up.
     */
    private var isAcceptFromPoll = false
    /**
     * Keeps viewWhileExpand from adding another global layout listener each time the sheet
     * expands. A listener stays registered once added.
     */
    private var isExpandLayoutListenerAdded = false

    private var dialogBatalkan: AlertDialog? = null
    private var dialogCannotCancel: AlertDialog? = null
    private var dialogMengerjakan: AlertDialog? = null
    private var isDirectionFirst = false
    /**
     * Becomes true after the first route is drawn. From then on, location fixes only move the
     * driver marker and no longer request a new route.
     */
    private var isGetDirectionFinish = false
    /**
     * The single polling timer. setupView replaces it, and counterStart/counterStop restart or
     * cancel that same instance.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Lateinit: it is assigned in initBottomSheetView during onCreate, so onBackPressed and the
     * address click listeners depend on that call having run.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Presenters are created lazily on first use. Each receives this activity as the view that
     * gets its success and failure callbacks.
     */
    private val presenterCancel by lazy {
        MulaiPekerjaanPresenter(
            MulaiPekerjaanInteractor(AppApiClient.MainClient()),
            this,
            this
        )
    }
    private val progressDialog: DialogLoading by lazy {
        DialogLoading(this)
    }
    private val notificationHelper: NotificationHelper by lazy {
        NotificationHelper(this)
    }
    /**
     * Status poller: its answers arrive in requestSuccess as a Pair whose first element is
     * "check_transaksi".
     */
    private val presenterCekStatus: CheckTransactionPresenter by lazy {
        CheckTransactionPresenter(this, this.baseContext)
    }
    private val presenterListReason: ListReasonPresenter by lazy {
        ListReasonPresenter(this)
    }
    private val presenter: DetailPesananPresenter by lazy {
        DetailPesananPresenter(
            DetailPesananIteractor(AppApiClient.MainClient()),
            this,
            this
        )
    }
    private val pesananMasukPresenter: PesananMasukPresenter by lazy {
        PesananMasukPresenter(
            PesananMasukInteractor(AppApiClient.MainClient()),
            this,
            this
        )
    }

    private val idDriver: String? by lazy { sessionData?.idUser }
    private var jenis: String = ""
    /**
     * Service type read from the session in initView. It is sent with status checks and
     * cancel-reason lookups and turned into the title of the cancel notice.
     */
    private var TYPE: String = ""
    /**
     * Transaction id. It is empty until initView fills it from the stored order, which is why
     * onCreate calls initView before asking for the transaction detail.
     */
    private var id_2: String = ""
    /**
     * Filled only when the detail answer carries a non-empty restaurant phone number; the
     * restaurant call and message buttons dial whatever is stored here.
     */
    private var phoneNumberRestoran: String = ""
    private var checkInvalidOrderOf = 0
    /**
     * Text of the swipe confirmation dialog. It asks about buying the food before pickup, and
     * viewPickUpTrue switches it to a question about delivery.
     */
    private var messageDialog = ""
    /**
     * Markers are kept in lists so onDirectionFinderStart and each new location fix can remove the
     * ones already on the map.
     */
    private val markerDriver: ArrayList<Marker> by lazy { arrayListOf<Marker>() }
    private val markerPickup: ArrayList<Marker> by lazy { arrayListOf<Marker>() }
    private val markerDestination: ArrayList<Marker> by lazy { arrayListOf<Marker>() }

    var isFromExpand = false
    /**
     * Status from the previous poll answer. Comparing it with the new one detects a change between
     * "accept" and "pickup", which triggers a redraw of the route.
     */
    private var tempStatus:String = ""

    override var networkState: NetworkingState by DeFoodMulaiPekerjaanViewStateObservable<NetworkingState>(NetworkingState.Create(), this)

    /**
     * Start-up order matters here. The map loads asynchronously and arrives in onMapReady. The
     * bottom sheet is set up before initView because the lateinit behavior must exist first.
     * initView runs before the detail request so that id_2 is already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mulai_pekerjaan_view)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        mapFrag = supportFragmentManager.findFragmentById(R.id.mapview) as SupportMapFragment
        mapFrag?.getMapAsync(this)
        initBottomSheetView()
        initView()
        pesananMasukPresenter.getDetailTransaksi(id_2)
    }

    /**
     * Back first collapses an expanded detail sheet. Only from the collapsed state does it leave
     * the screen.
     */
    override fun onBackPressed() {
        if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Hides the app's own notifications while this screen is in front, clears the swipe switch and
     * restarts the status polling.
     */
    override fun onResume() {
        super.onResume()
        AppContext.setShouldViewNotification(false)
        findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.let { notChecked(it) }
        // Location updates stopped in onPause are requested again only when the client is
        // connected and initializeLocation has already created the client and callback. On the
        // first resume nothing is requested here; onConnected starts the updates instead.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected && fusedLocationProviderClient != null && locationCallback != null) {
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
        }
        setupView()
    }

    /**
     * Polling and location updates stop while the screen is not in front, and notifications may be
     * shown again.
     */
    override fun onPause() {
        super.onPause()
        counterStop()
        AppContext.setShouldViewNotification(true)

        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient!!.removeLocationUpdates(locationCallback)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        counterStop()
    }

    /**
     * Besides stopping the timer and location updates, it closes any open alert dialog and
     * disconnects the Google API client built in buildGoogleApiClient.
     */
    override fun onDestroy() {
        super.onDestroy()
        counterStop()
        dismisDialog()
        AppContext.setShouldViewNotification(true)
        networkState = NetworkingState.Destroy()

        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient!!.removeLocationUpdates(locationCallback)
            }
        }
        mGoogleApiClient?.disconnect()
    }

    /**
     * Receives the answer of the location settings dialog opened from onConnected. Other request
     * codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // After pickup it starts location directly. Before pickup it rebuilds the API
                    // client, which runs onConnected and its settings check again.
                    if (isPickUp) initializeLocation() else buildGoogleApiClient()
                }
                Activity.RESULT_CANCELED -> {
                    // If the driver refuses to turn location on, the screen closes.
                    finish()
                }
            }
        }
    }

    /**
     * The map arrives asynchronously after getMapAsync in onCreate. Until then, map is null and
     * every map?. call in this class does nothing.
     */
    override fun onMapReady(p0: GoogleMap?) {
        this.map = p0

        setUpMap()
    }

    /**
     * Handles two answer kinds: periodic or forced status checks ("check_transaksi", a JSON object
     * with a "status" field) and cancel reasons ("list_reason", a JSON array). The work is posted
     * to the UI thread because views are changed.
     */
    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            if (response is Pair<*, *>) {
                if (response.first == "check_transaksi") {
                    val data = JSONObject(response.second.toString())
                    when (data.getString("status")) {
                        "accept" -> {
                            // A poll answer can arrive while a forced request shows the loading
                            // dialog, so every handled status closes it first.
                            progressDialog.dismissDialog()
                            // A confirmed cancel still needs the order to be "accept": only then
                            // is the reason list fetched, and its answer returns here as
                            // "list_reason".
                            if (isRequestCancel) {
                                isRequestCancel = false
                                presenterListReason.getListReason(TYPE)
                            } else if (isRequesSwipe) {
                                isRequesSwipe = false
                                DefoodWireframe.getInstance().toKonfirmasiHargaView(applicationContext)
                            } else {
                                // A plain poll says the order is accepted, so the pickup flag is
                                // cleared. isAcceptFromPoll makes initView keep it cleared even if
                                // the intent or stored status says otherwise.
                                isPickUp = false
                                isAcceptFromPoll = true
                                // Only when the previous answer was "pickup" is the screen rebuilt
                                // and the route to the restaurant requested. Repeated "accept"
                                // answers change nothing visible.
                                if(tempStatus == "pickup"){
                                    initView()
                                    showDirectionToPickup()
                                 }
                            }
                            // Any other status string matches no branch and leaves tempStatus
                            // unchanged.
                            tempStatus = "accept"
                        }
                        "pickup" -> {
                            progressDialog.dismissDialog()
                            // Swipe confirmed after pickup: it opens the cash receipt screen and
                            // finishes this one.
                            if (isRequesSwipe) {
                                isRequesSwipe = false
                                DefoodWireframe.getInstance().toStrukPembayaranTunaiView(applicationContext)
                                finish()
                            } else {
                                // A plain poll reporting pickup switches the screen to delivery
                                // mode. A new route to the customer is requested only on the
                                // change from "accept", so repeated "pickup" answers do not
                                // redraw.
                                isPickUp = true
                                isAcceptFromPoll = false
                                viewPickUpTrue()
                                if(tempStatus == "accept"){
                                    showDirectionToDestination()
                                }
                            }
                            tempStatus = "pickup"
                        }
                        "cancel" -> {
                            // The customer cancelled: polling stops and the driver is sent to the
                            // cancel notice.
                            counterStop()
                            // "deride" and "decar" are matched case-insensitively and turned into
                            // capitalised titles; any other type is passed on unchanged.
                            toCancel(when {
                                TYPE.equals("deride", true) -> "Deride"
                                TYPE.equals("decar", true) -> "Decar"
                                else -> TYPE
                            }, "Orderan anda telah dibatalkan oleh User", id_2)
                        }
                    }
                } else if (response.first == "list_reason") {
                    progressDialog.dismissDialog()
                    // The reason payload must be a JSON array of {"text": …} objects. It is handed unchanged
                    // to the cancel bottom sheet.
                    val listType: Type = object : TypeToken<ArrayList<ListReason>>() {}.type
                    val data = Gson().fromJson<ArrayList<ListReason>>(
                        response.second.toString(),
                        listType
                    )
                    // Polling stays stopped while the reason sheet is open. The sheet restarts it
                    // through onCancelDialog or onRequestCancel with an empty reason.
                    counterStop()
                    // asal?.latitude.toString() gives the text "null" when no fix has arrived, so
                    // the sheet then receives that text as coordinates.
                    BottomSheetCancelReasonSearch.newInstance(
                        TYPE,
                        id_2,
                        data,
                        asal?.latitude.toString(),
                        asal?.longitude.toString()
                    )
                        .show(supportFragmentManager, "cancel order")
                }
            }
        }
    }

    /**
     * Starts the status polling. The old timer is cancelled first so that only one loop runs.
     */
    override fun setupView() {
        counterStop()
        // The five-second countdown ticks every second but only acts in onFinish.
        countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onFinish() {
                requestCheck()
                // Restarting the same timer from onFinish makes it a loop: a check roughly every
                // five seconds, for example at 5 s, 10 s and 15 s after onResume, until
                // counterStop cancels it.
                counterStart()
            }

            override fun onTick(millisUntilFinished: Long) {

            }

        }.start()
    }

    /**
     * Runs once the API client connects. It builds the location request, then checks that device
     * settings allow it before any updates start.
     */
    override fun onConnected(p0: Bundle?) {
        // Updates come every 30 s, or as often as every 5 s when another app receives fixes, and
        // only after a move of at least 10 m, at high accuracy.
        mLocationRequest = LocationRequest()
        mLocationRequest?.interval = 30000
        mLocationRequest?.fastestInterval = 5000
        mLocationRequest?.smallestDisplacement = 10f
        mLocationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        var builder = LocationSettingsRequest.Builder().apply {
            addLocationRequest(mLocationRequest!!)
            setAlwaysShow(true)
        }

        // A success goes straight to initializeLocation. RESOLUTION_REQUIRED opens the system
        // dialog whose answer arrives in onActivityResult.
        val task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
        task?.addOnCompleteListener {
            try {
                val locationSettingsResponse = it.getResult(ApiException::class.java)
                initializeLocation()
            } catch (ex: ApiException) {
                // Status codes other than RESOLUTION_REQUIRED are not handled, and in that case no
                // location updates are started.
                when (ex.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        val resolvableApiException = ex as ResolvableApiException
                        resolvableApiException.startResolutionForResult(
                            this,
                            REQUEST_CHECK_SETTINGS
                        )
                    } catch (e: IntentSender.SendIntentException) {

                    } catch (e: ClassCastException) {

                    }
                }
            }
        }
    }

    /**
     * On suspension or connection failure, updates are removed only while the client still reports
     * itself as connected.
     */
    override fun onConnectionSuspended(p0: Int) {
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient!!.removeLocationUpdates(locationCallback)
            }
        }
    }

    /**
     * Clears the old route and every marker before a new route is drawn. The driver marker comes
     * back with the next location fix.
     */
    override fun onDirectionFinderStart() {
        polylinesDriver?.forEach { it.remove() }
        markerDriver.forEach {
            it.remove()
        }
        markerPickup.forEach {
            it.remove()
        }
        markerDestination.forEach {
            it.remove()
        }
    }

    /**
     * Draws each returned route, adds the restaurant and customer markers, frames the camera and
     * enables navigation. Each route in the list adds its own pair of markers.
     */
    override fun onDirectionFinderSuccess(routes: List<Route>) {
        routes.forEach {
            // Colour tells the leg apart: colorPrimary for the leg to the customer after pickup,
            // red for the leg to the restaurant.
            val color = if (isPickUp) R.color.colorPrimary else R.color.red
            val polylineOptions = PolylineOptions()
                .geodesic(true)
                .color(ContextCompat.getColor(baseContext, color))
                .width(8f)
                .startCap(SquareCap())
                .endCap(SquareCap())
            it.points.forEach {
                polylineOptions.add(it)
            }
            // Lines are kept in polylinesDriver so the next onDirectionFinderStart can remove
            // them.
            map?.addPolyline(polylineOptions)?.let {
                (polylinesDriver as ArrayList<Polyline>).add(it)
            }
            map?.apply {
                // The marker options are null when penjemputan or tujuan has not been set by
                // initView, and markers are only kept in their lists when addMarker returns one.
                val pickupMarker = addMarker(
                    penjemputan?.let { position ->
                        MarkerOptions()
                            .icon(Utils.bitmapDescriptorFromVector(baseContext, R.drawable.ic_restoran))
                            .position(position)
                            .title(pesananMasuk?.detail?.alamatRestoran)
                    }
                )
                if (pickupMarker != null)
                    markerPickup.add(pickupMarker)
            }
            map?.apply {
                val destinationMarker = addMarker(
                    tujuan?.let { position ->
                        MarkerOptions()
                            .icon(Utils.bitmapDescriptorFromVector(baseContext, R.drawable.ic_location_blue))
                            .position(position)
                            .title(pesananMasuk?.detail?.alamatUser)
                    }
                )
                if (destinationMarker != null)
                    markerDestination.add(destinationMarker)
            }
            // Frames driver, customer and, before pickup, the restaurant, then marks the route
            // done so location fixes stop requesting new ones.
            cameraUpdateOnLatLngBounds(true)
            isGetDirectionFinish = true

            findViewById<FloatingActionButton>(R.id.btn_navigation)?.enable()

        }
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient!!.removeLocationUpdates(locationCallback)
            }
        }
    }

    /**
     * Shows the cart lines from the first cart group only. A missing or empty cart list gives an
     * empty list, not an error.
     */
    override fun getDetailPesananSuccess(objects: Keranjang, phone: String) {
        findViewById<View>(R.id.view_detail_defood)?.findViewById<ProgressBar>(R.id.progress_list_pesanan)?.gone()
        val listKeranjang: List<Keranjang_>? = objects.keranjang
        // Example: for a cart with groups [A, B], only A's items are listed; with no groups, the
        // list is empty.
        val listBelanja: List<Keranjang__> = listKeranjang?.firstOrNull()?.keranjang.orEmpty()

        setListKeranjang(listBelanja)
        listBelanja.forEach {
            it.jumlah.toString().toInt()
        }

        // An empty phone number hides the restaurant contact row, so the restaurant buttons are
        // only reachable with a number set.
        if (phone != "") {
            phoneNumberRestoran = phone
            findViewById<LinearLayout>(R.id.parent_call_restoran)?.visible()
        } else {
            findViewById<LinearLayout>(R.id.parent_call_restoran)?.gone()
        }
    }

    override fun getDetailPesananFailure(message: String) {
        findViewById<View>(R.id.view_detail_defood)?.findViewById<ProgressBar>(R.id.progress_list_pesanan)?.gone()
    }

    /**
     * Any failed request closes the loading dialog. Only a driver-started swipe or cancel also
     * clears its flag, resets the switch and resumes polling; a failed periodic poll just waits
     * for the next tick.
     */
    override fun requestFailure(response: String?) {
        runOnUiThread {
            progressDialog.dismissDialog()
            if (isRequesSwipe || isRequestCancel) {
                isRequesSwipe = false
                isRequestCancel = false
                findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.let { notChecked(it) }
                counterStart()
            }
        }
    }

    /**
     * Opens the cancel notice on top with this transaction id, removes the order notification and
     * closes this screen.
     */
    private fun toCancel(title: String, body: String, idTransaksi: String) {
        Debug.log("cancel dari", "DeFoodMulaiPekerjaan")
        val i = Intent(this, NotifikasiCancelPesananActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP lets an existing notice activity be reused, and NEW_TASK
        // allows starting it from this context.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK
        i.putExtra("idTransaksi", idTransaksi)
        i.putExtra("body", body)
        i.putExtra("title", title)
        counterStop()
        notificationHelper.deleteOrder()
        startActivity(i)
        finish()
    }

    /**
     * The driver's cancel went through: the stored order is cleared, so a later initView would
     * find none and finish.
     */
    override fun cancelOrderSuccess(message: String) {
        progressDialog.dismissDialog()
        counterStop()
        progressDialog.dismissDialog()
        sessionData?.clearPesanan()
        notificationHelper.deleteOrder()
        notChecked(findViewById<SwitchCompat>(R.id.switch_mulai_bekerja))
        Toast.makeText(this, "Pesanan ID-" + id_2 + " berhasil dibatalkan.", Toast.LENGTH_LONG).show()
        HomeWireframe.getInstance().toView(this)
        finish()
    }

    override fun cancelOrderFailure(message: String) {
        progressDialog.dismissDialog()
        Debug.log("error send reason", message)
        Toast.makeText(this, "Terjadi Kesalahan, silahkan coba lagi", Toast.LENGTH_SHORT).show()
    }

    /**
     * The reason sheet was closed without choosing, so polling resumes.
     */
    override fun onCancelDialog() {
        counterStart()
    }

    /**
     * An empty reason counts as backing out. Otherwise the cancel is sent with the driver's last
     * coordinates, which are 0.0 if no fix has arrived.
     */
    override fun onRequestCancel(feature: String, reason: String) {
        if (reason == "") {
            counterStart()
        } else {
            counterStop()
            progressDialog.showDialog()
            presenterCancel.cancelOrder(id_2, reason, myLat.toString(), myLon.toString())
        }
    }

    /**
     * Builds the whole screen from the order stored in the session. It runs at start, after the
     * server detail arrives and when a poll returns to "accept", so each run replaces the texts
     * and click listeners of the run before.
     */
    private fun initView() {
        findViewById<View>(R.id.view_detail_deride)?.gone()

        // A fresh SessionData is made each time so the order saved by getDetailTransaksiSuccess is
        // the one read here.
        sessionData = SessionData(this)
        pesananMasuk = sessionData?.pesananMasuk
        Debug.log("PESANAN SESSION",pesananMasuk.toString())
        polylinesDriver = ArrayList()
        polylinesDestination = ArrayList()
        // Pickup state comes from the stored status unless the starting intent carries
        // "isFromAccept". That extra then overrides the status, and an "accept" answer from the
        // poll after pickup overrides both.
        isPickUp = pesananMasuk?.detail?.status == "pickup"
        Debug.log("isPickup", "is : $isPickUp")
        Debug.log("isPickup", "status : ${pesananMasuk?.detail?.status}")
        TYPE = sessionData?.type.toString()
        jenis = "defood"
        findViewById<TextView>(R.id.text_switch_bekerja)?.text = "Geser ketika Anda sudah membeli pesanan"
        messageDialog = "Apakah Anda sudah selesai membeli pesanan?"

        // Example: a stored status "accept" with an intent extra isFromAccept=true gives isPickUp
        // true, unless isAcceptFromPoll is set, which makes it false again.
        if (intent.hasExtra("isFromAccept")) {
            isPickUp = intent.getBooleanExtra("isFromAccept", false)
        }
        if (isAcceptFromPoll) isPickUp = false

        if (isPickUp) {
            viewPickUpTrue()
            showDirectionToDestination()
        } else {
            findViewById<View>(R.id.view_detail_defood)?.findViewById<AppCompatButton>(R.id.btn_cancel)?.visible()
        }

        // With no stored order the screen finishes. Only the pickup state and cancel button above
        // have been touched by then.
        if (pesananMasuk == null) {
            finish()
            return
        } else {
            val catatan = pesananMasuk?.detail?.catatanAlamat

            // Coordinates pass through toString() before parsing, so they must be present and
            // numeric; a null becomes the text "null", which fails to parse as a double.
            val lat2 = pesananMasuk?.detail?.mitralat.toString().toDouble()
            val lon2 = pesananMasuk?.detail?.mitralon.toString().toDouble()
            val lat3 = pesananMasuk?.detail?.userlat.toString().toDouble()
            val lon3 = pesananMasuk?.detail?.userlon.toString().toDouble()
            // Discounts default to 0 and stay 0 when no promo applies, so the totals below
            // subtract nothing.
            var biayaPromo: Int? = 0
            var potonganOngkir: Int? = 0

            penjemputan = LatLng(lat2, lon2)
            tujuan = LatLng(lat3, lon3)
            id_2 = pesananMasuk?.detail?.id.toString()

            presenter.getDetailPesanan(id_2)

            if (pesananMasuk?.dataPromo == null) {
                findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_promo)?.gone()
                findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_promo_biaya_kirim)?.gone()
            } else {
                // "restoran" or "menu" promos reduce the food price and show the food discount
                // row. "ongkir" reduces the delivery fee and shows the shipping discount row.
                // Other promo types show neither row.
                if (pesananMasuk?.dataPromo?.promo?.type.equals("restoran", false) || pesananMasuk?.dataPromo?.promo?.type.equals("menu")) {
                    biayaPromo = pesananMasuk?.dataPromo?.promo?.price?.discount
                    findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_promo)?.visible()
                    findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_promo_biaya_kirim)?.gone()
                    findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_jumlah_potongan)?.text =
                        "-" + pesananMasuk?.dataPromo?.promo?.price?.let { Utils.setFormatRupiah(it.discount) }
                    findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_voucher_potongan)?.text =
                        "(" + pesananMasuk?.dataPromo?.promo?.kode + ")"
                } else if (pesananMasuk?.dataPromo?.promo?.type.equals("ongkir", false)) {
                    potonganOngkir = pesananMasuk?.dataPromo?.promo?.price?.discount
                    findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_promo_biaya_kirim)?.visible()
                    findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_promo)?.gone()
                    findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_jumlah_potongan_ongkir)?.text =
                        "-" + pesananMasuk?.dataPromo?.promo?.price?.let { Utils.setFormatRupiah(it.discount) }
                    findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_voucher_ongkir)?.text =
                        "(" + pesananMasuk?.dataPromo?.promo?.kode + ")"
                }
            }

            // Food price, admin fee and delivery fee are asserted non-null here, and biayaPromo
            // must not be null after a promo set it.
            val hargaMenu = pesananMasuk?.detail?.perkiraanHarga!!
            var biayaTotal = hargaMenu - biayaPromo!!
            val biayaAdmin = pesananMasuk?.detail?.biayaAdmin!!
            val biayaAdminAkhir = biayaAdmin

            // A confirmed price other than "0" replaces the estimated food price, and it must
            // parse as an integer. Example: estimate 50000, confirmed "55000", food promo 10000
            // gives 45000.
            if (!sessionData?.konfirmasiHarga.equals("0", true))
                biayaTotal = sessionData?.konfirmasiHarga.toString().toInt() - biayaPromo

            // The food price shown is the confirmed price when there is one, otherwise the
            // estimate, always before any discount.
            var tempHargaMenu: Int? = pesananMasuk?.detail?.perkiraanHarga
            if (!sessionData?.konfirmasiHarga.equals("0", true)) {
                tempHargaMenu = sessionData?.konfirmasiHarga.toString().toInt()
            }

            // Delivery fee after the shipping discount. Example: fee 8000 with a 10000 shipping
            // promo gives -2000, which the next line raises to 0.
            val biayaAntar = pesananMasuk?.detail?.biayaAntar!!
            var biayaAkhir = biayaAntar - potonganOngkir!!
            // Neither part may go below zero. The total is then the food part plus the delivery
            // part plus the admin fee, for example 40000 + 8000 + 2000 = 50000.
            if (biayaAkhir < 0) biayaAkhir = 0
            if (biayaTotal < 0) biayaTotal = 0

            // "desaldo" shows only the balance icon with no text. Any other payment value is shown
            // as cash.
            if(pesananMasuk?.detail?.payment == "desaldo"){
                findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.payment_type)?.text = ""
                findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.payment_type)?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_de_saldo,
                    0,
                    0,
                    0
                )
            }
            else{
                findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.payment_type)?.text = getString(R.string.text_tunai)
                findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.payment_type)?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_account_balance_wallet,
                    0,
                    0,
                    0
                )
            }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_estimasi_biaya)?.text =
                tempHargaMenu?.let { Utils.setFormatRupiah(it) }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_biaya_kirim)?.text =
                Utils.setFormatRupiah(pesananMasuk?.detail?.biayaAntar!!)
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_biaya_admin)?.text =
                Utils.setFormatRupiah(pesananMasuk?.detail?.biayaAdmin!!)
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_detail_biaya_antar)?.text =
                "Biaya Antar (" + pesananMasuk?.detail?.jarakAntar + " km)"
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_total)?.text =
                Utils.setFormatRupiah(biayaTotal + biayaAkhir + biayaAdminAkhir)
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_total_pesanan)?.text =
                Utils.setFormatRupiah(biayaTotal + biayaAkhir + biayaAdminAkhir)
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.id_pesanan)?.text = "ID Pesanan " + id_2
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.txt_nama_restoran)?.text =
                pesananMasuk?.detail?.namaRestoran
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_pickup)?.text =
                pesananMasuk?.detail?.alamatRestoran
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_destination)?.text =
                pesananMasuk?.detail?.alamatUser
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_harga)?.text =
                tempHargaMenu?.let { Utils.setFormatRupiah(it) }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_date)?.text =
                Utils.timestampToDate(this, pesananMasuk?.detail?.createdAt)
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_name_top)?.text = pesananMasuk?.user?.name
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_name_bottom)?.text = pesananMasuk?.user?.name
            // An empty note is shown as "-".
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_catatan)?.text =
                if (catatan == "") "-" else catatan
            findViewById<View>(R.id.view_detail_defood)?.findViewById<CircleImageView>(R.id.image_user)?.let {
                Glide.with(baseContext)
                    .load(pesananMasuk?.user?.src?.image)
                    .placeholder(R.drawable.ic_account_circle)
                    .error(R.drawable.ic_account_circle)
                    .into(it)
            }

            val phoneNumber = pesananMasuk?.user?.phone

            findViewById<FloatingActionButton>(R.id.btn_call_center)?.setOnClickListener {
                Utils.dialNumber(getString(R.string.call_center_no), this)
            }
            // After pickup, the location button frames the driver and customer; before pickup, it
            // also includes the restaurant.
            findViewById<FloatingActionButton>(R.id.btn_my_location)?.setOnClickListener {
                if(isPickUp){
                    cameraUpdateOnLatLngBounds(false)
                }else{
                    cameraUpdateOnLatLngBounds(true)
                }
            }
            // Tapping the restaurant address frames the whole route only before pickup. The
            // customer address always collapses the sheet and frames driver and customer.
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_pickup)?.setOnClickListener {
                if(!isPickUp) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    cameraUpdateOnLatLngBounds(true)
                }
            }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_destination)?.setOnClickListener {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                cameraUpdateOnLatLngBounds(false)
            }
            // Hands the driver's position and the current target to an outside map app: the
            // customer after pickup, the restaurant before.
            findViewById<FloatingActionButton>(R.id.btn_navigation)?.setOnClickListener {
                if(isPickUp){
                    Utils.showRouteOnMap(
                        "" + asal?.latitude,
                        "" + asal?.longitude,
                        pesananMasuk?.detail?.userlat,
                        pesananMasuk?.detail?.userlon,
                        this
                    )
                }else{
                    Utils.showRouteOnMap(
                        "" + asal?.latitude,
                        "" + asal?.longitude,
                        pesananMasuk?.detail?.mitralat,
                        pesananMasuk?.detail?.mitralon,
                        this
                    )
                }
            }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<FloatingActionButton>(R.id.btn_call_top)?.setOnClickListener {
                Utils.dialNumber(phoneNumber, this)
            }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<FloatingActionButton>(R.id.btn_call_bottom)?.setOnClickListener {
                Utils.dialNumber(phoneNumber, this)
            }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<FloatingActionButton>(R.id.btn_message_top)?.setOnClickListener {
                Utils.smsNumber(phoneNumber, this)
            }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<FloatingActionButton>(R.id.btn_message_bottom)?.setOnClickListener {
                Utils.smsNumber(phoneNumber, this)
            }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.btn_call_restoran)?.setOnClickListener {
                Utils.dialNumber(phoneNumberRestoran, this)
            }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.btn_message_restoran)?.setOnClickListener {
                Utils.smsNumber(phoneNumberRestoran, this)
            }
            findViewById<View>(R.id.view_detail_defood)?.findViewById<AppCompatButton>(R.id.btn_cancel)?.setOnClickListener {
                showMessageCancel()
            }
            // Only switching on asks for confirmation. The dialog's answers either start a forced
            // status check or switch it back off.
            findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) showDialogMengerjakan()
            }

        }

    }

    /**
     * Links the sheet behavior to the detail layout and sizes the sheet from its always-visible
     * header.
     */
    private fun initBottomSheetView() {
        bottomSheetBehavior = BottomSheetBehavior.from<View>(
            findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_bottom_sheet_detail)!!
        )
        val vto = findViewById<View>(R.id.view_detail_defood)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.viewTreeObserver
        vto?.addOnGlobalLayoutListener {
            // Peek height is the header height plus 300, and the spacer view_bottom is set to that
            // plus 200. Example: a 400 px header gives a 700 px peek and a 900 px spacer.
            var height = findViewById<View>(R.id.view_detail_defood)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.height.toString().toInt() + 300
            bottomSheetBehavior.peekHeight  = height

            var params = findViewById<View>(R.id.view_bottom)?.layoutParams
            // Only a changed height is applied: applying it asks for another layout pass.
            if (params != null && params.height != height + 200) {
                height += 200
                params.height = height
                findViewById<View>(R.id.view_bottom)?.layoutParams = params
            }
        }

        // The sheet cannot be hidden, only collapsed or expanded, and each of those states
        // switches the view set through the callback below.
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> viewWhileExpand()
                    BottomSheetBehavior.STATE_COLLAPSED -> viewWhileCollapse()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * Shows the full detail while the sheet is expanded. It also adds, once, a layout listener
     * that keeps the peek height, spacer and map padding in step with the header.
     */
    fun viewWhileExpand() {
        isFromExpand = true
        // A null observer means the listener was already added, so only the view changes below run
        // again.
        val vto = if (isExpandLayoutListenerAdded) null else findViewById<View>(R.id.view_detail_defood)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.viewTreeObserver
        if (vto != null) isExpandLayoutListenerAdded = true
        vto?.addOnGlobalLayoutListener {
            var height = findViewById<View>(R.id.view_detail_defood)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.height.toString().toInt() + 300
            bottomSheetBehavior.peekHeight  = height

            var params = findViewById<View>(R.id.view_bottom)?.layoutParams
            if (params != null && params.height != height + 200) {
                height += 200
                params.height = height
                findViewById<View>(R.id.view_bottom)?.layoutParams = params
            }

            val paddingBottom: Int = findViewById<View>(R.id.view_detail_defood)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.height.toString().toInt()
            // Map padding is 100 at the top and the header height plus 530 at the bottom, so the
            // framed route stays above the sheet.
            map?.setPadding(0, 100, 0, paddingBottom + 530)
        }

        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_pickup)?.setMaxLines(Integer.MAX_VALUE)
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_destination)?.setMaxLines(Integer.MAX_VALUE)
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_pickup)?.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_destination)?.setEllipsize(TextUtils.TruncateAt.MARQUEE)

        // While expanded, the sheet gets a plain white background. Collapsing restores the rounded
        // shape drawable.
        findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_bottom_sheet_detail)?.setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_harga)?.gone()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.info_user)?.gone()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_bottom_sheet_detail)?.let {
            TransitionManager.beginDelayedTransition(
                it
            )
        }

        findViewById<View>(R.id.view_status_bar)?.visible()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_date)?.visible()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<LinearLayout>(R.id.view_name)?.visible()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_swipe_up)?.text = "Geser ke bawah untuk menutup detail"
    }

    /**
     * Returns to the compact view: two-line addresses, header scrolled to the top, price and user
     * info shown, name and date hidden.
     */
    fun viewWhileCollapse() {
        isFromExpand = false
        findViewById<View>(R.id.view_status_bar)?.invisible()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.layout_bottom_sheet_detail)?.background =
            ContextCompat.getDrawable(baseContext, R.drawable.view_shape_white)
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_pickup)?.setMaxLines(2)
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_destination)?.setMaxLines(2)
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_pickup)?.setEllipsize(TextUtils.TruncateAt.END)
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.alamat_destination)?.setEllipsize(TextUtils.TruncateAt.END)

        // The scroll view is reset so the next expand starts at the top.
        findViewById<View>(R.id.view_detail_defood)?.findViewById<NestedScrollView>(R.id.parent_scroll)?.fullScroll(View.FOCUS_UP)
        findViewById<View>(R.id.view_detail_defood)?.findViewById<NestedScrollView>(R.id.parent_scroll)?.scrollTo(0,0)

        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_harga)?.visible()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<RelativeLayout>(R.id.info_user)?.visible()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<LinearLayout>(R.id.view_name)?.gone()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_date)?.gone()
        findViewById<View>(R.id.view_detail_defood)?.findViewById<TextView>(R.id.text_swipe_up)?.text = "Geser ke atas untuk melihat detail"

        // After a one-second delay, the camera is framed again using the pickup state at that
        // moment.
        android.os.Handler().postDelayed(
            {
                if(isPickUp){
                    cameraUpdateOnLatLngBounds(false)
                }else{
                    cameraUpdateOnLatLngBounds(true)
                }
            }, 1000
        )
    }

    /**
     * Switches the screen to delivery mode: the cancel button is hidden for good and the swipe
     * label and dialog text ask about finishing delivery.
     */
    private fun viewPickUpTrue() {
        messageDialog = "Apakah anda telah mengantarkan pesanan ke tujuan?"
        findViewById<View>(R.id.view_detail_defood)?.findViewById<AppCompatButton>(R.id.btn_cancel)?.gone()
        findViewById<TextView>(R.id.text_switch_bekerja)?.text = "Geser ketika pekerjaan selesai"
        findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.let { notChecked(it) }
    }

    /**
     * Sends one status check. Its answer comes back to requestSuccess, or to requestFailure when
     * it fails.
     */
    private fun requestCheck() {
        // A "decar" type, matched case-insensitively, is checked as "deride"; any other type is
        // sent unchanged.
        val type = if (TYPE.equals("decar", true)) "deride" else TYPE
        presenterCekStatus.check(type, id_2)
    }

    /**
     * CountDownTimer.start restarts the same timer from the full five seconds; it does not resume
     * the remaining time.
     */
    private fun counterStart() {
        countDownTimer?.start()
    }

    /**
     * Cancelling stops the loop because onFinish, which would restart the timer, no longer runs.
     */
    private fun counterStop() {
        countDownTimer?.cancel()
    }

    /**
     * Replaces any earlier location callback with a new one and starts updates using the request
     * built in onConnected.
     */
    private fun initializeLocation() {
        // The old callback is removed first so two callbacks never move the markers at the same
        // time.
        locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }
        try {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each fix updates the driver's position, enables the navigation and location buttons and
        // moves the driver marker. Until a route is drawn, it also asks for one.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                for (location in locationResult?.locations!!) {
                    var lat = location.latitude
                    var lon = location.longitude
                    // A fix with latitude or longitude exactly 0.0 is skipped, because 0.0 also
                    // means no fix in the route methods.
                    if (lat != 0.0 && lon != 0.0) {
                        myLat = lat
                        myLon = lon
                        asal = LatLng(myLat, myLon)

                        findViewById<FloatingActionButton>(R.id.btn_navigation)?.enable()
                        findViewById<FloatingActionButton>(R.id.btn_my_location)?.enable()

                        // Old driver markers are removed from the map before the new one is added,
                        // so one driver marker shows at a time.
                        markerDriver.forEach {
                            it.remove()
                        }

                        map?.apply {
                            val driverMarker = addMarker(
                                MarkerOptions()
                                    .icon(Utils.bitmapDescriptorFromVector(baseContext, R.mipmap.driver))
                                    .position(asal!!)
                                    .title("Anda")
                            )
                            if (driverMarker != null)
                                markerDriver.add(driverMarker)
                        }

                        // Find the route automatically while no route has been drawn yet
                        if (!isGetDirectionFinish) {
                            if (!isPickUp) {
                                showDirectionToPickup()
                            } else {
                                showDirectionToDestination()
                            }
                        }
                    }
                }
            }

        }

        // Updates start only with fine location permission granted. Without it, the callback
        // exists but receives nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient?.requestLocationUpdates(mLocationRequest, locationCallback, null)
        }
    }

    /**
     * Builds the client used for location: its connection reaches onConnected, and failures reach
     * onConnectionFailed.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        // Any earlier client is disconnected first, since setUpMap and onActivityResult can both
        // call this.
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient?.connect()
    }

    /**
     * Prepares the map, keeps its bottom padding in step with the sheet header, starts the
     * location client and shows a starting view.
     */
    private fun setUpMap() {
        map?.mapType = GoogleMap.MAP_TYPE_NORMAL
        map?.uiSettings?.isMyLocationButtonEnabled = false

        // Same padding rule as in viewWhileExpand: 100 at the top, the header height plus 530 at
        // the bottom.
        val vto = findViewById<View>(R.id.view_detail_defood)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.viewTreeObserver
        vto?.addOnGlobalLayoutListener {
            val paddingBottom: Int = findViewById<View>(R.id.view_detail_defood)?.findViewById<LinearLayout>(R.id.parent_to_show_first)?.height.toString().toInt()
            map?.setPadding(0, 100, 0, paddingBottom + 530)
        }

        // From Android 6.0, location runs only if permission is already granted, and this method
        // does not ask for it. On older versions permission is granted at install, so the client
        // is always built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                buildGoogleApiClient()
                map?.isMyLocationEnabled = true
                map?.uiSettings?.isCompassEnabled = true
            }
        } else {
            buildGoogleApiClient()
            map?.isMyLocationEnabled = true
            map?.uiSettings?.isCompassEnabled = true
        }

        // Fixed starting point at zoom 8, shown until a location fix and route replace the view.
        moveCameraWihoutAnimation(LatLng(-8.1178378, 112.0683385))
    }

    /**
     * Moves the camera instantly, not animated, and runs on the UI thread.
     */
    private fun moveCameraWihoutAnimation(location: LatLng) {
        runOnUiThread {
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 8f))
        }
    }

    /**
     * Asks for a route from the driver to the restaurant. Without a fix it does nothing; the next
     * location fix calls it again while no route has been drawn.
     */
    private fun showDirectionToPickup() {
        try {
            val userLat = pesananMasuk?.detail?.mitralat.toString().toDouble()
            val userLng = pesananMasuk?.detail?.mitralon.toString().toDouble()
            // Origin and destination are passed as "lat, lon" text, for example "-7.25, 112.75".
            if (myLat != 0.0) {
                val origin = "$myLat, $myLon"
                val destination = "$userLat, $userLng"
                isDirectionFirst = true
                DirectionFinder(this, this.baseContext, origin, destination).execute()
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for a route from the driver to the customer, with the same no-fix rule as the route to
     * the restaurant. Here the stored coordinates are put into the text without being parsed
     * first.
     */
    private fun showDirectionToDestination() {
        try {
            val userLat = pesananMasuk?.detail?.userlat
            val userLng = pesananMasuk?.detail?.userlon
            if (myLat != 0.0) {
                val origin = "$myLat, $myLon"
                val destination = "$userLat, $userLng"
                isDirectionFirst = false
                DirectionFinder(this, this.baseContext, origin, destination).execute()
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * Frames the map on the points that matter now, fitted to the full screen with 50 px padding.
     */
    private fun cameraUpdateOnLatLngBounds(isShowAll: Boolean) {
        val width = this.resources.displayMetrics.widthPixels
        val height = this.resources.displayMetrics.heightPixels

        val builder = LatLngBounds.Builder()

        var cu: CameraUpdate? = null

        // With the driver's position known, the bounds always hold the driver and customer. The
        // restaurant is added only when isShowAll is true and the order is not picked up.
        if(asal != null){
            if (isShowAll) {
                builder.include(asal)
                builder.include(tujuan)
                // Example: before pickup with isShowAll true, three points are framed; after
                // pickup, both values of isShowAll frame the same two points.
                if (!isPickUp) builder.include(penjemputan)
                val bounds: LatLngBounds = builder.build()
                cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 50)
                map?.animateCamera(cu)
            } else {
                builder.include(asal)
                builder.include(tujuan)
                val bounds: LatLngBounds = builder.build()
                cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 50)
                map?.animateCamera(cu)
            }
        }else{
            // Without a driver position, the camera zooms to 16 on the customer after pickup or on
            // the restaurant before.
            cu = CameraUpdateFactory.newLatLngZoom(if(isPickUp) tujuan else penjemputan, 16f)
            map?.animateCamera(cu)
        }

    }

    /**
     * Closes any alert dialog still showing so none stays attached to the destroyed activity.
     */
    private fun dismisDialog() {
        dialogBatalkan?.dismiss()
        dialogMengerjakan?.dismiss()
        dialogCannotCancel?.dismiss()
    }

    /**
     * Asks the driver to confirm the swipe. A yes stops polling and forces a status check whose
     * answer leads to the next screen.
     */
    private fun showDialogMengerjakan() {
        var builder = AlertDialog.Builder(this)
        builder.setMessage(messageDialog)
        // Not cancelable, so the dialog closes only through one of its two buttons, and each of
        // them either sends the check or resets the switch.
        builder.setCancelable(false)
        builder.setPositiveButton("Ya") { dialogInterface, i ->
            dialogInterface.dismiss()
            counterStop()
            progressDialog.showDialog()
            isRequesSwipe = true
            requestCheck()
        }
        // A no resumes polling and switches the swipe back off.
        builder.setNegativeButton("Tidak") { dialogInterface, i ->
            dialogInterface.dismiss()
            counterStart()
            findViewById<SwitchCompat>(R.id.switch_mulai_bekerja)?.let { notChecked(it) }
        }
        dialogMengerjakan = builder.create()
        dialogMengerjakan?.show()
    }

    /**
     * After pickup, cancelling is refused. Before pickup, a confirmed cancel first checks the
     * status on the server.
     */
    private fun showMessageCancel() {
        if (isPickUp) {
            showMessageCannotCancel()
        } else {
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setMessage("Apakah Anda yakin ingin membatalkan pesanan ini?")
            dialogBuilder.setPositiveButton("Ya") { dialog,_ ->
                dialog.dismiss()
                progressDialog.showDialog()
                // The pickup state is read again on yes, because a poll may have changed it while
                // the dialog was open.
                if (isPickUp) {
                    showMessageCannotCancel()
                } else {
                    counterStop()
                    isRequestCancel = true
                    requestCheck()
                }
            }
            dialogBuilder.setNegativeButton("Tidak") { dialog, which ->
                dialog?.dismiss()
                counterStart()
            }
            dialogBatalkan = dialogBuilder.create()
            dialogBatalkan?.show()
        }
    }

    /**
     * Tells the driver the order can no longer be cancelled, and hides the cancel button once
     * acknowledged.
     */
    private fun showMessageCannotCancel() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Mohon maaf anda tidak bisa membatalkan pesanan. Mohon selesaikan pesanan ini.")
        builder.setPositiveButton("Oke") { dialog, which ->
            dialog.dismiss()
            findViewById<View>(R.id.view_detail_defood)?.findViewById<AppCompatButton>(R.id.btn_cancel)?.gone()
        }
        dialogCannotCancel = builder.create()
        dialogCannotCancel?.show()
    }

    override fun showLoading(status: Boolean) {

    }

    /**
     * Fills the cart list. Each row is bound by the view holder with this activity as its context.
     */
    private fun setListKeranjang(keranjang: List<Keranjang__>?) {
        val adapter = object : Adapter<Keranjang__, DefoodPesananDetailSelesaiViewHolder>(
            R.layout.list_defood_pesanan_detail_selesai_,
            DefoodPesananDetailSelesaiViewHolder::class.java,
            Keranjang__::class.java,
            keranjang
        ) {
            override fun bindView(holder: DefoodPesananDetailSelesaiViewHolder, model: Keranjang__, position: Int) {
                holder.onBind(this@DeFoodMulaiPekerjaanView, model)
            }
        }

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<View>(R.id.view_detail_defood)?.findViewById<RecyclerView>(R.id.list_belanja)?.layoutManager = mLayoutManager
        // Nested scrolling is off, so the list scrolls inside the sheet's scroll view rather than
        // on its own.
        findViewById<View>(R.id.view_detail_defood)?.findViewById<RecyclerView>(R.id.list_belanja)?.isNestedScrollingEnabled = false
        findViewById<View>(R.id.view_detail_defood)?.findViewById<RecyclerView>(R.id.list_belanja)?.adapter = adapter
    }

    /**
     * The server copy is saved to the session before initView, because initView reads the order
     * from the session.
     */
    override fun getDetailTransaksiSuccess(objects: PesananMasuk) {
        sessionData?.savePesananMasuk(objects)
        initView()
    }

    /**
     * On failure, the session copy that initView already showed stays on screen.
     */
    override fun getDetailTransaksiFailure(message: String) {
    }

    override fun getUserDetailTransaksiFailure(message: String) {
    }

    override fun getUserDetailTransaksiSuccess(objects: UserDetailTransaksi) {
    }

    override fun acceptPesananSuccess() {

    }

    override fun acceptPesananFailure(message: String) {
    }

    override fun rejectPesananSuccess() {

    }

    override fun rejectPesananFailure(message: String) {
    }

    override fun rejectTimoutPesananSuccess() {

    }

    override fun rejectTimeoutPesananFailure(message: String) {
    }

    override fun onCancelSuccess(message: String) {

    }

    override fun onCancelFailure(message: String) {

    }

    override fun requestUpdate(response: Any?) {

    }


    companion object{
        /**
         * Request code that ties the location settings dialog to its answer in onActivityResult.
         */
        private var REQUEST_CHECK_SETTINGS: Int = 1010
    }

}
