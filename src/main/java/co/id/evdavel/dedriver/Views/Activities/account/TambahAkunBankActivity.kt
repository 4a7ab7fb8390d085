/*
 * Screen for adding a bank account: the user types an account holder name and account number,
 * picks a bank from a string-array list, and submits all three through AkunBankPresenter. The
 * presenter reports back by assigning networkState, whose observer sends each state to
 * showLoading, requestSuccess, requestFailure or requestUpdate. Each of these handlers except
 * requestUpdate runs its work inside runOnUiThread. The add button is enabled only while both text
 * fields are non-empty and a bank is chosen. A success reply tagged "add_bank" closes the screen.
 */
package co.id.evdavel.dedriver.Views.Activities.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanakunbank.AkunBankPresenter
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.disable
import co.id.evdavel.dedriver.Supports.enable
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading
import kotlinx.android.synthetic.main.activity_tambah_akun_bank.*
import kotlin.properties.Delegates
import kotlin.text.contains
import kotlin.text.replace
import kotlin.text.trim

class TambahAkunBankActivity : AppCompatActivity(), IView, ViewNetworkState {

    /**
     * Built lazily with this activity passed as both arguments; it is first used on the first tap
     * of the add button.
     */
    val presenter by lazy { AkunBankPresenter(this, this) }
    val arrBank by lazy { resources.getStringArray(R.array.arr_bank) }

    /**
     * The observer runs on every assignment, even if the same state is set again. The initial
     * Create value triggers nothing, and Create has no branch, so assigning it later is ignored.
     */
    override var networkState: NetworkingState by Delegates.observable<NetworkingState>(NetworkingState.Create()) { prop, old, new ->
        when (new) {
            is NetworkingState.ShowLoading -> showLoading(new.status)
            is NetworkingState.ResponseSuccess -> {
                requestSuccess(new.respon)
            }
            is NetworkingState.ResponseFailure -> {
                requestFailure(new.respon)
            }
            is NetworkingState.ResponseUpdate -> requestUpdate(new.respon)
        }
    }

    override fun requestUpdate(response: Any?) {
    }

    val loading by lazy { DialogLoading(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tambah_akun_bank)
        setupView()
    }

    override fun showLoading(status: Boolean) {
        // The dialog is touched only inside runOnUiThread, so this handler can be called from any
        // thread.
        runOnUiThread {
            if (status) loading.showDialog() else loading.dismissDialog()
        }
    }

    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            // Only a Pair whose first element is "add_bank" closes the screen; any other success
            // response is ignored.
            when (response) {
                is Pair<*, *> -> when (response.first) {
                    "add_bank" -> {
                        finish()
                    }
                }
            }
        }
    }

    override fun requestFailure(response: String?) {
        runOnUiThread {
            Utils.showSnackbarMessage(root, response)
        }
    }

    override fun setupView() {
        setToolbar()
        // Clearing the transformation shows the account number as plain text, even if the layout
        // sets masking.
        edit_nomor_rekening?.transformationMethod = null
        // Only the two text fields are watched. The bank label is not, so showBankList repeats the
        // button check after a pick.
        enableDisableButton(edit_nama_akun)
        enableDisableButton(edit_nomor_rekening)
        btn_dropdown_bank?.setOnClickListener {
            showBankList()
        }
        btn_tambahkan?.setOnClickListener {
            requestAddBank()
        }
    }

    private fun requestAddBank() {
        val nama = edit_nama_akun?.text.toString().trim()
        val noRekening = edit_nomor_rekening?.text.toString().trim()
        var namaBank = txt_nama_bank?.text.toString().trim()
        // the bank name is sent without its "Bank " prefix
        if (namaBank.contains("Bank")) {
            // Every "Bank " occurrence is removed, so "Bank ABC" becomes "ABC". A name containing
            // "Bank" without a following space passes through unchanged.
            namaBank = namaBank.replace("Bank ", "")
        }
        presenter.addBank(nama, noRekening, namaBank)
    }

    private fun enableDisableButton(et: EditText?) {
        et?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The bank counts as chosen when its label no longer equals the text_pilih_bank
                // placeholder.
                if (edit_nama_akun.text.isNotEmpty() && edit_nomor_rekening.text.isNotEmpty() && txt_nama_bank?.text != getString(
                        R.string.text_pilih_bank
                    )
                ) {
                    btn_tambahkan?.enable()
                } else {
                    btn_tambahkan?.disable()
                }
            }
        })
    }

    private fun setToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The toolbar's up arrow behaves like the back button.
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun showBankList() {
        val builder = AlertDialog.Builder(this)
        builder.setItems(arrBank) { _, p1 ->
            txt_nama_bank.text = arrBank[p1]
            // The placeholder check is skipped here because a bank was just assigned to the label.
            if (edit_nama_akun.text.isNotEmpty() && edit_nomor_rekening.text.isNotEmpty()) {
                btn_tambahkan?.enable()
            } else {
                btn_tambahkan?.disable()
            }
        }
        val dialog = builder.create()
        dialog.show()
    }
}
