/*
 * Shows the driver's finished express orders as a paged list inside a fragment, following the same
 * flow as the car list. onCreateView inflates the layout and calls setView, which creates the
 * presenter and requests page 1. Results come back through requestFinishSuccess or
 * requestFinishFailed. Page 1 builds the adapter and scroll listener in setList, and later pages
 * are requested from the listener while page stays within tempPage. Every view is looked up from
 * content, the inflated root, each time it is used.
 */
package co.id.evdavel.dedriver.Views.Fragments.ListPesanan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailFinishDeExpress
import co.id.evdavel.dedriver.Entities.Model.DeExpress.Transaksi
import co.id.evdavel.dedriver.Modules.DeExpress.DetailFinish.DetailFinishIteractor
import co.id.evdavel.dedriver.Modules.DeExpress.DetailFinish.DetailFinishPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IDetailFinishView
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.PaginationScrollListener
import co.id.evdavel.dedriver.Views.ViewHolders.RiwayatPesananViewHolder

class ListPesananDeExpressFragment : Fragment(), IDetailFinishView {
    lateinit var presenter: DetailFinishPresenter
    /**
     * Root view from onCreateView; it must be set before setView or any callback touches it.
     */
    lateinit var content: View
    lateinit var adapter: Adapter<Transaksi, RiwayatPesananViewHolder>
    internal var page = 1
    internal var tempPage = 1
    /**
     * Filled from session data in setView and asserted non-null with !! on each request.
     */
    private var idDriver: String? = null
    private var mIsLastPage = false
    private var mIsLoading = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        content = inflater.inflate(R.layout.fragment_list_pesanan_, container, false)
        // setView runs before the view is returned, so the first request starts while the view is
        // still being created.
        setView()
        return content
    }

    override fun onResume() {
        super.onResume()
    }

    override fun requestFinishSuccess(data: DataDetailFinishDeExpress) {
        val list = data.list
        content.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = ProgressBar.GONE
        mIsLoading = false
        tempPage = data.pages.last
        if (list.isEmpty()) {
            content.findViewById<TextView>(R.id.txt_empty_data)?.visibility = TextView.VISIBLE
        } else {
            content.findViewById<TextView>(R.id.txt_empty_data)?.visibility = TextView.GONE
            // Page 1 builds a fresh adapter; later pages go into the existing one, which exists
            // only if page 1 had rows.
            if (page == 1) {
                setList(list)
            } else {
                adapter.addListData(list)
            }
        }
    }

    override fun requestFinishFailed(message: String) {
        content.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = ProgressBar.GONE
        mIsLoading = false
        // Rolls page back on failure so the next scroll asks for it again; page 1 is kept as it
        // is.
        if (page > 1) {
            page -= 1
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun setList(list: List<Transaksi>) {
        adapter = object :
            Adapter<Transaksi, RiwayatPesananViewHolder>(R.layout.list_pesanan_, RiwayatPesananViewHolder::class.java, Transaksi::class.java, list) {
            override fun bindView(
                holder: RiwayatPesananViewHolder,
                model: Transaksi,
                position: Int
            ) {
                // Binds only while the fragment has a context; otherwise onBind is not called for
                // that row.
                context?.let {
                    holder.onBind(it, R.drawable.ic_deexpress_octagon_white_on, null, model, null)
                }
            }
        }
        val layout = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        content.findViewById<RecyclerView>(R.id.list).layoutManager = layout
        content.findViewById<RecyclerView>(R.id.list).adapter  = adapter
        content.findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)
        content.findViewById<RecyclerView>(R.id.list).addOnScrollListener(object : PaginationScrollListener(layout){
            override fun getTotalPageCount(): Int {
                return 0
            }

            override fun loadMoreItems() {
                // page rises even when it passes tempPage; only values within tempPage send a
                // request.
                page += 1
                if(page <= tempPage) {
                    mIsLoading = true
                    presenter.requestInput(idDriver!!, page)
                }
            }

            override fun isLoading(): Boolean {
                return mIsLoading
            }

            override fun isLastPage(): Boolean {
                return mIsLastPage
            }

        })
    }

    private fun setView(){
        // Requires the fragment to be attached, since context!! throws otherwise.
        idDriver = SessionData(context!!).getIdUser()
        presenter = DetailFinishPresenter(
            DetailFinishIteractor(AppApiClient.DeExpressClient()),
            this
        )
        page = 1
        tempPage = 1
        // Requests page 1; mIsLastPage is reset after the call and is not set to true anywhere in
        // this class.
        presenter.requestInput(idDriver!!, page)
        mIsLastPage = false
    }
}
