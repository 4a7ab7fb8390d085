/*
 * Callbacks for socket connection changes and incoming messages or pending orders.
 */
package co.id.evdavel.dedriver.Services.Socketioservice

interface SocketListener {

    fun onSocketConnected()
    fun onSocketDisconnected()
    fun onNewMessageReceived(message: String)
    fun onNewPendingOrderReceived(message: String)
}
