/*
 * Shows a bottom sheet that asks for a six-digit PIN, checks it through a presenter, and on a
 * match starts either a withdrawal or a balance transfer, depending on which parcelable argument
 * was supplied. Presenters report back by assigning networkState, whose observer routes each state
 * to showLoading, requestSuccess, requestFailure or requestUpdate. requestSuccess branches on the
 * first element of a Pair: "compare", "trans_withdraw", "transfer_saldo" or "forget". The sheet is
 * closed by setting its behavior to hidden, which the callback installed in setupDialog turns into
 * dismiss plus hiding the keyboard. Arguments must be set through newInstance before the fragment
 * attaches, because onAttach reads them.
 */
package co.id.evdavel.dedriver.Views.Activities.DeSaldo.pin

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.Desaldo.tarikdana.TarikDanaPresenter
import co.id.evdavel.dedriver.Modules.Desaldo.transfer.TransferPresenter
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin.SettingPinPresenter
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import com.chaos.view.PinView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.properties.Delegates

class BottomSheetPIN : BottomSheetDialogFragment(), IView, ViewNetworkState {

    /**
     * Taken from the sheet container's layout params in setupDialog. Setting its state to hidden
     * is how every other method closes the sheet.
     */
    private var behavior: CoordinatorLayout.Behavior<*>? = null
    /**
     * Shown instead of parentInputPin after a failed compare; showInputPin and showMessageWrongPin
     * keep exactly one of the two visible.
     */
    var parentMessageWrongPin : LinearLayout? = null
    var parentInputPin : RelativeLayout? = null
    var pinView : PinView? = null
    /**
     * Filled in onAttach from arguments. If both this and dataTransfer are non-null, a matched PIN
     * runs only the withdrawal.
     */
    var dataTarikDana : TarikDanaModel? = null
    var dataTransfer : TransferModel? = null

    /**
     * Delegates.observable runs this block after every assignment, even when the new state equals
     * the old one. The initial Create state matches no branch and does nothing.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()){
            property, oldValue, newValue ->
        when (newValue) {
            is NetworkingState.ShowLoading -> showLoading(newValue.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(newValue.respon)
            is NetworkingState.ResponseFailure -> requestFailure(newValue.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(newValue.respon)
        }
    }

    /**
     * Lazy caches its first result, including null. If activity is null on first access, this
     * presenter stays null for the fragment's lifetime.
     */
    private val presenterPin by lazy {
        activity?.let { SettingPinPresenter(this, it) }
    }

    private val presenterWithdraw by lazy {
        activity?.let { TarikDanaPresenter(this, it) }
    }

    /**
     * Unlike the other presenters, this one is built from context rather than activity.
     */
    private val presenterTransfer by lazy {
        context?.let { TransferPresenter(this, it) }
    }

    private val loading by lazy {
        activity?.let { DialogLoading(it) }
    }

    private val appWireframe : AppWireframe by lazy {
        AppWireframe()
    }

    /**
     * Arguments are read here, so they must already be set by newInstance when the fragment is
     * attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        dataTarikDana = arguments?.getParcelable(EXTRA_TARIK_DANA)
        dataTransfer = arguments?.getParcelable(EXTRA_TRANSFER)
    }

    /**
     * The content view is built here instead of in onCreateView. setContentView must run first,
     * because only then does contentView have the parent whose CoordinatorLayout params carry the
     * sheet behavior.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = LayoutInflater.from(context).inflate(R.layout.item_input_pin, null)
        dialog.setContentView(contentView)

        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        behavior = params.behavior
        pinView = contentView.findViewById(R.id.pin_view)
        val lupaPIN1 = contentView.findViewById<TextView>(R.id.lupa_pin_1)
        val btnMasukkanUlang = contentView.findViewById<TextView>(R.id.masukkan_ulang)
        val lupaPIN2 = contentView.findViewById<TextView>(R.id.lupa_pin2)
        parentMessageWrongPin = contentView.findViewById(R.id.parent_message_wrong_pin)
        parentInputPin = contentView.findViewById(R.id.parent_input_pin)

        // Uses the fragment's dialog property, which is the same dialog this method receives.
        // Resize mode keeps the PIN field above the keyboard.
        this.dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        pinView?.setAnimationEnable(true)

        pinView?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // The compare is sent each time the text reaches six characters. Typing the sixth
            // digit fires it once. showInputPin clears the text to length 0, so a fresh set of six
            // digits is needed to fire it again.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 != null){
                    if (p0.length == 6) {
                        requestComparePin()
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        // Starts with the entry panel visible, the wrong-PIN panel hidden and the field empty.
        showInputPin()

        lupaPIN1?.setOnClickListener {
            showMessageContinue()
        }

        lupaPIN2?.setOnClickListener {
            showMessageContinue()
        }

        btnMasukkanUlang?.setOnClickListener {
            showInputPin()
        }

        // Only the hidden state acts. It dismisses the fragment and hides the keyboard, so code
        // elsewhere can close the sheet just by setting STATE_HIDDEN.
        if (behavior != null && behavior is com.google.android.material.bottomsheet.BottomSheetBehavior<*>){
            (behavior as com.google.android.material.bottomsheet.BottomSheetBehavior<*>).setBottomSheetCallback(object : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when(newState){
                        com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING -> {}
                        com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING -> {}
                        com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED -> {}
                        com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED -> {}
                        com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN -> {
                            dismiss()
                            Utils.hideKeyboard(activity, pinView)
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }

    }

    override fun setupView() {

    }

    /**
     * Posts to the UI thread so that networkState can be assigned from any thread.
     */
    override fun showLoading(status: Boolean) {
        activity?.runOnUiThread {
            if (status) loading?.showDialog()
            else loading?.dismissDialog()
        }
    }

