package co.id.evdavel.dedriver.Views.Activities.DeExpress

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailOrderDeExpress
import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Modules.DeExpress.Detail.DetailOrderIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.Detail.DetailOrderPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderDetailView
import co.id.evdavel.dedriver.Modules.DeExpress.IOrderMasukView
import co.id.evdavel.dedriver.Modules.DeExpress.OrderMasuk.OrderMasukIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.OrderMasuk.OrderMasukPresenter
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Services.NotifSoundBackground
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlinx.android.synthetic.main.activity_deexpress_pesanan_masuk.*

/**
 * Incoming DE-EXPRESS order, opened by the push handlers with "idTransaksi". Works as
 * DeRidePesananMasuk: load, then accept (button or AUTOBID), reject (menu) or time out after
 * "waktu" seconds; the loaded order is the session's order until it is let go.
 */
class DeexpressPesananMasukActivity : AppCompatActivity(), IOrderDetailView, IOrderMasukView {

    private val sessionData: SessionData by lazy { SessionData(this) }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val notificationHelper: NotificationHelper by lazy { NotificationHelper(this) }
    private val detailPresenter: DetailOrderPresenter by lazy {
        DetailOrderPresenter(DetailOrderIteractor(AppApiClient.DeExpressClient()), this)
    }
    private val orderMasukPresenter: OrderMasukPresenter by lazy {
        OrderMasukPresenter(OrderMasukIteractor(AppApiClient.DeExpressClient()), this)
    }

    private var idTransaksi = ""
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deexpress_pesanan_masuk)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        img_title?.setImageResource(R.drawable.ic_deexpress_octagon_white_on)

        idTransaksi = intent.getStringExtra("idTransaksi") ?: ""

        btn_terima?.setOnClickListener { accept() }
        loading.showDialog()
        detailPresenter.detailOrder(idTransaksi)
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        stopService(Intent(this, NotifSoundBackground::class.java))
        loading.dismissDialog()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pesanan_masuk, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_tolak) {
            countDownTimer?.cancel()
            loading.showDialog()
            val (lat, lon) = location()
            orderMasukPresenter.rejectOrder(idTransaksi, sessionData.getIdUser(), lat, lon)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    override fun getDetailOrderSuccessDeExpress(data: DataDetailOrderDeExpress) {
        loading.dismissDialog()
        sessionData.savePesananMasukDeexpress(data)
        val transaksi = data.transaksi
        txt_id_pesanan?.text = "Order Id #${transaksi.id}"
        txt_nama?.text = "${transaksi.senderName} (${transaksi.senderNumber})"
        txt_asal?.text = transaksi.pickAddress
        txt_penerima?.text = "${transaksi.recipientName} (${transaksi.recipientNumber})"
        txt_tujuan?.text = "${transaksi.destAddress} (${transaksi.distance} Km)"
        txt_paket?.text = transaksi.packageInfo
        txt_catatan?.text = if (transaksi.note.isNullOrEmpty()) "-" else transaksi.note
        txt_pembayaran?.text = if (transaksi.payment == "desaldo") "DESALDO" else "TUNAI"
        txt_harga?.text = Utils.setFormatRupiah(maxOf(0, transaksi.price - transaksi.discount))
        btn_terima?.visible()

        if (sessionData.getAutoBid()) accept() else startTimer(data.waktu)
    }

    override fun getDetailOrderFailedDeExpress(message: String) {
        loading.dismissDialog()
        close(message)
    }

    private fun startTimer(seconds: Int) {
        startService(Intent(this, NotifSoundBackground::class.java))
        progressBar_time?.max = seconds
        countDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val left = (millisUntilFinished / 1000).toInt()
                txt_countdown?.text = left.toString()
                progressBar_time?.progress = seconds - left
            }

            override fun onFinish() {
                txt_countdown?.text = "0"
                loading.showDialog()
                val (lat, lon) = location()
                orderMasukPresenter.rejectTimeoutOrder(idTransaksi, sessionData.getIdUser(), lat, lon)
            }
        }.start()
    }

    private fun accept() {
        countDownTimer?.cancel()
        btn_terima?.isEnabled = false
        loading.showDialog()
        val (lat, lon) = location()
        orderMasukPresenter.acceptOrder(idTransaksi, sessionData.getIdUser(), lat, lon)
    }

    /**
     * The accepted order stays the session's order, of type "deexpress" (read by the
     * accepted-order and delivery screens and the cancel push) and moves from the queue to the
     * order table.
     */
    override fun acceptOrderSuccessDeExpress() {
        loading.dismissDialog()
        sessionData.saveType("deexpress")
        notificationHelper.insertOrder(idTransaksi, "deexpress")
        notificationHelper.deleteAntrianById(idTransaksi)
        DeexpressWireframe.getInstance().toNotifikasiPesananDiterimaView(this, sessionData.getAutoBid())
        finish()
    }

    override fun acceptOrderFailedDeExpress(message: String) {
        loading.dismissDialog()
        close(message)
    }

    override fun rejectOrderSuccessDeExpress() {
        loading.dismissDialog()
        close(null)
    }

    override fun rejectOrderFailedDeExpress(message: String) {
        loading.dismissDialog()
        close(message)
    }

    override fun rejectTimeoutOrderSuccessDeExpress() {
        loading.dismissDialog()
        close(null)
    }

    override fun rejectTimeoutOrderFailedDeExpress(message: String) {
        loading.dismissDialog()
        close(message)
    }

    /**
     * Leaves without the order: the held id is released so the next order push opens again.
     */
    private fun close(message: String?) {
        message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        sessionData.removeTempIdOrder()
        sessionData.removePesananMasuk()
        notificationHelper.deleteAntrianById(idTransaksi)
        HomeWireframe.getInstance().toView(this)
        finish()
    }

    /**
     * Last known position (GPS, else network), else the one kept in the session.
     */
    private fun location(): Pair<String, String> {
        val saved = sessionData.getLoc()
        val location = try {
            val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            null
        }
        return Pair(location?.latitude?.toString() ?: saved["lat"].toString(),
            location?.longitude?.toString() ?: saved["lon"].toString())
    }
}
