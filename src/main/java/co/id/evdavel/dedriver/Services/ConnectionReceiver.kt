package co.id.evdavel.dedriver.Services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Tells the one registered listener, on every connectivity broadcast, whether a network is
 * connected (or connecting) now.
 */
class ConnectionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val isConnected = manager?.activeNetworkInfo?.isConnectedOrConnecting == true
        listener?.onNetworkConnectionChanged(isConnected)
    }

    interface ConnectionReceiveListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        /**
         * Shared by every receiver instance; a later call replaces the earlier listener.
         */
        private var listener: ConnectionReceiveListener? = null

        @JvmStatic
        fun setConnectionReceiveListener(listener: ConnectionReceiveListener) {
            this.listener = listener
        }
    }
}
