/*
 * Connects the shared incoming-order screen of PesananMasukBaseActivity to the DE-RIDE API through
 * three presenters. One loads the order detail, one sends accept, reject and timeout-reject, and
 * one reports that the notification arrived. loadOrder, acceptOrder, rejectOrder and
 * rejectTimeoutOrder are overrides of the base class. Each presenter answers through the view
 * callbacks below, which fill the screen and save the order, or hand over to the base class's
 * accepted and close. servie is updated in loadOrder, so a later accept stores the order under the
 * service named in the intent.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailOrder
import co.id.evdavel.dedriver.Modules.DeRide.DeRideWireframe
import co.id.evdavel.dedriver.Modules.DeRide.Detail.DetailOrderIteractor
import co.id.evdavel.dedriver.Modules.DeRide.Detail.DetailOrderPresenter
import co.id.evdavel.dedriver.Modules.DeRide.IOrderDetailView
import co.id.evdavel.dedriver.Modules.DeRide.IOrderMasukView
import co.id.evdavel.dedriver.Modules.DeRide.OrderMasuk.OrderMasukIteractor
import co.id.evdavel.dedriver.Modules.DeRide.OrderMasuk.OrderMasukPresenter
import co.id.evdavel.dedriver.Modules.DeRide.checkNotification.CheckNotificationPresenter
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.PesananMasukBaseActivity

import kotlinx.android.synthetic.main.activity_deride_pesanan_masuk.*

/**
 * Incoming DE-RIDE / DE-CAR order, opened by the push handlers with "idTransaksi" and "servie".
 * Works as PesananMasukBaseActivity: load, then accept (button or AUTOBID), reject (menu) or time
 * out after "waktu" seconds; the loaded order is the session's order until it is let go.
 */
class DeRidePesananMasuk : PesananMasukBaseActivity(), IOrderDetailView, IOrderMasukView, ViewNetworkState {

    // Both order presenters use the DE-RIDE client. They are created lazily, on first use from the
    // base class's hooks.
    private val detailPresenter: DetailOrderPresenter by lazy {
        DetailOrderPresenter(DetailOrderIteractor(AppApiClient.DeRideClient()), this)
    }
    private val orderMasukPresenter: OrderMasukPresenter by lazy {
        OrderMasukPresenter(OrderMasukIteractor(AppApiClient.DeRideClient()), this)
    }
    private val checkNotificationPresenter: CheckNotificationPresenter by lazy {
        CheckNotificationPresenter(this, this)
    }

    /**
     * Only the notification receipt check reports here; its outcome changes nothing on screen.
     */
    override var networkState: NetworkingState = NetworkingState.Create()

    // Defaults to "deride". loadOrder replaces it with the "servie" extra when that extra is
    // present.
    private var servie = "deride"

    override val layoutId = R.layout.activity_deride_pesanan_masuk
    override val titleIcon = R.drawable.ic_de_ride_octagon_white_on

    override fun loadOrder() {
        // A missing extra keeps the current value rather than setting null.
        servie = intent.getStringExtra("servie") ?: servie
        // Sent before the detail request and does not wait for it.
        checkNotificationPresenter.checkNotification(idTransaksi, servie)
        loading.showDialog()
        detailPresenter.detailOrder(idTransaksi)
    }

    override fun acceptOrder(lat: String, lon: String) {
        // The session's user id is sent along with the order id and the location. rejectOrder and
        // rejectTimeoutOrder below send the same values.
        orderMasukPresenter.acceptOrder(idTransaksi, sessionData.getIdUser(), lat, lon)
    }

    override fun rejectOrder(lat: String, lon: String) {
        orderMasukPresenter.rejectOrder(idTransaksi, sessionData.getIdUser(), lat, lon)
    }

    override fun rejectTimeoutOrder(lat: String, lon: String) {
        orderMasukPresenter.rejectTimeoutOrder(idTransaksi, sessionData.getIdUser(), lat, lon)
    }

    override fun getDetailOrderSuccess(data: DataDetailOrder) {
        loading.dismissDialog()
        sessionData.savePesananMasukDeride(data)
        val transaksi = data.transaksi
        // Only a vehicle of "car" switches the header to DE-CAR. Any other value keeps the
        // layout's DE-RIDE header.
        if (transaksi.vehicle == "car") {
            img_title?.setImageResource(R.drawable.ic_de_rental_octagon)
            txt_title?.text = "DE-CAR"
        }
        txt_id_pesanan?.text = "Order Id #${transaksi.id}"
        txt_nama?.text = data.user.name
        txt_asal?.text = transaksi.pickAddress
        txt_tujuan?.text = "${transaksi.destAddress} (${transaksi.distance} Km)"
        txt_catatan?.text = if (transaksi.note.isNullOrEmpty()) "-" else transaksi.note
        txt_pembayaran?.text = if (transaksi.payment == "desaldo") "DESALDO" else "TUNAI"
        // The price shown is price less discount, never below 0. For example, price 15000 with
        // discount 5000 shows 10000, and with discount 20000 it shows 0.
        txt_harga?.text = Utils.setFormatRupiah(maxOf(0, transaksi.price - transaksi.discount))
        orderShown(data.waktu)
    }

    override fun getDetailOrderFailed(message: String) {
        close(message)
    }

    /**
     * The accepted order is of type "deride"/"decar" (read by the accepted-order and trip
     * screens and the cancel push).
     */
    override fun acceptOrderSuccess() {
        // Stores servie as read in loadOrder, so the type is "deride" unless the intent named
        // another service.
        accepted(servie)
    }

    override fun toAcceptedView() {
        // Passes the session's auto-bid setting on to the accepted-order screen.
        DeRideWireframe.getInstance().toNotificationPesananDiterimaView(this, sessionData.getAutoBid())
    }

    override fun acceptOrderFailed(message: String) {
        close(message)
    }

    // A successful reject or timeout-reject closes with no message. Each failure closes with the
    // server's message.
    override fun rejectOrderSuccess() {
        close(null)
    }

    override fun rejectOrderFailed(message: String) {
        close(message)
    }

    override fun rejectTimeoutOrderSuccess() {
        close(null)
    }

    override fun rejectTimeoutOrderFailed(message: String) {
        close(message)
    }
}
