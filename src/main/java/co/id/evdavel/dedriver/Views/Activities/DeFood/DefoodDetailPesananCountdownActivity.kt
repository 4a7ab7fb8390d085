/*
 * Order detail countdown screen. onCreate sets up a toolbar with an up button and starts a
 * ten-second countdown. A ProgressBar is animated from 0 to 500 over ten seconds, and a
 * CountDownTimer writes the seconds left each tick. onDestroy cancels both so they stop updating
 * views once the activity is gone.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.R

class DefoodDetailPesananCountdownActivity : AppCompatActivity() {
    private var animation: ObjectAnimator? = null
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_belanja_countdown)

        setToolbar()
        setTimer()
    }

    override fun onDestroy() {
        animation?.cancel()
        timer?.cancel()
        super.onDestroy()
    }

    internal fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * The up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setTimer() {
        // "Progress" maps to setProgress by reflection; 500 is in the bar's own units, so how full
        // it looks depends on the bar's max.
        animation = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.progressBar_time), "Progress", 0, 500)
        animation?.duration = 10000
        animation?.interpolator = DecelerateInterpolator()
        animation?.start()

        timer = object:CountDownTimer(10000, 1000){
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 7400 ms left shows 7.
                var sisa = millisUntilFinished/1000

                findViewById<TextView>(R.id.txt_countdown)?.text = sisa.toString()
            }

        }.start()
    }
}
