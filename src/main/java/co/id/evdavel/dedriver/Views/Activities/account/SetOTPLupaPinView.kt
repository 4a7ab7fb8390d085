/*
 * Runs the screen where a driver enters the SMS code sent to reset a forgotten PIN. onCreate calls
 * initView, which sets up the toolbar, the masked phone number, a 60-second resend countdown, a
 * text watcher on the code field and the resend button, then starts the SMS Retriever and
 * registers a receiver that autofills the code. Typing or receiving four characters sends the code
 * to SettingPinPresenter. Each NetworkingState assigned to networkState is routed by its observer
 * to showLoading, requestSuccess or requestFailure. onDestroy cancels the timer and unregisters
 * the receiver.
 */
package co.id.evdavel.dedriver.Views.Activities.account

import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.accountsetting.pengaturanpin.SettingPinPresenter
import co.id.evdavel.dedriver.Services.MySMSBroadcastReceiver
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import co.id.evdavel.dedriver.Supports.AppWireframe
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.IView
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.invisible
import co.id.evdavel.dedriver.Supports.visible
import co.id.evdavel.dedriver.Views.Dialog.DialogLoading

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.GoogleApiClient

import kotlinx.android.synthetic.main.set_otp_lupa_pin_view.*

import kotlin.properties.Delegates