    override fun requestUpdate(response: Any) {
    }

    /**
     * Only Pair responses are handled. The second element is turned into text and then read with
     * toBoolean, which is true only for "true", ignoring case. For example, Pair("compare", true)
     * gives "true", then true, and starts the withdrawal if dataTarikDana is set. Pair("compare",
     * "no") gives false and shows the wrong-PIN panel.
     */
    override fun requestSuccess(response: Any) {
        activity?.runOnUiThread {
            if (response is Pair<*,*>) {
                val key = response.first
                val code = response.second
                if (key == "compare")
                {
                    val status = "$code".toBoolean()
                    if (status)
                    {
                        if (dataTarikDana != null)
                        {
                            requestTarikDana()
                        }else if (dataTransfer != null){
                            requestTransfer()
                        }
                    }else{
                        if (!status){
                            showMessageWrongPin()
                        }
                    }
                }else if (key == "trans_withdraw"){
                    // A completed withdrawal leaves the sheet open behind a success dialog; that
                    // dialog's buttons finish the activity.
                    showDialogSuccessTarikDana()
                }else if(key == "transfer_saldo"){
                    (behavior as com.google.android.material.bottomsheet.BottomSheetBehavior<*>).state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
                    activity?.finish()
                }else if (key == "forget"){
                    val status = "$code".toBoolean()
                    if (status){
                        // On a true forget result, the OTP screen for resetting the PIN opens
                        // before the sheet is hidden. A false result leaves the sheet as it is.
                        context?.let { appWireframe.account.toSetOtpLupaPin(it) }
                        (behavior as com.google.android.material.bottomsheet.BottomSheetBehavior<*>).state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
                    }
                }
            }
        }
    }

    /**
     * Every failure closes the sheet; the response message is not shown here.
     */
    override fun requestFailure(response: String) {
        (behavior as com.google.android.material.bottomsheet.BottomSheetBehavior<*>).state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
    }

    private fun requestComparePin(){
        // Sends the PIN field's current text, which is six characters when called from the text
        // watcher.
        presenterPin?.comparePin("${pinView?.text}")
    }

    private fun requestTarikDana(){
        presenterWithdraw?.requestWithdraw(
            nama = "${dataTarikDana?.nama}",
            no_rekening = "${dataTarikDana?.no_rekening}",
            bank = "${dataTarikDana?.namaBank}",
            nominal = "${dataTarikDana?.nominal}"
        )
    }

    private fun requestForget(){
        presenterPin?.forgetPin()
    }

    /**
     * Nothing is sent when the nominal is null, so the sheet stays open with no request in flight.
     */
    private fun requestTransfer(){
        val nominal = dataTransfer?.nominal
        if (nominal != null) {
            presenterTransfer?.transferSaldo(
                jenisMemberPenerima = "${dataTransfer?.jenisMemberPenerima}",
                phoneNumber = "${dataTransfer?.noHp}",
                nominal = nominal.toInt(),
                catatan = "${dataTransfer?.catatan}"
            )
        }
    }

    private fun showMessageWrongPin(){
        parentMessageWrongPin?.visible()
        parentInputPin?.gone()
    }

