/*
 * Presents an incoming order with a DE-SHOP header, a btn_terima button and a detail card, and
 * runs a ten-second countdown. setTimer starts a progress bar animation and a CountDownTimer of
 * equal length, and when the timer finishes, HomeWireframe opens the home view. Pressing
 * btn_terima goes through DeshopWireframe to the accepted-notification view and closes this
 * screen, and the menu's action_tolak closes it as well. onDestroy cancels the timer, so a closed
 * screen never fires the move to home later.
 */
package co.id.evdavel.dedriver.Views.Activities.DeShop

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import co.id.evdavel.dedriver.Modules.DeShop.DeshopWireframe
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.R

class DeshopPesananMasukActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * Held in fields so onDestroy can cancel them; both stay null until setTimer runs.
     */
    private var countDownTimer: CountDownTimer? = null
    private var progressBarAnimation: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pesanan_masuk)
        setToolbar()
        setView()
        setTimer()
    }

    internal fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    internal fun setView() {
        findViewById<ImageView>(R.id.img_title)?.setImageResource(R.drawable.ic_deshop_octagon_white_on)
        findViewById<ImageView>(R.id.img_detail_pesanan)?.setImageResource(R.drawable.ic_deshop_noborder_on)
        findViewById<TextView>(R.id.txt_title)?.text = "DE-SHOP"
        findViewById<AppCompatButton>(R.id.btn_terima)?.setOnClickListener(this)
        findViewById<CardView>(R.id.btn_detail_pesanan)?.setOnClickListener(this)
    }

    internal fun setTimer() {
        // start progressBar effects
        progressBarAnimation = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.progressBar_time), "Progress", 0, 500)
        progressBarAnimation?.duration = (10 * 1000).toLong()
        progressBarAnimation?.interpolator = DecelerateInterpolator()
        progressBarAnimation?.start()

        // start CountDownTimer
        countDownTimer = object : CountDownTimer((10 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder, so 9,400 ms remaining shows as "9".
                val seconds = millisUntilFinished / 1000
                findViewById<TextView>(R.id.txt_countdown)?.text = seconds.toString()
            }

            override fun onFinish() {
                // Navigation uses the application context instead of the activity, and this
                // activity is not finished here.
                HomeWireframe.getInstance().toView(this@DeshopPesananMasukActivity.applicationContext)
            }

        }.start()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        progressBarAnimation?.cancel()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pesanan_masuk, menu)
        return true
    }

    /**
     * Only action_tolak is handled: it finishes the screen and returns true, and every other item
     * falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_tolak) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch value is the id of a view found in the layout; if a lookup returns null,
            // that branch matches no click.
            findViewById<AppCompatButton>(R.id.btn_terima)?.id -> {
                DeshopWireframe.getInstance().toNotifikasiPesananDiterimaView(this)
                // Finishing after starting the next view takes this screen off the back stack, and
                // onDestroy then cancels the countdown.
                finish()
            }
            findViewById<CardView>(R.id.btn_detail_pesanan)?.id -> {
                // The detail view opens on top without finishing this screen, so its countdown
                // keeps running underneath and can still open the home view.
                DeshopWireframe.getInstance().toDetailBelanjaView(this)
            }
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
