/*
 * Shows a paged list of Transaksi items for the signed-in driver. setView builds a
 * DetailFinishDeridePresenter with this fragment as its view and requests page 1.
 * requestFinishSuccess and requestFinishFailed handle each page's outcome. The first non-empty
 * page creates the adapter and the scroll listener, and later pages are appended. page, tempPage
 * and mIsLoading are the state shared between the scroll listener and these callbacks.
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

import co.id.evdavel.dedriver.Entities.Model.DeRide.DataDetailFinishDeRide
import co.id.evdavel.dedriver.Entities.Model.DeRide.Transaksi
import co.id.evdavel.dedriver.Modules.DeRide.DetailFinish.DetailFinishDerideIteractor
import co.id.evdavel.dedriver.Modules.DeRide.DetailFinish.DetailFinishDeridePresenter
import co.id.evdavel.dedriver.Modules.DeRide.IDetailFinishView
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Api.DeRideApi
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.PaginationScrollListener
import co.id.evdavel.dedriver.Views.ViewHolders.RiwayatPesananViewHolder

class LisPesananDeRideFragment : Fragment(), IDetailFinishView {

    lateinit var content: View
    /**
     * Read from SessionData in setView; later requests assume it is non-null via !!.
     */
    private var idDriver: String? = null

    lateinit var adapter: Adapter<Transaksi, RiwayatPesananViewHolder>

    private var mIsLastPage : Boolean = false
    /**
     * Set true just before a follow-up page request and false in both callbacks, so the scroll
     * listener can tell whether a request is still in flight.
     */
    private var mIsLoading : Boolean = false

    lateinit var presenter: DetailFinishDeridePresenter
    /**
     * Page most recently requested; the callbacks use it to choose between replacing and appending
     * the list.
     */
    internal var page = 1
    /**
     * Last page number reported by the server response (data.pages.last); loadMoreItems only
     * requests pages up to it.
     */
    internal var tempPage = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        content = inflater.inflate(R.layout.fragment_list_pesanan_, container, false)

        setView()

        return content
    }

    override fun onResume() {
        super.onResume()

    }

    override fun requestFinishSuccess(data: DataDetailFinishDeRide) {
        val list = data.list

        mIsLoading = false
        val progressbar = content.findViewById<ProgressBar>(R.id.progress_bar)
        progressbar?.visibility = View.GONE

        // Updated on every successful response, so the limit follows the server's latest count.
        tempPage = data.pages.last

        // An empty page shows the empty-data text and leaves the list unchanged.
        if (list.isEmpty()){
            content.findViewById<TextView>(R.id.txt_empty_data)?.visibility = View.VISIBLE
        }else{
            content.findViewById<TextView>(R.id.txt_empty_data)?.visibility = View.GONE
            // Page 1 builds a fresh adapter; later pages reuse the existing one, so a later page
            // assumes page 1 already created it.
            if (page == 1){
                setList(list)
            }else{
                adapter.addListData(list)
            }

        }
    }

    override fun requestFinishFailed(message: String) {
        mIsLoading = false
        content.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        // Rolls back the page advanced by loadMoreItems so the same page is requested on the next
        // scroll; page 1 is never decremented below 1.
        if (page > 1) {
            page -= 1
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun setView()
    {
        // Needs the fragment to be attached, because context!! throws otherwise.
        val session = SessionData(context!!)
        idDriver = session.idUser

        val apiDeRide: DeRideApi = AppApiClient.DeRideClient()
        val iteractor = DetailFinishDerideIteractor(apiDeRide)
        val view = this
        presenter = DetailFinishDeridePresenter(iteractor, view)
        page = 1
        tempPage = 1
        // Requests page 1 with the fixed "motor" value; the result arrives through
        // requestFinishSuccess or requestFinishFailed.
        presenter.requestInput(idDriver!!, "motor", page)
        mIsLastPage = false
    }

    /**
     * Called only for page 1, so the scroll listener is added once per successful first load.
     */
    private fun setList(list: List<Transaksi>){
        adapter = object : Adapter<Transaksi, RiwayatPesananViewHolder>(R.layout.list_pesanan_,
            RiwayatPesananViewHolder::class.java, Transaksi::class.java,list)
        {
            override fun bindView(holder: RiwayatPesananViewHolder, model: Transaksi, position: Int) {
                // Binding is skipped when the fragment has no context.
                if (context != null){
                    holder.onBind(
                        context!!,
                        R.drawable.ic_de_ride_octagon_white_on,
                        null, null, model)
                }
            }
        }
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        content.findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager
        content.findViewById<RecyclerView>(R.id.list).adapter = adapter
        content.findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)
        // Pagination state is read from the fragment's fields, so this listener and the callbacks
        // always see the same values.
        content.findViewById<RecyclerView>(R.id.list).addOnScrollListener(object : PaginationScrollListener(layoutManager){
            override fun getTotalPageCount(): Int
                = 0
            override fun isLastPage(): Boolean
                = mIsLastPage

            override fun isLoading(): Boolean {
                return mIsLoading
            }

            override fun loadMoreItems() {
                page += 1
                // Example: if tempPage is 3, scrolling requests pages 2 and then 3; at the next
                // scroll page becomes 4, which exceeds 3, so no request is sent.
                if (page <= tempPage){
                    mIsLoading = true
                    presenter.requestInput(idDriver!!, "motor", page)
                }
            }
        })
    }

}
