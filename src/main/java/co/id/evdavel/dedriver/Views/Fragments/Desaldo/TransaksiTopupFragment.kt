/*
 * Shows a driver's top-up history as a paged list, plus a separate list of in-progress top-ups
 * where each row counts down its remaining time. request() asks TransaksiPresenter for the current
 * page of "credit" transactions and tells RequestTransaksiProsesDeSaldo to set up. Presenter
 * results come back through the networkState observable into requestSuccess or requestFailure,
 * while the in-progress list arrives as a local broadcast. Paging state (page, isLastPages,
 * isRequestTransaksi) and the per-row timers in prosesTimers are shared by the scroll listener,
 * the dialogs, the broadcast receivers and the result handlers. Confirm or cancel dialogs go
 * through TopUpPresenter, and their results reset paging and reload from page 1.
 */
package co.id.evdavel.dedriver.Views.Fragments.Desaldo

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DataProses
import co.id.evdavel.dedriver.Entities.Model.DataTransaksi
import co.id.evdavel.dedriver.Entities.Model.DataTransaksiDesaldo
import co.id.evdavel.dedriver.Modules.Desaldo.topUp.TopUpPresenter
import co.id.evdavel.dedriver.Modules.Desaldo.transaksi.TransaksiPresenter
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.RequestTransaksiProsesDeSaldo
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener.ConfirmationListener
import co.id.evdavel.dedriver.Views.ViewHolders.Desaldo.ProsesViewHolder
import co.id.evdavel.dedriver.Views.ViewHolders.Desaldo.TransaksiViewHolder

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlin.properties.Delegates

class TransaksiTopupFragment : Fragment(), IView, ViewNetworkState, ConfirmationListener {
    /**
     * Set once the loaded page reaches transaksi.pages.last, which stops scroll-triggered loads;
     * the reload button, swipe, confirm/cancel results and the topup broadcast set it back to
     * false.
     */
    private var isLastPages = false
    /**
     * Guards against firing several scroll loads at once: only the scroll listener sets it true,
     * and a Complete result, a failure or a dialog's positive button clears it.
     */
    private var isRequestTransaksi = false
    lateinit var adapterTrans: Adapter<DataTransaksi, TransaksiViewHolder>
    /**
     * Holds the timer most recently started in setlistProses; each row bind replaces it, and every
     * running row timer is kept in prosesTimers.
     */
    var countDown: CountDownTimer? = null
    /**
     * Keyed by view holder, so a recycled holder's previous countdown can be found and cancelled
     * before the holder gets a new one.
     */
    private val prosesTimers = HashMap<ProsesViewHolder, CountDownTimer>()
    /**
     * A member function, so it needs an existing instance; it returns a fresh fragment whose
     * arguments carry the given category under "category".
     */
    fun newInstance(category: String): TransaksiTopupFragment {
        val fragment = TransaksiTopupFragment()
        val args = Bundle()
        args.putString("category", category)
        fragment.setArguments(args)
        return fragment
    }

    /**
     * Evaluated once on first use; if activity is null at that moment the cached null stays, and
     * every later ?. call on it does nothing.
     */
    private val transaksiProses by lazy { activity?.let { RequestTransaksiProsesDeSaldo(it) } }


