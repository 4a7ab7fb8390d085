/*
 * Drives the bank-account screen. Each call builds a form with the member id and the fixed
 * "driver" member type, and shows loading. It then runs the interactor's blocking request in a
 * GlobalScope coroutine and reports the result by assigning view.networkState. Each success state
 * carries a tag ("add_bank", "list_bank" or "hapus_bank") with a payload, so one view can tell the
 * three responses apart. The coroutines run on the default background dispatcher, so the view's
 * networkState setter is called off the main thread.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanakunbank

import android.content.Context

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.FormBody

import org.json.JSONObject

class AkunBankPresenter(val view: ViewNetworkState, context: Context) : IAkunBankPresenter {
    /**
     * Built on first use, so no API client is created until a request is made.
     */
    private val interactor by lazy { AkunBankInteractor(AppApiClient.DeSaldoClient()) }
    /**
     * Resolved once, on the first request: checkSession runs before getIdUser, and the id is then
     * cached for the presenter's lifetime.
     */
    private val idMember by lazy {
        val preference = SessionData(context)
        preference.checkSession()
        preference.getIdUser()
    }
    private val jenisMember = "driver"

    override fun addBank(nama: String, no_rekening: String, bank: String) {
        val request = FormBody.Builder()
            .add("idMember", idMember)
            .add("jenisMember", jenisMember)
            .add("nama", nama)
            .add("no_rekening", no_rekening)
            .add("bank", bank)
            .build()

        //Mark (-> update Ui) - loading state
        view.networkState = NetworkingState.ShowLoading(true)
        // No dispatcher is given, so this runs on Dispatchers.Default, and the interactor's
        // blocking call does not hold up the UI thread.
        GlobalScope.launch {
            val request = interactor.addBank(request)
            // If the view reported Destroy while the request ran, nothing more is written, not
            // even the hiding of the loading state.
            if (view.networkState is NetworkingState.Destroy) return@launch
            view.networkState = NetworkingState.ShowLoading(false)
            when {
                request.first -> {
                    //Success processed
                    val data = JSONObject(request.second)
                    val status = data.getBoolean("success")
                    val message = data.getString("message")
                    // A body of {"success":true,"message":"ok"} becomes
                    // ResponseSuccess(("add_bank", "ok")). With success false, the server's
                    // message goes out as a failure, even though the HTTP status was 2xx.
                    if(status){
                        view.networkState = NetworkingState.ResponseSuccess(Pair("add_bank", message))
                    }else if(!status){
                        view.networkState = NetworkingState.ResponseFailure(message)
                    }
                }
                // Interactor-level failures pass their text straight through, either the server's
                // error message or ERROR_MESSAGE.
                !request.first -> view.networkState = NetworkingState.ResponseFailure(request.second)
            }
        }
    }

    override fun getListBank() {
        val request = FormBody.Builder()
            .add("idMember", idMember)
            .add("jenisMember", jenisMember)
            .build()

        //Mark (-> update Ui) - loading state
        view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            val request = interactor.getListBank(request)
            if (view.networkState is NetworkingState.Destroy) return@launch
            view.networkState = NetworkingState.ShowLoading(false)
            when {
                request.first -> {
                    //Success processed
                    val data = JSONObject(request.second)
                    // getString returns a nested array or object as its JSON text, so the view
                    // receives the "data" list as a string to parse.
                    val dataBank = data.getString("data")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("list_bank", dataBank))
                }
                !request.first -> view.networkState = NetworkingState.ResponseFailure(request.second)
            }
        }
    }

    /**
     * Sends idBank with the member fields so that the server removes only that member's account.
     */
    override fun deletBank(idBank: String){
        val request = FormBody.Builder()
            .add("idMember", idMember)
            .add("jenisMember", jenisMember)
            .add("idBank", idBank)
            .build()

        //Mark (-> update Ui) - loading state
        view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            val request = interactor.hapusBank(request)
            if (view.networkState is NetworkingState.Destroy) return@launch
            view.networkState = NetworkingState.ShowLoading(false)
            when {
                request.first -> {
                    //Success processed
                    val data = JSONObject(request.second)
                    // Unlike addBank, the "success" field is not checked here, so any 2xx body
                    // that has a "message" is reported as a success.
                    val message = data.getString("message")
                    view.networkState = NetworkingState.ResponseSuccess(Pair("hapus_bank", message))
                }
                !request.first -> view.networkState = NetworkingState.ResponseFailure(request.second)
            }
        }
    }

}
