/*
 * Shows an app-update prompt whose message and buttons depend on whether the update is forced, and
 * meanwhile tracks the device location to ask a presenter for an image to display. onCreate calls
 * getLocation, which registers this activity as a LocationListener and sends any last known fix to
 * the presenter at once; later fixes arrive in onLocationChanged and are sent again. Presenter
 * results come back by assigning networkState, whose observer dispatches to requestSuccess, and
 * that swaps between the image and the default view. The skip button stores the choice in
 * SessionData and posts a delayed move to the home or login screen on a shared handler, which
 * onPause clears.
 */
package co.id.evdavel.dedriver.Views.Activities.Update

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.checkupdatefoto.FotoUpdatePresenter
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Activities.Login.LoginActivity

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_update.*

import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class UpdateActivity : AppCompatActivity(), LocationListener, IView, ViewNetworkState{

    companion object {
        /**
         * Lives in the companion, so every instance shares one handler; the no-argument
         * constructor binds it to the Looper of the thread that first initializes the companion.
         */
        val handler = Handler()

    }
    /**
     * Created lazily, so the presenter only exists once a location fix is first sent to it.
     */
    private val presenter:FotoUpdatePresenter by lazy {
        FotoUpdatePresenter(this,this)
    }

    /**
     * Minimum movement in metres, and below it a minimum time of 60 * 1000 = 60000 ms, passed to
     * every requestLocationUpdates call.
     */
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Float = 10f
    private val MIN_TIME_BW_UPDATES = (60 * 1000).toLong()
    override fun setupView() {
    }

    override fun showLoading(status: Boolean) {
    }

    /**
     * Only a Pair whose first element is "fotoUpdate" is handled; an empty second value shows
     * parent_default, and any other value is loaded by Glide into image. Views are changed inside
     * runOnUiThread, so they stay on the main thread whichever thread sets networkState.
     */
    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            if(response is Pair<*, *>) {
                if(response.first == "fotoUpdate") {
                    val paths = response.second.toString()
                    if(paths == "") {
                        image.gone()
                        parent_default?.visible()
                    }else{
                        image.visible()
                        parent_default?.gone()
                        Glide.with(baseContext).load(paths).into(image)
                    }

                }
            }
        }
    }

    override fun requestFailure(response: String) {
    }

    override fun requestUpdate(response: Any?) {
    }

    /**
     * Each assignment runs the lambda with the new value and routes by subtype; the initial Create
     * value fires nothing, and Create or Destroy assigned later match no branch.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create(),
        { property: KProperty<*>, oldValue: NetworkingState,
          newValue: NetworkingState ->
            if(newValue is NetworkingState.ShowLoading) showLoading(newValue.status)
            else if(newValue is NetworkingState.ResponseSuccess) requestSuccess(newValue.respon)
            else if(newValue is NetworkingState.ResponseFailure) requestFailure(newValue.respon)
            else if(newValue is NetworkingState.ResponseUpdate) requestUpdate(newValue.respon)
        })
    lateinit var session :SessionData

    private var isGPSEnabled: Boolean = false
    var isNetworkEnabled: Boolean = false
    var canGetLocation: Boolean = false
    var mLocation: Location? = null
    var mLatitude: Double? = null
    var mLongitude: Double? = null
    var spd: Float? = null

    protected var locationManager: LocationManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        session = SessionData(baseContext)
        // Runs after setContentView, so a result returned for the first fix can already find image
        // and parent_default.
        getLocation()
        var url = intent.getStringExtra("url")
        // When the extra is absent this defaults to true; true shows only the update button, and
        // false also shows the skip button and view with the skippable message.
        var jenis = intent.getBooleanExtra("jenisUpdate",true)
        if(jenis) {
            text_message_update.text = getString(R.string.text_message_update)
            button_skip?.visibility = View.GONE
            button_update?.visibility = View.VISIBLE
            view?.visibility = View.GONE
        }else{
            text_message_update.text = getString(R.string.text_message_update_skip)
            button_skip?.visibility = View.VISIBLE
            button_update?.visibility = View.VISIBLE
            view?.visibility = View.VISIBLE
        }

        button_update.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        button_skip.setOnClickListener {
            // A fresh SessionData on the application context; the skip flag is saved before the
            // status is read.
            var session = SessionData(applicationContext)
            session.checkSession()
            session.saveActionSkip(true)
            when(session.getStatus()){
                "true" ->{
                    // A status of "true" goes home after 1000 ms, and any other status goes to
                    // login after 2000 ms; if the activity pauses first, onPause drops the pending
                    // post and no navigation happens.
                    handler.postDelayed({
                        AppWireframe().mainHome.toView(applicationContext)
                        finish()
                    }, 1000)
                }
                else ->{
                    handler.postDelayed({
                    startActivity(Intent(applicationContext, LoginActivity::class.java))
                    finish()
                    }, 2000)
                }
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes every pending callback and message on the shared handler, including
        // ones posted by another instance.
        handler.removeCallbacksAndMessages(null)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Destroy matches no observer branch, so this only replaces the state; stopUsingGPS then
        // unregisters the listener so fixes stop reaching this activity.
        networkState = NetworkingState.Destroy()
        stopUsingGPS()
    }

    override fun onLocationChanged(p0: Location?) {
        // If p0 is null, both coordinates become null and the presenter receives the string "null"
        // for each.
        mLatitude = p0?.latitude
        mLongitude = p0?.longitude
        Debug.log("location user changed",mLatitude.toString()+", "+mLongitude.toString())
        presenter.checkUpdateFoto(mLatitude.toString(),mLongitude.toString())

    }

    override fun onProviderDisabled(p0: String) {

    }

    override fun onProviderEnabled(p0: String) {

    }

    override fun onStatusChanged(p0: String?, p1: Int, p2: Bundle?) {
    }



    /**
     * The GPS branch runs only while mLocation is still null, and the network branch always runs;
     * with both providers on and both holding a last fix, the presenter is called twice and the
     * network fix ends up in mLocation. Any exception is caught and printed, and the current
     * mLocation is still returned.
     */
    fun getLocation(): Location? {
        try {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

            isGPSEnabled = locationManager
                ?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
            isNetworkEnabled = locationManager
                ?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false



            if (isGPSEnabled|| isNetworkEnabled) {
                this.canGetLocation = true
                if (isGPSEnabled) {
                    if (mLocation == null) {
                        locationManager?.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this
                        )
                        if (locationManager != null) {
                            mLocation = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (mLocation != null) {
                                mLatitude = mLocation!!.latitude
                                mLongitude = mLocation!!.longitude
                                spd = mLocation!!.speed



                                presenter.checkUpdateFoto(mLatitude.toString(),mLongitude.toString())
                            }
                        }
                    }
                }

                if(isNetworkEnabled) {
                    // Returns null only when both fine and coarse permission are missing; any GPS
                    // registration above has already been made by then.
                    if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)) {
                        return null
                    }
                    locationManager?.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this
                    )
                    if (locationManager != null) {
                        mLocation = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (mLocation != null) {
                            mLatitude = mLocation!!.latitude
                            mLongitude = mLocation!!.longitude
                            spd = mLocation!!.speed

                            presenter.checkUpdateFoto(mLatitude.toString(),mLongitude.toString())
                        }
                    }
                }
            }else {
                // Reached only when neither the GPS nor the network provider is enabled, so no
                // updates are requested and the user is offered the settings screen.
                this.canGetLocation = false
                showSettingsAlert()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mLocation
    }



    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     */
    fun stopUsingGPS() {
        // Does nothing when locationManager was never set.
        locationManager?.removeUpdates(this@UpdateActivity)
    }

    /**
     * Function to show settings alert dialog
     */
    fun showSettingsAlert() {
        val alertDialog = AlertDialog.Builder(this@UpdateActivity)

        alertDialog.setTitle("GPS is settings")

        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")

        // Opens the system location source settings; Cancel just dismisses the dialog.
        alertDialog.setPositiveButton("Settings") { dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }

        alertDialog.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }

        alertDialog.show()
    }
}