    /**
     * Both presenters receive this fragment as their first constructor argument and the context as
     * the second, and they are built lazily like transaksiProses.
     */
    private val presenterTransaksi by lazy { context?.let { TransaksiPresenter(this, it) } }
    private val presenterTopUp by lazy { context?.let { TopUpPresenter(this, it) } }
    private val session by lazy { context?.let { SessionData(it) } }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_desaldo_transaksi, container, false)
    }

    /**
     * initView calls requireView(), so it must run after onCreateView has inflated the layout; the
     * receivers are registered here and unregistered in onDestroyView and onDestroy.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        registerReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        transaksiProses?.onDesroy()
        countDown?.cancel()
        unregisterReceiver()
    }

    /**
     * The row timers write into row views, so they are cancelled together with the view they
     * update.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterReceiver()
        cancelProsesTimers()
    }

    private fun cancelProsesTimers() {
        for (timer in prosesTimers.values) {
            timer.cancel()
        }
        prosesTimers.clear()
    }

    /* ======================================= REQUEST ========================================= */
    private var page = 1
    private var jenisTransaksi = "credit"

    /**
     * Driven by the presenter's ShowLoading state and can arrive after the view is gone, hence the
     * null check inside the UI-thread block.
     */
    override fun showLoading(status: Boolean) {
        activity?.runOnUiThread {
            if (view == null) return@runOnUiThread
            if (status) {
                visible(requireView().findViewById(R.id.loading))
            } else {
                gone(requireView().findViewById(R.id.loading))
            }
        }
    }

    /**
     * Only a Pair is handled: the first value is a tag naming the request, the second is its
     * payload; any other response type is ignored.
     */
    override fun requestSuccess(respon: Any?) {
        activity?.runOnUiThread {
            if (respon is Pair<*, *>) {
                when (respon.first) {
                    "Complete" -> {
                        // Cleared before the view check, so a result that lands after the view is
                        // destroyed still releases the scroll guard.
                        isRequestTransaksi = false
                        if (view == null) return@runOnUiThread
                        val data = respon.second

                        // The payload is turned into a string with a template and parsed into
                        // DataTransaksiDesaldo, whose list and pages fields drive the branch
                        // below.
                        val transaksi = Utils.stringToObject(
                            "$data",
                            DataTransaksiDesaldo::class.java
                        )
                        val list = ArrayList<DataTransaksi>()
                        list.addAll(transaksi.list)

                        if (list.isNotEmpty()) {

                            // Page 1 builds a new adapter, later pages append to it. With
                            // pages.last = 3, loading page 1 moves page to 2, loading page 2 moves
                            // it to 3, and loading page 3 sets isLastPages while page stays 3.
                            if (page == 1) {
                                setlist(list)
                            } else {
                                adapterTrans.addListData(list)
                            }
                            if (page < transaksi.pages.last) {
                                page++
                            } else {
                                isLastPages = true
                            }
                        } else {
                            // Any empty page, including one after the first, switches the screen
                            // to the empty text and hides the whole list panel.
                            showEmptyList()
                        }
                    }
                    "confirmTopUp" -> {
                        // Paging is reset before the view check, so the next load starts from page
                        // 1 even if this result lands while the view is gone.
                        session?.saveStatusRequest(true)
                        session?.clearSaveTempRequestTopUp()
                        page = 1
                        isLastPages = false
                        if (view == null) return@runOnUiThread
                        setRequest()
                    }
                    "cancelTopUp" -> {
                        // Handled the same way as a confirmed top-up: the status flag is saved,
                        // the temporary request data is cleared, and the list reloads from page 1.
                        session?.saveStatusRequest(true)
                        session?.clearSaveTempRequestTopUp()
                        page = 1
                        isLastPages = false
                        if (view == null) return@runOnUiThread
                        setRequest()
                    }
                }
            }

        }
    }


    /**
     * Logs the message, releases the scroll guard and, if the view still exists, shows the error
     * panel.
     */
    override fun requestFailure(respon: String?) {
        activity?.runOnUiThread {
            Debug.log("errorTransaksiDesaldo",respon)
            isRequestTransaksi = false
            if (view == null) return@runOnUiThread
            erorGetData()
        }
    }

    /**
     * Each assignment of a new state calls the matching IView method; Delegates.observable does
     * not fire for the initial Create value, and each handler moves itself onto the UI thread.
     */
    override var networkState: NetworkingState by Delegates.observable<NetworkingState>(NetworkingState.Create()) { _, _, state ->
        when (state) {
            is NetworkingState.ShowLoading -> {
                showLoading(state.status)
            }
            is NetworkingState.ResponseSuccess -> {
                requestSuccess(state.respon)
            }
            is NetworkingState.ResponseFailure -> {
                requestFailure(state.respon)
            }
            is NetworkingState.ResponseUpdate -> {
                requestUpdate(state.respon)
            }

        }

    }

    override fun requestUpdate(respon: Any?) {
    }

    override fun setupView() {
    }

    /**
     * Called by in-progress rows, which receive this fragment as their listener when bound in
     * setlistProses.
     */
    override fun onConfirmation(id: String) {
        showComfirmTransfer(id)
    }

    override fun onCancel(id: String) {
        showComfirmCancel(id)
    }

    /**
     * Stops the swipe indicator, then showLoading() hides the panels and starts the indicator
     * again before the request goes out.
     */
    private fun setRequest() {
        unRefreshing()
        showLoading()
        request()
    }

    /**
     * Fetches the current page and refreshes the in-progress list; it does not touch
     * isRequestTransaksi. The countdown finish and the topup broadcast also call it.
     */
    fun request() {
        presenterTransaksi?.getTransaksi(jenisTransaksi, page)
        transaksiProses?.setupView()
    }

    /**
     * The first load starts at page 1 without switching panels; the floating reload button resets
     * paging first, just like a swipe.
     */
    private fun initView() {
        request()
        refreshing()
        swipeResfresh()
        requireView().findViewById<FloatingActionButton>(R.id.reload).setOnClickListener {
            page = 1
            isLastPages = false
            setRequest()
        }
    }

    private fun swipeResfresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(
            R.color.orange,
            R.color.green_text,
            R.color.blue_text
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            page = 1
            isLastPages = false
            setRequest()
        }
    }

    private fun unRefreshing() {
        unRefreshing(requireView().findViewById(R.id.swipe_refresh))
    }

    private fun refreshing() {
        refreshing(requireView().findViewById(R.id.swipe_refresh))
    }

    /**
     * showList, showEmptyList, showLoading and erorGetData each leave one state visible: the list
     * panel, the empty text, the refresh indicator or the error panel.
     */
    private fun showList() {
        visible(requireView().findViewById(R.id.parent_list))
        gone(requireView().findViewById(R.id.parent_error))
        gone(requireView().findViewById(R.id.loading))
        unRefreshing()
        gone(requireView().findViewById(R.id.empty_text))
    }

    private fun showEmptyList() {
        visible(requireView().findViewById(R.id.empty_text))
        gone(requireView().findViewById(R.id.parent_list))
        gone(requireView().findViewById(R.id.parent_error))
        gone(requireView().findViewById(R.id.loading))
        unRefreshing()
    }

    private fun showLoading() {
        gone(requireView().findViewById(R.id.loading))
        refreshing()
        gone(requireView().findViewById(R.id.parent_list))
        gone(requireView().findViewById(R.id.parent_error))
        gone(requireView().findViewById(R.id.empty_text))
    }

    private fun erorGetData() {
        visible(requireView().findViewById(R.id.parent_error))
        gone(requireView().findViewById(R.id.parent_list))
        gone(requireView().findViewById(R.id.loading))
        gone(requireView().findViewById(R.id.empty_text))
        unRefreshing()
    }

    /**
     * Runs only for page 1, and adapterTrans is assigned only here, so appending later pages
     * depends on page 1 having loaded first. Each call replaces the adapter and reattaches the
     * scroll listener.
     */
    private fun setlist(data: List<DataTransaksi>) {
        adapterTrans = object : Adapter<DataTransaksi, TransaksiViewHolder>(
            R.layout.item_transaksi,
            TransaksiViewHolder::class.java, DataTransaksi::class.java, data
        ) {
            override fun bindView(holder: TransaksiViewHolder, model: DataTransaksi, position: Int) {
                holder.onBind(model)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_transaksi)?.adapter = adapterTrans
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi)?.isNestedScrollingEnabled = false

        // Load the next page once the list is scrolled down to its end
        requireView().findViewById<NestedScrollView>(R.id.parent_list)?.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                v?.getChildAt(v.childCount - 1)?.let {
                    val view = v.getChildAt(v.childCount - 1)
                    // diff is how far the last child can scroll: with content 2000 px tall and a
                    // viewport of 800 px, diff is 1200, and scrollY reaches 1200 at the bottom.
                    val diff = (view.measuredHeight - (v.measuredHeight))
                    if (scrollY >= diff) {
                        // Only downward movement at the bottom triggers a load, so bouncing or
                        // scrolling back up does not request again.
                        if (scrollY > oldScrollY) {
                            if (!isLastPages && !isRequestTransaksi) {
                                isRequestTransaksi = true
                                // Uses page as already advanced by the previous Complete result,
                                // so this fetches the next unseen page.
                                presenterTransaksi?.getTransaksi(jenisTransaksi, page)
                            }
                        }
                    }
                }

            }

        })
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun setlistProses(list: List<DataProses>) {
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi_proses).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi_proses).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_transaksi_proses).isNestedScrollingEnabled = false

        requireView().findViewById<RecyclerView>(R.id.rv_transaksi_proses).adapter = object : Adapter<DataProses, ProsesViewHolder>(
            R.layout.item_transaksi,
            ProsesViewHolder::class.java, DataProses::class.java, list
        ) {
            override fun bindView(holder: ProsesViewHolder, model: DataProses, position: Int) {
                holder.onBind(model, this@TransaksiTopupFragment)
                holder.itemView.findViewById<TextView>(R.id.text_view_timer)?.let {
                    visible(it)
                }

                holder.itemView.findViewById<TextView>(R.id.text_status_complete)?.setTextColor(Color.parseColor("#80000000"))
                holder.itemView.findViewById<TextView>(R.id.text_status_complete)?.let {
                    textSize(it, 12f)
                }

                holder.itemView.findViewById<TextView>(R.id.text_view_timer)?.let {
                    textSize(it, 14f)
                }

                val createdAt = model.createdAt
                val limit = model.limit
                // The result is used as seconds, since it is multiplied by 1000 to give the
                // timer's milliseconds.
                val duration = Utils.setTimeLimit(context, createdAt, limit)

                // Holders are recycled, so any countdown still tied to this holder is cancelled
                // first to stop two timers writing into the same row.
                prosesTimers.remove(holder)?.cancel()
                countDown = object : CountDownTimer(duration * 1000, 1000) {

                    @SuppressLint("SetTextI18n")
                    override fun onFinish() {
                        holder.itemView.findViewById<TextView>(R.id.text_view_timer)
                            .apply {
                                this?.text = "00 : 00 : 00"
                                request()

                            }
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onTick(p0: Long) {
                        // Example: p0 = 3,725,000 ms is 3725 s, giving 5 s, 2 min and 1 h, shown
                        // as "01 : 02 : 05"; hours of 100 or more keep all their digits.
                        val second: Long = (p0 / 1000) % 60
                        val minute: Long = ((p0 / 1000) / 60) % 60
                        val hour: Long = ((p0 / 1000) / 60) / 60

                        var hourString: String = hour.toString()
                        var minuteString: String = minute.toString()
                        var secondsString: String = second.toString()

                        if (hourString.length == 1) {
                            hourString = "0$hour"
                        }
                        if (minuteString.length == 1) {
                            minuteString = "0$minute"
                        }
                        if (secondsString.length == 1) {
                            secondsString = "0$second"
                        }
                        val time = "$hourString : $minuteString : $secondsString"

                        holder.itemView.findViewById<TextView>(R.id.text_view_timer)
                            .apply {
                                this?.text = time
                            }
                    }
                }.start()
                // countDown was just assigned the started timer, so the map always records the
                // current timer for this holder.
                countDown?.let { prosesTimers[holder] = it }

            }
        }
    }

    /**
     * Sets the size in scaled pixels, so it follows the user's font-size setting.
     */
    fun textSize(textView: TextView, size: Float){
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size)
    }


    private fun boldText(
        spannable: SpannableString,
        start: Int,
        finish: Int,
        label: TextView
    ) {
        label.text = spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            finish,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ).toString()
    }

    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun gone(view: View) {
        view.visibility = View.GONE
    }

    private fun unRefreshing(layout: SwipeRefreshLayout) {
        layout.isRefreshing = false
    }

    private fun refreshing(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
    }

    /**
     * The positive button clears the scroll guard and asks TopUpPresenter to confirm; the result
     * comes back tagged "confirmTopUp" and reloads the list from page 1.
     */
    private fun showComfirmTransfer(id: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(getString(R.string.text_konfirmasi_transfer))
        builder.setMessage(getString(R.string.text_message_konfirmasi_transfer))
        builder.setCancelable(true)

        builder.setPositiveButton(
            getString(R.string.text_ya)
        ) { p0, _ ->
            p0.dismiss()
            isRequestTransaksi = false
            presenterTopUp?.confirmTopUp(id)
        }

        builder.setNegativeButton(getString(R.string.text_tidak)) { p0, _ ->
            p0.dismiss()
        }

        builder.show()
    }

    /**
     * Works like the confirm dialog but calls cancelTopUp, whose result is tagged "cancelTopUp";
     * its title and message are fixed strings, not resources.
     */
    private fun showComfirmCancel(id: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Batalkan Top-Up")
        builder.setMessage("Apakah Anda yakin ingin membatalkan permintaan Top-Up ini?")

        builder.setPositiveButton(
            getString(R.string.text_ya)
        ) { p0, _ ->
            p0.dismiss()
            isRequestTransaksi = false
            presenterTopUp?.cancelTopUp(id)
        }

        builder.setNegativeButton(getString(R.string.text_tidak)) { p0, _ ->
            p0.dismiss()
        }

        builder.show()
    }

    /**
     * The receivers listen for the local actions "listProses" (in-progress list) and "topup"
     * (reload after a top-up).
     */
    private fun registerReceiver() {
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(cekTransaksiProses, IntentFilter("listProses"))
        }
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(topUpSuccess, IntentFilter("topup"))
        }
    }

    private fun unregisterReceiver() {
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(cekTransaksiProses)
        }
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(topUpSuccess)
        }
    }

    /**
     * A false "status" extra shows the error panel. Otherwise "list" holds a JSON array of
     * DataProses parsed with Gson through a TypeToken, so the generic element type survives.
     */
    private val cekTransaksiProses = object : BroadcastReceiver() {
        override fun onReceive(p0: Context, p1: Intent) {
            val status = p1.getBooleanExtra("status", false)
            if (status) {
                showList()
                val data = p1.getStringExtra("list")
                val listType: Type = object : TypeToken<List<DataProses>>() {}.type

                val listTransaksi = Gson().fromJson<List<DataProses>>(data, listType)
                val list = ArrayList<DataProses>()
                // Keep only the transactions whose time limit has not run out yet
                for(item in listTransaksi){
                    val createdAt = item.createdAt
                    val limit = item.limit
                    // Items whose remaining time is zero or negative are dropped, so only rows
                    // with time left get a countdown.
                    val input = Utils.setTimeLimit(context, createdAt, limit)
                    Debug.log("listTransaksi limit", " : $limit")
                    Debug.log("listTransaksi input", " : $input")
                    if(0 < input){
                        list.add(item)
                    }
                }
                Debug.log("listTransaksi proses", " : " + list.size)
                // Old row timers are cancelled before the list is rebuilt, so timers from the
                // previous adapter stop updating recycled rows.
                cancelProsesTimers()
                // With no pending items the whole in-progress section is hidden instead of showing
                // an empty list.
                if(list.isEmpty()){
                    gone(requireView().findViewById<LinearLayout>(R.id.parent_proses))
                }else{
                    visible(requireView().findViewById<LinearLayout>(R.id.parent_proses))
                    setlistProses(list)
                }

            } else {
                erorGetData()
            }
        }
    }

    /**
     * A top-up broadcast resets paging and reloads from page 1.
     */
    private val topUpSuccess = object : BroadcastReceiver() {
        // Unlike the reload button, this skips the panel switch and the scroll guard and calls
        // request() directly after resetting paging.
        override fun onReceive(p0: Context, p1: Intent) {
            page = 1
            isLastPages = false
            request()
        }
    }
}
