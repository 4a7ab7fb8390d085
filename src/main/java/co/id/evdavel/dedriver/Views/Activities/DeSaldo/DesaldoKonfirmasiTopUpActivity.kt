/*
 * Shows a pending balance top-up so the user can finish it, with the bank logo, account number and
 * holder, amount, deadline, a live countdown and a button to confirm the transfer. The top-up
 * arrives either as a JSON DataTopUp in the "data" extra, which is drawn at once, or as an "id"
 * extra that is loaded through DetailPresenter; the "Detail" reply then reaches requestSuccess
 * through the networkState observer. Both paths end in setDataInformation, which stores the id and
 * starts the countdown, and the countdown's timeOut flag decides which dialog the confirm button
 * opens. Confirming sends the id to TopUpPresenter.confirmTopUp, and the "confirmTopUp" reply
 * closes this screen.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Entities.Model.DataTopUp
import co.id.evdavel.dedriver.Modules.Desaldo.detail.DetailPresenter
import co.id.evdavel.dedriver.Modules.Desaldo.topUp.TopUpPresenter
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import kotlinx.android.synthetic.main.activity_desaldo_topup_konfirmasi.*

import kotlin.properties.Delegates

class DesaldoKonfirmasiTopUpActivity : AppCompatActivity(), ViewNetworkState, IView {
    /**
     * Only assigned in setDataInformation, so every use first checks isInitialized; a second load
     * cancels the old timer before replacing it.
     */
    lateinit var countDown: CountDownTimer
    /**
     * Set to false on each tick and to true only when the countdown finishes; the confirm button
     * reads it to pick a dialog.
     */
    var timeOut: Boolean = false
    val presenter: TopUpPresenter by lazy { TopUpPresenter(this, this) }
    val detailTransaksi: DetailPresenter by lazy { DetailPresenter(this) }
    val loading: DialogLoading by lazy { DialogLoading(this) }
    val wireframe: AppWireframe by lazy { AppWireframe() }
    var transaksiId: String = ""
    /**
     * Stays empty when neither the "data" nor the "id" extra is present; it is the id sent on
     * confirm and on the detail retry.
     */
    var idTopUp: String = ""

    /**
     * Each new state is passed to its handler; Create and any other state match no branch and are
     * ignored, and the initial value triggers no callback.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()){
        _, _, new ->
        when (new){
            is NetworkingState.ShowLoading -> showLoading(new.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(new.respon)
            is NetworkingState.ResponseFailure -> requestFailure(new.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(new.respon)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_desaldo_topup_konfirmasi)
        setupView()
    }

    override fun onDestroy() {
        // Stops the ticks so they no longer write to this activity's views after it is destroyed.
        if (::countDown.isInitialized) countDown.cancel()
        super.onDestroy()
    }

    override fun requestUpdate(response: Any?) {

    }

    override fun requestSuccess(response: Any?) {
        // Views are touched on the main thread whatever thread delivered the response.
        runOnUiThread {
            if (response is Pair<*, *>) {
                // Only pairs whose first value is "Detail" or "confirmTopUp" are handled; a null
                // first value throws on the !!.
                if (response.first?.equals("Detail")!!) {
                    // "history" makes the countdown start from the time left since creation
                    // instead of the full limit.
                    setDataInformation(response.second as DataTopUp,"history")
                } else if (response.first == "confirmTopUp") {
                    // Once the server accepts the confirmation, the loader closes, the transaction
                    // list opens, the temporary request is cleared, the request status is saved as
                    // true, and this screen closes.
                    loading.dismissDialog()
                    wireframe.desaldo.toDesaldoTransaksiView(baseContext)
                    SessionData(baseContext).clearSaveTempRequestTopUp()
                    SessionData(baseContext).saveStatusRequest(true)
                    finish()
                }
            }
        }
    }

    override fun setupView() {
        setToolbar()
        // When both extras are present, "data" wins and no detail request is made.
        if (intent.hasExtra("data")){
            val json = intent.getStringExtra("data")
            val data = Utils.stringToObject(json,DataTopUp::class.java)
            setDataInformation(data,"create")
        }else if (intent.hasExtra("id")){
            // Throws if the extra exists but holds null.
            idTopUp = intent.getStringExtra("id")!!
            detailTransaksi.getDetail(idTopUp)
        }

        // Without a "status" extra the button keeps its layout visibility; the match ignores case,
        // and a null status hides the button.
        if (intent.hasExtra("status")){
            if (intent.getStringExtra("status").equals("Waiting payment",true)){
                btn_konfirmasi.visibility=View.VISIBLE
            }else{
                btn_konfirmasi.visibility=View.GONE
            }
        }
        setOnClick()
    }

    private fun setOnClick() {

        copy_top_up.setOnClickListener {
            val title = "Jumlah Top Up"
            // Removes the currency prefix and thousands dots, so "Rp 150.000" is copied as
            // "150000".
            val data = jumlah_top_up.text.toString().replace("Rp ","").replace(".","")
            Utils.copyText(baseContext,data, title)
        }

        copy_rekening.setOnClickListener {
            val title = "No. Rekening"
            val data = no_rekening.text.toString()
            Utils.copyText(baseContext,data, title)
        }

        btn_konfirmasi.setOnClickListener{
            // Once the countdown has run out, confirming is refused and the user is offered help
            // or a new top-up instead.
            if (timeOut){
                showCannotConfirmTransfer()
            }else if (!timeOut){
                showComfirmTransfer()
            }

        }
    }

    private fun setToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Selesaikan Transaksi"
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun showCannotConfirmTransfer() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.text_message_cannot_konfirmasi_transfer))
        builder.setCancelable(true)

        // Opens the call center web page through ACTION_VIEW, leaving this screen open.
        builder.setPositiveButton(getString(R.string.text_call_center)) { dialog, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://callcenter.example/")
            startActivity(intent)
            dialog.dismiss()
        }

        // Starts a fresh top-up flow and closes this expired one.
        builder.setNegativeButton(getString(R.string.de_saldo_top_up)) { dialog, _ ->
            dialog.dismiss()
            wireframe.desaldo.toDesaldoTopupView(baseContext)
            finish()
        }
        builder.show()
    }

    /**
     * Both a failed detail load and a failed confirmation end here, and both show the same retry
     * dialog.
     */
    override fun requestFailure(response: String?) {
        Debug.log("DeSaldo","failed confirm top up : $response")
        runOnUiThread {
            loading.dismissDialog()
            showMessageFailedRequestDetail() }
    }

    private fun showMessageFailedRequestDetail() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.message_dialog_repeat_load_detail_topup))
        // Not cancelable, so the user has to pick retry or leave.
        builder.setCancelable(false)

        // Add the buttons
        builder.setPositiveButton(getString(R.string.text_repeat)) { dialog, _ ->
            detailTransaksi.getDetail(idTopUp)
            // The retry reloads the detail by idTopUp, even when the failed request was the
            // confirmation.
            dialog?.dismiss()
        }

        builder.setNegativeButton(getString(R.string.text_kembali)) { dialog, _ ->
            dialog?.dismiss()
            finish()
        }

        // Create the AlertDialog
        val dialog: AlertDialog? = builder.create()
        dialog?.show()
    }

    private fun showComfirmTransfer(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.text_konfirmasi_transfer))
        builder.setMessage(getString(R.string.text_message_konfirmasi_transfer))
        builder.setCancelable(true)

        // Add the buttons
        builder.setPositiveButton(getString(R.string.text_ya)) { dialog, _ ->
            loading.showDialog()
            // The loader shown just before this is dismissed in requestSuccess for "confirmTopUp"
            // or in requestFailure.
            presenter.confirmTopUp(idTopUp)

            dialog.dismiss()
        }

        builder.setNegativeButton(getString(R.string.text_tidak)) { dialog, _ ->
            dialog.dismiss()
        }

        builder.show()
    }

    /**
     * start and end index the characters to bold, with exclusive flags on both edges.
     */
    private fun boldText(str: SpannableString, start: Int, end: Int, view: TextView) {
        val boldSpan = StyleSpan(Typeface.BOLD)
        view.text = str.setSpan(boldSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).toString()
    }

    private fun setDataInformation(data: DataTopUp, from: String) {
        val bank = data.bank
        val limit = data.limit
        val date = data.createdAt

        transaksiId = data.id.toString()
        idTopUp = data.id.toString()

        // The deadline text is built from the creation date and the limit.
        val timeLimit = Utils.setTimeLimitText(baseContext, date, limit)
        time.text = timeLimit

        // timeToCount is in seconds, since it is multiplied by 1000 for the timer; a new request
        // counts down the whole limit.
        val timeToCount = if (from == "history"){
            val sisaWaktu = Utils.setTimeLimit(baseContext,date, limit)
            sisaWaktu
        }else{
            limit.toLong()
        }
        if (::countDown.isInitialized) countDown.cancel()
        // Ticks once per second until timeToCount seconds have passed.
        countDown = object : CountDownTimer(timeToCount * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeOut = false
                // For example, 3725000 ms gives 3725 s, 62 total minutes, 2 minutes, 5 seconds and
                // 1 hour, which prints as "01 : 02 : 05".
                val millisUntilFinishedMenit = millisUntilFinished / 1000
                val totalMenit = millisUntilFinishedMenit / 60
                val sisaWaktuMenit = totalMenit % 60
                val sisaWaktuDetik = millisUntilFinishedMenit % 60
                val sisaWaktuJam = totalMenit / 60

                // Format waktu menjadi 00 : 00 : 00
                val formattedMinutes = sisaWaktuMenit.toString().let { if (it.length == 1) "0$it" else it }

                val formattedSeconds = sisaWaktuDetik.toString().let { if (it.length == 1) "0$it" else it }

                val formattedHours = sisaWaktuJam.toString().let { if (it.length == 1) "0$it" else it }

                val formattedTimeLimit = "$formattedHours : $formattedMinutes : $formattedSeconds"

                val finalText = getString(R.string.text_batas_transfer)+" " + formattedTimeLimit
                val spannableString =  SpannableString.valueOf(finalText)
                // The start offset is where the clock part begins, so only "hh : mm : ss" is bold
                // and the label is not.
                val start = finalText.length - "$formattedHours : $formattedMinutes : $formattedSeconds".length
                val end = finalText.length
                boldText(spannableString, start,end,text_message_batas_transfer)
                // Sets the spanned string itself, which carries the bold span.
                text_message_batas_transfer.text = spannableString
            }

            override fun onFinish() {
                // From here on, the confirm button shows the cannot-confirm dialog.
                timeOut = true
            }
        }.start()

        // Only these exact lowercase codes change the logo; any other bank leaves the layout's
        // image.
        when(bank){
            "bca" -> {
                logo_bank.setImageResource(R.drawable.ic_bca)
            }
            "mandiri" -> {
                logo_bank.setImageResource(R.drawable.bank_mandiri)
            }
            "bni" -> {
                logo_bank.setImageResource(R.drawable.bank_bni)
            }
            "bri" -> {
                logo_bank.setImageResource(R.drawable.bank_bri)
            }
        }


        supportActionBar?.subtitle = getString(R.string.text_transaksi_id)+" "+transaksiId
        no_rekening.text = data.rekening
        nama_rekening.text = data.atasNama
        // The nominal is formatted as rupiah without the currency prefix.
        jumlah_top_up.text = Utils.setFormatRupiahWithoutRp(data.nominal)
    }

    /**
     * ShowLoading states do nothing; the loader dialog is shown and dismissed directly around the
     * confirm request.
     */
    override fun showLoading(status: Boolean) {

    }
}
