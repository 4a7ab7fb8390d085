package co.id.evdavel.dedriver.Views.Activities

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.DeFood.OrderSelesai.OrderSelesaiInteractor
import co.id.evdavel.dedriver.Modules.DeFood.OrderSelesai.OrderSelesaiPresenter
import co.id.evdavel.dedriver.Modules.DeFood.OrderSelesaiView
import co.id.evdavel.dedriver.Modules.DeRide.Complete.OrderCompleteIteractor
import co.id.evdavel.dedriver.Modules.DeRide.Complete.OrderCompletePresenter
import co.id.evdavel.dedriver.Modules.DeRide.IOrderCompleteView
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlinx.android.synthetic.main.activity_struk_pembayaran.*

/**
 * The receipt at the end of every order; "TYPE" (deride, deexpress, defood, deshop) picks the
 * service. It shows the amount of the order kept in the session and how it is paid. The button
 * completes a DE-RIDE / DE-FOOD order on the server (a DE-EXPRESS order was completed with the
 * recipient's proof, DE-SHOP has no server side), then ends the job and goes home.
 */
class StrukPembayaranActivity : AppCompatActivity(), IOrderCompleteView, OrderSelesaiView {

    private val sessionData: SessionData by lazy { SessionData(this) }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val orderCompletePresenter: OrderCompletePresenter by lazy {
        OrderCompletePresenter(OrderCompleteIteractor(AppApiClient.DeRideClient()), this)
    }
    private val orderSelesaiPresenter: OrderSelesaiPresenter by lazy {
        OrderSelesaiPresenter(OrderSelesaiInteractor(AppApiClient.MainClient()), this, this)
    }

    private var TYPE: String? = null
    private var idTransaksi = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_struk_pembayaran)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        TYPE = intent.extras?.getString("TYPE")
        setView()
        btn_kembali_ke_halaman_utama?.setOnClickListener { selesai() }
    }

    override fun onDestroy() {
        loading.dismissDialog()
        super.onDestroy()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    private fun setView() {
        if (TYPE.equals("deride", true)) {
            val transaksi = sessionData.getPesananMasukDeride()?.transaksi
            img_struk?.setImageResource(
                if (transaksi?.vehicle == "car") R.drawable.ic_de_rental_blue
                else R.drawable.ic_de_ride_octagon_background_on)
            showTotal(transaksi?.id, transaksi?.payment, (transaksi?.price ?: 0) - (transaksi?.discount ?: 0))
        } else if (TYPE.equals("deexpress", true)) {
            val transaksi = sessionData.getPesananMasukDeexpress()?.transaksi
            img_struk?.setImageResource(R.drawable.ic_de_express_purple)
            showTotal(transaksi?.id, transaksi?.payment, (transaksi?.price ?: 0) - (transaksi?.discount ?: 0))
        } else if (TYPE.equals("defood", true)) {
            val pesanan = sessionData.getPesananMasuk()
            val detail = pesanan?.detail
            val promo = pesanan?.dataPromo?.promo
            // Same totals as the DE-FOOD order screen: the confirmed food price (else the
            // estimate) less a menu/restoran promo, the delivery fee less an ongkir promo, each
            // at least 0, plus the admin fee.
            val potongan = promo?.price?.discount ?: 0
            val potonganMenu = if (promo?.type == "menu" || promo?.type == "restoran") potongan else 0
            val potonganOngkir = if (promo?.type == "ongkir") potongan else 0
            val hargaMenu = sessionData.getKonfirmasiHarga().takeIf { it != "0" }?.toIntOrNull()
                ?: detail?.perkiraanHarga ?: 0
            img_struk?.setImageResource(R.drawable.ic_de_food_octagon_orange)
            showTotal(detail?.id, detail?.payment,
                maxOf(0, hargaMenu - potonganMenu) + maxOf(0, (detail?.biayaAntar ?: 0) - potonganOngkir) + (detail?.biayaAdmin ?: 0))
        } else {
            img_struk?.setImageResource(R.drawable.ic_de_shop_octagon_red)
            txt_pembayaran?.gone()
            txt_total?.gone()
        }
    }

    private fun showTotal(id: Int?, payment: String?, total: Int) {
        idTransaksi = id?.toString() ?: ""
        txt_id_pesanan?.text = "Order Id #$idTransaksi"
        txt_pembayaran?.text = if (payment == "desaldo") "Dibayar dengan DESALDO" else "Terima pembayaran TUNAI"
        txt_total?.text = Utils.setFormatRupiah(maxOf(0, total))
    }

    private fun selesai() {
        val (lat, lon) = location()
        if (TYPE.equals("deride", true) && idTransaksi.isNotEmpty()) {
            loading.showDialog()
            orderCompletePresenter.completeOrder(idTransaksi, lat, lon)
        } else if (TYPE.equals("defood", true) && idTransaksi.isNotEmpty()) {
            loading.showDialog()
            orderSelesaiPresenter.orderSelesai(idTransaksi, lat, lon)
        } else {
            toHome()
        }
    }

    /**
     * The job is over: the session order and the order table are emptied, so the next push opens.
     */
    private fun toHome() {
        sessionData.clearPesanan()
        NotificationHelper(this).deleteOrder()
        HomeWireframe.getInstance().toView(this)
        finish()
    }

    override fun requestCompleteSuccess() {
        loading.dismissDialog()
        toHome()
    }

    override fun requestCompleteFailed(message: String) {
        loading.dismissDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun orderSelesaiSuccess(message: String) {
        loading.dismissDialog()
        toHome()
    }

    override fun orderSelesaiFailure(message: String) {
        loading.dismissDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun location() = Utils.lastLocation(this)
}
