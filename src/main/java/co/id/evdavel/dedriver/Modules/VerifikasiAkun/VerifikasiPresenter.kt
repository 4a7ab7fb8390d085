/*
 * Handles the verification-code step for a phone number: it submits a code for login or
 * registration, or asks for the code to be resent, and reports every stage through the view's
 * networkState. Login first waits for the OneSignal ids callback, then for the Firebase instance
 * id, and only then calls the interactor with the token. Register calls the interactor directly.
 * On success, the response JSON becomes a UserModel that is stored in SessionData. Each path sets
 * ShowLoading(true), waits for the interactor, checks for Destroy, clears loading, and then sets a
 * success, update or failure state.
 */
package co.id.evdavel.dedriver.Modules.VerifikasiAkun

import android.content.Context
import android.util.Log
import co.id.evdavel.dedriver.Entities.Model.UserModel
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.onesignal.OneSignal
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The view's networkState is the only output; every outcome is written to it, and a Destroy value
 * set by the view makes pending coroutines stop before writing more.
 */
class VerifikasiPresenter(private val context: Context,
                          private val interactor: IVerifikasiInteractor,
                          private val view: ViewNetworkState) : IVerifikasiPresenter {

    /**
     * Created on first use, which happens only after a successful login or register response.
     */
    val sesion: SessionData by lazy {
        SessionData(context)
    }

    override fun doVerifikasi(phone: String, code: String, type: String) {

        // Only "login" and "register" are handled; any other type does nothing, not even showing
        // loading.
        when(type){
            "login" -> {
                view.networkState = NetworkingState.ShowLoading(true)

                // Login waits for this callback before anything else; the OneSignal ids are only
                // logged and never sent to the interactor.
                OneSignal.idsAvailable(object:OneSignal.IdsAvailableHandler{
                    override fun idsAvailable(userId: String?, registrationId: String?) {
                        Log.d("OS_id","userId : "+userId)
                        Log.d("OS_id","registerId : "+registrationId)

                        val mFirebaseInstanceId = FirebaseInstanceId.getInstance()
                        mFirebaseInstanceId.instanceId
                                .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                                    override fun onComplete(it: Task<InstanceIdResult>) {
                                        // The token is null if the task failed or has no result,
                                        // and null is passed to loginVerifikasi as is.
                                        val token = if (it.isSuccessful) it.result?.token else null
                                        Debug.log("FMCLOG","token : "+token)

                                        // GlobalScope.launch uses the default dispatcher, so the
                                        // interactor call and every later networkState write in
                                        // this block run off the main thread.
                                        GlobalScope.launch {

                                            val result = interactor.loginVerifikasi(phone, code, token)

                                            // If the view reported Destroy while the request ran,
                                            // return without clearing loading or touching the
                                            // session.
                                            when(view.networkState){
                                                is NetworkingState.Destroy -> return@launch
                                                else -> true
                                            }

                                            // Loading is cleared before parsing; a JSONException
                                            // below is reported as a failure.
                                            view.networkState = NetworkingState.ShowLoading(false)

                                            // result.first marks request success, and
                                            // result.second carries either the response body or
                                            // the failure message.
                                            if (result.first) {
                                                try {
                                                val res = JSONObject(result.second)

                                                val data = res.getJSONObject("data")
                                                val src = data.getJSONObject("src")

                                                // Only the first vehicle's no_polisi is kept; an
                                                // empty array makes getJSONObject(0) throw
                                                // JSONException, which is reported as a failure.
                                                val identitas_kendaraan = data.getJSONArray("identitas_kendaraan")

                                                val nopol = identitas_kendaraan.getJSONObject(0).getString("no_polisi")

                                                Debug.log("identitas_kendaraan", "" + identitas_kendaraan)

                                                // A missing _id, name, phone, email, token or
                                                // src.thumbnail throws while the arguments are
                                                // built, before createSession runs, so no session is
                                                // written from a malformed response.
                                                sesion.createSession(UserModel(
                                                        id_user = data.get("_id").toString(),
                                                        nama = data.get("name").toString(),
                                                        no_hp = data.get("phone").toString(),
                                                        email = data.get("email").toString(),
                                                        token = data.get("token").toString(),
                                                        img = src.getString("thumbnail"),
                                                        nopol = nopol
                                                ))

                                                // Runs only after the session has been written.
                                                sesion.updateStatus()

                                                // Success is reported only after the session is
                                                // saved, using the server's message field.
                                                view.networkState = NetworkingState.ResponseSuccess(res.get("message").toString())
                                                } catch (e: JSONException) {
                                                    view.networkState = NetworkingState.ResponseFailure(e.message.toString())
                                                }

                                            } else if (!result.first) {
                                                // Here result.second is passed straight through as
                                                // the failure text.
                                                view.networkState = NetworkingState.ResponseFailure(result.second)
                                            }
                                        }

                                    }

                                })


                    }

                })

            }

            "register" -> {
                // Register skips the OneSignal and Firebase lookups and sends only the phone and
                // the code.
                view.networkState = NetworkingState.ShowLoading(true)

                GlobalScope.launch {

                    val result = interactor.registerVerifikasi(phone, code)

                    when(view.networkState){
                        is NetworkingState.Destroy -> return@launch
                        else -> true
                    }

                    view.networkState = NetworkingState.ShowLoading(false)

                    if (result.first) {
                        try {
                        // Same parsing and session creation as the login branch; a JSONException
                        // anywhere here leaves loading cleared and reports the exception message.
                        val res = JSONObject(result.second)

                        val data = res.getJSONObject("data")
                        val src = data.getJSONObject("src")

                        val identitas_kendaraan = data.getJSONArray("identitas_kendaraan")

                        val nopol = identitas_kendaraan.getJSONObject(0).getString("no_polisi")

                        Debug.log("identitas_kendaraan", "" + identitas_kendaraan)


                        sesion.createSession(UserModel(
                                id_user = data.get("_id").toString(),
                                nama = data.get("name").toString(),
                                no_hp = data.get("phone").toString(),
                                email = data.get("email").toString(),
                                token = data.get("token").toString(),
                                img = src.getString("thumbnail"),
                                nopol = nopol
                        ))

                        sesion.updateStatus()

                        view.networkState = NetworkingState.ResponseSuccess(res.get("message").toString())
                        } catch (e: JSONException) {
                            view.networkState = NetworkingState.ResponseFailure(e.message.toString())
                        }

                    } else if (!result.first) {
                        view.networkState = NetworkingState.ResponseFailure(result.second)
                    }

                }


            }

        }



    }

    /**
     * Asks for a new code. The type is passed to the interactor unchanged, and success is reported
     * as ResponseUpdate rather than ResponseSuccess, with no session change.
     */
    override fun doResendCode(phone: String, type: String) {
        view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            val result = interactor.resendCode(phone, type)

            // Same Destroy check as in doVerifikasi, so a closed screen receives no further state.
            when(view.networkState){
                is NetworkingState.Destroy -> return@launch
                else -> true
            }

            view.networkState = NetworkingState.ShowLoading(false)

            if (result.first) {
                // The success body must be JSON with a message field.
                val res = JSONObject(result.second)
                view.networkState = NetworkingState.ResponseUpdate(res.get("message").toString())
            } else if (!result.first) {
                view.networkState = NetworkingState.ResponseFailure(result.second)
            }
        }

    }



}
