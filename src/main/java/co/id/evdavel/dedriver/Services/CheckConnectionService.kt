/*
 * Bound, sticky service that registers a ConnectionReceiver for connectivity broadcasts in
 * onCreate and unregisters it in onDestroy. In onCreate it also registers itself with AppContext
 * as the connection listener. Each onNetworkConnectionChanged call is sent again as a local
 * "connection" broadcast with a boolean "status" extra, so components inside the app can react
 * without registering for the system broadcast themselves.
 */
package co.id.evdavel.dedriver.Services

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Binder
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.id.evdavel.dedriver.Views.AppContext

class CheckConnectionService : Service(), ConnectionReceiver.ConnectionReceiveListener {

    private var connectionReceiver: ConnectionReceiver? = null

    override fun onCreate() {
        super.onCreate()
        registerConnectivityChanged()
    }

    override fun onDestroy() {
        // The receiver is unregistered only if one is held, and the field is then cleared, so a
        // second onDestroy call does not unregister it twice.
        connectionReceiver?.let { baseContext.unregisterReceiver(it) }
        connectionReceiver = null
        super.onDestroy()
    }

    private val binder: IBinder = LocalBinder()

    inner class LocalBinder : Binder() {
        val service: CheckConnectionService
            get() = this@CheckConnectionService
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service after the process is killed.
        return START_STICKY
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        val filter = Intent("connection")
        filter.putExtra("status", isConnected)
        LocalBroadcastManager.getInstance(baseContext).sendBroadcast(filter)
    }

    private fun registerConnectivityChanged() {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        val receiver = ConnectionReceiver()
        connectionReceiver = receiver
        baseContext.registerReceiver(receiver, filter)

        AppContext.instance.setConnectionListener(this)
    }
}
