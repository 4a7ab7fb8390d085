/*
 * Shows the driver's wallet home screen. It displays the balance and a notice for an unfinished
 * top-up request, and has buttons for top-up, transfer, withdrawal, history, settings and a QR
 * code sheet. Each onResume rebuilds the views from the stored session, registers a local receiver
 * for "cek_saldo" broadcasts and calls RequestCekSaldo.setupView, and the balance text is filled
 * when that broadcast arrives. Starting a new top-up while one is pending leads through two
 * dialogs to presenter.cancelTopUp. networkState routes loading, success and failure states to
 * showLoading, requestSuccess and requestFailure. A contact picked through onActivityResult is
 * normalized and opened in the transfer sheet.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Html
import android.text.Spanned
import android.view.ContextThemeWrapper
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.Desaldo.topUp.TopUpPresenter
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.RequestCekSaldo
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.listener.TransferListener
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_desaldo_home.*
import kotlinx.android.synthetic.main.item_layout_found_trans_top_up.view.*

import kotlin.properties.Delegates

@Suppress("DEPRECATION")
class DesaldoHomeActivity : AppCompatActivity(), IView, ViewNetworkState, TransferListener {

    /**
     * Request code matched in onActivityResult; with any other code and RESULT_OK the number is
     * still normalized, but no sheet is opened.
     */
    private val REQUEST_SELECT_CONTACT = 0x1
    private val cekSaldo: RequestCekSaldo by lazy { RequestCekSaldo(baseContext) }
    internal val wireframe: AppWireframe by lazy { AppWireframe() }
    private val loading: DialogLoading by lazy { DialogLoading(this) }
    private val presenter: TopUpPresenter by lazy { TopUpPresenter(this, this) }
    private val session: SessionData by lazy { SessionData(this) }
    /**
     * Every assignment runs this handler and passes the new state to the matching method. Create
     * and Destroy have no branch, so neither the initial value nor the Destroy set in onDestroy
     * triggers anything here.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create(),{
        _, _, state ->
        when(state) {
            is NetworkingState.ShowLoading -> showLoading(state.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(state.respon)
            is NetworkingState.ResponseFailure -> requestFailure(state.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(state.respon)
        }
    })


    @SuppressLint("SetTextI18n")
    private val cekSaldoReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            val status = intent!!.getBooleanExtra("status_cek", false)
            val saldo = intent.getIntExtra("saldo", 0)
            // A failed or missing check shows 0 instead of the sent amount. For example,
            // status_cek true with saldo 150000 shows 150000 formatted without the Rp prefix.
            val rs = if (status) saldo else 0
            val textSaldo = findViewById<TextView>(R.id.text_jumlah_saldo)
            textSaldo.text = Utils.setFormatRupiahWithoutRp(rs)
            Debug.log("Desaldo" , "success saldo receive : $rs")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_desaldo_home)
    }


    @SuppressLint("Range")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            val contactData = data?.data as Uri
            // Only the phone NUMBER column is requested; the cursor is closed at the end whether
            // or not a row was read.
            val c = contentResolver?.query(contactData, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null,null, null)

            if (c!=null && c.moveToFirst()){
               var contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                // Normalize the picked number to the local 0-prefixed format
                contactNumber = if (contactNumber.contains("-")) {
                    contactNumber.replace("-", "")
                }else contactNumber

                contactNumber = if (contactNumber.contains(" ")) {
                    contactNumber.replace(" ", "")
                }else contactNumber

                // Dashes and spaces are removed first, so "+62 812-3456-7890" becomes
                // "+6281234567890" and then "081234567890". The following "62" check covers
                // numbers stored without the plus.
                contactNumber = if (contactNumber.startsWith("+62")) {
                    contactNumber.replaceFirst("+62","0")
                }else contactNumber

                contactNumber = if (contactNumber.startsWith("62")) {
                    contactNumber.replaceFirst("62","0")
                }else contactNumber

                // A number longer than five characters that still lacks a leading 0, such as
                // "81234567890", becomes "081234567890"; shorter strings stay as they are.
                if (contactNumber.length > 5) {
                    if (!contactNumber.startsWith("0") && !contactNumber.startsWith("+62") && !contactNumber.startsWith("62")) {
                        contactNumber = "0$contactNumber"
                    }
                }

                when (requestCode){
                    // Opens the transfer sheet prefilled with the number, passing this activity as
                    // its TransferListener.
                    REQUEST_SELECT_CONTACT -> BottomSheetTransfer.newInstance("", contactNumber, false, this).show(supportFragmentManager, "BarcodeScanView")
                }
            }
            c?.close()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the pending top-up notice and badge follow changes made on
        // other screens. Registering here and unregistering in onPause limits balance updates to
        // while the screen is in the foreground.
        initView()
        registerReceiver()
        cekSaldo.setupView()
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both state holders are moved to Destroy at teardown; this class's handler has no branch
        // for Destroy.
        networkState = NetworkingState.Destroy()
        cekSaldo.networkState = NetworkingState.Destroy()
        unregisterReceiver()
    }

    override fun showLoading(status: Boolean) {
        // runOnUiThread puts the dialog calls on the main thread, whichever thread set
        // networkState.
        runOnUiThread {
            if (status) loading.showDialog()
            else loading.dismissDialog()
        }
    }

    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            // Only a Pair whose first value is "cancelTopUp" is acted on. The pending request is
            // cleared from the session and the top-up screen opened, so the next btn_topup press
            // no longer finds a pending transaction. Any other response is ignored.
            if (response is Pair<*, *>) {
                when(response.first) {
                    "cancelTopUp" -> {
                        wireframe.desaldo.toDesaldoTopupView(baseContext)
                        session.clearSaveTempRequestTopUp()
                        session.saveStatusRequest(true)
                    }
                }
            }
        }
    }

    override fun requestFailure(response: String?) {
        runOnUiThread {
            Debug.log("failed request cancel ",response.toString())
            // The snackbar text is fixed; the response detail goes only to the debug log.
            val snack = Snackbar.make(root,"Maaf, terjadi kesalahan. Silahkan coba lagi.", Snackbar.LENGTH_SHORT)
            snack.show()
        }
    }

    override fun requestUpdate(response: Any?) {
    }

    override fun setupView() {
    }

    /**
     * Re-running onResume refreshes the notice, the receiver registration and the balance check.
     */
    override fun onDismis() {
        onResume()
    }

    private fun initView() {
        initToolbar()
        // With a pending top-up, the notice shows its amount and bank in bold, and tapping it
        // opens the transaction history. Otherwise the badge and notice are hidden.
        if (session.isHaveTransactionTopUp()) {
            badge?.show()
            var fromHtml: Spanned? = null
            val message ="Anda mempunyai request Top-Up yang belum selesai sebesar <b>${Utils.setFormatRupiah(session.getSaveTempRequestTopUp())}</b> di <b>Bank ${session.getSaveTempRequestBankTopUp()!!.toUpperCase()}</b>. Klik disini untuk lihat detail."

            // FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the single-argument
            // overload.
            fromHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(message)
            }
            message_found_top_up?.text = fromHtml
            message_found_top_up?.visible()
        }else {
            badge?.hide()
            message_found_top_up?.invisible()
        }

        // Listeners are set again on every initView call and replace the earlier ones.
        message_found_top_up?.setOnClickListener { wireframe.desaldo.toDesaldoTransaksiView(baseContext) }

        btn_topup?.setOnClickListener {
            // A pending top-up blocks a new one: the user sees the pending request dialog instead
            // of the top-up screen.
            if (session.isHaveTransactionTopUp()) showMessageFoundTopUpTransaction()
            else wireframe.desaldo.toDesaldoTopupView(this)
        }
        btn_transfer?.setOnClickListener {
            showDialogTransfer()
        }
        btn_tarikdana?.setOnClickListener {
            wireframe.desaldo.toDesaldoTarikDanaView(this)
        }
        btn_transaksi?.setOnClickListener { wireframe.desaldo.toDesaldoTransaksiView(this) }
        val setting = findViewById<ImageView>(R.id.setting)
        setting?.setOnClickListener { wireframe.account.toDeSaldoSetting(baseContext) }
        qr_code?.setOnClickListener {
            showDialogQrCode()
        }
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }


    @SuppressLint("InflateParams")
    private fun showMessageFoundTopUpTransaction() {
        // The dialog uses the custom layout under the myDialog theme; both of its buttons dismiss
        // it before moving on.
        val builder = AlertDialog.Builder(ContextThemeWrapper(this,R.style.myDialog))
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.item_layout_found_trans_top_up, null)
        builder.setView(dialogLayout)

        val alert = builder.create()

        var fromHtml: Spanned? = null
        val message ="Anda mempunyai request Top-Up yang belum selesai sebesar <b>${Utils.setFormatRupiah(session.getSaveTempRequestTopUp())}</b> di <b>Bank ${session.getSaveTempRequestBankTopUp()!!.toUpperCase()}</b>.<br>Selesaikan terlebih dahulu untuk request Top-Up baru."

        fromHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(message)
        }
        dialogLayout.message?.text = fromHtml
        // The new-request button leads to the cancel confirmation, not straight to the top-up
        // screen.
        dialogLayout.btn_request_top_up?.setOnClickListener {
            alert.dismiss()
            showMessageConfirmCancel()
        }
        dialogLayout.btn_lihat_history?.setOnClickListener {
            alert.dismiss()
            wireframe.desaldo.toDesaldoTransaksiView(baseContext)
        }
        alert.show()
    }

    internal fun showMessageConfirmCancel() {
        val builder = AlertDialog.Builder(this)
        // The title repeats the stored request ID, bank and amount, so the user can see which
        // request would be cancelled.
        builder.setTitle("Transaksi ID${session.getSaveTempRequestIdTopUp()}\nBank ${session.getSaveTempRequestBankTopUp()!!.toUpperCase()} ${Utils.setFormatRupiah(session.getSaveTempRequestTopUp())}")
        builder.setMessage("Sebelum Anda melakukan request Top-Up baru. Request sebelumnya harus dibatalkan terlebih dahulu. \nApakah Anda yakin ingin melanjutkan?")
        // The positive button is labelled "Tidak" and only closes the dialog. The negative "Ya,
        // Top-Up baru" sends the stored request ID to presenter.cancelTopUp, and a "cancelTopUp"
        // success in requestSuccess then opens the top-up screen.
        builder.setPositiveButton("Tidak") { dialog, _ ->
            dialog.dismiss()
        }

        builder.setNegativeButton("Ya, Top-Up baru") { dialog, _ ->
            dialog.dismiss()
            presenter.cancelTopUp(session.getSaveTempRequestIdTopUp())
        }

        builder.show()
    }

    private fun showDialogTransfer() {
        // Opens the transfer sheet with empty fields; this path and the contact path both use the
        // tag "BarcodeScanView".
        BottomSheetTransfer.newInstance("", "", false, this).show(supportFragmentManager, "BarcodeScanView")
    }

    private fun showDialogQrCode() {
        // The QR sheet is created fresh on each tap and gets no listener from this activity.
        BottomSheetQRCode().show(supportFragmentManager, "QRCodeView")
    }

    private fun registerReceiver() {
        // Receives only intents with action "cek_saldo" sent through LocalBroadcastManager within
        // the app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(cekSaldoReceiver, IntentFilter("cek_saldo"))
    }

    private fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cekSaldoReceiver)
    }

}
