/*
 * Runs the screen for withdrawing balance to one of the user's bank accounts. Every presenter
 * reports back through the observable networkState, which routes each result to the callback for
 * its kind. requestSuccess then moves the flow forward by the tag in the result Pair: account
 * status first, then the bank list, then the PIN check, the PIN compare and finally the
 * withdrawal. The balance arrives separately through the local "cek_saldo" broadcast and sets the
 * upper limit that the amount watcher checks. The shared flag isPinAndTransaksi decides whether a
 * request shows the modal loading dialog or the inline loader over the bank list.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.transition.TransitionManager
import android.view.ContextThemeWrapper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.AkunBank
import co.id.evdavel.dedriver.Modules.PengaturanAkunBank.Wireframe.TambahAkunBankWireframe
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanakunbank.AkunBankPresenter
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanidentitas.IdentitasPresenter
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin.SettingPinPresenter
import co.id.evdavel.dedriver.Modules.Desaldo.tarikdana.TarikDanaPresenter
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Adapter
import co.id.evdavel.dedriver.Supports.Utils.CurrencyTextWatcher
import co.id.evdavel.dedriver.Supports.Utils.RequestCekSaldo
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin.BottomSheetNoHavePin
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin.BottomSheetPIN
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin.TarikDanaModel
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import co.id.evdavel.dedriver.Views.ViewHolders.accountsetting.BackAccountViewHolder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_desaldo_tarik_dana.*

import kotlin.properties.Delegates

class DesaldoTarikDanaActivity : AppCompatActivity(), IView, ViewNetworkState {

    /**
     * Account the withdrawal is sent to. onCreate starts it from the session default, and tapping
     * a card in the list replaces it. requestTransaksi and showInputPin read it.
     */
    internal var dataBank: AkunBank? = null

    /**
     * The presenters are created on first use and receive this activity as their view, so their
     * results come back through networkState. presenterAkun gets baseContext as its second
     * argument instead.
     */
    private val presenter: AkunBankPresenter by lazy {
        AkunBankPresenter(this, this)
    }
    private val presenterPin: SettingPinPresenter by lazy {
        SettingPinPresenter(this, this)
    }
    private val presenterWithdraw: TarikDanaPresenter by lazy {
        TarikDanaPresenter(this, this)
    }
    private val presenterAkun: IdentitasPresenter by lazy {
        IdentitasPresenter(this, baseContext)
    }

    /**
     * setupView is called on it every time the screen resumes. onDestroy moves it to the Destroy
     * state.
     */
    private val cekSaldo: RequestCekSaldo by lazy {
        RequestCekSaldo(baseContext)
    }

    /**
     * True while the status check, PIN check or withdrawal runs, so showLoading and hideLoading
     * use the modal dialog. False for the bank list request, so the inline loader is used instead.
     */
    private var isPinAndTransaksi = false
    private var isVerifikasi = false
    private val loading: DialogLoading by lazy {
        DialogLoading(this)
    }
    /**
     * Last balance received from the broadcast. It stays 0 until one arrives, which makes the
     * upper limit 0 - 2500 = -2500 and rejects every amount of 25000 or more.
     */
    private var totalSaldo = 0
    private val session: SessionData by lazy {
        SessionData(this)
    }

    private val appWireframe: AppWireframe by lazy {
        AppWireframe()
    }

    /**
     * Withdrawal amount with its thousands dots removed, for example "150.000" becomes "150000".
     */
    private var nominal = ""
    private var pin = ""

    /**
     * Each assignment dispatches on the state's subtype to the matching IView callback. The
     * initial Create value does not trigger the handler, and subtypes not listed here are ignored.
     */
    override var networkState: NetworkingState by Delegates
            .observable(NetworkingState.Create()) { _, _, newValue ->
                when (newValue) {
                    is NetworkingState.ShowLoading -> {
                        showLoading(newValue.status)
                    }
                    is NetworkingState.ResponseSuccess -> {
                        requestSuccess(newValue.respon)
                    }
                    is NetworkingState.ResponseFailure -> {
                        requestFailure(newValue.respon)
                    }
                    is NetworkingState.ResponseUpdate -> {
                        requestUpdate(newValue.respon)
                    }
                }
            }

    override fun requestUpdate(response: Any?) {
    }

    /**
     * Receives balance updates sent on "cek_saldo" while the screen is between onResume and
     * onPause.
     */
    private val cekSaldoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val status = intent?.getBooleanExtra("status_cek", false)
            var total = intent?.getIntExtra("saldo", 0)

            // A missing or false "status_cek" extra zeroes the balance. For example, status_cek
            // true with saldo 150000 stores 150000 and displays it formatted.
            total = if (status == false) 0 else total

            totalSaldo = total!!
            // totalSaldo is always stored, but the displayed text only changes on KitKat and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(root_pilih_akun)
                text_jumlah_saldo.setText(Utils.setFormatRupiahWithoutRp(total))

            }
        }
    }

    /**
     * Only the default bank is loaded here. Everything else is set up in onResume, because the
     * receiver is removed in every onPause.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_desaldo_tarik_dana)

        dataBank = session.bankDefault

    }

    override fun onResume() {
        super.onResume()
        // Rerunning setupView on each resume repeats the status check and the bank list request,
        // so returning from the add-bank or PIN-setting screens refreshes the list.
        setupView()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering happens in both onPause and onDestroy. LocalBroadcastManager simply
        // returns when the receiver is not registered.
        unregisterReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver()
        cekSaldo.networkState = NetworkingState.Destroy()
    }

    override fun showLoading(status: Boolean) {
        // The switch to the main thread comes before any view is touched.
        runOnUiThread {
            if (status) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            // Results are Pairs whose first value is a tag naming the request and whose second
            // value is its payload. Results that are not Pairs, or that carry other tags, are
            // ignored.
            if (response is Pair<*, *>) {
                when (response.first) {
                    "true" -> {
                        isVerifikasi = true
                        requestCheckList()
                    }
                    "false" -> {
                        isVerifikasi = false
                        showMessageVerifikasi()
                    }
                    "list_bank" -> {
                        // The payload is a JSON array of AkunBank that Gson turns into a list.
                        val data = response.second.toString()
                        val listType = object : TypeToken<List<AkunBank>>(){}.type
                        val banks = Gson().fromJson<List<AkunBank>>(data, listType)

                        // With four or more accounts the add button is hidden. For example, with
                        // three it is shown and enabled again, which undoes the disable done by
                        // requestFailure.
                        if (banks.size >= 4) {
                            add_bank_account_btn?.gone()
                        } else {
                            add_bank_account_btn?.visible()
                            add_bank_account_btn?.isEnabled = true
                        }

                        when (banks.isEmpty()) {
                            true -> {
                                text_tambahkan_bank?.setText("Tambahkan Bank")
                                // With no accounts the withdraw button is disabled, because there
                                // is nothing to send to.
                                btn_tarik_dana?.disable()
                                list_akun_bank?.gone()
                                message_no_bank?.visible()
                            }
                            false -> {
                                text_tambahkan_bank?.setText(getString(R.string.text_tambahkan_bank_lain))
                                list_akun_bank?.visible()
                                message_no_bank?.gone()
                                setData(banks)
                            }
                        }
                    }
                    "cek_pin" -> {
                        isPinAndTransaksi = false
                        // Kotlin's toBoolean is true only for "true" in any case. Any other
                        // payload opens the no-PIN sheet instead of the PIN entry.
                        val status = response.second.toString().toBoolean()
                        if (status) {
                            showInputPin(false)
                        } else if (!status) {
                            BottomSheetNoHavePin().show(supportFragmentManager, "atur_pin")
                        }
                    }
                    "compare" -> {
                        isPinAndTransaksi = false
                        // A true result sends the withdrawal; a false one reopens PIN entry.
                        val status = response.second.toString().toBoolean()

                        if (status) {
                            requestTransaksi()
                        } else if (!status) {
                            showInputPin(true)
                        }
                    }
                    "trans_withdraw" -> {
                        // The payload is not read; any "trans_withdraw" result shows the success
                        // dialog.
                        showDialogSuccess()
                    }
                }
            }
        }
    }

    override fun requestFailure(response: String?) {
        runOnUiThread {
            // Every failure, whatever request caused it, disables the add-bank button and shows
            // the message in a snackbar.
            add_bank_account_btn?.disable()
            Utils.showSnackbarMessage(root, response)
        }
    }

    /**
     * Order here: toolbar, status check (which starts the request chain), balance receiver, amount
     * watcher, balance request, then the click listeners.
     */
    override fun setupView() {
        initToolbar()
        requestChectStatus()
        registerReceiver()
        setActionEditText()
        cekSaldo.setupView()

        btn_tarik_dana?.setOnClickListener {
            // Setting the flag before the PIN check makes that request show the modal loader.
            isPinAndTransaksi = true
            requestCheckPin()
        }

        add_bank_account_btn?.setOnClickListener {
            tambahAkunBank()
        }
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun requestChectStatus() {
        // The status check uses the modal loading dialog.
        isPinAndTransaksi = true
        presenterAkun.checkStatus()
    }

    private fun requestCheckList() {
        // The list loads with the inline loader in place of the list.
        isPinAndTransaksi = false
        presenter.getListBank()
    }

    private fun requestComparePin() {
        presenterPin.comparePin(pin)
    }

    private fun requestCheckPin() {
        presenterPin.checkPin()
    }

    private fun requestTransaksi() {
        isPinAndTransaksi = true

        val bankAtasNama = dataBank?.nama_pemilik.toString()
        val noRek = dataBank?.no_rekening.toString()
        val bankAsal = dataBank?.nama_bank.toString()
        // The amount is read from the field again at the moment of sending, with dots removed.
        nominal = edit_text_jumlah_penarikan?.text.toString().replace("[.]".toRegex(), "")

        presenterWithdraw.requestWithdraw(bankAtasNama, noRek, bankAsal, nominal)
    }

    private fun setActionEditText() {
        edit_text_jumlah_penarikan?.addTextChangedListener(TextWatcherCurrency(edit_text_jumlah_penarikan))
    }

    /**
     * Validates the typed amount on every change and enables the withdraw button only for an
     * amount between 25000 and totalSaldo - 2500.
     */
    private inner class TextWatcherCurrency(editText: EditText) : CurrencyTextWatcher(editText) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The field's current text is read directly rather than the CharSequence passed in.
            var str = edit_text_jumlah_penarikan?.text.toString()

            // strip leading and trailing whitespace
            var i1 = 0
            // The scan moves i1 forward from the start until a character above ' ' is found, then
            // sets this flag and moves i back from the end. For example, "  25.000 " gives i1 = 2,
            // i = 7 and i3 = "25.000".
            var values = false
            var i = str.length - 1

            while (i1 <= i) {
                var st = str[if (values) i else i1] <= ' '
                if (values) {
                    if (!st)
                        break else i--
                } else {
                    if (!st)
                        values = true else i1++
                }
            }
            var i3 = str.subSequence(i1, i + 1).toString()

            // Dots are removed but the text is not trimmed. Text that is empty, has other
            // characters or overflows a Long becomes Long.MAX_VALUE, which falls into the
            // insufficient-balance branch.
            var st = edit_text_jumlah_penarikan?.text.toString().replace("[.]".toRegex(), "")
            val amount = st.toLongOrNull() ?: Long.MAX_VALUE
            if (i3.isNotEmpty()) {
                // Example with totalSaldo 30000: the limit is 27500, so "20.000" shows the minimum
                // message, "28.000" shows the insufficient message and "26.000" hides the message.
                if (amount < 25000) {
                    text_minimal?.setText("Minimal penarikan adalah Rp. 25.000")
                    text_minimal?.visible()
                } else if(amount > (totalSaldo - 2500)) {
                    text_minimal?.setText("Maaf, Saldo tidak mencukupi")
                    text_minimal?.visible()
                } else {
                    text_minimal?.invisible()
                }
            } else {
                text_minimal?.invisible()
            }

            // Enabled only with non-empty text, a default bank id and an amount inside the same
            // range checked above. Because || short-circuits, the amount is never compared when the
            // trimmed text is empty.
            btn_tarik_dana?.isEnabled =
                    !(i3.isEmpty() || session.bankDefault.id == "" || amount < 25000 || amount > (totalSaldo - 2500))
        }
    }


    /**
     * Builds a single-choice list of accounts in which the selected row shows a checked radio
     * button and the check image.
     */
    private fun setData(data: List<AkunBank>) {
        list_akun_bank?.apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = object : Adapter<AkunBank, BackAccountViewHolder>(R.layout.list_akun_bank, BackAccountViewHolder::class.java, AkunBank::class.java, data) {
                override fun bindView(holder: BackAccountViewHolder?, model: AkunBank?, i: Int) {
                    holder?.onBind(model)

                    val radioButton = holder?.itemView?.findViewById<RadioButton>(R.id.radio_button_check)
                    val checkImage = holder?.itemView?.findViewById<ImageView>(R.id.check_default)
                    val cardRoot = holder?.itemView?.findViewById<CardView>(R.id.card_root)

                    checkImage?.gone()

                    // A row whose id matches dataBank becomes the selection when it is bound, so
                    // the session's default account starts out checked.
                    if (dataBank?.id == model?.id) {
                        mSelectedItem = holder?.adapterPosition ?: -1
                    }

                    // Only the row at mSelectedItem is checked, and the check image follows the
                    // radio button.
                    radioButton?.setChecked(i == mSelectedItem)

                    when (radioButton?.isChecked == true) {
                        true -> checkImage?.visible()
                        false -> checkImage?.gone()
                    }

                    // A tap selects this account and rebinds every row, so the previously checked
                    // row is cleared.
                    cardRoot?.setOnClickListener {
                        dataBank = model
                        mSelectedItem = holder?.adapterPosition!!
                        notifyItemRangeChanged(0, data.size)

                    }
                }
            }
        }
    }

    /**
     * Adapter position of the chosen row, shared across all binds. -1 means no row matches, so
     * nothing is checked.
     */
    internal var mSelectedItem = -1

    private fun tambahAkunBank() {
        TambahAkunBankWireframe.getInstance().toView(this)
    }

    /**
     * Opens the PIN sheet, tagged "Pin", with a TarikDanaModel built from the selected account and
     * the amount with its dots removed.
     */
    private fun showInputPin(isPinSalah: Boolean) {

        val bankAtasNama = dataBank?.nama_pemilik.toString()
        val noRek = dataBank?.no_rekening.toString()
        val bankAsal = dataBank?.nama_bank.toString()
        nominal = edit_text_jumlah_penarikan?.text.toString().replace("[.]".toRegex(), "")

        val data = TarikDanaModel(bankAtasNama, noRek, bankAsal, nominal)
        val sheet = BottomSheetPIN.newInstance(data, null)
        sheet.show(supportFragmentManager, "Pin")
    }

    /**
     * The dialog cannot be dismissed by touching outside it, and both buttons finish the activity.
     * The transaction button first opens the transaction history.
     */
    private fun showDialogSuccess() {
        isPinAndTransaksi = false

        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.myDialog))
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.item_dialog_berhasil_tarik_dana, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        val btnAtur = dialogView.findViewById<Button>(R.id.btn_lihat_transaksi)
        val btnNot = dialogView.findViewById<Button>(R.id.btn_kembali)

        btnAtur?.setOnClickListener {
            appWireframe.desaldo.toDesaldoTransaksiView(baseContext)
            finish()
        }

        btnNot?.setOnClickListener {
            finish()
        }

        dialog?.show()

    }

    private fun showDialogSettingPin() {
        val builder = AlertDialog.Builder(this)
        with(builder) {
            setMessage("Anda belum mengatur pin Anda. Silahkan atur terlebih dahulu untuk melanjutkan.")
            setPositiveButton("Atur Pin"){dialogClick, which ->
                appWireframe.account.toDeSaldoSetting(baseContext)
                dialogClick.dismiss()
            }
            setNegativeButton("Tutup"){dialogClick, which ->
                dialogClick?.dismiss()
            }
        }.show()
    }

    /**
     * Shown when the status check answers "false". Closing or cancelling the dialog finishes the
     * activity, so withdrawal stays out of reach until the account is verified. The verify button
     * opens the settings screen without finishing.
     */
    private fun showMessageVerifikasi(){
        val builder = AlertDialog.Builder(this)
        with(builder) {
            setMessage("Sebelum melakukan tarik dan anda harus melakukan verifikasi akun terlebih dahulu")
            setPositiveButton("Verifikasi Akun"){dialogClick, _ ->
                dialogClick.dismiss()
                AppWireframe().account.toDeSaldoSetting(baseContext)
            }
            setNegativeButton("Tutup"){dialogClick, _ ->
                dialogClick.dismiss()
                finish()
            }
            setOnCancelListener {
                it.dismiss()
                finish()
            }
        }.show()
    }

    /**
     * In inline mode the loader always appears, but hiding the list with a transition happens only
     * on KitKat and later.
     */
    private fun showLoading() {
        if (isPinAndTransaksi) {
            loading.showDialog()
        } else {
            loading_bank?.visible()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(root_pilih_akun)
                list_component?.gone()
            }
        }
    }

    /**
     * In inline mode, swapping the loader back for the list is inside the KitKat version check.
     */
    private fun hideLoading() {
        if (isPinAndTransaksi) {
            loading.dismissDialog()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(root_pilih_akun)
                loading_bank?.gone()
                list_component?.visible()
            }
        }
    }
    /**
     * Listens only to in-process broadcasts carrying the "cek_saldo" action.
     */
    private fun registerReceiver() {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(cekSaldoReceiver, IntentFilter("cek_saldo"))
    }

    private fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(cekSaldoReceiver)
    }
}