class SetOTPLupaPinView : AppCompatActivity(), IView,
    ViewNetworkState, MySMSBroadcastReceiver.OTPReceiveListener {

    private val loading: DialogLoading by lazy {
        DialogLoading(this)
    }

    private val appWireframe: AppWireframe by lazy {
        AppWireframe()
    }

    private val presenter: SettingPinPresenter by lazy {
        SettingPinPresenter(this, this)
    }

    /**
     * Read lazily from the session on first use; getNomer expects this number to have at least two
     * characters.
     */
    private val phoneNumber: String
            by lazy {
                SessionData(baseContext).getSessionObject().no_hp
            }

    // SMS Broadcaster
    private val smsBroadcast: MySMSBroadcastReceiver =
        MySMSBroadcastReceiver()
    /**
     * Guards unregisterSmsReceiver, so a receiver already removed in onOTPReceived is not
     * unregistered again in onDestroy.
     */
    private var smsReceiverRegistered = false

    /**
     * Assigned in setupView during onCreate, which must run before requestSuccess or onDestroy
     * touch it.
     */
    lateinit var countDown: CountDownTimer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.set_otp_lupa_pin_view)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        showMessageBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer has no branch for Destroy, so this assignment triggers no callback.
        networkState = NetworkingState.Destroy()
        countDown.cancel()
        unregisterSmsReceiver()
    }

    /**
     * Every assignment runs this block with the new state; Create, Destroy and any other state not
     * listed fall through without effect.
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

    override fun showLoading(status: Boolean) {
        // Posts to the UI thread so the loading dialog is only shown or dismissed there.
        runOnUiThread {
            when{
                status ->{
                    loading.showDialog()
                }
                else ->{
                    loading.dismissDialog()
                }
            }
        }
    }

    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            // Only a Pair of (tag, status) is handled; status is parsed with toBoolean, so only
            // the text "true" counts, and any non-Pair response is ignored.
            when (response) {
                is Pair<*, *> -> {
                    val message = response.first.toString()
                    val status = response.second.toString().toBoolean()
                    when (message) {
                        "forget" -> {
                            when {
                                status -> {
                                    // Cancelling before start restarts the countdown from the full
                                    // 60 seconds after a new code is sent.
                                    countDown.cancel()
                                    countDown.start()
                                }
                            }
                        }
                        "forget_confirm" -> {
                            // Opens the PIN screen in "forget" mode and finishes this one so back
                            // does not return to code entry.
                            appWireframe.account.toAturPin(baseContext, "forget")
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun requestUpdate(response: Any?) {

    }

    override fun requestFailure(response: String?) {
        runOnUiThread {
            Utils.hideKeyboard(baseContext, root)
            // A connection error keeps the typed code; any other failure, including null, is
            // treated as a wrong code.
            when (response) {
                ERROR_MESSAGE -> Utils.showSnackbarMessage(
                    root,
                    getString(R.string.text_message_internet_connection)
                )
                else -> {
                    // Clearing the field fires onTextChanged with length 0, which sends no
                    // request.
                    code_view?.setText("")
                    Utils.showSnackbarMessage(
                        root,
                        getString(R.string.text_message_code_not_same)
                    )
                }
            }
        }
    }

    override fun setupView(){
        //number
        nomer.setText(getNomer(phoneNumber))
        //time out
        countDown = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resend?.invisible()
                time?.visible()
                time?.text = "${getString(R.string.text_kirim_ulang_kode)}${millisUntilFinished / 1000}"

            }
            override fun onFinish() {
                resend?.visible()
                time?.gone()
            }
        }.start()
       code_view?.addTextChangedListener(object : TextWatcher {
           override fun afterTextChanged(p0: Editable?) {

           }

           override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

           }

           override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
               // Submits only when the length is exactly 4; a null sequence yields null and
               // matches nothing.
               when(p0?.length){
                   4 -> {
                       requestConfirmCode()
                   }
               }
           }
       })
        resend?.setOnClickListener {
            // A successful resend returns the "forget" tag, which restarts the countdown in
            // requestSuccess.
            presenter.forgetPin()
        }
    }

    override fun onOTPReceived(otp: String) {
        // Setting the text goes through the text watcher, so a four-character code is submitted
        // automatically.
        code_view?.setText(otp)
        Debug.log("logverivikasi", "message otp activity received")
        // One code is enough, so the receiver is removed right away.
        unregisterSmsReceiver()
    }

    override fun onOTPTimeOut() {
        Debug.log("logverivikasi", "SMS retriever API Timeout")
    }

    private var mCredentialsApiClient: GoogleApiClient? = null

    private fun initView(){
        initToolbar()
        setupView()
        mCredentialsApiClient = GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .build()
        // The retriever is started before the receiver is registered below; the receiver is what
        // gets the code back from it.
        startSMSListener()
        //register otp
        smsBroadcast.initOTPListener(this)
        val intentFilter =
                IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Registered on the application context, so unregisterSmsReceiver must unregister it on
        // that same context.
        applicationContext.registerReceiver(smsBroadcast,intentFilter)
        smsReceiverRegistered = true
        this.code_view?.setAnimationEnable(true)
    }

    private fun initToolbar(){
        setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.title = getString(R.string.text_verifikasi)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun showMessageBack(){
        // Asks before leaving: the positive button finishes the activity, the negative one only
        // closes the dialog.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.text_message_not_continue))
            .setPositiveButton(getText(R.string.text_ya), DialogInterface.OnClickListener {
                    dialog, which ->
                dialog?.dismiss()
                this.finish()
            })
            .setNegativeButton(getText(R.string.text_tidak), DialogInterface.OnClickListener {
                    dialog, which ->
                dialog.dismiss()
            })
            .show()
    }

    // Masks the number, keeping only its last two digits
    private fun getNomer(nomer:String) : String{
        val last = nomer.substring(nomer.length - 2, nomer.length)
        var asterisk = ""
        // Adds length minus 3 asterisks: for "81234567890" (11 characters) last is "90" and 8
        // asterisks are added, giving "+62********90".
        for (i in 0 until nomer.length - 3) {
            asterisk += "*"
        }
        return "+62$asterisk$last"
    }

    private fun requestConfirmCode(){
        // Sends whatever the field holds; the text watcher calls this only when it holds four
        // characters.
        presenter.forgetPinConfirm(code_view?.text.toString())
    }
    private fun unregisterSmsReceiver() {
        if (smsReceiverRegistered) {
            applicationContext.unregisterReceiver(smsBroadcast)
            smsReceiverRegistered = false
        }
    }

    private fun startSMSListener() {
        // Both listeners only log; the code itself arrives through the SMS_RETRIEVED_ACTION
        // broadcast handled by smsBroadcast.
        SmsRetriever.getClient(this).startSmsRetriever()
            .addOnCompleteListener {
                Debug.log("logverivikasi", "SMS Retriever starts")
            }
            .addOnFailureListener {
                Debug.log("logverivikasi", "SMS Retriever error")
            }
    }

}
