package co.id.evdavel.dedriver.Views.Activities.DeFood

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk.PesananMasukInteractor
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk.PesananMasukPresenter
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasukView
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.PesananMasukBaseActivity

import kotlinx.android.synthetic.main.activity_defood_pesanan_masuk.*

/**
 * Incoming DE-FOOD order, opened by the push handlers with "idTransaksi". Works as
 * PesananMasukBaseActivity: load, then accept (button or AUTOBID), reject (menu) or time out after
 * "waktu" seconds; the loaded order is the session's order until it is let go.
 */
class DefoodPesananMasukActivity : PesananMasukBaseActivity(), PesananMasukView {

    private val presenter: PesananMasukPresenter by lazy {
        PesananMasukPresenter(PesananMasukInteractor(AppApiClient.MainClient()), this, this)
    }

    override val layoutId = R.layout.activity_defood_pesanan_masuk
    override val titleIcon = R.drawable.ic_defood_octagon_white_on

    override fun loadOrder() {
        loading.showDialog()
        presenter.getDetailTransaksi(idTransaksi)
    }

    override fun acceptOrder(lat: String, lon: String) {
        presenter.acceptPesanan(idTransaksi, lat, lon)
    }

    override fun rejectOrder(lat: String, lon: String) {
        presenter.rejectPesanan(idTransaksi, lat, lon)
    }

    override fun rejectTimeoutOrder(lat: String, lon: String) {
        presenter.rejectTimeoutPesanan(idTransaksi, lat, lon)
    }

    /**
     * The price shown is the estimate the driver pays the restaurant in cash.
     */
    override fun getDetailTransaksiSuccess(objects: PesananMasuk) {
        loading.dismissDialog()
        sessionData.savePesananMasuk(objects)
        val detail = objects.detail
        txt_id_pesanan?.text = "Order Id #${detail?.id}"
        txt_nama?.text = objects.user?.name
        txt_restoran?.text = detail?.namaRestoran
        txt_asal?.text = detail?.alamatRestoran
        txt_tujuan?.text = "${detail?.alamatUser} (${detail?.jarakAntar} Km)"
        txt_catatan?.text = if (detail?.catatanAlamat.isNullOrEmpty()) "-" else detail?.catatanAlamat
        txt_pembayaran?.text = if (detail?.payment == "desaldo") "DESALDO" else "TUNAI"
        txt_harga?.text = Utils.setFormatRupiah(detail?.perkiraanHarga ?: 0)
        orderShown(objects.waktu ?: 0)
    }

    override fun getDetailTransaksiFailure(message: String) {
        close(message)
    }

    /**
     * The accepted order is of type "defood" (read by the accepted-order and food screens and the
     * cancel push).
     */
    override fun acceptPesananSuccess() {
        accepted("defood")
    }

    override fun toAcceptedView() {
        DefoodWireframe.getInstance().toNotifikasiPesananDiterimaView(this, sessionData.getAutoBid())
    }

    override fun acceptPesananFailure(message: String) {
        close(message)
    }

    override fun rejectPesananSuccess() {
        close(null)
    }

    override fun rejectPesananFailure(message: String) {
        close(message)
    }

    override fun rejectTimoutPesananSuccess() {
        close(null)
    }

    override fun rejectTimeoutPesananFailure(message: String) {
        close(message)
    }
}
