/*
 * Shows the driver's screen for an order in progress and lets the driver mark the job as finished.
 * onCreate reads the order from SessionData, asks the presenter for the customer's details and
 * requests the map asynchronously. When the map is ready, setUpMap builds the GoogleApiClient.
 * onConnected checks the location settings and then initializeLocation registers the location
 * callback. Each position fix with searchingRoute still true starts a DirectionFinder request;
 * onDirectionFinderSuccess draws the route and the markers and clears that flag, so later fixes
 * only move and rotate the driver marker. onResume and onPause add and remove the same callback,
 * and TYPE chooses which module's screens the buttons and the finish dialog open.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DeExpress.Route
import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Entities.Model.Defood.New.User as UserDetailTransaksi
import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaan.MulaiPekerjaanInteractor
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaan.MulaiPekerjaanPresenter
import co.id.evdavel.dedriver.Modules.DeFood.MulaiPekerjaanView
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.DirectionFinder
import co.id.evdavel.dedriver.Supports.Utils.DirectionFinderListener
import co.id.evdavel.dedriver.Supports.Utils.Utils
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
import com.google.android.gms.location.LocationSettingsResponse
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

import kotlinx.android.synthetic.main.activity_selesai_pekerjaan.*

import java.io.UnsupportedEncodingException

class SelesaiPekerjaanActivity : PesananBaseActivity(), View.OnClickListener, MulaiPekerjaanView,
    GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
    OnMapReadyCallback, DirectionFinderListener {

    companion object {
        private val MY_LOCATION_REQUEST_CODE = 1000
        /**
         * Passed to startResolutionForResult in onConnected and checked again in onActivityResult,
         * so both uses must keep the same value.
         */
        private var REQUEST_CHECK_SETTINGS = 1010
    }

    /**
     * Filled in setView from the session type and compared case-insensitively with "deshop",
     * "defood" and "deexpress". Any other value leaves the title unset and makes the detail button
     * and the finish dialog open no screen.
     */
    internal var TYPE = ""
    private var pesananMasuk: PesananMasuk? = null
    private var userDetailTransaksi: UserDetailTransaksi? = null
    private var map: GoogleMap? = null

    /**
     * Built on first access, which is the getUserDetailTranaksi call in onCreate. It wires an
     * interactor on the main API client and passes this activity as both of the last two
     * arguments.
     */
    private val presenter: MulaiPekerjaanPresenter by lazy {
        val clientDeShop = AppApiClient.MainClient()
        val interactor = MulaiPekerjaanInteractor(clientDeShop)
        MulaiPekerjaanPresenter(interactor, this@SelesaiPekerjaanActivity, this@SelesaiPekerjaanActivity)
    }

    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null
    /**
     * Kept after the first route result so later fixes can call rotation on the same options
     * object; markerAsal is the marker actually drawn on the map.
     */
    private var markerOptionsAsal: MarkerOptions? = null
    private var markerAsal: Marker? = null
    /**
     * Its non-null value records that the destination marker has already been added, so later
     * route results do not add a second one.
     */
    private var markerOptionsTujuan: MarkerOptions? = null
    private var locationCallback: LocationCallback? = null
    /**
     * Driver's latest valid position; tempAsal holds the previous one, and the bearing between the
     * two rotates the driver marker; tujuan is the customer's position.
     */
    private var asal: LatLng? = null
    private var tujuan: LatLng? = null
    private var tempAsal: LatLng? = null
    /**
     * Set to an empty list in onCreate before any route can arrive, because
     * onDirectionFinderSuccess reads its size with a non-null assertion.
     */
    private var polylines: List<Polyline>? = null
    private var mapFrag: SupportMapFragment? = null
    /**
     * Stays true until the first route result arrives, so every valid fix before that sends
     * another route request.
     */
    private var searchingRoute = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selesai_pekerjaan)
        sessionData = SessionData(this)
        pesananMasuk = sessionData?.pesananMasuk
        // If the order, its detail or idUser is null, toString on the nullable value sends the
        // literal text "null" as the id.
        presenter.getUserDetailTranaksi(pesananMasuk?.detail?.idUser.toString())

        setToolbar()
        setView()
        // The non-null cast throws if the layout has no SupportMapFragment with this id.
        mapFrag = supportFragmentManager.findFragmentById(R.id.mapview) as SupportMapFragment
        // Starts the chain: onMapReady, then setUpMap, then buildGoogleApiClient, then
        // onConnected.
        mapFrag?.getMapAsync(this)
        polylines = ArrayList()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the client and callback are not created yet, so nothing is
        // registered here; the first registration happens in initializeLocation. Later resumes
        // re-register the callback that onPause removed.
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null && ContextCompat.checkSelfPermission(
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

    override fun onPause() {
        super.onPause()
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                // Stops updates while the screen is not visible; onResume adds them back with the
                // same request and callback.
                fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
            }
        }
        mGoogleApiClient?.disconnect()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the location-settings dialog started from onConnected. If the user declined,
        // location updates never start.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            initializeLocation()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Toggles the address panel: hides it if it is on screen, otherwise shows it.
            btn_toggle.id -> if (container_alamat != null && container_alamat!!.isShown) {
                container_alamat!!.visibility = View.GONE
            } else {
                container_alamat?.visibility = View.VISIBLE
            }

            btn_detail.id -> {
                if (TYPE.equals(
                        "deshop",
                        ignoreCase = true
                    )
                ) {
                    DeshopWireframe.getInstance().toDetailBelanjaView(this@SelesaiPekerjaanActivity)
                } else if (TYPE.equals(
                        "defood",
                        ignoreCase = true
                    )
                ) {
                    DefoodWireframe.getInstance().toDetailPesananView(this@SelesaiPekerjaanActivity)
                } else if (TYPE.equals(
                        "deexpress",
                        ignoreCase = true
                    )
                ) {
                    DeexpressWireframe.getInstance().toDetailPesananView(this@SelesaiPekerjaanActivity)
                }
            }

            btn_phone.id -> Utils.dialNumber(
                userDetailTransaksi?.phone,
                this@SelesaiPekerjaanActivity
            )

            btn_chat.id -> Utils.smsNumber(
                userDetailTransaksi?.phone,
                this@SelesaiPekerjaanActivity
            )

            fab_navigation.id -> {
                // Does nothing until the first valid fix has set asal. The button is also enabled
                // only after a route has been drawn.
                if (asal != null) Utils.showRouteOnMap(
                    asal!!.latitude.toString(),
                    asal!!.longitude.toString(),
                    pesananMasuk?.detail?.userlat,
                    pesananMasuk?.detail?.userlon,
                    this@SelesaiPekerjaanActivity
                )
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        setUpMap()
    }

    override fun onConnected(bundle: Bundle?) {
        // Updates about every 30 s, never faster than every 5 s, and only after the device moves
        // at least 10 m.
        mLocationRequest = LocationRequest().apply {
            interval = 30000
            fastestInterval = 5000
            smallestDisplacement = 10f
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest!!).apply {
                setAlwaysShow(true)
            }
        val result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
        // On success location tracking starts at once. RESOLUTION_REQUIRED shows the system
        // dialog, whose answer comes back through onActivityResult. Any other status code ends
        // here with no location updates.
        result.addOnCompleteListener { task ->
            try {
                val responseLocation: LocationSettingsResponse? =
                    task.getResult(ApiException::class.java)
                initializeLocation()

            } catch (exception: ApiException) {
                when (exception.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {/** LocationSettingsStatusCodes.RESOLUTION_REQUIRED - Location setting are not satisfied, but this can be fixed by showing the user a dialog.*/
                        try {
                            val resolvable: ResolvableApiException =
                                exception as ResolvableApiException
                            resolvable.startResolutionForResult(
                                this@SelesaiPekerjaanActivity,
                                SelesaiPekerjaanActivity.REQUEST_CHECK_SETTINGS

                            )
                        } catch (ignore: IntentSender.SendIntentException) {
                        } catch (ignore: ClassCastException) {
                        }
                    }
                }
            }
        }
    }

    override fun onConnectionSuspended(i: Int) {
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
            }
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
            }
        }
    }

    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        mGoogleApiClient?.connect()
    }

    /**
     * Chat and phone buttons are enabled only here, after the customer's details, including the
     * phone number, have been loaded.
     */
    override fun getUserDetailTransaksiSuccess(objects: UserDetailTransaksi) {
        userDetailTransaksi = objects
        progressbar_detail_pemesanan?.visibility = View.GONE
        txt_nama_pemesan?.text = objects.name
        btn_chat?.isEnabled = true
        btn_phone?.isEnabled = true
    }

    override fun onDirectionFinderStart() {
    }

    override fun onDirectionFinderSuccess(routes: List<Route>) {
        // Removes the lines of the previous route before drawing the new ones, so only the latest
        // result stays on the map.
        if (polylines?.size!! > 0) for (poly in polylines!!) poly.remove()
        polylines = ArrayList()
        for (route in routes) {
            val polylineOptions = PolylineOptions()
            polylineOptions.geodesic(true)
                .color(ContextCompat.getColor(baseContext, R.color.colorPrimary))
                .width(10F)
            for (i in 0 until route.points.size) polylineOptions.add(route.points[i])
            val polyline = map?.addPolyline(polylineOptions)
            if (polyline != null) (polylines as ArrayList<Polyline>).add(polyline)

            // tempAsal is asserted non-null. This holds because the location callback sets
            // tempAsal on the first valid fix, before it starts any route request.
            val previousLocation = Location("")
            previousLocation.latitude = tempAsal?.latitude!!
            previousLocation.longitude = tempAsal?.longitude!!
            val currentLocation = Location("")
            currentLocation.latitude = asal!!.latitude
            currentLocation.longitude = asal!!.longitude
            // Bearing in degrees east of true north from the previous fix to the current one. For
            // example, moving due east gives about 90 and moving due north gives about 0; it turns
            // the flat driver icon.
            val bearing = previousLocation.bearingTo(currentLocation)
            tempAsal = asal

            // The first result creates the flat driver marker. Later results only update the
            // rotation and position of the same marker.
            if (markerOptionsAsal == null) {
                markerOptionsAsal = MarkerOptions()
                markerOptionsAsal?.position(asal!!)
                markerOptionsAsal?.icon(BitmapDescriptorFactory.fromResource(R.mipmap.driver))
                markerOptionsAsal?.flat(true)
                markerAsal = map?.addMarker(markerOptionsAsal)
                markerAsal?.position = asal
                markerAsal?.rotation = bearing
            } else {
                markerOptionsAsal?.rotation(bearing)
                markerAsal?.rotation = bearing
                markerAsal?.position = asal
            }

            if (markerOptionsTujuan == null) {
                markerOptionsTujuan = MarkerOptions()
                if (tujuan != null) markerOptionsTujuan?.position(tujuan!!)
                markerOptionsTujuan?.icon(
                    Utils.bitmapDescriptorFromVector(this, R.drawable.ic_location_blue)
                )
                map?.addMarker(markerOptionsTujuan)
            }

            fab_navigation?.isEnabled = true
            // Ends route searching, so from now on the location callback only moves and rotates
            // the driver marker.
            searchingRoute = false
        }
    }

    override fun cancelOrderFailure(message: String) {
    }

    override fun cancelOrderSuccess(message: String) {
    }

    override fun getUserDetailTransaksiFailure(message: String) {
    }

    private fun setView() {
        // A null session type becomes the text "null", which matches none of the three service
        // types.
        TYPE = sessionData?.type.toString()
        // Setting title page
        if (TYPE.equals("deshop", ignoreCase = true)) {
            img_title?.setImageResource(R.drawable.ic_deshop_octagon_white_on)
            txt_title?.text = "DE-SHOP"
        } else if (TYPE.equals("defood", ignoreCase = true)) {
            img_title?.setImageResource(R.drawable.ic_defood_octagon_white_on)
            txt_title?.text = "DE-FOOD"
        } else if (TYPE.equals("deexpress", ignoreCase = true)) {
            img_title?.setImageResource(R.drawable.ic_deexpress_octagon_white_on)
            txt_title?.text = "DE-EXPRESS"
        }

        // Only a change to checked opens the dialog. Resetting the switch to unchecked after
        // "Tidak" fires this listener again with false, which does nothing.
        switch_pekerjaan_selesai?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val builder = AlertDialog.Builder(this@SelesaiPekerjaanActivity)
                builder.setMessage("Apakah Anda sudah selesai?")
                builder.setCancelable(false)
                // On confirmation, opens the cash-payment receipt screen of the current service
                // type and then closes this screen.
                builder.setPositiveButton("Ya") { dialog, _ ->
                    dialog.dismiss()
                    // Ke halaman konfirmasi pembayaran tunai
                    if (TYPE.equals("deshop", ignoreCase = true)) {
                        DeshopWireframe.getInstance().toStrukPembayaranTunaiView(this@SelesaiPekerjaanActivity.applicationContext)
                    } else if (TYPE.equals("defood", ignoreCase = true)) {
                        DefoodWireframe.getInstance().toStrukPembayaranTunaiView(this@SelesaiPekerjaanActivity.applicationContext)
                    } else if (TYPE.equals("deexpress", ignoreCase = true)) {
                        DeexpressWireframe.getInstance().toStrukPembayaranTunaiView(this@SelesaiPekerjaanActivity.applicationContext)
                    }
                    finish()
                }
                builder.setNegativeButton("Tidak") { dialog, _ ->
                    dialog.dismiss()
                    switch_pekerjaan_selesai?.isChecked = false
                }
                builder.create().show()
            }
        }

        txt_alamat_tujuan?.text = pesananMasuk?.detail?.alamatUser
        txt_catatan_alamat?.text = pesananMasuk?.detail?.catatanAlamat
        txt_id_pesanan?.text = "Order Id #" + pesananMasuk?.detail?.id
        txt_alamat_tujuan?.text = pesananMasuk?.detail?.alamatUser
        // With no confirmed price in the session the price text is cleared; otherwise the value is
        // converted to Int and formatted as rupiah.
        txt_harga?.text = if (sessionData?.konfirmasiHarga != null)
            Utils.setFormatRupiah(sessionData!!.konfirmasiHarga!!.toInt()) else null
        txt_tanggal?.text = Utils.timestampToDate(this@SelesaiPekerjaanActivity, pesananMasuk?.detail?.createdAt)

        btn_chat?.setOnClickListener(this)
        btn_phone?.setOnClickListener(this)
        fab_navigation?.setOnClickListener(this)
        btn_toggle?.setOnClickListener(this)
        btn_detail?.setOnClickListener(this)
    }

    private fun setToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * On API 23 and above nothing starts unless fine location was already granted, because this
     * code requests no permission. Below 23 the permission is granted at install time.
     */
    private fun setUpMap() {
        map?.mapType = GoogleMap.MAP_TYPE_NORMAL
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
    }

    private fun initializeLocation() {
        // Removes any callback from an earlier call before replacing it. This matters because both
        // onConnected and onActivityResult can call this method.
        locationCallback?.let { fusedLocationProviderClient?.removeLocationUpdates(it) }
        try {
            fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(this@SelesaiPekerjaanActivity)
        } catch (se: SecurityException) {
            se.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // The non-null assertion throws if a null result is delivered.
                val mLastLocations = locationResult?.locations!!
                for (location in mLastLocations) {
                    val lat = location.latitude.toString()
                    val lng = location.longitude.toString()
                    // The coordinates are compared as strings, so a fix is skipped when either
                    // value is exactly zero. For example, a latitude of 0.0 with a longitude of
                    // 106.8 is ignored.
                    if (lat != "0.0" && lng != "0.0") {
                        asal = LatLng(location.latitude, location.longitude)
                        // The first valid fix zooms the camera to level 15 and becomes the
                        // starting point for the bearing.
                        if (tempAsal == null) {
                            map?.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(asal, 15f)
                            )
                            tempAsal = asal
                        }

                        if (searchingRoute) {
                            val myDestLat = pesananMasuk?.detail?.userlat?.toDouble()
                            val myDestLon = pesananMasuk?.detail?.userlon?.toDouble()
                            tujuan = if (myDestLat != null && myDestLon != null) LatLng(myDestLat, myDestLon) else null
                            // Origin and destination are sent as "lat, lng" text, for example
                            // "-6.2, 106.8". If the customer's coordinates are missing, the
                            // destination becomes "null, null".
                            val originLoc = asal?.latitude.toString() + ", " + asal?.longitude
                            val destLoc = tujuan?.latitude.toString() + ", " + tujuan?.longitude
                            try {
                                DirectionFinder(
                                    this@SelesaiPekerjaanActivity,
                                    this@SelesaiPekerjaanActivity.baseContext,
                                    originLoc,
                                    destLoc
                                ).execute()
                            } catch (e1: UnsupportedEncodingException) {
                                e1.printStackTrace()
                            }

                        } else {
                            // Once the route is known, each fix rotates the driver marker toward
                            // its direction of travel and moves the marker to the new position.
                            val previousLocation = Location("")
                            previousLocation.latitude = tempAsal!!.latitude
                            previousLocation.longitude = tempAsal!!.longitude
                            val currentLocation = Location("")
                            currentLocation.latitude = asal!!.latitude
                            currentLocation.longitude = asal!!.longitude
                            val mBearing = previousLocation.bearingTo(currentLocation)
                            tempAsal = asal
                            markerOptionsAsal?.rotation(mBearing)
                            markerAsal?.rotation = mBearing
                            asal?.let { markerAsal?.position = it }
                        }
                    }
                }
            }
        }

        // This method runs only after onConnected has created mLocationRequest, so the request is
        // already set when it is used here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient?.requestLocationUpdates(mLocationRequest, locationCallback, null)
        }
    }
}
