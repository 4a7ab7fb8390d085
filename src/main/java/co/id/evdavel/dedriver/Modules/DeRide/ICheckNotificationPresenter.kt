/*
 * Presenter entry that checks the notification for one transaction and service.
 */
package co.id.evdavel.dedriver.Modules.DeRide

interface ICheckNotificationPresenter {
    fun checkNotification(idTransaksi: String, service: String)
}
