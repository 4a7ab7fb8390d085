/*
 * Runs the phone-verification screen, where a four-character code is checked against the number
 * and type passed in by the starting intent. The code can be typed or filled in from an SMS caught
 * by the SMS Retriever through MySMSBroadcastReceiver. Once four characters are present,
 * Validation confirms the field and the presenter is asked to verify. Each assignment to
 * networkState sends the presenter's result to the loading, success, failure or resend-update
 * handler. A 60-second countdown hides the resend button until it finishes, and a successful
 * resend restarts it.
 */
package co.id.evdavel.dedriver.Views.Activities.Login

import android.app.AlertDialog
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Modules.Home.HomeWireframe
import co.id.evdavel.dedriver.Modules.VerifikasiAkun.VerifikasiInteractor
import co.id.evdavel.dedriver.Modules.VerifikasiAkun.VerifikasiPresenter
import co.id.evdavel.dedriver.Services.MySMSBroadcastReceiver
import co.id.evdavel.dedriver.Supports.AppApiClient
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
import com.onesignal.OneSignal

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.verifikasi_fragment.*

import nlab.com.simplevalidation.Validation
import nlab.com.simplevalidation.ValidationDelegate

class VerifikasiActivity : AppCompatActivity(), IView, ViewNetworkState, ValidationDelegate,
        MySMSBroadcastReceiver.OTPReceiveListener {

    /**
     * Created and started in setupView, and cancelled in onDestroy, so setupView must run before
     * the activity can be destroyed.
     */
    lateinit var countDown: CountDownTimer
    private var mCredentialsApiClient: GoogleApiClient? = null
    lateinit var validate : Validation
    lateinit var phone : String
    lateinit var tipe : String
    private val smsBroadcast = MySMSBroadcastReceiver()

    /**
     * Lazy, so it is only built on first use, after onCreate has made applicationContext
     * available.
     */
    val presenter by lazy {
        VerifikasiPresenter(applicationContext, VerifikasiInteractor(AppApiClient.MainClient()), this )
    }

    val loading by lazy {
        DialogLoading(this)
    }

    /**
     * Every assignment runs the matching handler. The initial Create value matches no branch, so
     * nothing happens at startup.
     */
    override var networkState: NetworkingState by Delegates.observable(NetworkingState.Create()) { property, oldValue, newValue ->
        when(newValue){
            is NetworkingState.ShowLoading -> showLoading(newValue.status)
            is NetworkingState.ResponseSuccess -> requestSuccess(newValue.respon)
            is NetworkingState.ResponseFailure -> requestFailure(newValue.respon)
            is NetworkingState.ResponseUpdate -> requestUpdate(newValue.respon)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verifikasi_fragment)

        // Both extras must be present, because a null would fail when assigned to these non-null
        // lateinit strings.
        phone = intent.getStringExtra("nomer")
        tipe = intent.getStringExtra("tipe")
        mCredentialsApiClient = GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .build()
        startSMSListener()
        // The listener is attached before the receiver is registered, so an SMS that arrives early
        // still reaches onOTPReceived.
        smsBroadcast.initOTPListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Registered on the application context, matching the unregister call in onDestroy.
        applicationContext.registerReceiver(smsBroadcast,intentFilter)

        setupView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDown.cancel()
        applicationContext.unregisterReceiver(smsBroadcast)
    }

    override fun onBackPressed() {
        val dialogBuilder = AlertDialog.Builder(this)
        // setCancelable(false) means the dialog closes only through its two buttons. Only "Ya"
        // goes on to the normal back behaviour and leaves the screen.
        dialogBuilder.setMessage("Apakah Anda yakin ingin membatalkan verifikasi?")
                .setCancelable(false)
                .setPositiveButton("Ya") { dialog, id ->
                    dialog.dismiss()
                    super.onBackPressed()
                }
                .setNegativeButton("Tidak") { dialog, id ->
                    dialog.dismiss()
                }
        val alert = dialogBuilder.create()
        alert.show()
    }

    override fun validationSuccess(data: HashMap<String, String>) {
        // "code" is the key given to requiredRule in setupView.
        presenter.doVerifikasi(phone, data["code"].toString().trim(), tipe)
    }

    override fun showLoading(status: Boolean) {
        // The UI changes are posted to the main thread, whichever thread assigned networkState.
        runOnUiThread {
            if (status){
                loading.showDialog()
            }else{
                loading.dismissDialog()
            }
        }
    }

    override fun requestSuccess(response: Any?) {
        runOnUiThread {
            // Only a String response is acted on. Any other type is ignored.
            when(response){

                is String -> {
                    HomeWireframe.getInstance().toRootView(applicationContext)
                    // Push subscription is switched on only after verification succeeds, and
                    // finish() removes this screen from the back stack.
                    OneSignal.setSubscription(true)
                    finish()
                }
            }
        }
    }

    override fun requestFailure(response: String?) {
        runOnUiThread {
            // Only an exact match on the network-error text is shown as is. Every other failure
            // shows the generic wrong-code message.
            when(response){
                "Jaringan Bermasalah" -> Utils.showSnackbarMessage(root, response)
                else -> Utils.showSnackbarMessage(root, "Pastikan kode verifikasi yang anda masukkan benar")
            }
        }
    }

    override fun requestUpdate(response: Any?) {
        runOnUiThread {
            when(response){
                is String -> {
                    time.visibility = View.VISIBLE
                    // A String update is treated as a successful resend, so the timer and label
                    // are shown again and the 60-second wait restarts.
                    countDown.start()
                }
            }
        }
    }

    override fun setupView() {
        validate = Validation(this)
        nomer.text = getNomer(phone)

        code_view?.setAnimationEnable(true)
        code_view?.requestFocus()

        // Ticks about once a second for 60 seconds. millisUntilFinished / 1000 gives whole
        // seconds, e.g. 59999 becomes 59, which is appended to the label.
        countDown = object : CountDownTimer(60000, 1000) {
            override fun onFinish() { resend?.visible(); time?.gone() }
            override fun onTick(millisUntilFinished: Long) { resend?.invisible(); time?.visible(); time?.text = this@VerifikasiActivity.getString(R.string.text_kirim_ulang_kode) + millisUntilFinished / 1000 }
        }.start()


        code_view?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Validation starts as soon as the field holds exactly four characters,
                    // whether the user typed them or onOTPReceived set them.
                    if (s.length == 4){
                        validate.register()
                                .requiredRule(code_view,"", "code")
                        validate.validation()
                    }
                }
            }
        })

        resend?.setOnClickListener {
            presenter.doResendCode(phone, tipe)
        }
    }

    override fun onOTPReceived(otp: String) {
        // Setting the text fires the TextWatcher, so a four-character OTP triggers validation and
        // verification without user input.
        code_view?.setText(otp)
        Debug.log("logverivikasi", "message otp activity received")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsBroadcast)
    }

    override fun onOTPTimeOut() {
        Debug.log("logverivikasi", "SMS retriever API Timeout")
    }

    // Masks the number so that only its last two digits stay visible
    private fun getNomer(nomer: String): String{
        // One fewer character is masked than are dropped from the front. For example,
        // "81234567890" (11 digits) gives 8 stars plus "90", which is "+62********90". The input
        // needs at least two characters, or substring throws.
        val maskedLength = nomer.length - 3
        val lastDigits = nomer.substring(nomer.length - 2, nomer.length)
        var mask = ""
        for (i in 0 until maskedLength){
            mask += "*"
        }
        return "+62" + mask + lastDigits
    }

    private fun startSMSListener(){
        // Starts listening for the verification SMS. Either outcome of the task is only logged,
        // and received messages arrive through smsBroadcast.
        SmsRetriever.getClient(this)
                .startSmsRetriever().apply {
                    addOnCompleteListener {
                        Debug.log("logverivikasi", "SMS Retriever starts")
                    }
                    addOnFailureListener {
                        Debug.log("logverivikasi", "SMS Retriever error")
                    }
                }
    }
}
