/*
 * Receives SMS Retriever broadcasts and passes the result to the listener set through
 * initOTPListener. On success it passes on the first run of four digits in the message, and on
 * timeout it calls the listener's timeout method. Broadcasts with any other action or status code
 * are ignored.
 */
package co.id.evdavel.dedriver.Services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import java.util.regex.Pattern

class MySMSBroadcastReceiver : BroadcastReceiver() {

    /**
     * Callbacks for the code found in a message and for the retriever's wait running out.
     */
    interface OTPReceiveListener{
        fun onOTPReceived(otp: String)
        fun onOTPTimeOut()
    }

    /**
     * Null until initOTPListener is called, so results that arrive before then are dropped.
     */
    private var otpReceiver: OTPReceiveListener? = null

    fun initOTPListener(receiver: OTPReceiveListener){
        this.otpReceiver = receiver
    }

    override fun onReceive(context: Context, intent: Intent?) {


        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action){

            val bundle = intent?.extras
            val status = bundle?.get(SmsRetriever.EXTRA_STATUS) as Status

            when(status.statusCode){
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val otp = bundle?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // Matches the first four consecutive digits, e.g. "Your code is 48213" yields
                    // "4821". If the message has no such digits, an empty string is passed on.
                    val p = Pattern.compile("(\\d{4})")
                    val m = p.matcher(otp)
                    var strPin = ""
                    if(m.find()){
                        strPin = m.group(1)
                    }
                    // Pass the first 4-digit code found in the message to the listener
                    otpReceiver?.onOTPReceived(strPin)
                }
                CommonStatusCodes.TIMEOUT -> {
                    // Waiting for SMS timed out
                    otpReceiver?.onOTPTimeOut()
                }
            }


        }

    }
}
