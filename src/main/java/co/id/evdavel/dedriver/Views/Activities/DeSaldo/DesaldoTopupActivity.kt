/*
 * Shows the top-up amounts a driver can choose and creates a top-up request for the chosen bank
 * and amount. onCreate builds the toolbar and list, then asks the presenter for the amount list.
 * Results come back through networkState, whose observer sends them to showLoading, requestSuccess
 * or requestFailure. requestSuccess tells replies apart by the tag in the Pair's first value:
 * "banks" fills the adapter, and "createTopUp" saves the request to the session and opens the
 * payment screen. Row view holders report a choice through NominalBankListener, and the chosen
 * bank and amount are kept so the failure dialog can retry.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DataTopUp
import co.id.evdavel.dedriver.Entities.Model.NominalBank
import co.id.evdavel.dedriver.Modules.Desaldo.topUp.TopUpPresenter
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener.NominalBankListener
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import co.id.evdavel.dedriver.Views.ViewHolders.Desaldo.NominalBankViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.properties.Delegates

class DesaldoTopupActivity : AppCompatActivity(), ViewNetworkState, IView, NominalBankListener {

    /**
     * Each new assignment runs this dispatcher. The initial Create value is set without calling
     * onChange, so it dispatches nothing. ResponseUpdate reaches requestUpdate, which does
     * nothing.
     */
    override var networkState: NetworkingState by Delegates.observable(initialValue = NetworkingState.Create(), onChange = {_,_, current ->
        when(current){
            is NetworkingState.ShowLoading -> showLoading(current.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(current.respon)
            is NetworkingState.ResponseFailure -> requestFailure(current.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(current.respon)
        }
    })
    val presenter by lazy { TopUpPresenter(this, this) }
    val loading by lazy { DialogLoading(this) }
    val wireframe by lazy { AppWireframe() }
    private val session by lazy { SessionData(this) }
    /**
     * Holds the last chosen bank and amount for the retry dialog. An empty bank means nothing has
     * been chosen yet, so a retry reloads the list instead.
     */
    private var bank = ""
    private var jumlah = ""

    /**
     * Assigned in setView. setupView must run before any setList call, or this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bankAdapter: Adapter<NominalBank, NominalBankViewHolder>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_desaldo_topup)
        setupView()
        // Comes after setupView so the adapter exists before the list reply can arrive.
        presenter.loadBankNominal()
    }

    private fun setList(list:List<NominalBank>){
        bankAdapter.addListData(list)
    }

    /**
     * The amount is stored as text, so choosing 50000 keeps jumlah as "50000" for a later retry.
     */
    override fun onNominalSelected(nominal: Int, banks: String) {
        presenter.createTopUp(banks, nominal.toString())
        this.bank = banks
        this.jumlah = nominal.toString()
    }

    override fun animateChildren() {
        TransitionManager.beginDelayedTransition(findViewById<LinearLayout>(R.id.root))
    }

    /**
     * Rebinds every row except the given one. With four rows and position 1, rows 0, 2 and 3 are
     * notified.
     */
    override fun refreshItemBut(position: Int) {
        for(i in 0 until bankAdapter.itemCount){
            if(i != position)bankAdapter.notifyItemChanged(i)
        }
    }

    /**
     * runOnUiThread runs at once on the main thread and posts from any other thread, so the
     * presenter can report from a background thread.
     */
    override fun showLoading(status: Boolean) {
        runOnUiThread{
            if (status) loading.showDialog()
            else loading.dismissDialog()
        }
    }

    override fun requestSuccess(response: Any?) {
        runOnUiThread{
            // Replies that are not a Pair, or that carry any other tag, are ignored.
            if(response is Pair<*,*>){
                if(response.first == "createTopUp"){
                    Debug.log("Desaldo", "create topUp : "+response.first)
                    // Throws ClassCastException if the reply's second value is not a DataTopUp.
                    var topUp = response.second as DataTopUp
                    // The whole top-up is serialized to a string and passed to the next screen.
                    val string = Utils.objectToString(topUp)
                    val nominal = topUp.nominal
                    val id = topUp.id.toString()
                    // Saves the request id, amount and upper-cased bank, marks a pending top-up
                    // and clears the request status flag, all before leaving this screen.
                    session.saveTempRequestIdTopUp(id)
                    session.saveTempRequestTopUp(nominal)
                    session.saveTempRequestBankTopUp(topUp.bank.toUpperCase())
                    session.isHaveTransactionTopUp(true)
                    session.saveStatusRequest(false)
                    wireframe.desaldo.toDesaldoTopupSelesaikanTransaksiView(this, string, "Waiting payment")
                }else if(response.first == "banks"){
                    // The reply is turned into text with toString and then parsed as a JSON array
                    // of NominalBank. This depends on that text being valid JSON.
                    val json = response.second.toString()
                    val token = object : TypeToken<List<NominalBank>>(){}.type
                    val bank: List<NominalBank> = Gson().fromJson(json, token)
                    setList(bank)
                }
            }
        }
    }

    override fun requestFailure(response: String?) {
        Debug.log("Desaldo", "failed create top up : "+response)
        runOnUiThread{
            showMessageFailedRequest()
        }
    }

    override fun requestUpdate(response: Any?) {
    }

    override fun setupView() {
       setToolbar()
        setView()
    }

    private fun setView() {
        // Each row is bound with this activity as its listener, so a tap on a row reaches
        // onNominalSelected.
        bankAdapter = object :
            Adapter<NominalBank, NominalBankViewHolder>(R.layout.item_bank, NominalBankViewHolder::class.java, NominalBank::class.java, ArrayList<NominalBank>()) {
            override fun bindView(holder: NominalBankViewHolder?, model: NominalBank, position: Int) {
                holder?.onBind(model, this@DesaldoTopupActivity)
            }
        }
        val linearLayoutManager = LinearLayoutManager(applicationContext)
        // If the list view is not found, the adapter is never attached and the amounts never show.
        findViewById<RecyclerView>(R.id.list_akun_bank)?.let {
            it.isNestedScrollingEnabled = false
            it.setHasFixedSize(false)
            it.layoutManager = linearLayoutManager
            it.adapter = bankAdapter
        }
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar)?.let {
            it.setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }


    private fun showMessageFailedRequest(){
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Terjadi Kesalahan, Silahkan coba lagi")
        builder.setCancelable(true)


        // Retries with the bank and amount stored by onNominalSelected, or the bank list when
        // none was chosen yet.
        builder.setPositiveButton(
                "Ulangi") { dialog, _ ->
            if (bank.isEmpty()) presenter.loadBankNominal() else presenter.createTopUp(bank, jumlah)
            dialog?.dismiss()
        }
        builder.setNegativeButton(
                getString(R.string.text_tidak)) { dialog, _ -> dialog?.dismiss() }


        builder.show()
    }
}
