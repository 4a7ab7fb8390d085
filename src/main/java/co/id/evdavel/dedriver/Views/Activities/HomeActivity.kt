/*
 * Runs the driver's home screen, a pager of three fragments switched only through a bottom
 * navigation bar whose tab positions match the pager's page order. During creation it asks Google
 * Play services to check the device's location settings, which may raise the system resolution
 * dialog. It then starts a connection-checking service and listens for local "connection"
 * broadcasts, turning each one into a snackbar. The location client and the broadcast receiver
 * last for the activity's lifetime and are released in onDestroy. Each resume passes false to
 * AppContext.setShouldViewNotification and calls sessionData.clearPesanan().
 */
package co.id.evdavel.dedriver.Views.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Services.CheckConnectionService
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.Utils.FragmentAdapter
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.AppContext
import co.id.evdavel.dedriver.Views.BaseActivity
import co.id.evdavel.dedriver.Views.Fragments.Home.AkunkuFragment
import co.id.evdavel.dedriver.Views.Fragments.Home.HomeFragment
import co.id.evdavel.dedriver.Views.Fragments.Home.PerformaFragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity() {

    // Holds the three tab titles in page order once setView has run; it is null before that.
    var titleTabId: Array<String>? = null
    // Lazy, so the adapter is first built in setBottomBarView, after the activity and its fragment
    // manager exist.
    private val fragmentAdapter by lazy {
        FragmentAdapter(supportFragmentManager, true)
    }
    private val sessionData by lazy {
        SessionData(this@HomeActivity)
    }
    // Kept so that onDestroy can disconnect the client built in displayLocationSettingsRequest; it
    // is null before that call and after destroy.
    private var locationApiClient: GoogleApiClient? = null

    var menuBeranda: String = ""
    var menuPerforma: String = ""
    var menuAkunku: String = ""

    companion object {
        private val TAG = HomeActivity::class.java.simpleName
        /**
         * Request code for the location resolution dialog; Android returns the dialog's result to
         * onActivityResult with this same code.
         */
        val REQUEST_CHECK_SETTINGS: Int = 1010 // any number
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // The settings check is asynchronous, so its callback may show a dialog over the view that
        // setView builds next.
        displayLocationSettingsRequest(this)
        setView()
        startService(Intent(this, CheckConnectionService::class.java))
        registerConnectivityChanged()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate and stops
        // broadcasts from reaching this finished activity.
        unregisterConnectivityChanged()
        locationApiClient?.disconnect()
        locationApiClient = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        AppContext.setShouldViewNotification(false)
        // Runs on every return to the foreground, including the first one right after onCreate.
        sessionData.clearPesanan()
    }

    private fun setView() {
        //  init menu string
        menuBeranda = "Beranda"
        menuPerforma = "Performa"
        menuAkunku = "Akunku"

        // The order here sets the tab order, and it must match the order in which setBottomBarView
        // adds the fragments.
        titleTabId = arrayOf(
            menuBeranda,
            menuPerforma,
            menuAkunku
        )

        setBottomBarView()
    }

    private fun setBottomBarView() {
        //  add fragment to adapter
        fragmentAdapter.addFragment(HomeFragment(), menuBeranda)
        // The order of these calls matters: displayView hands the tab position straight to the
        // pager, so page 0, 1 and 2 must be the same screens as tabs 0, 1 and 2.
        fragmentAdapter.addFragment(PerformaFragment(), menuPerforma)
        fragmentAdapter.addFragment(AkunkuFragment(), menuAkunku)

        //  setup viewpager
        container?.let {
            it.adapter = fragmentAdapter
            it.setPaginEnabled(false)
            // With three pages, the count 3 is greater than 1, so the limit becomes 3 and every
            // fragment stays alive. With zero or one page, or no adapter (count treated as 1), the
            // limit falls back to 1.
            it.offscreenPageLimit = if (((it.adapter?.count ?: 1) > 1))
                it.adapter?.count ?: 0
            else
                1
        }

        container?.let {
            it.currentItem = 0
        }

        val tabBeranda = AHBottomNavigationItem(menuBeranda, R.drawable.ic_home)
        val tabPerforma = AHBottomNavigationItem(menuPerforma, R.drawable.ic_performa)
        val tabAkunku = AHBottomNavigationItem(menuAkunku, R.drawable.ic_akunku)

        tab.addItem(tabBeranda)
        tab.addItem(tabPerforma)
        tab.addItem(tabAkunku)

        tab.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
        tab.setCurrentItem(0, true)

        tab.accentColor = Color.parseColor("#009de0")
        tab.inactiveColor = Color.parseColor("#445066")
        tab.setNotificationBackgroundColor(Color.parseColor("#f44336"))
        tab.setNotificationTextColor(Color.WHITE)

        // Returning true accepts the selection. Tapping the already selected tab (wasSelected
        // true) still calls displayView, which just sets the same page again.
        tab.setOnTabSelectedListener(object: AHBottomNavigation.OnTabSelectedListener{
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                displayView(position)
                return true
            }

        })
    }

    private fun displayView(position: Int) {
        // Ignores a position that has no page, for example a fourth tab at position 3 when only
        // three fragments exist.
        if (position < fragmentAdapter.count) {
            container?.let {
                it.currentItem = position
            }
        }
    }

    private fun displayView(fragment: Fragment) {
        // update the main content by replacing fragments
        supportFragmentManager?.let {
            it.beginTransaction()?.let {fragmentTransaction ->
                fragmentTransaction.replace(container.id,fragment)?.commit()
            }
        }
    }

    // Asks the settings API whether high-accuracy updates are possible every 10 s, and no faster
    // than every 5 s. setAlwaysShow(true) requests the resolution dialog without a "never" choice.
    private fun displayLocationSettingsRequest(context: Context) {
        val googleApiClient = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API).build()
        googleApiClient?.connect()
        locationApiClient = googleApiClient

        val locationRequest = LocationRequest.create()
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest?.interval = 10000
        // Evaluates to 10000 / 2 = 5000 ms.
        locationRequest?.fastestInterval = (10000 / 2).toLong()

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder?.setAlwaysShow(true)

        // The outcome arrives later, in the callback below, and not as a return value.
        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result?.setResultCallback(object : ResultCallback<LocationSettingsResult>{
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                // Only these three codes are handled; any other status code falls through without
                // a log entry.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> { Debug.log(TAG, "All location settings are satisfied.") }

                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED
                    -> {
                        Debug.log(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ")
                        // If the resolution intent cannot be sent, the exception is only logged
                        // and the user sees no dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(this@HomeActivity, REQUEST_CHECK_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                            Debug.log(TAG, "PendingIntent unable to execute request.")
                        }
                    }

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE
                    ->  {
                        Debug.log(TAG,"Location settings are inadequate, and cannot be fixed here. Dialog not created.")
                    }
                }
            }
        })
    }

    // Reads the boolean "status" extra. A missing extra gives false and a null intent gives null,
    // and both show the not-connected message. For example, status true shows message_connected in
    // a short snackbar.
    private val connectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            val status = p1?.getBooleanExtra("status", false)
            val message = if (status == true) {
                getString(R.string.message_connected)
            } else {
                getString(R.string.message_not_connected)
            }

            showSnackbarNotInternetConnection(message, status)
        }
    }

    // Local broadcasts only arrive if they are sent inside this app through LocalBroadcastManager
    // with the action "connection".
    private fun registerConnectivityChanged() {
        LocalBroadcastManager.getInstance(baseContext).registerReceiver(connectionReceiver, IntentFilter("connection"))
    }

    private fun unregisterConnectivityChanged(){
        LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(connectionReceiver)
    }

    // When connected the snackbar dismisses itself; otherwise it stays until dismissed. Only false
    // adds the "Oke" settings action, so a null status gives an indefinite snackbar with no
    // button.
    private fun showSnackbarNotInternetConnection(message: String, isConnected: Boolean?){
        val snackbar = Snackbar.make(window.decorView.findViewById<View>(android.R.id.content), message, if(isConnected == true) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_INDEFINITE)
        if (isConnected == false) {
            snackbar.setAction("Oke") {
                Utils.openNetworkSetting()
            }
        }
        snackbar.show()
    }
}