    /**
     * Shared by both "forgot PIN" links. "Yes" dismisses the alert and asks the presenter for the
     * forget flow, whose result arrives as the "forget" key. "No" only dismisses the alert.
     */
    private fun showMessageContinue(){
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(getString(R.string.text_message_continue))
                .setPositiveButton(
                    getText(R.string.text_ya),
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface?.dismiss()
                        requestForget()
                    })
                .setNegativeButton(
                    getText(R.string.text_tidak),
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface.dismiss()
                    })
                .show()
        }
    }

    /**
     * Reached from the retry button and from setupDialog. Clearing the text before swapping the
     * panels means the next compare needs six newly typed digits.
     */
    private fun showInputPin(){
        pinView?.setText("")
        parentMessageWrongPin?.gone()
        parentInputPin?.visible()
    }

    private fun showDialogSuccessTarikDana(){

        // The success dialog cannot be cancelled by touching outside it, so the user must pick a
        // button. Both buttons finish the activity, and "lihat transaksi" opens the transaction
        // list first.
        val builder = android.app.AlertDialog.Builder(ContextThemeWrapper(activity, R.style.myDialog))
        val myView = layoutInflater.inflate(R.layout.item_dialog_berhasil_tarik_dana, null)
        builder.setView(myView)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        val lihatTransaksi = myView.findViewById<Button>(R.id.btn_lihat_transaksi)
        val kembali = myView.findViewById<Button>(R.id.btn_kembali)
        lihatTransaksi?.setOnClickListener {
            context?.let { appWireframe.desaldo.toDesaldoTransaksiView(it) }
            activity?.finish()
        }

        kembali?.setOnClickListener {
            activity?.finish()
        }

        dialog.show()
    }

    /**
     * Splits the input into six-character chunks, each read as four year digits followed by the
     * month. Each chunk becomes a month name from arr_bulan_panjang plus the year, and the results
     * are joined with " - ". For example, "202301202303" gives the chunks "202301" and "202303",
     * which become the names at indices 0 and 2 with 2023. On a ParseException it returns whatever
     * text was built before that chunk.
     */
    private fun getDateFormat(blth : String): String{
        var startIndex = 0
        val result = ArrayList<String>()
        while (startIndex < blth.length) {
            val endIndex = Math.min(startIndex + 6, blth.length)

            //creating sub string and adding to result
            result.add(blth.substring(startIndex, endIndex))
            startIndex = endIndex
        }

        // The chunk "202303" is rearranged to "03 2023" to fit this pattern. Calendar.MONTH is
        // zero-based, so March selects index 2 of the month-name array.
        val sdf = SimpleDateFormat("MM yyyy", Locale.getDefault())
        val bulan = context?.resources?.getStringArray(R.array.arr_bulan_panjang)
        var date = ""
        for ((index,item) in result.withIndex()){
            try {

                //split year (first 4 chars) from month
                if (index == 0){
                    val tahun = item.substring(0,4)
                    val bulanStr = item.substring(tahun.length,item.length)
                    val dateStr = sdf.parse("$bulanStr ${tahun}")
                    val cal = Calendar.getInstance()
                    cal.time = dateStr
                    date = "${bulan?.get(cal.get(Calendar.MONTH))} ${cal.get(Calendar.YEAR)}"
                }else{
                    val tahun = item.substring(0,4)
                    val bulanStr = item.substring(tahun.length,item.length)
                    val dateStr = sdf.parse("$bulanStr ${tahun}")
                    val cal = Calendar.getInstance()
                    cal.time = dateStr
                    date += " - ${bulan?.get(cal.get(Calendar.MONTH))} ${cal.get(Calendar.YEAR)}"
                }

            }catch (e: ParseException){
                Debug.log("failed parse:",e.message)
                return date
            }
        }

        return date
    }

    /**
     * The keys under which newInstance stores the two models and from which onAttach reads them
     * back.
     */
    companion object {
        private const val EXTRA_TRANSAKSI_PREPAID = "trans_prepaid"
        private const val EXTRA_TRANSAKSI_POSTPAID = "trans_postpaid"
        private var EXTRA_TARIK_DANA = "tarik_dana"
        private var EXTRA_TRANSFER = "transfer"

        /**
         * Either model may be null, and both are stored. Which request follows a correct PIN
         * depends on which one is non-null, with the withdrawal checked first.
         */
        fun newInstance(dataTarikDana : TarikDanaModel?, dataTransfer : TransferModel?): BottomSheetPIN =
            BottomSheetPIN().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_TARIK_DANA,dataTarikDana)
                    putParcelable(EXTRA_TRANSFER,dataTransfer)
                }
            }

    }
}
