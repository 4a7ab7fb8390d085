/*
 * Hosts the payment home screen, whose title is hidden, and hands every navigation choice to a
 * DePaymentHomePresenter. The history menu action and each public service method (pulsa, listrik,
 * bpjs, indihome, internet, tvKabel) only forward to the presenter, which builds on first use.
 */
package co.id.evdavel.dedriver.Views.Activities.DePayment

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.Modules.DePayment.home.presenter.DePaymentHomePresenter
import co.id.evdavel.dedriver.Modules.DePayment.home.view.DePaymentViewInterface
import co.id.evdavel.dedriver.R

class DePaymentHomeView : AppCompatActivity(), DePaymentViewInterface {

    /**
     * Lazy, so the presenter is created only on first access, after the activity has a context; it
     * receives the application context, not the activity.
     */
    private val presenter: DePaymentHomePresenter by lazy {
        DePaymentHomePresenter(applicationContext, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_de_payment_home_view)

        setToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_de_payment, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // AppCompat offers the toolbar's home item here before onSupportNavigateUp, so
            // returning true here handles the Up arrow.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // Returns true to mark the item handled, so no other handler receives it.
            R.id.action_history -> {
                presenter.toHistory()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The title is hidden, so the toolbar shows only the Up arrow and the menu.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun pulsa() {
        presenter.pulsa()
    }

    fun listrik() {
        presenter.listrik()
    }

    fun bpjs() {
        presenter.bpjs()
    }

    fun indihome() {
        presenter.indihome()
    }

    fun internet() {
        presenter.internet()
    }

    fun tvKabel() {
        presenter.tvKabel()
    }


}
