/*
 * Shows the signed-in driver's finished orders of type "car" as a paged list in an activity.
 * onCreate calls initView, which reads the driver id from session data and asks the presenter for
 * page 1. The presenter answers through requestFinishSuccess or requestFinishFailed. The first
 * page builds the adapter and scroll listener in setList. The listener asks for each next page
 * while page stays within tempPage, the last page number from the latest response, and
 * isLoadingPage is set before each scroll request and cleared in both callbacks.
 */
package co.id.evdavel.dedriver.Views.Fragments.ListPesanan

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailFinishDeRide
import co.id.evdavel.dedriver.Entities.Model.DeRide.Transaksi
import co.id.evdavel.dedriver.Modules.DeRide.DetailFinish.DetailFinishDerideIteractor
import co.id.evdavel.dedriver.Modules.DeRide.DetailFinish.DetailFinishDeridePresenter
import co.id.evdavel.dedriver.Modules.DeRide.IDetailFinishView
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.PaginationScrollListener
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.ViewHolders.RiwayatPesananViewHolder
import kotlinx.android.synthetic.main.fragment_list_pesanan_.*

class ListPesananDeCar : AppCompatActivity(), IDetailFinishView{
    // Built on first use in initView, with this activity as the view that receives the results.
    private val presenter by lazy {
        DetailFinishDeridePresenter(
            DetailFinishDerideIteractor(AppApiClient.DeRideClient()),
            this
        )
    }
    private var idDriver: String = ""
    // Assigned only in setList when page 1 has rows, and later pages append to it; if page 1 comes
    // back empty, no adapter or scroll listener exists and no more pages are asked for.
    lateinit var adapter: Adapter<Transaksi, RiwayatPesananViewHolder>
    private var page = 1
    // Last page number from the most recent response; it stays 1 until the first reply arrives.
    private var tempPage = 1
    private var isLastPage = false
    private var isLoadingPage = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_list_pesanan_)
        initView()
    }

    override fun requestFinishSuccess(data: DataDetailFinishDeRide) {
        val list = data.list
        progress_bar?.gone()
        isLoadingPage = false
        tempPage = data.pages.last
        if (list.isEmpty()) {
            txt_empty_data?.visible()
        } else {
            txt_empty_data?.gone()
            // Page 1 replaces the whole list by building a new adapter; other pages are appended
            // to the existing one.
            if (page == 1) {
                setList(list)
            } else {
                adapter.addListData(list)
            }
        }
    }

    override fun requestFinishFailed(message: String) {
        progress_bar?.gone()
        isLoadingPage = false
        // Steps page back so the next scroll asks for the same page again, e.g. a failed page 3
        // leaves page at 2 and the next scroll sets it to 3 once more; page 1 is never lowered.
        if (page > 1) {
            page -= 1
        }
        Toast.makeText(baseContext, message, Toast.LENGTH_SHORT).show()
    }

    private fun initView() {
        initToolbar()
        idDriver = SessionData(baseContext).getIdUser()
        page = 1
        tempPage = 1
        isLastPage = false
        presenter.requestInput(idDriver,"car", page)
        progress_bar.visibility = ProgressBar.VISIBLE
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setList(data: List<Transaksi>) {
        adapter = object :
            Adapter<Transaksi, RiwayatPesananViewHolder>(R.layout.list_pesanan_, RiwayatPesananViewHolder::class.java, Transaksi::class.java, data){
            override fun bindView(holder: RiwayatPesananViewHolder, model: Transaksi, position: Int) {
                // The Transaksi goes in the last argument, whereas the express list passes its own
                // in the fourth.
                holder.onBind(baseContext, R.drawable.ic_de_rental_octagon, null, null, model)
            }
        }
        val layout = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list.layoutManager = layout
        list.adapter  = adapter
        list.setHasFixedSize(true)
        list.addOnScrollListener(object : PaginationScrollListener(layout){
            override fun getTotalPageCount(): Int {
                return 0
            }

            override fun loadMoreItems() {
                // page is raised before the check, so a request is sent only while it stays within
                // tempPage; with tempPage 3, scrolling past page 3 sets page to 4 and sends
                // nothing.
                page += 1
                if(page <= tempPage) {
                    isLoadingPage = true
                    presenter.requestInput(idDriver, "car", page)
                }
            }

            override fun isLoading(): Boolean {
                return isLoadingPage
            }

            override fun isLastPage(): Boolean {
                return this@ListPesananDeCar.isLastPage
            }

        })
    }
}
