/*
 * Holds the event names, as plain strings, for socket messages, driver location, pending orders
 * and connection status.
 */
package co.id.evdavel.dedriver.Services.Socketioservice

object SocketEventConstants {

    var newMessage = "new message"
    var locationUpdateDriver = "locationUpdateDriver"
    var newPendingOrder = "newPendingOrder"

    var socketConnection = "socket.connection"
    var connectionFailure = "failedToConnect"

}
