/*
 * Supplies the DE-EXPRESS specifics for the shared incoming-order flow: the layout and icon, and
 * the detail, accept, reject and timeout calls made with the transaction id and the session's user
 * id. Each presenter answer returns here. A loaded order is saved to the session and shown, then
 * its waktu value goes to orderShown. Any failure and any successful reject goes to close, with
 * the failure's message or none.
 */
package co.id.evdavel.dedriver.Views.Activities.DeExpress

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailOrderDeExpress
import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Modules.DeExpress.Detail.DetailOrderIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.Detail.DetailOrderPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderDetailView
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderMasukView
import co.id.evdavel.dedriver.Modules.DeExpress.OrderMasuk.OrderMasukIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.OrderMasuk.OrderMasukPresenter
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.PesananMasukBaseActivity

import kotlinx.android.synthetic.main.activity_deexpress_pesanan_masuk.*

/**
 * Incoming DE-EXPRESS order, opened by the push handlers with "idTransaksi". Works as
 * PesananMasukBaseActivity: load, then accept (button or AUTOBID), reject (menu) or time out after
 * "waktu" seconds; the loaded order is the session's order until it is let go.
 */
class DeexpressPesananMasukActivity : PesananMasukBaseActivity(), IOrderDetailView, IOrderMasukView {

    private val detailPresenter: DetailOrderPresenter by lazy {
        DetailOrderPresenter(DetailOrderIteractor(AppApiClient.DeExpressClient()), this)
    }
    private val orderMasukPresenter: OrderMasukPresenter by lazy {
        OrderMasukPresenter(OrderMasukIteractor(AppApiClient.DeExpressClient()), this)
    }

    override val layoutId = R.layout.activity_deexpress_pesanan_masuk
    override val titleIcon = R.drawable.ic_deexpress_octagon_white_on

    override fun loadOrder() {
        loading.showDialog()
        detailPresenter.detailOrder(idTransaksi)
    }

    override fun acceptOrder(lat: String, lon: String) {
        orderMasukPresenter.acceptOrder(idTransaksi, sessionData.getIdUser(), lat, lon)
    }

    override fun rejectOrder(lat: String, lon: String) {
        orderMasukPresenter.rejectOrder(idTransaksi, sessionData.getIdUser(), lat, lon)
    }

    override fun rejectTimeoutOrder(lat: String, lon: String) {
        orderMasukPresenter.rejectTimeoutOrder(idTransaksi, sessionData.getIdUser(), lat, lon)
    }

    override fun getDetailOrderSuccessDeExpress(data: DataDetailOrderDeExpress) {
        loading.dismissDialog()
        // Saved before the views are filled, so later DE-EXPRESS screens such as the
        // proof-of-delivery screen can read this order from the session.
        sessionData.savePesananMasukDeexpress(data)
        val transaksi = data.transaksi
        txt_id_pesanan?.text = "Order Id #${transaksi.id}"
        txt_nama?.text = "${transaksi.senderName} (${transaksi.senderNumber})"
        txt_asal?.text = transaksi.pickAddress
        txt_penerima?.text = "${transaksi.recipientName} (${transaksi.recipientNumber})"
        txt_tujuan?.text = "${transaksi.destAddress} (${transaksi.distance} Km)"
        txt_paket?.text = transaksi.packageInfo
        // An empty or missing note is shown as a dash.
        txt_catatan?.text = if (transaksi.note.isNullOrEmpty()) "-" else transaksi.note
        // Any payment other than "desaldo" is shown as cash (TUNAI).
        txt_pembayaran?.text = if (transaksi.payment == "desaldo") "DESALDO" else "TUNAI"
        // The price after discount, never below zero: 20000 with 5000 off shows Rp 15.000, and
        // with 25000 off shows Rp 0.
        txt_harga?.text = Utils.setFormatRupiah(maxOf(0, transaksi.price - transaksi.discount))
        // waktu is the number of seconds before the order times out.
        orderShown(data.waktu)
    }

    override fun getDetailOrderFailedDeExpress(message: String) {
        // Failures of load, accept and both rejects all close the screen with the server's
        // message.
        close(message)
    }

    /**
     * The accepted order is of type "deexpress" (read by the accepted-order and delivery screens
     * and the cancel push).
     */
    override fun acceptOrderSuccessDeExpress() {
        accepted("deexpress")
    }

    override fun toAcceptedView() {
        // The next screen also gets the session's autobid setting.
        DeexpressWireframe.getInstance().toNotifikasiPesananDiterimaView(this, sessionData.getAutoBid())
    }

    override fun acceptOrderFailedDeExpress(message: String) {
        close(message)
    }

    override fun rejectOrderSuccessDeExpress() {
        close(null)
    }

    override fun rejectOrderFailedDeExpress(message: String) {
        close(message)
    }

    override fun rejectTimeoutOrderSuccessDeExpress() {
        close(null)
    }

    override fun rejectTimeoutOrderFailedDeExpress(message: String) {
        close(message)
    }
}
