/*
 * Shows a paged order-history list in a RecyclerView for one service type, loading pages through a
 * presenter and adding more as the user scrolls. The type passed to instance only selects the icon
 * drawn on each row. onViewCreated picks that icon first; onActivityCreated then builds the
 * presenter and requests page 1. The success callback creates the adapter for page 1 and appends
 * later pages. It also stores the server's last page number, which the scroll listener checks
 * before requesting more.
 */
package co.id.evdavel.dedriver.Views.Fragments.ListPesanan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.history.Pages
import co.id.evdavel.dedriver.Entities.Model.Defood.New.RiwayatPesanan.List
import co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesanan.RiwayatPesananInteractor
import co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesanan.RiwayatPesananPresenter
import co.id.evdavel.dedriver.Modules.DeFood.RiwayatPesananView
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.PaginationScrollListener
import co.id.evdavel.dedriver.Views.ViewHolders.RiwayatPesananViewHolder

import java.util.ArrayList

class ListPesananFragment: Fragment(), RiwayatPesananView {

    lateinit var content : View

    companion object {
        /**
         * The type is stored under "TYPE". setView reads it back with !!, so a fragment built
         * without this factory throws there.
         */
        fun instance(type: String): ListPesananFragment {
            val fragmentDemo = ListPesananFragment()
            val args = Bundle()
            args.putString("TYPE", type)
            fragmentDemo.setArguments(args)
            return fragmentDemo
        }
    }

    lateinit var adapter: Adapter<List, RiwayatPesananViewHolder>

    lateinit var presenter: RiwayatPesananPresenter

    private var mIsLastPage: Boolean = false
    private var mIsLoading: Boolean = false
    /**
     * page is the page most recently asked for. tempPage holds the last page number reported by
     * the server; it starts at 1 so scrolling requests nothing before the first response.
     */
    internal var page = 1
    internal var tempPage = 1

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        content = inflater.inflate(R.layout.fragment_list_pesanan_, container, false)
        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val api = AppApiClient.MainClient()
        val interactor = RiwayatPesananInteractor(api)
        presenter = RiwayatPesananPresenter(interactor, this, activity!!)
        page = 1
        tempPage = 1
        // This runs after setView, so imgResource is already chosen when the first rows bind.
        presenter.getListRiwayatPesanan(page.toString())
        mIsLastPage = false
    }

    override fun onResume() {
        super.onResume()

    }

    internal var imgResource = 0
    internal var type: String? = ""
    internal fun setView() {
        type = arguments!!.getString("TYPE")
        // Comparisons ignore case, so "DeFood" matches too. An unrecognised type leaves
        // imgResource at 0.
        if (type!!.equals("deshop", true))
            imgResource = R.drawable.ic_deshop_octagon_white_on
        else if (type!!.equals("defood", true))
            imgResource = R.drawable.ic_defood_octagon_white_on
        else if (type!!.equals("deexpress", true))
            imgResource = R.drawable.ic_deexpress_octagon_white_on
        else if (type!!.equals("deride", true))
            imgResource = R.drawable.ic_de_ride_octagon_white_on
    }

    /**
     * Makes the same icon choice as setView, based on the current type.
     */
    private fun setPresenter() {
        when (type) {
            "deshop" -> {
            }
        }

        if (type!!.equals("deshop", true))
            imgResource = R.drawable.ic_deshop_octagon_white_on
        else if (type!!.equals("defood", true))
            imgResource = R.drawable.ic_defood_octagon_white_on
        else if (type!!.equals("deexpress", true))
            imgResource = R.drawable.ic_deexpress_octagon_white_on
        else if (type!!.equals("deride", true))
            imgResource = R.drawable.ic_de_ride_octagon_white_on

    }

    private fun setList(arrayList: ArrayList<List>) {
        // A new adapter is built from the page-1 list. bindView reads the fragment's imgResource
        // at bind time and binds nothing while the fragment has no activity.
        adapter = object : Adapter<List, RiwayatPesananViewHolder>(R.layout.list_pesanan_,
                RiwayatPesananViewHolder::class.java,
                List::class.java, arrayList) {
            override fun bindView(holder: RiwayatPesananViewHolder, model: List, position: Int) {
                activity?.let {
                    holder.onBind(it, imgResource, model, null, null)
                }

            }

        }
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        content.findViewById<RecyclerView>(R.id.list).layoutManager = linearLayoutManager
        content.findViewById<RecyclerView>(R.id.list).adapter = adapter
        content.findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)
        content.findViewById<RecyclerView>(R.id.list).addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun loadMoreItems() {
                // page is raised before the check. With tempPage 3 and page 2, a scroll sets page
                // to 3 and requests it. The next scroll sets page to 4 and sends no request.
                page += 1
                if (page <= tempPage) {
                    mIsLoading = true
                    presenter.getListRiwayatPesanan(page.toString())
                }
            }

            // mIsLastPage is only ever set to false, so the page check in loadMoreItems is what
            // limits requests.
            override fun isLastPage(): Boolean {
                return mIsLastPage
            }

            override fun getTotalPageCount(): Int {
                return 0
            }

            override fun isLoading(): Boolean {
                return mIsLoading
            }
        })
    }

    override fun getListRiwayatPesananSuccess(listRiwayat: ArrayList<List>, pages: Pages) {
        content.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        mIsLoading = false

        // The last page number comes from the response, and the !! throws if the server omits it.
        tempPage = pages.last!!
        if (listRiwayat.isEmpty()) {
            // An empty response shows the empty-data text even when earlier pages are already
            // listed.
            content.findViewById<TextView>(R.id.txt_empty_data)?.visibility = View.VISIBLE
        } else {
            content.findViewById<TextView>(R.id.txt_empty_data)?.visibility = View.GONE
            // Only page 1 creates the adapter. Later pages append to it, so they depend on setList
            // having run for page 1.
            if (page == 1) {
                setList(listRiwayat)
            } else {
                adapter.addListData(listRiwayat)
            }
        }
    }

    /**
     * Hides the progress bar and shows the message in the empty-data text.
     */
    override fun getListRiwayatPesananFailure(message: String) {
        mIsLoading = false
        // A failed later page rolls page back by one, so the next scroll asks for the same page
        // again. A failure on page 1 leaves page at 1.
        if (page > 1) {
            page -= 1
        }
        content.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        content.findViewById<TextView>(R.id.txt_empty_data)?.setText(message)
        content.findViewById<TextView>(R.id.txt_empty_data)?.visibility = View.VISIBLE
    }

}
