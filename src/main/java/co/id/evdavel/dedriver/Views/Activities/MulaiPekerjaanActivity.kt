/*
 * Runs the screen for an order that is in progress, for whichever service type SessionData holds:
 * deshop, defood, deexpress, deride or decar. setView loads the stored order and the pickup flags,
 * fills the views and sets TYPE, jenis and id_2. onResume then starts a five-second CountDownTimer
 * that keeps calling request(), and requestSuccess acts on each "accept", "pickup" or "cancel"
 * status reply by updating the screen, starting a pickup call or leaving. Location runs from the
 * GoogleApiClient connection, through a settings check, into initializeLocation. Its callback
 * updates asal and either asks DirectionFinder for a route or turns the driver marker. Shared
 * flags such as isRequestCancel, isRequesSwipe, tempStatus and the pickup flags tie these paths
 * together, and the pickup flags are mirrored into SessionData.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailOrderDeExpress
import co.id.evdavel.dedriver.Entities.Model.DeExpress.Route
import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailOrder
import co.id.evdavel.dedriver.Entities.Model.ListReason
import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Entities.Model.Defood.New.User as UserDetailTransaksi
import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Modules.DeExpress.PickUp.PickUpOrderIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.PickUp.PickUpOrderPresenter
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaan.MulaiPekerjaanInteractor
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaan.MulaiPekerjaanPresenter
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaanView
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk.PesananMasukInteractor
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk.PesananMasukPresenter
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasukView
import co.id.evdavel.dedriver.Modules.DeRide.Cancel.CancelOrderIteractor
import co.id.evdavel.dedriver.Modules.DeRide.Cancel.CancelOrderPresenter
import co.id.evdavel.dedriver.Modules.DeRide.DeRideWireframe
import co.id.evdavel.dedriver.Modules.DeRide.Detail.DetailOrderIteractor
import co.id.evdavel.dedriver.Modules.DeRide.Detail.DetailOrderPresenter
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCancalView
import co.id.evdavel.dedriver.Modules.DeRide.IOrderDetailView
import co.id.evdavel.dedriver.Modules.DeRide.IOrderPickUpView
import co.id.evdavel.dedriver.Modules.DeRide.PickUp.PickUpIteractor
import co.id.evdavel.dedriver.Modules.DeRide.PickUp.PickUpPresenter
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Modules.checktransaction.CheckTransactionPresenter
import co.id.evdavel.dedriver.Modules.listreason.ListReasonPresenter
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.DirectionFinder
import co.id.evdavel.dedriver.Supports.Utils.DirectionFinderListener
import co.id.evdavel.dedriver.Supports.Utils.GeoCoderHelper
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Activities.cancelreason.BottomSheetCancelReasonSearch
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import co.id.evdavel.dedriver.Views.PesananBaseActivity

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
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.UnsupportedEncodingException

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_mulai_pekerjaan.*

import org.json.JSONObject

/**
 * The same activity is handed as the view to every presenter below, so their results all come back
 * as the override methods of this one class and share its fields.
 */
