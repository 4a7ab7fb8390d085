package co.id.evdavel.dedriver.Views.Activities.DeFood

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
import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk.PesananMasukInteractor
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasuk.PesananMasukPresenter
import co.id.evdavel.dedriver.Modules.DeFood.PesananMasukView
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Services.NotifSoundBackground
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlinx.android.synthetic.main.activity_defood_pesanan_masuk.*

/**
 * Incoming DE-FOOD order, opened by the push handlers with "idTransaksi". Works as
 * DeRidePesananMasuk: load, then accept (button or AUTOBID), reject (menu) or time out after
 * "waktu" seconds; the loaded order is the session's order until it is let go.
 */
class DefoodPesananMasukActivity : AppCompatActivity(), PesananMasukView {

    private val sessionData: SessionData by lazy { SessionData(this) }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val notificationHelper: NotificationHelper by lazy { NotificationHelper(this) }
    private val presenter: PesananMasukPresenter by lazy {
        PesananMasukPresenter(PesananMasukInteractor(AppApiClient.MainClient()), this, this)
    }

    private var idTransaksi = ""
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_defood_pesanan_masuk)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        img_title?.setImageResource(R.drawable.ic_defood_octagon_white_on)

        idTransaksi = intent.getStringExtra("idTransaksi") ?: ""

        btn_terima?.setOnClickListener { accept() }
        loading.showDialog()
        presenter.getDetailTransaksi(idTransaksi)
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
            presenter.rejectPesanan(idTransaksi, lat, lon)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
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
        btn_terima?.visible()

        if (sessionData.getAutoBid()) accept() else startTimer(objects.waktu ?: 0)
    }

    override fun getDetailTransaksiFailure(message: String) {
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
                presenter.rejectTimeoutPesanan(idTransaksi, lat, lon)
            }
        }.start()
    }

    private fun accept() {
        countDownTimer?.cancel()
        btn_terima?.isEnabled = false
        loading.showDialog()
        val (lat, lon) = location()
        presenter.acceptPesanan(idTransaksi, lat, lon)
    }

    /**
     * The accepted order stays the session's order, of type "defood" (read by the accepted-order
     * and food screens and the cancel push) and moves from the queue to the order table.
     */
    override fun acceptPesananSuccess() {
        loading.dismissDialog()
        sessionData.saveType("defood")
        notificationHelper.insertOrder(idTransaksi, "defood")
        notificationHelper.deleteAntrianById(idTransaksi)
        DefoodWireframe.getInstance().toNotifikasiPesananDiterimaView(this, sessionData.getAutoBid())
        finish()
    }

    override fun acceptPesananFailure(message: String) {
        loading.dismissDialog()
        close(message)
    }

    override fun rejectPesananSuccess() {
        loading.dismissDialog()
        close(null)
    }

    override fun rejectPesananFailure(message: String) {
        loading.dismissDialog()
        close(message)
    }

    override fun rejectTimoutPesananSuccess() {
        loading.dismissDialog()
        close(null)
    }

    override fun rejectTimeoutPesananFailure(message: String) {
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
