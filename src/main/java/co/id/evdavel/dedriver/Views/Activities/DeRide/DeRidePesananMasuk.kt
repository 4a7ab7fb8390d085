package co.id.evdavel.dedriver.Views.Activities.DeRide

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
import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailOrder
import co.id.evdavel.dedriver.Modules.DeRide.DeRideWireframe
import co.id.evdavel.dedriver.Modules.DeRide.Detail.DetailOrderIteractor
import co.id.evdavel.dedriver.Modules.DeRide.Detail.DetailOrderPresenter
import co.id.evdavel.dedriver.Modules.DeRide.IOrderDetailView
import co.id.evdavel.dedriver.Modules.DeRide.IOrderMasukView
import co.id.evdavel.dedriver.Modules.DeRide.OrderMasuk.OrderMasukIteractor
import co.id.evdavel.dedriver.Modules.DeRide.OrderMasuk.OrderMasukPresenter
import co.id.evdavel.dedriver.Modules.DeRide.checkNotification.CheckNotificationPresenter
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Services.NotifSoundBackground
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlinx.android.synthetic.main.activity_deride_pesanan_masuk.*

/**
 * Incoming DE-RIDE / DE-CAR order, opened by the push handlers with "idTransaksi" and "servie".
 * The order is loaded, then accepted (button, or at once with AUTOBID), rejected (menu) or
 * rejected as timed out when the countdown of "waktu" seconds ends. The loaded order is the
 * session's order (a cancel push looks for it there); only an accept keeps it, every other end
 * clears it, frees the slot for the next push and goes home.
 */
class DeRidePesananMasuk : AppCompatActivity(), IOrderDetailView, IOrderMasukView, ViewNetworkState {

    private val sessionData: SessionData by lazy { SessionData(this) }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val notificationHelper: NotificationHelper by lazy { NotificationHelper(this) }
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

    private var idTransaksi = ""
    private var servie = "deride"
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deride_pesanan_masuk)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        img_title?.setImageResource(R.drawable.ic_de_ride_octagon_white_on)

        idTransaksi = intent.getStringExtra("idTransaksi") ?: ""
        servie = intent.getStringExtra("servie") ?: servie

        btn_terima?.setOnClickListener { accept() }
        checkNotificationPresenter.checkNotification(idTransaksi, servie)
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

    override fun getDetailOrderSuccess(data: DataDetailOrder) {
        loading.dismissDialog()
        sessionData.savePesananMasukDeride(data)
        val transaksi = data.transaksi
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
        txt_harga?.text = Utils.setFormatRupiah(maxOf(0, transaksi.price - transaksi.discount))
        btn_terima?.visible()

        if (sessionData.getAutoBid()) accept() else startTimer(data.waktu)
    }

    override fun getDetailOrderFailed(message: String) {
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
     * The accepted order stays the session's order, of type "deride"/"decar" (read by the
     * accepted-order and trip screens and the cancel push) and moves from the queue to the order
     * table.
     */
    override fun acceptOrderSuccess() {
        loading.dismissDialog()
        sessionData.saveType(servie)
        notificationHelper.insertOrder(idTransaksi, servie)
        notificationHelper.deleteAntrianById(idTransaksi)
        DeRideWireframe.getInstance().toNotificationPesananDiterimaView(this, sessionData.getAutoBid())
        finish()
    }

    override fun acceptOrderFailed(message: String) {
        loading.dismissDialog()
        close(message)
    }

    override fun rejectOrderSuccess() {
        loading.dismissDialog()
        close(null)
    }

    override fun rejectOrderFailed(message: String) {
        loading.dismissDialog()
        close(message)
    }

    override fun rejectTimeoutOrderSuccess() {
        loading.dismissDialog()
        close(null)
    }

    override fun rejectTimeoutOrderFailed(message: String) {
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
