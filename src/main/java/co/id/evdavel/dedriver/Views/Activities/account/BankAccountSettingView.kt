/*
 * Activity that lists the driver's saved bank accounts and lets them pick a default account or
 * delete one. Each onResume calls setupView, which asks the presenter for the list. Results come
 * back by assigning networkState, whose observer routes each state to showLoading, requestSuccess,
 * requestUpdate or requestFailure. A "list_bank" result is parsed from JSON and bound to the
 * RecyclerView. The default account is kept in SessionData and mirrored as an adapter position in
 * mSelectedItem, and a successful "hapus_bank" delete reloads the whole list.
 */
package co.id.evdavel.dedriver.Views.Activities.account

import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.id.evdavel.dedriver.Entities.Model.AkunBank
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanakunbank.AkunBankPresenter
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import co.id.evdavel.dedriver.Views.ViewHolders.accountsetting.BackAccountViewHolder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.properties.Delegates

class BankAccountSettingView : AppCompatActivity(), IView, ViewNetworkState {
    private lateinit var adapterBank: Adapter<AkunBank, BackAccountViewHolder>
    private var isChecked = false

    private val presenter: AkunBankPresenter by lazy {
        AkunBankPresenter(this, this)
    }
    private val appWireframe: AppWireframe by lazy { AppWireframe() }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    val session: SessionData by lazy { SessionData(this) }
    /**
     * Adapter position of the row holding the session's default account, or -1 until a bound row
     * matches it. bindView and the "set default" action both write it, and every row's radio
     * button is checked against it.
     */
    var mSelectedItem = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_account_setting)

    }

    /**
     * Calling setupView here rather than in onCreate re-fetches the list each time the activity
     * comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setupView()
    }

    override fun showLoading(status: Boolean) {
        // Posted to the main thread because the dialog is a view, and networkState may be assigned
        // from any thread.
        runOnUiThread {
            if (status) loading.showDialog()
            else loading.dismissDialog()
        }
    }

    override fun requestSuccess(response: Any?) {

        runOnUiThread {

            when (response) {
                is Pair<*, *> -> {
                    // The first element of the pair is a tag that picks the branch. Other tags,
                    // and responses that are not a Pair, are ignored.
                    when (response.first) {
                        "list_bank" -> {
                            // The payload is turned into a string and parsed as a JSON array. The
                            // TypeToken keeps the List<AkunBank> element type, which erasure would
                            // otherwise lose.
                            val data = response.second.toString()
                            val dataObject = object : TypeToken<List<AkunBank>>() {}.type
                            val lists = Gson().fromJson<List<AkunBank>>(data, dataObject)

                            // The add button only shows while fewer than four accounts exist. For
                            // example, three accounts show it and re-enable it after a failure
                            // disabled it, while four hide it.
                            if (lists.size >= 4) {
                                findViewById<CardView>(R.id.add_bank_account_btn)?.gone()
                            } else {
                                findViewById<CardView>(R.id.add_bank_account_btn)?.visible()
                                findViewById<CardView>(R.id.add_bank_account_btn)?.isEnabled = true
                            }

                            if (lists?.isEmpty() == true) {
                                findViewById<TextView>(R.id.text_tambahkan_bank)?.text = "Tambahkan Bank"
                                findViewById<RecyclerView>(R.id.bank_list)?.gone()
                                findViewById<RelativeLayout>(R.id.message_no_bank)?.visible()
                            } else if (lists?.isEmpty() == false) {
                                findViewById<TextView>(R.id.text_tambahkan_bank)?.text =
                                    getString(R.string.text_tambahkan_bank_lain)
                                findViewById<RecyclerView>(R.id.bank_list)?.visible()
                                findViewById<RelativeLayout>(R.id.message_no_bank)?.gone()
                                setData(lists)
                            }
                        }
                        "hapus_bank" -> {
                            // After a delete the whole list is requested again, so the rows and
                            // the add-button state are rebuilt from the server.
                            setupView()
                        }
                    }
                }
            }
        }
    }

    override fun requestFailure(response: String?) {
        runOnUiThread {

            // A failed request disables the add button. It stays disabled until a later list
            // result has fewer than four accounts.
            findViewById<CardView>(R.id.add_bank_account_btn)?.disable()
            Utils.showSnackbarMessage(findViewById<LinearLayout>(R.id.root), response)
        }
    }

    override fun setupView() {
        setToolbar()
        requestCheckList()

        // The listener is set again on every setupView call, and each call replaces the one
        // before.
        findViewById<CardView>(R.id.add_bank_account_btn)?.setOnClickListener {
            appWireframe.account.toTambahAccout(application)
        }
    }

    private fun requestCheckList() {
        presenter.getListBank()
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = "Akun Bank"
        }
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setData(data: List<AkunBank>) {
        // When no default account is stored, the first account becomes the default. The caller
        // only passes a non-empty list, so data[0] exists.
        if (session.bankDefault.id == "") {
            session.saveBankDefault(data[0])
        }

        // The cast needs the parsed list to really be an ArrayList, because the action dialog
        // takes it in that form.
        val listAkunBank = data as ArrayList<AkunBank>
        adapterBank = object : Adapter<AkunBank, BackAccountViewHolder>(
            R.layout.list_akun_bank,
            BackAccountViewHolder::class.java,
            AkunBank::class.java,
            listAkunBank
        ) {
            override fun bindView(holder: BackAccountViewHolder?, model: AkunBank?, position: Int) {
                holder?.onBind(model)
                val ceckbox = holder?.itemView?.findViewById<RadioButton>(R.id.radio_button_check)
                val default = holder?.itemView?.findViewById<ImageView>(R.id.check_default)
                val cardRoot = holder?.itemView?.findViewById<CardView>(R.id.card_root)

                // Binding the stored default's row records its position. If the holder is null,
                // binding stops here.
                if (session.bankDefault.id == model?.id) {
                    mSelectedItem = holder?.adapterPosition ?: return
                }

                // Rows are recycled, so each bind resets the radio button and the default marker
                // to match mSelectedItem alone.
                ceckbox?.isChecked = position == mSelectedItem

                if (ceckbox?.isChecked == true) {
                    default?.visible()
                } else {
                    default?.gone()
                }

                cardRoot?.setOnClickListener {
                    // Tapping the current default row does nothing. Any other row opens the action
                    // dialog with that row's position.
                    if (ceckbox?.isChecked == false) {
                        showChooseAction(listAkunBank, model, holder!!.adapterPosition)
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.bank_list)?.adapter = adapterBank
        findViewById<RecyclerView>(R.id.bank_list)?.layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.bank_list)?.setHasFixedSize(true)

    }

    /**
     * Shows a dialog with two actions for a non-default account: make it the default, or ask to
     * delete it.
     */
    internal fun showChooseAction(data: ArrayList<AkunBank>, model: AkunBank?, position: Int) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.myDialog))
        val inflaterBuilder = layoutInflater.inflate(R.layout.item_edit_akun_bank, null)
        builder.setView(inflaterBuilder)
        val createDialog = builder.create()
        inflaterBuilder.findViewById<TextView>(R.id.set_default).setOnClickListener {
            model?.let {
                session.saveBankDefault(it)
            }
            // Moves the selection before rebinding. For example, with the default at row 0 and a
            // tap on row 2, mSelectedItem becomes 2, and rebinding rows 0 to size-1 clears row 0's
            // check and sets row 2's.
            mSelectedItem = position
            adapterBank.notifyItemRangeChanged(0, data.size)
            createDialog.dismiss()
        }
        inflaterBuilder.findViewById<TextView>(R.id.hapus_akun).setOnClickListener {
            // Deletion is not sent yet. A confirmation dialog opens first, and only its positive
            // button calls the presenter.
            showConfirmDelete(model)
            createDialog.dismiss()
        }
        createDialog.show()
    }

    private fun showConfirmDelete(model: AkunBank?) {
        val alertDialog = AlertDialog.Builder(this)
        with(alertDialog) {
            setMessage("Apakah Anda yakin ingin menghapus akun bank ini?")
            setPositiveButton(getString(R.string.text_ya)) { dialog, _ ->
                dialog?.dismiss()
                // The delete result comes back through networkState with the "hapus_bank" tag, and
                // that triggers the reload.
                presenter.deletBank(model?.id.toString())
            }
            setNegativeButton(getString(R.string.text_tidak)) { dialog, _ ->
                dialog?.dismiss()
            }
            show()
        }
    }

    /**
     * ResponseUpdate states are accepted, but this screen does nothing with them.
     */
    override fun requestUpdate(response: Any?) {

    }

    /**
     * Each assignment runs this observer with the new state. The initial Create state matches no
     * branch, so it has no effect.
     */
    override var networkState by Delegates.observable<NetworkingState>(
        NetworkingState.Create()
    ) { property, oldValue, newValue ->
        when (newValue) {
            is NetworkingState.ShowLoading -> showLoading(newValue.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(newValue.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(newValue.respon)
            is NetworkingState.ResponseFailure -> requestFailure(newValue.respon)
        }
    }
}
