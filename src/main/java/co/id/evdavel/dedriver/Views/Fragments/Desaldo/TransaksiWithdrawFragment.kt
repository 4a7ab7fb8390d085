/*
 * Shows a paged history of "debit" balance transactions together with a separate list of
 * withdrawals that are still in process. Loading starts in onActivityCreated, and every reload
 * path (reload button, swipe, local "withdraw" broadcast) resets page and isLastPages before
 * calling request(), which queries both presenters. Results come back by assigning networkState,
 * whose observer sends each state to showLoading, requestSuccess or requestFailure. requestSuccess
 * tells the two answers apart by the first element of a Pair and uses the shared page counter to
 * choose between replacing and appending history rows.
 */
package co.id.evdavel.dedriver.Views.Fragments.Desaldo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DataTransaksi
import co.id.evdavel.dedriver.Entities.Model.DataTransaksiDesaldo
import co.id.evdavel.dedriver.Entities.Model.TarikDanaData
import co.id.evdavel.dedriver.Modules.Desaldo.tarikdana.TarikDanaPresenter
import co.id.evdavel.dedriver.Modules.Desaldo.transaksi.TransaksiPresenter
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.ViewHolders.Desaldo.TarikDanaProsesViewHolder
import co.id.evdavel.dedriver.Views.ViewHolders.Desaldo.TransaksiViewHolder

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.properties.Delegates

