/*
 * Lists ratings a page at a time in a RecyclerView and receives ListRatingPresenter's success and
 * failure callbacks. onCreate requests page 1; the first non-empty result builds the adapter and
 * attaches a scroll listener, and later pages are appended to that adapter. The scroll listener
 * advances page and starts requests, while the callbacks clear mIsLoading, record the server's
 * last page and step page back on failure.
 */
package co.id.evdavel.dedriver.Views.Activities

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.id.evdavel.dedriver.Entities.Model.history.Pages
import co.id.evdavel.dedriver.Entities.Model.Defood.New.Rating.List as ListRating
import co.id.evdavel.dedriver.Modules.DeFood.ListRatingView
import co.id.evdavel.dedriver.Modules.Ulasan.ListRating.ListRatingInteractor
import co.id.evdavel.dedriver.Modules.Ulasan.ListRating.ListRatingPresenter
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.PaginationScrollListener
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.ViewHolders.UlasanViewHolder
import java.util.ArrayList

class UlasanActivity : AppCompatActivity(), ListRatingView {

    private var mIsLastPage = false
    private var mIsLoading = false

    /**
     * Built lazily on first access, which is the page 1 request in onCreate.
     */
    private val presenter: ListRatingPresenter by lazy {
        val api = AppApiClient.MainClient()
        val interactor = ListRatingInteractor(api)
        ListRatingPresenter(interactor, this, this)
    }
    /**
     * page is the 1-based page last asked for, stepped back when that request fails. tempPage holds the last page number reported by the
     * server.
     */
    private var page = 1
    private var tempPage = 1
    /**
     * Assigned only by setList; addListData is reached only after that, because only the scroll
     * listener attached there raises page above 1.
     */
    private lateinit var adapter: Adapter<ListRating, UlasanViewHolder>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ulasan)

        setToolbar()
        presenter.getListRating("$page")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun getListRatingSuccess(listRating: ArrayList<ListRating>, pages: Pages) {
        findViewById<ProgressBar>(R.id.progress_bar)?.gone()
        mIsLoading = false
        // Stores the server's last page so loadMoreItems stops asking beyond it; with last = 3,
        // scrolling requests pages 2 and 3 only.
        tempPage = pages.last!!
        // An empty first page shows the empty text and never calls setList, so no scroll listener
        // is attached and no further pages are requested.
        if (listRating.isEmpty()) {
            findViewById<TextView>(R.id.txt_empty_data)?.visible()
        } else {
            findViewById<TextView>(R.id.txt_empty_data)?.gone()
            // Page 1 builds a fresh adapter with this data; any later page is appended to the
            // existing one.
            if (page == 1) {
                setList(listRating)
            } else {
                adapter.addListData(listRating)
            }
        }
    }

    override fun getListRatingFailure(message: String) {
        findViewById<ProgressBar>(R.id.progress_bar)?.gone()
        mIsLoading = false
        // Undoes the increment made in loadMoreItems so the next scroll asks for the same page
        // again; page does not drop below 1.
        if (page > 1) {
            page -= 1
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun setToolbar() {
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setList(listRating: ArrayList<ListRating>) {
        adapter = object : Adapter<ListRating, UlasanViewHolder>(
            R.layout.list_ulasan_,
            UlasanViewHolder::class.java,
            ListRating::class.java,
            listRating
        ) {
            override fun bindView(holder: UlasanViewHolder, model: ListRating, position: Int) {
                holder.onBind(model)
            }

        }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.list)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.list)?.adapter = adapter
        findViewById<RecyclerView>(R.id.list)?.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.list)?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {
                // page is advanced before the bound check, so once it passes tempPage, further
                // scrolls send no request and mIsLoading stays false.
                page += 1
                if (page <= tempPage) {
                    mIsLoading = true
                    presenter.getListRating("$page")
                }
            }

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

}
