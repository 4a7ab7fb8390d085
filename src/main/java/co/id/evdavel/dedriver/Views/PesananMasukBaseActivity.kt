package co.id.evdavel.dedriver.Views

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.NotificationHelper
import co.id.evdavel.dedriver.Services.NotifSoundBackground
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

/**
 * What the incoming-order screens share, opened by the push handlers with "idTransaksi": the
 * order is loaded, then accepted (button, or at once with AUTOBID), rejected (menu) or rejected as
 * timed out when the countdown of "waktu" seconds ends, with the notification sound playing
 * meanwhile. The loaded order is the session's order (a cancel push looks for it there); only an
 * accept keeps it, every other end clears it, frees the slot for the next push and goes home.
 */
abstract class PesananMasukBaseActivity : AppCompatActivity() {

    protected val sessionData: SessionData by lazy { SessionData(this) }
    protected val loading: DialogLoading by lazy { DialogLoading(this) }
    protected val notificationHelper: NotificationHelper by lazy { NotificationHelper(this) }

    protected var idTransaksi = ""
    private var countDownTimer: CountDownTimer? = null

    private val btnTerima: Button? get() = findViewById(R.id.btn_terima)

    protected abstract val layoutId: Int
    protected abstract val titleIcon: Int

    /** Shows the loading dialog and asks for the order of idTransaksi. */
    protected abstract fun loadOrder()
    protected abstract fun acceptOrder(lat: String, lon: String)
    protected abstract fun rejectOrder(lat: String, lon: String)
    protected abstract fun rejectTimeoutOrder(lat: String, lon: String)
    /** Opens the accepted-order screen of the service. */
    protected abstract fun toAcceptedView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<ImageView>(R.id.img_title)?.setImageResource(titleIcon)

        idTransaksi = intent.getStringExtra("idTransaksi") ?: ""

        btnTerima?.setOnClickListener { accept() }
        loadOrder()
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
            rejectOrder(lat, lon)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    /**
     * The order is shown: it is accepted at once with AUTOBID, else the countdown starts.
     */
    protected fun orderShown(seconds: Int) {
        btnTerima?.visible()

        if (sessionData.getAutoBid()) accept() else startTimer(seconds)
    }

    private fun startTimer(seconds: Int) {
        startService(Intent(this, NotifSoundBackground::class.java))
        val progressBarTime = findViewById<ProgressBar>(R.id.progressBar_time)
        val txtCountdown = findViewById<TextView>(R.id.txt_countdown)
        progressBarTime?.max = seconds
        countDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val left = (millisUntilFinished / 1000).toInt()
                txtCountdown?.text = left.toString()
                progressBarTime?.progress = seconds - left
            }

            override fun onFinish() {
                txtCountdown?.text = "0"
                loading.showDialog()
                val (lat, lon) = location()
                rejectTimeoutOrder(lat, lon)
            }
        }.start()
    }

    private fun accept() {
        countDownTimer?.cancel()
        btnTerima?.isEnabled = false
        loading.showDialog()
        val (lat, lon) = location()
        acceptOrder(lat, lon)
    }

    /**
     * The accepted order stays the session's order, of the given type (read by the accepted-order
     * screens and the cancel push) and moves from the queue to the order table.
     */
    protected fun accepted(type: String) {
        loading.dismissDialog()
        sessionData.saveType(type)
        notificationHelper.insertOrder(idTransaksi, type)
        notificationHelper.deleteAntrianById(idTransaksi)
        toAcceptedView()
        finish()
    }

    /**
     * Leaves without the order: the held id is released so the next order push opens again.
     */
    protected fun close(message: String?) {
        loading.dismissDialog()
        message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        sessionData.removeTempIdOrder()
        sessionData.removePesananMasuk()
        notificationHelper.deleteAntrianById(idTransaksi)
        HomeWireframe.getInstance().toView(this)
        finish()
    }

    private fun location() = Utils.lastLocation(this)
}