class TransaksiWithdrawFragment() : Fragment(),
    IView,ViewNetworkState {

    // presenters
    private val presenterTransaksi by lazy {
        // lazy caches whatever it computes, including null, so a presenter first touched before
        // the fragment is attached would stay null and request() would silently do nothing; the
        // first access happens in onActivityCreated, when context is available.
        context?.let { TransaksiPresenter(this,it) }
    }
    private val presenterTarikdana by lazy {
        context?.let { TarikDanaPresenter(this,it) }
    }

    /**
     * The observer runs after every assignment, not on the initial Create value, and Create
     * matches no branch, so it triggers nothing.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()) { _, _, new ->
        when (new) {
            is NetworkingState.ShowLoading -> {
                showLoading(new.status)
            }
            is NetworkingState.ResponseSuccess -> {
                requestSuccess(new.respon)
            }
            is NetworkingState.ResponseFailure -> {
                requestFailure(new.respon)

            }
            is NetworkingState.ResponseUpdate -> {
                requestUpdate(new.respon)
            }
        }
    }

    /**
     * The next history page to ask for; it only advances after a non-empty page that is below the
     * server's last page.
     */
    private var page = 1
    /**
     * Assigned only by setlist when page 1 arrives; appending a later page relies on page 1 having
     * built it first.
     */
    lateinit var adapterTrans: Adapter<DataTransaksi, TransaksiViewHolder>
    /**
     * Fixed filter passed to getTransaksi on every request.
     */
    private var jenisTransaksi = "debit"
    /**
     * Set once the last page has loaded and cleared by every reload path.
     */
    private var isLastPages = false



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_desaldo_transaksi, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        // Registered here and removed in onDestroyView. A "withdraw" broadcast then reloads both lists
        // while the fragment's view exists.
        registerReceiver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterReceiver()
    }

    override fun setupView() {

    }

    override fun requestUpdate(response: Any?) {

    }

    /**
     * Callbacks may run off the main thread or after the view is gone, so the work is posted to
     * the UI thread and skipped when view is null, because requireView() would throw.
     */
    override fun showLoading(status: Boolean) {
        activity?.runOnUiThread {
            if (view == null) return@runOnUiThread
            if (status) visible(requireView().findViewById(R.id.loading)) else gone(requireView().findViewById(R.id.loading))
            unRefreshing()

        }
    }

    override fun requestSuccess(response: Any?) {
        activity?.runOnUiThread{
            if (view == null) return@runOnUiThread
            // A response is expected as a Pair of a tag and a JSON string; anything else is
            // ignored.
            if (response is Pair<*, *>){
                when(response.first){
                    "Complete" -> { // get history
                        val data = Utils.stringToObject(response.second.toString(), DataTransaksiDesaldo::class.java)
                        val list: MutableList<DataTransaksi> = ArrayList()
                        list.addAll(data.list)
                        if (list.isNotEmpty()) {
                            showList()
                            // Page 1 builds a fresh adapter, replacing older rows; later pages
                            // append to the existing one.
                            if (page == 1) {
                                setlist(list)
                            } else {
                                adapterTrans.addListData(list)
                            }
                            // With pages.last = 3, loading page 1 sets page to 2, while loading
                            // page 3 leaves page at 3 and sets isLastPages.
                            if (page < data.pages.last) {
                                page++
                            } else {
                                isLastPages = true
                            }
                        }else{
                            // An empty result on any page, not just the first, switches to the
                            // empty state and hides the list.
                            showEmptyList()
                        }
                    }
                    "proses_withdraw" -> { // get withdraw yang proses

                        val gson = Gson()
                        // A TypeToken keeps the List element type at runtime, because a plain
                        // class literal cannot express List<TarikDanaData>.
                        val listType = object : TypeToken<List<TarikDanaData>>() {}.type
                        val list : List<TarikDanaData> =  gson.fromJson(response.second.toString(), listType)
                       // The in-process section is hidden entirely when there are no pending
                       // withdrawals, independently of the history list's state.
                       if(list.isEmpty()){
                           gone(requireView().findViewById(R.id.parent_proses))
                       }else{
                           visible(requireView().findViewById(R.id.parent_proses))
                           setListProses(list)
                       }

                    }
                }


            }

        }
    }

    override fun requestFailure(response: String?) {
        activity?.runOnUiThread{
            // Logging runs before the view check, so failures are recorded even after the view is
            // destroyed.
            Debug.log("errorTransaksiDesaldo",response)
            if (view == null) return@runOnUiThread
            erorGetData()
        }
    }

    private fun initView(){
        // The spinner is turned on right after the requests are sent; the first success, empty or
        // error state turns it off again.
        request()
        refreshing()
        swipeResfresh()
        requireView().findViewById<FloatingActionButton>(R.id.reload).setOnClickListener{
            setRequest()
        }
    }

    private fun request(){
        // Both calls run on every request; their answers arrive separately and are told apart by
        // the Pair tag in requestSuccess.
        presenterTransaksi?.getTransaksi(jenisTransaksi,page)
        presenterTarikdana?.withDrawOnProgress()
    }

    /**
     * Resets paging so the reload asks for page 1 and rebuilds the list.
     */
    private fun setRequest(){
        page = 1
        isLastPages = false
        unRefreshing()
        // This no-argument overload hides the list, the error panel and the loading view, and
        // shows the swipe spinner instead.
        showLoading()
        request()
    }

    private fun swipeResfresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.orange, R.color.green_text, R.color.blue_text)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            // Unlike setRequest, this leaves panel visibility alone because the swipe gesture
            // already shows its own spinner.
            page = 1
            isLastPages = false
            request()
        }
    }



    /**
     * These shorthands always target R.id.swipe_refresh and need the view to exist.
     */
    private fun unRefreshing(): Unit = unRefreshing(requireView().findViewById(R.id.swipe_refresh))

    private fun refreshing(): Unit = refreshing(requireView().findViewById(R.id.swipe_refresh))

    private fun showList(){
        // Each state helper shows one panel and hides the others, so whichever runs last decides
        // what the user sees.
        visible(requireView().findViewById(R.id.parent_list))
        gone(requireView().findViewById(R.id.parent_error))
        gone(requireView().findViewById(R.id.loading))
        unRefreshing()
        gone(requireView().findViewById(R.id.empty_text))
    }
    private fun showEmptyList(){
        visible(requireView().findViewById(R.id.empty_text))
        gone(requireView().findViewById(R.id.parent_list))
        gone(requireView().findViewById(R.id.parent_error))
        gone(requireView().findViewById(R.id.loading))
        unRefreshing()
    }

    private fun showLoading(){
        gone(requireView().findViewById(R.id.loading))
        refreshing()
        gone(requireView().findViewById(R.id.parent_list))
        gone(requireView().findViewById(R.id.parent_error))
    }

    private  fun erorGetData(){
        visible(requireView().findViewById(R.id.parent_error))
        gone(requireView().findViewById(R.id.parent_list))
        gone(requireView().findViewById(R.id.loading))
        gone(requireView().findViewById(R.id.empty_text))
        unRefreshing()
    }

    /**
     * A new adapter is made on every call, so only the rows passed in remain.
     */
    private  fun setlist(list: MutableList<DataTransaksi>){
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi).isNestedScrollingEnabled = false
        adapterTrans =
                object : Adapter<DataTransaksi, TransaksiViewHolder>(R.layout.item_transaksi, TransaksiViewHolder::class.java, DataTransaksi::class.java,list){
                    override fun bindView(holder: TransaksiViewHolder, model: DataTransaksi, position: Int) {
                        holder.onBind(model)
                    }
                }
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi).adapter = adapterTrans
    }

    private  fun setListProses(list: List<TarikDanaData>){
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi_proses).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi_proses).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi_proses).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi_proses).adapter =
                object : Adapter<TarikDanaData, TarikDanaProsesViewHolder>(R.layout.item_transaksi, TarikDanaProsesViewHolder::class.java, TarikDanaData::class.java,list){
                    override fun bindView(holder: TarikDanaProsesViewHolder, model: TarikDanaData, position: Int) {
                        holder.onBind(model)
                    }
                }
    }



    private fun textSize(textView: TextView, size: Float) {
        // The size is read as scaled pixels, so it follows the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    private fun boldText(spannable: SpannableString, start: Int, finish: Int, label: TextView) {
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, finish, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        label.text = Unit.toString()
    }

    private fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun gone(view: View) {
        view.visibility = View.GONE
    }

    private fun unRefreshing(layout: SwipeRefreshLayout) {
        // Stops the swipe spinner; the loading and state helpers call this so the spinner never
        // outlives a finished response.
        layout.isRefreshing = false
    }

    private fun refreshing(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
    }

    /*
        BroadCastReceiver
     */

    private val withdrawProses: BroadcastReceiver = object : BroadcastReceiver() {
        // Any local "withdraw" broadcast reloads the first history page and the pending
        // withdrawals.
        override fun onReceive(context: Context?, intent: Intent?) {
            // Same reset as a swipe: page 1 comes back from the server and replaces the history,
            // and the pending list is reloaded.
            page = 1
            isLastPages = false
            request()
        }
    }

    private fun registerReceiver() {
        context?.let {
            // The same withdrawProses instance must be passed to unregisterReceiver; if context is
            // null neither call does anything.
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(withdrawProses, IntentFilter("withdraw"))
        }
    }
    private fun unregisterReceiver() {
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(withdrawProses)
        }
    }

}
