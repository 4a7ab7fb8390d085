/*
 * Shows an incoming-order alert for the order type saved in SessionData and sends the driver to
 * that order's work screen. onCreate loads the stored order details and type, then alerts with
 * vibration and ringtone only when auto-bid is on. It then styles the screen by type, and an
 * unrecognised type closes the activity before any button is wired. The start-work button picks
 * the matching wireframe by the same type, finishes this screen and silences the alert, and
 * onDestroy stops and releases the player.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailOrderDeExpress
import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailOrder
import co.id.evdavel.dedriver.Entities.Model.Defood.New.PesananMasuk
import co.id.evdavel.dedriver.Modules.DeExpress.DeexpressWireframe
import co.id.evdavel.dedriver.Modules.DeFood.DefoodWireframe
import co.id.evdavel.dedriver.Modules.DeRide.DeRideWireframe
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Views.AppContext
import co.id.evdavel.dedriver.Views.PesananBaseActivity

import kotlinx.android.synthetic.main.activity_notifikasi_terima_pesanan.*

class NotifikasiTerimaPesananActivity : PesananBaseActivity() {
    // Looked up on first use, which is the first playSound or stopSound call.
    private val vibrator: Vibrator by lazy {
        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    // Built from the ringtone URI string stored in SessionData, read once when the player is first
    // created.
    val notification: Uri by lazy {
        Uri.parse(SessionData(this).getRingtoneUri())
    }
    // MediaPlayer.create returns null when the ringtone cannot be loaded, so every use goes
    // through ?.; stopSound also touches this property, so the player is created even when
    // auto-bid is off.
    val mediaPlayer: MediaPlayer? by lazy {
        MediaPlayer.create(this, notification)
    }

    // Read once per activity instance, so a change to the setting only takes effect on the next
    // alert screen.
    private val isAutoBid: Boolean by lazy {
        SessionData(baseContext).getAutoBid()
    }
    // Compared ignoring case against "deshop", "defood", "deexpress", "deride" and "decar", both
    // here and in the button handler.
    private var TYPE: String? = null
    private var pesananMasuk : PesananMasuk? = null
    private var detailOrderDeride : DataDetailOrder? = null
    private var detailOrderDeExpress : DataDetailOrderDeExpress? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setToolbar and the synthetic view references below are
        // used.
        setContentView(R.layout.activity_notifikasi_terima_pesanan)

        // sessionData is inherited from PesananBaseActivity and must be assigned before the order
        // and type reads that follow.
        sessionData = SessionData(this)
        pesananMasuk = sessionData?.getPesananMasuk()
        detailOrderDeride = sessionData?.getPesananMasukDeride()
        detailOrderDeExpress = sessionData?.getPesananMasukDeexpress()
        setToolbar()

        TYPE = sessionData?.getType()

        // The window flags let the alert wake the device and show over the lock screen, and they
        // are added only in the auto-bid case.
        if(isAutoBid){
            playSound()
            window?.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON  or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD   or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
        }else{
            stopSound()
        }

        Debug.log("TYPE",TYPE)
        // A null TYPE matches none of these checks and ends in the else branch that finishes. The
        // deshop branch sets only the images and title, so the id and description keep whatever
        // the layout defines.
        if(TYPE.equals("deshop",true)){
            img_terima_pesanan?.setImageResource(R.drawable.ic_de_shop_octagon_red)
            img_title?.setImageResource(R.drawable.ic_deshop_octagon_white_on)
            txt_title?.text = "DE-SHOP"
        } else if(TYPE.equals("defood",true)){
            img_terima_pesanan?.setImageResource(R.drawable.ic_de_food_octagon_orange)
            img_title?.setImageResource(R.drawable.ic_defood_octagon_white_on)
            txt_title?.text = "DE-FOOD"
            txt_id_pesanan?.let {
                it.text = "Order Id #" + pesananMasuk?.detail?.id
            }

            txt_deskripsi?.let {
                // The estimated price is converted to Int before Utils.setFormatRupiah formats it
                // into the cash-needed sentence.
                it.text = "Pesanan ini membutuhkan uang tunai sebesar ${pesananMasuk?.detail?.perkiraanHarga?.let {
                    Utils.setFormatRupiah(it.toInt())
                }}. Pastikan anda mempunyai dana tersebut."
            }
        } else if(TYPE.equals("deexpress",true)){
            img_terima_pesanan?.setImageResource(R.drawable.ic_de_express_purple)
            img_title?.setImageResource(R.drawable.ic_deexpress_octagon_white_on)
            txt_title?.text = "DE-EXPRESS"
            txt_id_pesanan?.let {
                it.text = "Order Id #" + detailOrderDeExpress?.transaksi?.id
            }

            txt_deskripsi?.let {
                it.text = "Silahkan tekan tombol dibawah untuk memulai pekerjaan. Pastikan klien sudah mengetahui jadwal kedatangan Anda."
            }
        } else if(TYPE.equals("deride",true) || TYPE.equals("decar",true)){
            // deride and decar share this branch, and the look follows transaksi.vehicle rather
            // than TYPE, so any vehicle other than "car" or "motor" keeps the layout's default
            // images and title.
            if(detailOrderDeride?.transaksi?.vehicle=="car"){
                img_terima_pesanan?.setImageResource(R.drawable.ic_de_rental_blue)
                img_title?.setImageResource(R.drawable.ic_de_rental_octagon)
                txt_title?.text = "DE-CAR"
            } else if(detailOrderDeride?.transaksi?.vehicle=="motor"){
                img_terima_pesanan?.setImageResource(R.drawable.ic_de_ride_octagon_background_on)
                img_title?.setImageResource(R.drawable.ic_de_ride_octagon_white_on)
                txt_title?.text = "DE-RIDE"
            }
            txt_id_pesanan?.let {
                it.text = "Order Id #" + detailOrderDeride?.transaksi?.id
            }

            txt_deskripsi?.let {
                it.text = "Silahkan tekan tombol dibawah untuk memulai pekerjaan. Pastikan klien sudah mengetahui jadwal kedatangan Anda."
            }
        } else {
            // With an unknown type no click listener is set; if auto-bid started the sound, it
            // keeps going until onDestroy stops it.
            finish()
            return
        }

        // TYPE has already passed the checks above, so exactly one branch opens a work screen; the
        // deexpress and deride calls pass false as their second argument.
        btn_mulai_pekerjaan?.setOnClickListener {
            if(TYPE.equals("deshop",true)){
                DeshopWireframe.getInstance().toMulaiPekerjaanView(this)
            } else if(TYPE.equals("defood",true)){
                DefoodWireframe.getInstance().toMulaiPekerjaanView(this)
            } else if(TYPE.equals("deexpress",true)){
                DeexpressWireframe.getInstance().toMulaiPekerjaanView(this, false)
            } else if(TYPE.equals("deride",true) || TYPE.equals("decar",true)){
                DeRideWireframe.getInstance().toMulaiPekerjaanView(this,false)
            }
            // stopSound here silences the alert at once instead of waiting for onDestroy, which
            // stops it again before releasing the player.
            finish()
            stopSound()
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the AppContext notification flag to true every time this screen comes to the
        // foreground.
        AppContext.setShouldViewNotification(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopSound()
        // Release follows stop, and the player is not used after this.
        mediaPlayer?.release()
    }

    private fun setToolbar(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    private fun playSound(){
        // vibrate(3000) gives a single 3000 ms pulse while the ringtone starts.
        vibrator.vibrate(3000)
        mediaPlayer?.start()
    }

    private fun stopSound(){
        vibrator.cancel()
        mediaPlayer?.stop()
    }
}