class MulaiPekerjaanActivity : PesananBaseActivity(),
    View.OnClickListener,
    MulaiPekerjaanView, GoogleApiClient.OnConnectionFailedListener,
    GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback, GeoCoderHelper.CompleteGetLoc,
    PesananMasukView,
    IOrderDetailView, IOrderPickUpView, IOrderCancalView, DirectionFinderListener,
    co.id.evdavel.dedriver.Modules.DeExpress.IOrderDetailView,
    co.id.evdavel.dedriver.Modules.DeExpress.IOrderPickUpView,
    co.id.evdavel.dedriver.Modules.DeExpress.IOrderCancalView,
    BottomSheetCancelReasonSearch.CancelActionReasonListener,
    ViewNetworkState, IView {
    /**
     * setView uses it for defood, to fetch the customer whose name and phone feed
     * getUserDetailTransaksiSuccess and the phone and chat buttons.
     */
    private val presenter by lazy {
        MulaiPekerjaanPresenter(
            MulaiPekerjaanInteractor(AppApiClient.MainClient()),
            this,
            this
        )
    }
    private val pesananMasukPresenter by lazy {
        PesananMasukPresenter(
            PesananMasukInteractor(AppApiClient.MainClient()),
            this,
            this
        )
    }
    /**
     * In this class only request() calls it. requestSuccess parses its reply, which arrives as a
     * Pair tagged "check_transaksi".
     */
    private val presenterCekStatus by lazy {
        CheckTransactionPresenter(this, this.baseContext)
    }
    /**
     * requestSuccess uses it when an "accept" reply comes in while a swipe is pending and jenis is
     * "deexpress". Being lazy, its DeExpress client is built only on first use.
     */
    private val presenterPickupDeExpress by lazy {
        PickUpOrderPresenter(PickUpOrderIteractor(AppApiClient.DeExpressClient()), this)
    }
    private val presenterCancelDeExpress by lazy {
        co.id.evdavel.dedriver.Modules.DeExpress.Cancel.CancelOrderPresenter(
            co.id.evdavel.dedriver.Modules.DeExpress.Cancel.CancelOrderIteractor(AppApiClient.DeExpressClient()),
            this,
            this
        )
    }
    private val presenterDetailDeExpress by lazy {
        co.id.evdavel.dedriver.Modules.DeExpress.Detail.DetailOrderPresenter(
            co.id.evdavel.dedriver.Modules.DeExpress.Detail.DetailOrderIteractor(AppApiClient.DeExpressClient()),
            this
        )
    }
    private val presenterCancelOrderDeRide by lazy {
        CancelOrderPresenter(CancelOrderIteractor(AppApiClient.DeRideClient()), this, this)
    }
    /**
     * setView calls detailOrder on it for deride and decar. The result lands in
     * getDetailOrderSuccess, which sets modelDeRide.
     */
    private val presenterDetailOrderDeRide by lazy {
        DetailOrderPresenter(DetailOrderIteractor(AppApiClient.DeRideClient()), this)
    }
    /**
     * requestSuccess starts the DE-RIDE pickup through it. Its outcome arrives in
     * requestPickUpSuccess or requestPickUpFailed.
     */
    private val presenterPickUpDeRide by lazy {
        PickUpPresenter(PickUpIteractor(AppApiClient.DeRideClient()), this)
    }
    /**
     * Asked for cancel reasons once the server confirms "accept" for a pending cancel. The reply
     * arrives in requestSuccess tagged "list_reason".
     */
    private val presenterListReason by lazy {
        ListReasonPresenter(this)
    }

    /**
     * Shown before cancel and pickup work and dismissed on each success or failure path. It is
     * internal rather than private.
     */
    internal val progressDialog by lazy { DialogLoading(this) }
    private val notificationHelper by lazy { NotificationHelper(this) }

    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private var geoCoderHelper: GeoCoderHelper? = null
    /**
     * Counts retries after an "Invalid Order" pickup failure, shared by DE-RIDE and DE-EXPRESS.
     * Values 0 to 5 each allow one more status check, so the seventh such failure in a row finds
     * 6, resets it to 0 and gives up.
     */
    private var checkInvalidOrderOf = 0
    /**
     * Read from SessionData in setView and written back whenever it changes. While it is true the
     * cancel menu is refused, and the route and navigation target switch from the pickup point to
     * the destination.
     */
    private var isPickUpDeExpress = false
    private var isPickUpDeRide = false
    /**
     * Set just before request() when the driver confirms a cancel. The next "accept" reply turns
     * it into a reason-list fetch, and requestFailure clears it with an error toast.
     */
    private var isRequestCancel = false
    /**
     * The product flow the next status reply acts on. setView and the "Invalid Order" retries set
     * it, and it is cleared to "" after a pickup call or a swipe navigation.
     */
    var jenis = ""
    /**
     * Read and cleared in requestSuccess. When true, an "accept" reply starts a pickup call and a
     * "pickup" reply opens the next screen and finishes this one.
     */
    var isRequesSwipe = false
    /**
     * The previous fix, used with asal to measure the marker's bearing. It is null until the first
     * fix, which is also the only time the camera zooms in to level 15.
     */
    private var tempAsal: LatLng? = null

    private var countDownTimer: CountDownTimer? = null

    /**
     * Captured in onPrepareOptionsMenu, so it is null until the menu has been prepared, which is
     * why every use goes through ?.
     */
    private var menuBatalkan: MenuItem? = null
    private var pesananMasuk: PesananMasuk? = null
    private var userDetailTransaksi: UserDetailTransaksi? = null

    private var detailOrderDeride: DataDetailOrder? = null
    private var detailOrderDeExpress: DataDetailOrderDeExpress? = null

    private var mapFrag: SupportMapFragment? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var locationCallback: LocationCallback? = null

    /**
     * The dialogs are kept in fields so dismisDialog can close them in onDestroy.
     */
    private var dialogBatalkan: AlertDialog? = null
    var dialogMengerjakan: AlertDialog? = null
    private var dialogCannotCancel: AlertDialog? = null
    private var dialogError: AlertDialog? = null

    /**
     * Built in onConnected. initializeLocation asks for updates only once this is non-null.
     */
    private var mLocationRequest: LocationRequest? = null
    /**
     * The driver's latest fix, or null before the first one. While it is null the navigation
     * button does nothing, and pickup calls send the text "null" as coordinates, because string
     * templates render null that way.
     */
    private var asal: LatLng? = null
    /**
     * The current route target, worked out on each route search from TYPE and the pickup flags. It
     * is null when the stored coordinates are null.
     */
    private var tujuan: LatLng? = null
    private var map: GoogleMap? = null

    /**
     * Null until the first route is drawn. That null check is what creates the driver marker
     * exactly once in onDirectionFinderSuccess.
     */
    private var markerOptionsAsal: MarkerOptions? = null
    private var markerOptionsTujuan: MarkerOptions? = null
    private var markerAsal: Marker? = null

    /**
     * Reloaded from SessionData on each setView. Most checks ignore case, but the marker icon
     * choice in onDirectionFinderSuccess matches "decar" exactly.
     */
    var TYPE = ""
    lateinit var modelDeRide: DataDetailOrder
    /**
     * Set to an ArrayList in onCreate, and onDirectionFinderSuccess casts it back to ArrayList to
     * add lines. onDirectionFinderStart removes the listed lines from the map.
     */
    private var polylines: List<Polyline>? = null
    /**
     * While true, every location fix asks for a new route. onDirectionFinderSuccess sets it false,
     * and onResume, setView and the two pickup view methods set it true again.
     */
    private var searchingRoute = true

    /**
     * The transaction id sent with each status check and with the cancel flow. It stays "" until
     * setView finds a stored order.
     */
    private var id_2 = ""
    /**
     * The last status handled, "" at start. An "accept" after "pickup" rebuilds the view, and a
     * DE-EXPRESS "pickup" after "accept" starts location.
     */
    private var tempStatus = ""
    private var idTransaksiDeRide = ""
    private var idTransaksiDeExpress = ""
    /**
     * Read once from SessionData on first use, then sent with every pickup call.
     */
    private val idDriver: String by lazy { SessionData(this).idUser }

    /**
     * The confirmation prompt for the swipe switch. setView chooses it per type, and the two
     * pickup view methods replace it with the delivery-phase prompt.
     */
    var messageDialog = ""

    /**
     * Every assignment, including the Destroy state set in onDestroy, goes through
     * MulaiPekerjaanStateObserver.
     */
    override var networkState: NetworkingState by MulaiPekerjaanStateObserver(NetworkingState.Create(), this)

    /**
     * sessionData must be set before setView, because setView reads the stored order and flags
     * through it. Polling does not start here: onResume calls setupView, which starts it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mulai_pekerjaan)

        sessionData = SessionData(this)
        geoCoderHelper = GeoCoderHelper(this)
        geoCoderHelper?.setCompleteGetLoc(this)
        setToolbar()
        setView()

        mapFrag =
            supportFragmentManager?.findFragmentById(R.id.mapview) as SupportMapFragment
        // The map arrives later in onMapReady. From there setUpMap builds the GoogleApiClient,
        // which drives the location flow.
        mapFrag?.getMapAsync(this)
        polylines = ArrayList()
    }

    /**
     * Sets searchingRoute so the first fix after returning draws a fresh route. It re-registers
     * the updates that onPause removed, but only when the client is connected and
     * initializeLocation has already made the callback, then restarts polling through setupView.
     */
    override fun onResume() {
        super.onResume()
        searchingRoute = true

        // Unchecked on every resume, so an unfinished swipe has to be done again.
        switch_mulai_bekerja.isChecked = false
        mGoogleApiClient?.let {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION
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
        setupView()
    }

    /**
     * Undoes what onResume started: location updates, any pending geocoder request and the status
     * polling timer.
     */
    override fun onPause() {
        super.onPause()
        mGoogleApiClient?.let {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null)
                    fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
            }
        }
        geoCoderHelper?.cancelRequest()
        counterStop()
    }

    /**
     * Sets the Destroy network state, stops location updates, disconnects the client and stops
     * polling. It then closes any dialog still held, so none stays shown once the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        networkState = NetworkingState.Destroy()
        mGoogleApiClient?.let {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null)
                    fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
            }
        }
        mGoogleApiClient?.disconnect()
        counterStop()
        dismisDialog()
    }

    /**
     * Dispatches on the clicked view's id. Phone and chat use the customer from
     * getUserDetailTransaksiSuccess for defood and the stored order for deride and decar. The
     * deshop branches do nothing.
     */
    override fun onClick(v: View) {
        when {
            v.id == btn_toggle.id -> {
                // Toggles the address panel between GONE and VISIBLE on each press.
                if (container_alamat != null && container_alamat!!.isShown) {
                    container_alamat?.visibility = View.GONE
                } else {
                    container_alamat?.visibility = View.VISIBLE
                }

            }
            v.id == btn_detail.id -> {
                when {
                    TYPE.equals("deshop", true) -> DeshopWireframe.getInstance()
                        .toDetailBelanjaView(this)
                    TYPE.equals("defood", true) -> DefoodWireframe.getInstance()
                        .toDetailPesananView(this)
                    TYPE.equals("deexpress", true) -> DeexpressWireframe.getInstance()
                        .toDetailPesananView(this)
                    TYPE.equals("deride", true) || TYPE.equals("decar", true) -> {
                        // modelDeRide is lateinit and is set only in getDetailOrderSuccess.
                        // Until the detail has loaded, the button does nothing.
                        if (::modelDeRide.isInitialized) {
                            val json = Utils.objectToString(modelDeRide)
                            DeRideWireframe.getInstance()
                                .toDetailPesananView(this.baseContext, json, "proses")
                        }
                    }
                }
            }
            v.id == btn_phone.id -> {
                when {
                    TYPE.equals("defood", true) -> Utils.dialNumber(
                        userDetailTransaksi?.phone,
                        this
                    )
                    TYPE.equals("deshop", true) -> {
                    }
                    TYPE.equals("deride", true) || TYPE.equals("decar", true) -> Utils.dialNumber(
                        detailOrderDeride?.user?.phone,
                        this
                    )
                }
            }
            // These four buttons belong to the DE-EXPRESS layout: the asal pair reaches the sender
            // and the tujuan pair reaches the recipient of the stored order.
            v.id == btn_phone_asal.id -> {
                Utils.dialNumber(detailOrderDeExpress?.transaksi?.senderNumber, this)
            }
            v.id == btn_phone_tujuan.id -> {
                Utils.dialNumber(detailOrderDeExpress?.transaksi?.recipientNumber, this)
            }
            v.id == btn_chat.id -> {
                when {
                    TYPE.equals("defood", true) -> Utils.smsNumber(
                        userDetailTransaksi?.phone,
                        this
                    )
                    TYPE.equals("deshop", true) -> {
                    }
                    TYPE.equals("deride", true) || TYPE.equals("decar", true) -> Utils.smsNumber(
                        detailOrderDeride?.user?.phone,
                        this
                    )
                }
            }
            v.id == btn_chat_asal.id -> {
                Utils.smsNumber(detailOrderDeExpress?.transaksi?.senderNumber, this)
            }
            v.id == btn_chat_tujuan.id -> {
                Utils.smsNumber(detailOrderDeExpress?.transaksi?.recipientNumber, this)
            }
            // Needs a fix in asal. Before pickup it navigates to the pickup coordinates and after
            // pickup to the destination, while defood always navigates to the merchant
            // coordinates.
            v.id == fab_navigation.id -> {
                if (asal != null) {
                    when {
                        TYPE.equals("defood", true) ->
                            Utils.showRouteOnMap(
                                "${asal?.latitude}",
                                "${asal?.longitude}",
                                pesananMasuk?.detail?.mitralat,
                                pesananMasuk?.detail?.mitralon,
                                this
                            )
                        TYPE.equals("deexpress", true) -> if (isPickUpDeExpress) {
                            Utils.showRouteOnMap(
                                "${asal?.latitude}",
                                "${asal?.longitude}",
                                detailOrderDeExpress?.transaksi?.destlat,
                                detailOrderDeExpress?.transaksi?.destlon,
                                this
                            )
                        } else {
                            Utils.showRouteOnMap(
                                "${asal?.latitude}",
                                "${asal?.longitude}",
                                detailOrderDeExpress?.transaksi?.picklat,
                                detailOrderDeExpress?.transaksi?.picklon,
                                this
                            )
                        }
                        TYPE.equals("deshop", true) -> {
                        }
                        TYPE.equals("deride", true) || TYPE.equals("decar", true) -> {
                            if (isPickUpDeRide) {
                                Utils.showRouteOnMap(
                                    "${asal?.latitude}",
                                    "${asal?.longitude}",
                                    detailOrderDeride?.transaksi?.destlat,
                                    detailOrderDeride?.transaksi?.destlon,
                                    this
                                )
                            } else {
                                Utils.showRouteOnMap(
                                    "${asal?.latitude}",
                                    "${asal?.longitude}",
                                    detailOrderDeride?.transaksi?.picklat,
                                    detailOrderDeride?.transaksi?.picklon,
                                    this
                                )
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs after every invalidateOptionsMenu. It refreshes menuBatalkan, which the other methods
     * show or hide, and makes the item visible.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menuBatalkan = menu.findItem(R.id.menu_batalkan_pesanan)
        menuBatalkan?.isVisible = true
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater?.inflate(R.menu.menu_mulai_pekerjaan, menu)
        return true
    }

    /**
     * Cancelling is offered only while neither pickup flag is set. Confirming does not cancel at
     * once: it sets isRequestCancel and sends a status check, and the reason list is fetched only
     * if the reply is "accept". The flags are checked again inside the dialog because a status
     * reply may set them while it is open.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_batalkan_pesanan -> {
                if (!isPickUpDeExpress && !isPickUpDeRide) {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage("Apakah Anda yakin ingin membatalkan pesanan ini?")
                    builder.setPositiveButton("Ya") { dialog, _ ->
                        dialog.dismiss()
                        progressDialog.showDialog()
                        when {
                            TYPE.equals("defood", true) -> {
                                isRequestCancel = true
                                request()
                            }
                            TYPE.equals("deexpress", true) -> {
                                if (isPickUpDeExpress) {
                                    showMessageCannotCancel()
                                    dialog.dismiss()
                                } else {
                                    isRequestCancel = true
                                    request()
                                }
                            }
                            // DE-SHOP has no cancel call: the uncancellable loading dialog must not stay up
                            TYPE.equals("deshop", true) -> progressDialog.dismissDialog()
                            TYPE.equals("deride", true) || TYPE.equals("decar", true) -> {
                                if (isPickUpDeRide) {
                                    showMessageCannotCancel()
                                    dialog.dismiss()
                                } else {
                                    isRequestCancel = true
                                    request()
                                }
                            }
                        }
                    }
                    builder.setNegativeButton("Tidak") { dialog, _ -> dialog.dismiss() }
                    dialogBatalkan = builder.create()
                    dialogBatalkan?.show()
                    // Consumes the event. Every other path falls through to the superclass.
                    return true
                } else {
                    showMessageCannotCancel()
                }
            }
            R.id.action_refresh -> {}
            R.id.menu_call_center -> Utils.dialNumber(getString(R.string.call_center_no), this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles the answer to the location-settings dialog started in onConnected. On OK before
     * pickup, it rebuilds the client, which reconnects, passes the settings check and reaches
     * initializeLocation. After pickup it calls initializeLocation directly. Declining closes the
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CHECK_SETTINGS -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (!isPickUpDeExpress && !isPickUpDeRide) {
                            buildGoogleApiClient()
                        } else {
                            initializeLocation()
                        }
                    }
                    Activity.RESULT_CANCELED -> finish()
                }
            }
        }
    }

    /**
     * Stores the defood customer, so the phone and chat buttons now have a number to use, and then
     * enables them.
     */
    override fun getUserDetailTransaksiSuccess(objects: UserDetailTransaksi) {
        userDetailTransaksi = objects
        menuBatalkan?.isVisible = true
        progressbar_detail_pemesanan?.visibility = View.GONE
        txt_nama_pemesan?.text = objects.name
        btn_chat?.isEnabled = true
        btn_phone?.isEnabled = true
    }

    /**
     * Asks for fixes about every 30 s, at most every 5 s, only after 10 m of movement, with high
     * accuracy. The settings check either goes straight to initializeLocation or, for
     * RESOLUTION_REQUIRED, shows the system dialog answered in onActivityResult. Other status
     * codes stop the flow.
     */
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest?.interval = 30000
        mLocationRequest?.fastestInterval = 5000
        mLocationRequest?.smallestDisplacement = 10f
        mLocationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest!!)
        // Makes the settings dialog appear whenever location settings need changing.
        builder.setAlwaysShow(true)

        val result = LocationServices.getSettingsClient(this)
            .checkLocationSettings(builder.build())

        result?.addOnCompleteListener { task ->
            try {
                task.getResult(ApiException::class.java)
                initializeLocation()
            } catch (exception: ApiException) {
                when (exception.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            val resolvable = exception as ResolvableApiException
                            resolvable.startResolutionForResult(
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
     * Stops updates while connected. Nothing here restarts them, and onResume registers them
     * again.
     */
    override fun onConnectionSuspended(i: Int) {
        mGoogleApiClient?.let {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null)
                    fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
            }
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        mGoogleApiClient?.let {
            if (mGoogleApiClient?.isConnected!!) {
                if (fusedLocationProviderClient != null && locationCallback != null)
                    fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
            }
        }
    }

    /**
     * Fixes can arrive before the map does, so marker and polyline code goes through map?.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        setUpMap()
    }

    override fun onCompleteGetLoc(loc: LatLng, i: Int) {
    }

    /**
     * Answers the geocoder request made in onDirectionFinderSuccess. DE-EXPRESS shows the stored
     * pickup address instead, so the result is used only for defood, deride and decar.
     */
    override fun onCompleteGetAddress(address: String, i: Int) {
        if (TYPE.equals("defood", true) || TYPE.equals("deride", true) || TYPE.equals(
                "decar",
                true
            )
        ) {
            progressbar_alamat_asal?.visibility = View.GONE
            txt_alamat_asal?.text = address
        }
    }

    /**
     * Clears the previous route lines from the map before DirectionFinder delivers new ones.
     */
    override fun onDirectionFinderStart() {
        if (polylines != null) {
            for (polyline in polylines!!) {
                polyline.remove()
            }
        }
    }

    /**
     * Draws each route as a 10-pixel geodesic line and turns the driver marker toward its latest
     * movement. It creates the driver and target markers the first time, asks the geocoder for the
     * current address, enables navigation and sets searchingRoute to false. After that, later
     * fixes only move the marker.
     */
    override fun onDirectionFinderSuccess(routes: List<Route>) {
        for (route in routes) {
            val polylineOptions = PolylineOptions().geodesic(true).color(
                ContextCompat.getColor(
                    baseContext,
                    R.color.colorPrimary
                )
            )
                .width(10f)
            for (i in 0 until route.points.size)
                polylineOptions.add(route.points[i])
            if (map != null) {
                val polyline = map?.addPolyline(polylineOptions)
                if (polyline != null) (polylines as ArrayList<Polyline>).add(polyline)
            }

            val locationAwal = Location("")
            // tempAsal is non-null here: DirectionFinder is started only from the location
            // callback, and that callback sets tempAsal on the first fix before any route request.
            locationAwal.latitude = tempAsal?.latitude!!
            locationAwal.longitude = tempAsal?.longitude!!

            val locationAkhir = Location("")
            locationAkhir.latitude = asal?.latitude!!
            locationAkhir.longitude = asal?.longitude!!

            // The bearing in degrees east of true north, from -180 to 180. A move due east gives
            // 90 and a move due south gives 180 or -180. The marker is flat, so the rotation
            // follows the map.
            val angle = locationAwal.bearingTo(locationAkhir)

            // The next bearing is measured from this fix.
            tempAsal = asal

            // The first pass creates the marker: a car icon when TYPE is exactly "decar",
            // otherwise the driver mipmap. Later passes only rotate and move it.
            when (markerOptionsAsal) {
                null -> {
                    val drawable = when (TYPE) {
                        "decar" -> R.drawable.ic_driver_car
                        else -> R.mipmap.driver
                    }

                    markerOptionsAsal = MarkerOptions()
                    if (asal != null) markerOptionsAsal?.position(asal!!)
                    markerOptionsAsal?.icon(BitmapDescriptorFactory.fromResource(drawable))
                    markerOptionsAsal?.flat(true)

                    markerAsal = map?.addMarker(markerOptionsAsal)
                    markerAsal?.position = asal
                    markerAsal?.rotation = angle

                }
                else -> {
                    markerOptionsAsal?.rotation(angle)
                    markerAsal?.rotation = angle
                    markerAsal?.position = asal
                }
            }

            // The target marker is added once, at the tujuan known when the first route is drawn.
            if (markerOptionsTujuan == null) {

                markerOptionsTujuan = MarkerOptions()
                if (tujuan != null) markerOptionsTujuan?.position(tujuan!!)
                markerOptionsTujuan?.icon(
                    Utils.bitmapDescriptorFromVector(
                        this,
                        R.drawable.ic_location_blue
                    )
                )
                map?.addMarker(markerOptionsTujuan)

            }


            // MY_LOCATION_REQUEST_CODE is passed as the request id. The address comes back in
            // onCompleteGetAddress.
            asal?.let {
                asal?.longitude?.let { it1 ->
                    geoCoderHelper?.getCompleteAddressString(
                        it.latitude,
                        it1,
                        MY_LOCATION_REQUEST_CODE
                    )
                }
            }
            fab_navigation?.isEnabled = true

            searchingRoute = false
        }
    }

    /**
     * Ends the order locally: it clears the stored order, deletes the order notification, goes
     * home and finishes.
     */
    override fun cancelOrderSuccess(message: String) {
        progressDialog.dismissDialog()
        sessionData?.clearPesanan()
        notificationHelper.deleteOrder()
        switch_mulai_bekerja?.isChecked = false
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        HomeWireframe.getInstance().toView(this)
        finish()
    }

    override fun cancelOrderFailure(message: String) {
        progressDialog.dismissDialog()
        switch_mulai_bekerja?.isChecked = false
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun getDetailTransaksiSuccess(objects: PesananMasuk) {
        Debug.log("detail", "Kok Kesini")
    }

    /**
     * A message containing "dibatalkan" opens the blocking error dialog, which clears the stored
     * order. Any other message opens the DE-FOOD price confirmation view.
     */
    override fun getDetailTransaksiFailure(message: String) {
        progressDialog.dismissDialog()
        if (message.contains("dibatalkan")) {
            showErrorMessage("Pesanan telah dibatalkan oleh User")
        } else {
            DefoodWireframe.getInstance().toKonfirmasiHargaView(applicationContext)
        }
    }

    /**
     * Sets modelDeRide, which the detail button needs for deride and decar, and enables contacting
     * the customer.
     */
    override fun getDetailOrderSuccess(data: DataDetailOrder) {
        this.modelDeRide = data
        menuBatalkan?.isVisible = true
        progressbar_detail_pemesanan?.visibility = View.GONE
        txt_nama_pemesan?.text = data.user.name
        btn_chat?.isEnabled = true
        btn_phone?.isEnabled = true
    }

    override fun getDetailOrderFailed(message: String) {

    }

    /**
     * Saves the pickup state so setView restores it later, then switches to the delivery phase.
     */
    override fun requestPickUpSuccess() {
        progressDialog.dismissDialog()
        isPickUpDeRide = true
        sessionData?.saveIsPickUpDeRide(isPickUpDeRide)
        viewPickUpDeRideTrue()
    }

    /**
     * The retry is a status check, not a new pickup call. isRequesSwipe was cleared before the
     * pickup call, so a "pickup" reply marks the order picked up and an "accept" reply marks it
     * not picked up. The progress dialog stays up during retries and is dismissed only when they
     * run out or the message differs.
     */
    override fun requestPickUpFailed(message: String) {
        if (message.contains("Invalid Order", true)) {
            if (checkInvalidOrderOf <= 5) {
                checkInvalidOrderOf++
                jenis = "deride"
                request()
            } else {
                checkInvalidOrderOf = 0
                progressDialog.dismissDialog()
                isPickUpDeRide = false
                sessionData?.saveIsPickUpDeRide(isPickUpDeRide)
                Toast.makeText(this.baseContext, message, Toast.LENGTH_LONG).show()
            }
        } else {
            progressDialog.dismissDialog()
            isPickUpDeRide = false
            sessionData?.saveIsPickUpDeRide(isPickUpDeRide)
            Toast.makeText(this.baseContext, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Same exit sequence as cancelOrderSuccess, but with a fixed toast text.
     */
    override fun requestCancelOrderSuccess() {
        progressDialog.dismissDialog()
        sessionData?.clearPesanan()
        notificationHelper.deleteOrder()
        switch_mulai_bekerja.isChecked = false
        Toast.makeText(
            this,
            "Pesanan anda berhasil di batalkan",
            Toast.LENGTH_LONG
        ).show()
        HomeWireframe.getInstance().toView(this)
        finish()
    }

    override fun requestCancelOrderFailed(message: String) {
        progressDialog.dismissDialog()
        switch_mulai_bekerja?.isChecked = false
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun requestCancelOrderSuccessDeExpress() {
        progressDialog.dismissDialog()
        sessionData?.clearPesanan()
        notificationHelper.deleteOrder()
        switch_mulai_bekerja?.isChecked = false
        Toast.makeText(
            this,
            "Pesanan anda berhasil di batalkan",
            Toast.LENGTH_LONG
        ).show()
        HomeWireframe.getInstance().toView(this)
        finish()
    }

    override fun requestCancelOrderFailedDeExpress(message: String) {
        progressDialog.dismissDialog()
        Toast.makeText(this.baseContext, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows the customer name and enables phone and chat. The data itself is not stored, since the
     * buttons read the order saved in SessionData.
     */
    override fun getDetailOrderSuccessDeExpress(data: DataDetailOrderDeExpress) {
        menuBatalkan?.isVisible = true
        progressbar_detail_pemesanan?.visibility = View.GONE
        txt_nama_pemesan?.text = data.user.name
        btn_chat?.isEnabled = true
        btn_phone?.isEnabled = true
    }

    override fun getDetailOrderFailedDeExpress(message: String) {

    }

    /**
     * viewPickUpDeExpressTrue does not start location itself, so it is started here once the
     * fine-location permission is held.
     */
    override fun requestPickUpSuccessDeExpress() {
        progressDialog.dismissDialog()
        isPickUpDeExpress = true
        sessionData?.saveIsPickUpDeExpress(isPickUpDeExpress)
        viewPickUpDeExpressTrue()
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initializeLocation()
        }
    }

    /**
     * Same retry scheme as requestPickUpFailed and the same shared counter, but failures only
     * uncheck the switch. The pickup flag is left as it was.
     */
    override fun requestPickUpFailedDeExpress(message: String) {
        if (message.contains("Invalid Order", true)) {
            if (checkInvalidOrderOf <= 5) {
                checkInvalidOrderOf++
                jenis = "deexpress"
                request()
            } else {
                checkInvalidOrderOf = 0
                progressDialog.dismissDialog()
                switch_mulai_bekerja?.isChecked = false
                Toast.makeText(this.baseContext, message, Toast.LENGTH_SHORT).show()
            }
        } else {
            progressDialog.dismissDialog()
            switch_mulai_bekerja?.isChecked = false
            Toast.makeText(this.baseContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun rejectPesananSuccess() {

    }

    override fun requestUpdate(response: Any?) {

    }

    /**
     * Runs on the main thread whatever thread the presenter replies on. Only Pair replies are
     * handled, and their first element is the tag.
     */
    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            if (response is Pair<*, *>) {
                when {
                    // The reason list is a JSON array of {"text": …} objects; a JSON null makes
                    // the !! throw. Polling stops while the bottom sheet is open.
                    response.first == "list_reason" -> {
                        progressDialog.dismissDialog()
                        val typeReference = object : TypeToken<ArrayList<ListReason>>() {}.type
                        val list = Gson().fromJson<ArrayList<ListReason>>(
                            response.second.toString(),
                            typeReference
                        )!!

                        counterStop()
                        val bottomSheetDialog =
                            BottomSheetCancelReasonSearch.newInstance(
                                TYPE,
                                id_2,
                                list,
                                asal?.latitude.toString(),
                                asal?.longitude.toString()
                            )
                        bottomSheetDialog.show(
                            supportFragmentManager,
                            "cancel order"
                        )
                    }
                    // The body must be a JSON object with a "status" string, or org.json throws.
                    // Statuses other than accept, pickup and cancel are ignored.
                    response.first == "check_transaksi" -> {
                        val json = JSONObject(response.second.toString())
                        when (json.getString("status")) {
                            "accept" -> {
                                progressDialog.dismissDialog()

                                if (isRequestCancel) {
                                    isRequestCancel = false
                                    //request cancel
                                    presenterListReason.getListReason(TYPE)
                                } else {
                                    if (isRequesSwipe) {
                                        isRequesSwipe = false
                                        when (jenis) {
                                            "defood" -> {
                                                DefoodWireframe.getInstance()
                                                    .toKonfirmasiHargaView(applicationContext)
                                            }

                                            "deexpress" -> {
                                                jenis = ""
                                                // jenis is cleared first, so an "Invalid Order"
                                                // failure sets it again before retrying.
                                                presenterPickupDeExpress.pickUpOrder(
                                                    idTransaksiDeExpress, idDriver,
                                                    "${asal?.latitude}",
                                                    "${asal?.longitude}"
                                                )
                                            }

                                            "deride" -> {
                                                jenis = ""
                                                presenterPickUpDeRide.pickUpOrder(
                                                    idTransaksiDeRide, idDriver,
                                                    "${asal?.latitude}",
                                                    "${asal?.longitude}"
                                                )
                                            }
                                        }
                                    } else {
                                        when (jenis) {
                                            "defood" -> {
                                                DefoodWireframe.getInstance()
                                                    .toKonfirmasiHargaView(applicationContext)
                                            }

                                            "deexpress" -> {
                                                isPickUpDeExpress = false
                                                sessionData?.saveIsPickUpDeExpress(
                                                    isPickUpDeExpress
                                                )
                                            }

                                            "deride" -> {
                                                isPickUpDeRide = false
                                                sessionData?.saveIsPickUpDeRide(isPickUpDeRide)
                                            }

                                        }
                                        // Status went back from "pickup" to "accept", so the
                                        // pre-pickup layout and the location flow are rebuilt.
                                        when (tempStatus) {
                                            "pickup" -> {
                                                setView()
                                                if (ContextCompat.checkSelfPermission(
                                                        this,
                                                        android.Manifest.permission.ACCESS_FINE_LOCATION
                                                    ) == PackageManager.PERMISSION_GRANTED
                                                ) {
                                                    initializeLocation()
                                                }
                                            }
                                        }
                                    }
                                }
                                // Recorded after the branch runs, so the checks above compare
                                // against the status before this reply.
                                tempStatus = "accept"
                            }
                            "pickup" -> {
                                progressDialog.dismissDialog()
                                if (isRequesSwipe) {
                                    isRequesSwipe = false
                                    when (jenis) {
                                        "defood" -> {
                                            jenis = ""
                                            DefoodWireframe.getInstance()
                                                .toStrukPembayaranTunaiView(applicationContext)
                                            finish()
                                        }
                                        "deexpress" -> {
                                            jenis = ""
                                            DeexpressWireframe.getInstance()
                                                .toInformasiPenerimaView(
                                                    baseContext,
                                                    idTransaksiDeExpress
                                                )
                                            finish()
                                        }
                                        "deride" -> {
                                            jenis = ""
                                            DeRideWireframe.getInstance()
                                                .toStrukPembayaranTunaiView(baseContext)
                                            finish()
                                        }
                                    }
                                } else {
                                    when (jenis) {
                                        "defood" -> {
                                            DefoodWireframe.getInstance().toSelesaiPekerjaanView(
                                                this@MulaiPekerjaanActivity
                                            )
                                            finish()
                                        }
                                        "deexpress" -> {
                                            isPickUpDeExpress = true
                                            sessionData?.saveIsPickUpDeExpress(isPickUpDeExpress)
                                            viewPickUpDeExpressTrue()
                                            // Starts location only on the move from "accept", so
                                            // repeated "pickup" polls do not rebuild the callback
                                            // each time.
                                            if (tempStatus == "accept") {
                                                if (ContextCompat.checkSelfPermission(
                                                        this,
                                                        android.Manifest.permission.ACCESS_FINE_LOCATION
                                                    ) == PackageManager.PERMISSION_GRANTED
                                                ) {
                                                    initializeLocation()
                                                }
                                            }
                                        }
                                        "deride" -> {
                                            isPickUpDeRide = true
                                            sessionData?.saveIsPickUpDeRide(isPickUpDeRide)
                                            viewPickUpDeRideTrue()
                                        }
                                    }
                                }
                                tempStatus = "pickup"
                            }
                            "cancel" -> {
                                // The capitalised TYPE becomes the notice title, and an unknown
                                // TYPE gives "". This activity is not finished here. toCancel
                                // stops the polling.
                                toCancel(
                                    when {
                                        TYPE.equals("deshop", true) -> "Deshop"
                                        TYPE.equals("defood", true) -> "Defood"
                                        TYPE.equals("deexpress", true) -> "Deexpress"
                                        TYPE.equals("deride", true) -> "Deride"
                                        TYPE.equals("decar", true) -> "Decar"
                                        else -> ""
                                    },
                                    "Orderan anda telah dibatalkan oleh User",
                                    id_2
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a pending cancel is reported to the driver. A failed poll is logged and the timer keeps
     * running.
     */
    override fun requestFailure(response: String?) {
        Debug.log("debugStatus", response)
        runOnUiThread {
            if (isRequestCancel) {
                isRequestCancel = false
                progressDialog.dismissDialog()
                Toast.makeText(this, "Terjadi Kesalahan, silahkan coba lagi", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Stops any running timer first so two never overlap. The timer lasts 5000 ms, and its 1000 ms
     * ticks do nothing. On finish it checks the status and restarts itself, so after a resume at
     * t=0 the checks run at about 5 s, 10 s, 15 s and so on until counterStop.
     */
    override fun setupView() {
        counterStop()

        countDownTimer = object : CountDownTimer((5000), 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                request()
                counterStart()
            }
        }.start()
    }

    /**
     * Same exit sequence as the other cancel successes, posted to the main thread.
     */
    override fun onCancelSuccess(message: String) {
        runOnUiThread {
            progressDialog.dismissDialog()
            sessionData?.clearPesanan()
            notificationHelper.deleteOrder()
            switch_mulai_bekerja.isChecked = false
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            HomeWireframe.getInstance().toView(this)
            finish()
        }
    }

    override fun onCancelFailure(message: String) {
        runOnUiThread {
            Debug.log("error send reason", message)
            Toast.makeText(this, "Terjadi Kesalahan, silahkan coba lagi", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs when the reason sheet is dismissed without cancelling. It rebuilds the view and
     * restarts the polling that stopped when the sheet opened.
     */
    override fun onCancelDialog() {
        runOnUiThread {
            setView()
            setupView()
        }
    }

    override fun showLoading(status: Boolean) {
    }

    /**
     * Only decar is renamed. TYPE "DECAR" becomes "deride", while "DERIDE" is sent unchanged
     * because the original string is kept. Before setView finds an order, id_2 is "".
     */
    internal fun request() {
        val type = if (TYPE.equals("decar", true)) "deride" else TYPE
        presenterCekStatus.check(type, id_2)
    }

    /**
     * Restarts the timer made by setupView. It does nothing if setupView has never run.
     */
    internal fun counterStart() {
        countDownTimer?.start()
    }

    /**
     * Safe to call at any time: a null timer is skipped, and cancelling one that is not running
     * has no effect.
     */
    internal fun counterStop() {
        countDownTimer?.cancel()
    }

    /**
     * Reloads TYPE and both pickup flags from SessionData on each call, then fills the layout for
     * that type. For defood, deexpress, deride and decar, a missing stored order finishes the
     * screen and returns before any click listener is attached.
     */
    private fun setView() {
        searchingRoute = true
        invalidateOptionsMenu()
        isPickUpDeRide = sessionData?.isPickUpDeride()!!
        isPickUpDeExpress = sessionData?.isPickUpDeexpress()!!
        Log.d("TAGEXPRESS", "pick De Express : $isPickUpDeExpress")
        Log.d("TAGEXPRESS", "pick De Ride : $isPickUpDeRide")
        // A null stored type becomes the text "null". That matches no branch, so only the
        // listeners are attached.
        TYPE = sessionData?.type.toString()

        if (TYPE.equals("deshop", true)) {
            img_title?.setImageResource(R.drawable.ic_deshop_octagon_white_on)
            txt_title?.text = "DE-SHOP"
        } else if (TYPE.equals("defood", true)) {
            jenis = "defood"

            img_title?.setImageResource(R.drawable.ic_defood_octagon_white_on)
            txt_title?.text = "DE-FOOD"
            text_switch_bekerja?.text = "Geser ketika Anda sudah membeli pesanan"
            parent_phone_chat_alamat_asal?.gone()
            parent_phone_chat_alamat_tujuan?.gone()
            parent_phone_chat_bottom?.visible()
            btn_detail?.text = "DETAIL BELANJA"
            messageDialog = "Apakah Anda sudah selesai membeli pesanan?"
            this.pesananMasuk = sessionData?.pesananMasuk

            if (pesananMasuk != null) {
                pesananMasuk?.detail?.idUser?.let { presenter.getUserDetailTranaksi(it) }
                id_2 = pesananMasuk?.detail?.id.toString()
                txt_id_pesanan?.text = "Order Id #$id_2"
                txt_nama_restoran?.text = pesananMasuk?.detail?.namaRestoran
                txt_alamat_tujuan?.text = pesananMasuk?.detail?.alamatRestoran
                txt_harga?.text =
                    pesananMasuk?.detail?.perkiraanHarga?.let { Utils.setFormatRupiah(it) }
                txt_tanggal?.text =
                    Utils.timestampToDate(this, pesananMasuk?.detail?.createdAt)
            } else {
                finish()
                return
            }
        } else if (TYPE.equals("deexpress", true)) {
            jenis = "deexpress"

            // The "isPickup" extra can only raise the flag to true. It is not saved to SessionData
            // here.
            if (intent?.hasExtra("isPickup")!!) {
                val check = intent?.getBooleanExtra("isPickup", false)
                if (check!!) {
                    isPickUpDeExpress = true
                }
            }

            img_title?.setImageResource(R.drawable.ic_deexpress_octagon_white_on)
            txt_title?.text = "DE-EXPRESS"
            text_switch_bekerja?.text = "Geser ketika mulai pekerjaan"
            progressbar_alamat_asal?.visibility = View.GONE
            parent_phone_chat_alamat_asal?.visibility = View.VISIBLE
            parent_phone_chat_alamat_tujuan?.visibility = View.VISIBLE
            line_alamat?.visibility = View.VISIBLE
            parent_phone_chat_bottom?.visibility = View.GONE
            btn_detail?.text = "DETAIL PESANAN"
            messageDialog = "Apakah anda sudah mengambil pesanan pelanggan anda?"
            this.detailOrderDeExpress = sessionData?.pesananMasukDeexpress

            if (detailOrderDeExpress != null) {

                if (isPickUpDeExpress) {
                    viewPickUpDeExpressTrue()
                    if (ContextCompat.checkSelfPermission(
                            this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        initializeLocation()
                    }
                } else {
                    // Before pickup the cancel item is shown again. After pickup,
                    // viewPickUpDeExpressTrue hides it.
                    menuBatalkan?.isVisible = true
                }

                idTransaksiDeExpress = detailOrderDeExpress?.transaksi?.id.toString()
                presenterDetailDeExpress.detailOrder(idTransaksiDeExpress)

                // The shown price is price minus discount. For example, 20000 - 5000 gives 15000,
                // which is formatted as rupiah, while 15000 - 15000 gives 0 and shows "FREE".
                val hargaasli: Int =
                    detailOrderDeExpress?.transaksi?.price!! - detailOrderDeExpress?.transaksi?.discount!!
                val harga =
                    if (hargaasli > 0) Utils.setFormatRupiah(hargaasli) else "FREE"

                id_2 = "$idTransaksiDeExpress"
                txt_id_pesanan?.text = "Order Id #$idTransaksiDeExpress"
                txt_nama_restoran?.visibility = View.INVISIBLE
                txt_alamat_asal?.text = detailOrderDeExpress?.transaksi?.pickAddress
                txt_alamat_tujuan?.text = detailOrderDeExpress?.transaksi?.destAddress
                txt_harga?.text = harga
                txt_tanggal?.text =
                    Utils.timestampToDate(this, detailOrderDeExpress?.transaksi?.createdAt)
            } else {
                finish()
                return
            }
        } else if (TYPE.equals("deride", true) || TYPE.equals("decar", true)) {
            jenis = "deride"

            if (intent?.hasExtra("isPickup")!!) {
                val check = intent?.getBooleanExtra("isPickup", false)
                if (check!!) {
                    isPickUpDeRide = true
                }
            }
            this.detailOrderDeride = sessionData?.pesananMasukDeride
            // The header depends on the vehicle: "car" shows DE-CAR, "motor" shows DE-RIDE, and
            // any other value leaves the header as it was.
            if (this.detailOrderDeride?.transaksi?.vehicle == "car") {
                img_title?.setImageResource(R.drawable.ic_de_rental_octagon)
                txt_title?.text = "DE-CAR"
            } else if (this.detailOrderDeride?.transaksi?.vehicle == "motor") {
                img_title?.setImageResource(R.drawable.ic_de_ride_octagon_white_on)
                txt_title?.text = "DE-RIDE"
            }

            text_switch_bekerja?.text = "Geser ketika mulai pekerjaan"
            parent_phone_chat_alamat_asal?.visibility = View.GONE
            parent_phone_chat_alamat_tujuan?.visibility = View.GONE
            parent_phone_chat_bottom?.visibility = View.VISIBLE
            messageDialog = "Apakah anda sudah menjemput pelanggan anda?"

            if (this.detailOrderDeride != null) {
                idTransaksiDeRide = detailOrderDeride?.transaksi?.id.toString()
                presenterDetailOrderDeRide.detailOrder(idTransaksiDeRide)

                // Before pickup the lower address shows the pickup point. viewPickUpDeRideTrue
                // replaces it with the destination.
                txt_alamat_tujuan?.text = detailOrderDeride?.transaksi?.pickAddress

                if (isPickUpDeRide) {
                    viewPickUpDeRideTrue()
                } else {
                    menuBatalkan?.isVisible = true
                }

                val hargaasli: Int =
                    this.detailOrderDeride?.transaksi?.price!! - this.detailOrderDeride?.transaksi?.discount!!
                val harga =
                    if (hargaasli > 0) Utils.setFormatRupiah(hargaasli) else "FREE"

                id_2 = "$idTransaksiDeRide"
                txt_id_pesanan?.text = "Order Id #$idTransaksiDeRide"
                btn_detail?.visibility = View.VISIBLE
                btn_detail?.text = "Lihat Detail"
                txt_nama_restoran?.visibility = View.GONE
                txt_harga?.text = harga
                txt_tanggal?.text =
                    Utils.timestampToDate(this, detailOrderDeride?.transaksi?.createdAt)
            } else {
                finish()
                return
            }
        }

        btn_toggle?.setOnClickListener(this)
        btn_chat_asal?.setOnClickListener(this)
        btn_phone_asal?.setOnClickListener(this)
        btn_chat_tujuan?.setOnClickListener(this)
        btn_phone_tujuan?.setOnClickListener(this)
        btn_detail?.setOnClickListener(this)
        btn_chat?.setOnClickListener(this)
        btn_phone?.setOnClickListener(this)
        fab_navigation?.setOnClickListener(this)
        // setOnCheckedChangeListener replaces the earlier listener, so calling setView again does
        // not stack listeners.
        switch_mulai_bekerja?.setOnCheckedChangeListener(MulaiPekerjaanCheckedListener(this))
    }

    private fun setToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun dismisDialog() {
        dialogBatalkan?.dismiss()
        dialogMengerjakan?.dismiss()
        dialogError?.dismiss()
        dialogCannotCancel?.dismiss()
    }

    /**
     * From API 23 on, the client is built and the my-location layer turned on only when fine
     * location is already granted. Without it, no location flow starts from here. The camera opens
     * at a fixed point at zoom 8, and the first fix then animates to zoom 15.
     */
    private fun setUpMap() {
        map?.mapType = GoogleMap.MAP_TYPE_NORMAL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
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
        moveCameraWihoutAnimation(LatLng(-8.1178378, 112.0683385))
    }

    private fun moveCameraWihoutAnimation(location: LatLng) {
        runOnUiThread { map?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 8.0f)) }
    }

    /**
     * The stored order is cleared once when the dialog is built and again on close. The dialog
     * cannot be cancelled, so the close button is the only way out, and it leads home.
     */
    private fun showErrorMessage(message: String) {
        sessionData?.clearPesanan()
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton("Tutup") { dialog, _ ->
            dialog.dismiss()
            sessionData?.clearPesanan()
            HomeWireframe.getInstance().toView(this)
            finish()
        }
        dialogError = builder.create()
        dialogError?.show()
    }

    /**
     * Confirming also hides the cancel item, so the driver is not offered cancelling again.
     */
    private fun showMessageCannotCancel() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Mohon maaf anda tidak bisa membatalkan pesanan. Mohon selesaikan pesanan ini.")
        builder.setPositiveButton("Oke") { dialog, _ ->
            dialog.dismiss()
            if (menuBatalkan != null)
                menuBatalkan?.isVisible = false
        }
        dialogCannotCancel = builder.create()
        dialogCannotCancel?.show()
    }

    /**
     * Switches DE-RIDE to the delivery phase: it shows the destination address, unchecks the
     * switch, sets searchingRoute so the next fix routes to the destination, hides the cancel item
     * and restarts location.
     */
    private fun viewPickUpDeRideTrue() {
        messageDialog = "Apakah anda telah mengantarkan pelangaan anda ke tujuan?"
        text_switch_bekerja.text = "Geser ketika pekerjaan selesai"
        txt_alamat_tujuan.text = detailOrderDeride?.transaksi?.destAddress

        switch_mulai_bekerja.isChecked = false

        //set button batalkan pesanan false
        invalidateOptionsMenu()
        searchingRoute = true
        menuBatalkan?.isVisible = false
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initializeLocation()
        }
    }

    /**
     * Switches DE-EXPRESS to delivery by hiding the pickup-side views and the cancel item. Unlike
     * the DE-RIDE version it leaves location to the caller.
     */
    private fun viewPickUpDeExpressTrue() {
        messageDialog = "Apakah anda telah mengantarkan pesanan ke tujuan?"
        text_switch_bekerja?.text = "Geser ketika pekerjaan selesai"
        txt_alamat_tujuan?.text = detailOrderDeExpress?.transaksi?.destAddress
        txt_nama_pemesan?.text = detailOrderDeExpress?.transaksi?.recipientName

        switch_mulai_bekerja?.isChecked = false
        line_alamat?.visibility = View.GONE
        txt_nama_restoran?.visibility = View.GONE
        img1?.visibility = View.GONE
        txt_alamat_asal?.visibility = View.GONE
        parent_phone_chat_alamat_asal?.visibility = View.GONE
        searchingRoute = true
        menuBatalkan?.isVisible = false
    }

    /**
     * Removes the previous callback's updates before building a new one, so repeated calls keep a
     * single registration.
     */
    private fun initializeLocation() {
        locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }
        try {
            fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(this)
        } catch (se: SecurityException) {
            se.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult!!.locations.let {
                    for (location in locationResult.locations) {
                        // A fix is ignored when either coordinate is exactly 0.0.
                        if (location.latitude != 0.0 && location.longitude != 0.0) {
                            val angle: Float
                            asal = LatLng(location.latitude, location.longitude)

                            if (tempAsal == null) {
                                map?.let { it.animateCamera(CameraUpdateFactory.newLatLngZoom(asal, 15f)) }
                                tempAsal = asal
                            }

                            // While a route is pending, every fix sends a new DirectionFinder
                            // request toward the target for the current type and pickup state.
                            // Deshop keeps the 0.0 defaults.
                            if (searchingRoute) {
                                var destLat: Double? = 0.0
                                var destLon: Double? = 0.0

                                if (TYPE.equals("defood", true)) {
                                    destLat = pesananMasuk?.detail?.mitralat?.toDouble()
                                    destLon = pesananMasuk?.detail?.mitralon?.toDouble()
                                } else if (TYPE.equals("deexpress", true)) {
                                    if (isPickUpDeExpress) {
                                        Log.d("LOGCOBA", "kemudian kesini")
                                        destLat =
                                            detailOrderDeExpress?.transaksi?.destlat?.toDouble()
                                        destLon =
                                            detailOrderDeExpress?.transaksi?.destlon?.toDouble()
                                    } else {
                                        Log.d("LOGCOBA", "pertama kesini")
                                        destLat =
                                            detailOrderDeExpress?.transaksi?.picklat?.toDouble()
                                        destLon =
                                            detailOrderDeExpress?.transaksi?.picklon?.toDouble()
                                    }
                                } else if (TYPE.equals("deshop", true)) {
                                } else if (TYPE.equals("deride", true) || TYPE.equals("decar", true)) {
                                    if (isPickUpDeRide) {
                                        destLat =
                                            detailOrderDeride?.transaksi?.destlat?.toDouble()
                                        destLon =
                                            detailOrderDeride?.transaksi?.destlon?.toDouble()
                                    } else {
                                        destLat =
                                            detailOrderDeride?.transaksi?.picklat?.toDouble()
                                        destLon =
                                            detailOrderDeride?.transaksi?.picklon?.toDouble()
                                    }
                                }

                                tujuan =
                                    if (destLon != null && destLat != null) LatLng(
                                        destLat,
                                        destLon
                                    ) else null

                                // Both points are sent as "lat, lng" text. A null tujuan gives
                                // "null, null".
                                val origin = "${asal?.latitude}, ${asal?.longitude}"
                                val destination = "${tujuan?.latitude}, ${tujuan?.longitude}"

                                try {
                                    DirectionFinder(
                                        this@MulaiPekerjaanActivity,
                                        this@MulaiPekerjaanActivity.baseContext,
                                        origin,
                                        destination
                                    ).execute()
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }
                            } else {

                                // After the route is drawn, each fix turns the marker by the
                                // bearing from the last fix and moves it. For example, moving from
                                // (0, 0) to (0, 0.001) gives about 90 degrees.
                                val locationAwal = Location("")
                                locationAwal.latitude = tempAsal?.latitude!!
                                locationAwal.longitude = tempAsal?.longitude!!

                                val locationAkhir = Location("")
                                locationAkhir.latitude = asal?.latitude!!
                                locationAkhir.longitude = asal?.longitude!!

                                angle = locationAwal.bearingTo(locationAkhir)

                                tempAsal = asal

                                markerOptionsAsal?.rotation(angle)
                                markerAsal?.rotation = angle
                                markerAsal?.position = asal
                            }
                        } else {
                            Debug.log("TAGMulaiPekerjaan", "Kok Massuk Sini")
                        }
                    }
                }
            }
        }

        // Updates start only after onConnected has built mLocationRequest. An earlier call, such
        // as setView during onCreate, builds the callback and leaves the request to a later call
        // or to onResume.
        if (mLocationRequest != null && ContextCompat.checkSelfPermission(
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

    /**
     * Disconnects any earlier client, so only one stays connected. connect() leads to onConnected
     * or onConnectionFailed.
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
     * Opens the cancel notice on top of a cleared task, and stops polling and the order
     * notification first. The stored order is not cleared here.
     */
    private fun toCancel(title: String, body: String, idTransaksi: String) {
        Debug.log("cancel dari", "MulaiPekerjaanActivity")
        val intent = Intent(this, NotifikasiCancelPesananActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("idTransaksi", idTransaksi)
        intent.putExtra("body", body)
        intent.putExtra("title", title)
        counterStop()
        notificationHelper.deleteOrder()
        startActivity(intent)
    }

    override fun getUserDetailTransaksiFailure(message: String) {

    }

    override fun rejectPesananFailure(message: String) {

    }

    override fun rejectTimoutPesananSuccess() {

    }

    override fun rejectTimeoutPesananFailure(message: String) {

    }

    override fun acceptPesananSuccess() {

    }

    override fun acceptPesananFailure(message: String) {

    }

    override fun onRequestCancel(feature: String, reason: String) {
        // Every close of the reason sheet ends here; polling resumes unless the screen is closing.
        if (!isFinishing && !isDestroyed) setupView()
    }

    /**
     * MY_LOCATION_REQUEST_CODE tags geocoder requests. REQUEST_CHECK_SETTINGS must match the code
     * checked in onActivityResult.
     */
    companion object {
        private const val MY_LOCATION_REQUEST_CODE = 1000
        private const val REQUEST_CHECK_SETTINGS = 1010
    }
}
