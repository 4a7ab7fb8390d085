/*
 * Sends withdrawal-related form requests for the logged-in member and reports each outcome to the
 * view through its single `networkState` property. Each public method sets loading on, builds a
 * `FormBody`, runs the interactor call inside `GlobalScope.launch`, then turns loading off and
 * publishes a success or failure state. Success states carry a tag (`trans_withdraw`,
 * `proses_withdraw`, `withdraw_detail`) paired with a string from the response JSON, so one view
 * can tell the three replies apart. Once the view has set `Destroy`, a finished request leaves the
 * state untouched.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.tarikdana

import android.content.Context

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.FormBody

import org.json.JSONObject

class TarikDanaPresenter(val view: ViewNetworkState, context: Context) : ITarikDanaPresenter {

    /**
     * Built lazily, so the `DeSaldoClient` is only created when the first request runs.
     */
    private val interactor: TarikDanaInteractor by lazy {
        TarikDanaInteractor(AppApiClient.DeSaldoClient())
    }

    /**
     * Read from the session on first use, which happens inside a coroutine, and then cached for
     * the presenter's lifetime, so a later change to the session user is not picked up.
     */
    private val idUser : String by lazy {
        SessionData(context).getIdUser()
    }

    /**
     * Member type sent alongside `idMember` in the submit and progress requests.
     */
    private val jenisMember = "driver"

    override fun requestWithdraw(nama: String, no_rekening: String, bank: String, nominal: String) {
        // Set before the coroutine starts, so the view switches to loading right away, before any
        // network work.
        view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            try {
                val formBody =
                    FormBody.Builder().add("idMember", idUser).add("jenisMember", jenisMember)
                        .add("nama", nama).add("no_rekening", no_rekening).add("bank", bank)
                        .add("nominal", nominal).build()
                val response = interactor.requestWithdraw(formBody)

                // Skips publishing results when the view has set `Destroy` during the request.
                if (view.networkState is NetworkingState.Destroy) return@launch
                view.networkState = NetworkingState.ShowLoading(false)

                if (response.first) {
                    // getString throws if "message" is absent; the catch then sends a failure
                    // state.
                    val message = JSONObject(response.second).getString("message")
                    // Publishes the server's `message` text, paired with the tag that identifies a
                    // submitted withdrawal.
                    view.networkState =
                        NetworkingState.ResponseSuccess(Pair("trans_withdraw", message))
                } else if (!response.first) {
                    view.networkState =
                        NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Debug.log("failed request withdraw", e.message)
                // Loading is turned off before the failure is set, so the failure is the state
                // left on the view.
                view.networkState = NetworkingState.ShowLoading(false)
                view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }

    override fun withDrawOnProgress() {
        view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            try {
                // Only the member identity is sent; the response's `data` field is passed on
                // unparsed.
                val formBody =
                    FormBody.Builder().add("idMember", idUser).add("jenisMember", jenisMember)
                        .build()

                val response = interactor.withDrawOnProgress(formBody)

                if (view.networkState is NetworkingState.Destroy) return@launch
                view.networkState = NetworkingState.ShowLoading(false)

                if (response.first) {
                    // If the response has no `data` key, the call throws and the catch publishes a
                    // failure.
                    val data = JSONObject(response.second).getString("data")
                    view.networkState =
                        NetworkingState.ResponseSuccess(Pair("proses_withdraw", data))
                } else if (!response.first) {
                    view.networkState =
                        NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Debug.log("failed get withdraw progress", e.message)
                view.networkState = NetworkingState.ShowLoading(false)
                view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }

    override fun withDrawDetail(idWithdraw: String) {
        view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            try {
                val formBody =
                    FormBody.Builder().add("idWithdraw", idWithdraw)
                        .build()

                val response = interactor.withDrawDetail(formBody)

                if (view.networkState is NetworkingState.Destroy) return@launch
                view.networkState = NetworkingState.ShowLoading(false)

                if (response.first) {
                    val data = JSONObject(response.second).getString("data")
                    view.networkState =
                        NetworkingState.ResponseSuccess(Pair("withdraw_detail", data))
                } else if (!response.first) {
                    view.networkState =
                        NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Debug.log("failed get withdraw progress", e.message)
                view.networkState = NetworkingState.ShowLoading(false)
                view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }
}
