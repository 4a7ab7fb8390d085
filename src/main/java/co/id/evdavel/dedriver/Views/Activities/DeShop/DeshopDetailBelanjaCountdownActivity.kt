/*
 * Shows the same product list as the plain detail screen and adds a ten-second countdown. setTimer
 * starts a progress bar animation and a CountDownTimer together, and both run for 10,000 ms so the
 * bar and the seconds label move in step. Both objects are kept in fields so that onDestroy can
 * cancel them, which stops later callbacks from writing to the views of a finished screen.
 * onCreate sets the layout before the toolbar, list and timer look up their views.
 */
package co.id.evdavel.dedriver.Views.Activities.DeShop

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.Entities.List.Deshop.ProductList
import co.id.evdavel.dedriver.Entities.Model.Deshop.Product
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Views.ViewHolders.DeShop.DetailPesananViewHolder

class DeshopDetailBelanjaCountdownActivity : AppCompatActivity() {
    /**
     * Stays null until setTimer runs, and the safe calls in onDestroy skip that case.
     */
    private var progressBarAnimation: ObjectAnimator? = null
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_belanja_countdown)
        setToolbar()
        setView()
        setTimer()
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops the animator and the ticks from updating views
        // after teardown.
        progressBarAnimation?.cancel()
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        // The rows come from a new ProductList instance each time setView runs.
        val adapter = object : Adapter<Product, DetailPesananViewHolder>(R.layout.list_detail_pesanan_, DetailPesananViewHolder::class.java, Product::class.java, ProductList().someArraylist) {
            override fun bindView(holder: DetailPesananViewHolder, model: Product, position: Int) {
                holder.onBind(this@DeshopDetailBelanjaCountdownActivity, model)
            }
        }
        findViewById<RecyclerView>(R.id.list)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.list)?.adapter = adapter

    }

    internal fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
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

            }

        }.start()
    }


}
