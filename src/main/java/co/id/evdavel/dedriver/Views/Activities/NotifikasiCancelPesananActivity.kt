/*
 * Shows a screen telling the driver that an order was cancelled. On creation it wakes the screen
 * and shows over the lock screen, plays the session's ringtone and vibrates for one second. It
 * then fills the view from the intent extras and the session type, and clears the stored order.
 * The ringtone keeps playing until onDestroy stops it. Back is ignored, so the only way out is the
 * button, which goes to the home flow and finishes this screen.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.AppContext

import kotlinx.android.synthetic.main.activity_notifikasi_terima_pesanan.*

class NotifikasiCancelPesananActivity : AppCompatActivity(), View.OnClickListener {
    private val sessionData by lazy { SessionData(this) }
    // The session stores the ringtone as a URI string, and it is parsed the first time r is built.
    private val notification by lazy { Uri.parse(sessionData.getRingtoneUri()) }
    private val r by lazy { RingtoneManager.getRingtone(applicationContext, notification) }
    private val vibrator by lazy { getSystemService(VIBRATOR_SERVICE) as Vibrator }
    // TYPE is assigned only in setView, so reading it earlier throws.
    private lateinit var TYPE: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifikasi_terima_pesanan)
        setToolbar()
        // These flags let the screen turn on and show over the keyguard, and keep it on while this
        // screen is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
        r.play()
        vibrator.vibrate(1000)
        setView()
        // setView sets the same listener again, so the second assignment changes nothing.
        btn_mulai_pekerjaan?.setOnClickListener(this)

    }

    private fun setToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        // Clears the app-wide notification flag each time this screen becomes visible.
        AppContext.setShouldViewNotification(false)
    }

    override fun onClick(v: View) {
        val id = v.id
        // The safe-call check covers a layout that lacks the button.
        if (btn_mulai_pekerjaan != null && id == btn_mulai_pekerjaan.id) {
            HomeWireframe.getInstance().toViewFromCancelPage(this)
            finish()
        }
    }

    // The empty body blocks back navigation.
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        // Stops the sound and the vibration started in onCreate, which would otherwise outlive the
        // screen.
        r.stop()
        vibrator.cancel()
        super.onDestroy()
    }



    private fun setView() {
        btn_mulai_pekerjaan?.setOnClickListener(this)
        TYPE = sessionData.type
        val getdata = intent
        // The !! here throws if the activity is started without extras. idTransaksi is also forced
        // below, while a missing body or title just leaves its text empty.
        val data = getdata.extras!!
        val body = data.getString("body")

        val idTransaksi = data.getString("idTransaksi")
        val title = data.getString("title")
        // For example, an idTransaksi of "123" shows "Order Id #123".
        txt_id_pesanan?.text = "Order Id #" + idTransaksi!!
        txt_deskripsi?.text = body
        txt_judul?.text = title
        btn_mulai_pekerjaan?.text = "Tutup"
        // An unmatched type keeps the layout's default images and header text.
        when {
            TYPE.equals("deshop", ignoreCase = true) -> {
                img_terima_pesanan?.setImageResource(R.drawable.ic_de_shop_octagon_red)
                img_title?.setImageResource(R.drawable.ic_deshop_octagon_white_on)
                txt_title?.text = "DE-SHOP"
            }
            TYPE.equals("defood", ignoreCase = true) -> {
                img_terima_pesanan?.setImageResource(R.drawable.ic_de_food_octagon_orange)
                img_title?.setImageResource(R.drawable.ic_defood_octagon_white_on)
                txt_title?.text = "DE-FOOD"
            }
            TYPE.equals("deexpress", ignoreCase = true) -> {
                img_terima_pesanan?.setImageResource(R.drawable.ic_de_express_purple)
                img_title?.setImageResource(R.drawable.ic_deexpress_octagon_white_on)
                txt_title?.text = "DE-EXPRESS"
            }
            TYPE.equals("deride", ignoreCase = true) -> {
                img_terima_pesanan?.setImageResource(R.drawable.ic_de_ride_octagon_background_on)
                img_title?.setImageResource(R.drawable.ic_de_ride_octagon_white_on)
                txt_title?.text = "DE-RIDE"
            }
            TYPE.equals("decar", ignoreCase = true) -> {
                img_terima_pesanan?.setImageResource(R.drawable.ic_de_rental_blue)
                img_title?.setImageResource(R.drawable.ic_de_rental_octagon)
                txt_title?.text = "DE-CAR"
            }
        }
        // The stored order is cleared last, after the session type has already been read.
        sessionData.clearPesanan()

    }
}
