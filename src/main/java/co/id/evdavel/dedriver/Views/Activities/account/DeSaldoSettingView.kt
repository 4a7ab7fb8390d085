/*
 * Drives a balance settings screen that shows the PIN state, the account verification state and
 * the masked default bank account. On every resume it asks two presenters for PIN and identity
 * status. The presenters answer by assigning networkState, and its observer routes each value to
 * showLoading, requestSuccess or requestFailure. Success results arrive as Pairs whose first
 * element selects the UI update. Two flags carry state between these callbacks: isForget picks a
 * modal dialog or inline progress bars for loading, and isMenungguOrVerified decides whether
 * tapping the verification card does anything.
 */
package co.id.evdavel.dedriver.Views.Activities.account

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanidentitas.IdentitasPresenter
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin.SettingPinPresenter
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlin.properties.Delegates

class DeSaldoSettingView : AppCompatActivity(), IView, ViewNetworkState {

    internal val appWireframe: AppWireframe by lazy { AppWireframe() }
    private val presenter: SettingPinPresenter by lazy { SettingPinPresenter(this, this) }
    private val presenterAkun: IdentitasPresenter by lazy { IdentitasPresenter(this, this) }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val session: SessionData by lazy { SessionData(this) }
    /**
     * Set in requestForget and cleared when a forget response succeeds; while true, loading uses
     * the modal dialog instead of the inline progress bars.
     */
    internal var isForget = false
    /**
     * Starts true, so the verification card ignores taps until a status response or failure clears
     * this flag.
     */
    internal var isMenungguOrVerified = true

