package co.id.evdavel.dedriver.Services.Socketioservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import co.id.evdavel.dedriver.Views.AppContext

/**
 * App-wide handle on SocketIOService: starts and binds it, keeps the bound instance in
 * socketServiceInterface.
 */
class AppSocketListener private constructor() {

    /**
     * Null until the service is bound, and again after destroy or a lost connection.
     */
    var socketServiceInterface: SocketIOService? = null
        private set

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val socketService = (service as SocketIOService.LocalBinder).getService()
            socketService.setServiceBinded(true)
            socketService.setAppConnectedToService(true)
            socketService.addNewMessageHandler()
            socketService.addNewOrderHandler()
            socketService.connect()
            socketServiceInterface = socketService
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            socketServiceInterface = null
        }
    }

    /**
     * Started as well as bound, so the service outlives an unbind until destroy stops it.
     */
    fun initialize() {
        val context = AppContext.appContext ?: return
        val intent = Intent(context, SocketIOService::class.java)
        context.startService(intent)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    fun destroy() {
        val context = AppContext.appContext ?: return
        socketServiceInterface?.let {
            it.setServiceBinded(false)
            it.setAppConnectedToService(false)
            context.unbindService(serviceConnection)
        }
        socketServiceInterface = null
        context.stopService(Intent(context, SocketIOService::class.java))
    }

    fun disconnect() {
        socketServiceInterface?.disconnect()
    }

    companion object {
        /**
         * Read as AppSocketListener.instance (AppContext) and AppSocketListener.getInstance()
         * (SessionData); both give this one object.
         */
        @get:JvmName("instanceValue")
        val instance: AppSocketListener by lazy { AppSocketListener() }

        fun getInstance(): AppSocketListener = instance
    }
}