    /**
     * Each assignment runs this observer, so setting the state is how presenters call back into
     * the screen; any state type not listed here is ignored.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()) { property, oldValue, newValue ->
        when (newValue) {
            is NetworkingState.ShowLoading -> showLoading(newValue.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(newValue.respon)
            is NetworkingState.ResponseFailure -> requestFailure(newValue.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(newValue.respon)
        }
    }

    /**
     * Listeners are wired once here, while the status data is refreshed in onResume through
     * setupView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activiti_desaldo_setting_view)
        setView()
    }

    override fun onResume() {
        super.onResume()
        setupView()
    }

    override fun showLoading(status: Boolean) {
        // Wrapped in runOnUiThread so presenters may report from any thread; the safe calls
        // tolerate views missing from the layout.
        runOnUiThread {
            if (status) {
                if (isForget)
                    loading.showDialog()
                else {
                    findViewById<ProgressBar>(R.id.loading_akun)?.visible()
                    findViewById<TextView>(R.id.text_atur_sekarang)?.invisible()
                    findViewById<TextView>(R.id.btn_atur_pin)?.invisible()
                    findViewById<ProgressBar>(R.id.loading_pin)?.visible()
                }
            } else {
                if (isForget)
                    loading.dismissDialog()
                else {
                    findViewById<ProgressBar>(R.id.loading_akun)?.invisible()
                    findViewById<TextView>(R.id.text_atur_sekarang)?.visible()
                    findViewById<TextView>(R.id.btn_atur_pin)?.visible()
                    findViewById<ProgressBar>(R.id.loading_pin)?.invisible()
                }
            }
        }
    }

    /**
     * Handles only Pair responses and ignores anything else. For example, ("cek_pin", true) shows
     * "Ubah PIN", reveals lupa_pin and makes the button open the PIN screen in "ubah" mode. The
     * keys "true" and "false" carry the identity status, and "forget" carries the result of a
     * forgot-PIN request.
     */
    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            if (response is Pair<*, *>) {
                when ("${response.first}") {
                    "cek_pin" -> {
                        var caseTombol = "atur"
                        var textButton = "Atur Sekarang"
                        // toBoolean yields true only for the text "true" in any letter case, so
                        // null or any other value counts as no PIN set.
                        if ("${response.second}".toBoolean()) {
                            caseTombol = "ubah"
                            textButton = "Ubah PIN"
                            findViewById<TextView>(R.id.lupa_pin)?.visible()
                        } else {
                            caseTombol = "atur"
                            textButton = "Atur Sekarang"
                            findViewById<TextView>(R.id.lupa_pin)?.invisible()
                        }
                        findViewById<TextView>(R.id.btn_atur_pin)?.text = textButton
                        // The listener is replaced on every check and captures the mode chosen by
                        // that check.
                        findViewById<TextView>(R.id.btn_atur_pin)?.setOnClickListener {
                            appWireframe.account.toAturPin(applicationContext, caseTombol)
                        }
                    }
                    "false" -> {
                        findViewById<ImageView>(R.id.check_status_akun)?.invisible()
                        // Only this exact message marks a pending verification, which blocks the
                        // card; any other reason lets the user start verification.
                        if ("${response.second}" != "Driver belum ter-verifikasi") {
                            isMenungguOrVerified = false
                            findViewById<TextView>(R.id.text_atur_sekarang)?.text = "Atur Sekarang"
                        } else {
                            isMenungguOrVerified = true
                            findViewById<TextView>(R.id.text_atur_sekarang)?.text = "Menunggu Verifikasi"
                        }
                    }
                    "true" -> {
                        isMenungguOrVerified = true
                        findViewById<ImageView>(R.id.check_status_akun)?.visible()
                        findViewById<TextView>(R.id.text_atur_sekarang)?.text = "Akun Anda sudah terverifikasi"
                    }
                    "forget" -> {
                        // isForget is reset before navigating so later loading goes back to the
                        // inline bars; if the result is not true, the flag stays set.
                        if ("${response.second}".toBoolean()) {
                            isForget = false
                            appWireframe.account.toSetOtpLupaPin(baseContext)
                        }
                    }
                }
            }
        }
    }

    override fun requestFailure(response: String) {
        runOnUiThread {
            // This specific message means no identity exists yet, so verification taps are
            // allowed; any other failure is shown in a snackbar and blocks those taps.
            if (response != "Data identity tidak ditemukan!") {
                isMenungguOrVerified = true
                Utils.showSnackbarMessage(findViewById<LinearLayout>(R.id.root), response)
            } else {
                isMenungguOrVerified = false
            }
        }
    }

    override fun requestUpdate(response: Any?) {

    }

    /**
     * Masks the default bank account number: "1234567890" (10 digits) becomes "XX 7890", while a
     * 5-digit "12345" is shown whole. An empty bank id means no default account, and the text
     * falls back to "Atur Sekarang".
     */
    override fun setupView() {
        requestCheckStatus()
        var accountSaldo = "Atur Sekarang"
        val bank = session.getBankDefault()
        if (bank.id != "") {
            val totalRek = bank.no_rekening?.length!!
            if (totalRek >= 6) {
                val rek = "XX ${bank.no_rekening?.substring(bank.no_rekening?.length!! - 4, bank.no_rekening?.length!!)}"
                accountSaldo = rek
            } else {
                accountSaldo = bank.no_rekening!!
            }
        }
        findViewById<TextView>(R.id.text_atur)?.text = accountSaldo
    }

    private fun setView() {
        setToolbar()
        findViewById<CardView>(R.id.btn_verifikasi_akun)?.setOnClickListener {
            // Taps are ignored while verification is pending or done.
            if (!isMenungguOrVerified) {
                appWireframe.account.toVerivikasiAccount(applicationContext)
            }
        }
        findViewById<CardView>(R.id.btn_atur_bank)?.setOnClickListener {
            appWireframe.account.toBankAcccountSetting(applicationContext)
        }
        findViewById<TextView>(R.id.lupa_pin)?.setOnClickListener {
            showMessageContinue()
        }
        findViewById<AppCompatImageButton>(R.id.btn_syarat_dan_ketentuan)?.setOnClickListener {

        }
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Pengaturan De-Saldo"
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Asks for confirmation before starting the forgot-PIN request.
     */
    private fun showMessageContinue() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Apakah Anda yakin ingin melanjutkan?")
            .setPositiveButton(getText(R.string.text_ya)) { dialog, which ->
                dialog?.dismiss()
                requestForget()
            }
            .setNegativeButton(getText(R.string.text_tidak)) { dialog, which ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Sends both requests back to back; each answer arrives separately through networkState under
     * its own key, so the order they return in does not matter.
     */
    private fun requestCheckStatus() {
        presenter.checkPin()
        presenterAkun.checkStatus()
    }

    private fun requestForget() {
        // The flag is set before the call so that the loading state this request triggers shows
        // the dialog.
        isForget = true
        presenter.forgetPin()
    }
}
