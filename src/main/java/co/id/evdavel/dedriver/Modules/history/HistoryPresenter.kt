/*
 * Builds the member form, shows loading and runs the interactor in a coroutine, then reports
 * through the view's networkState: loading off, then either success carrying the 'data' string
 * under historyOnProgress or failure with the message.
 */
package co.id.evdavel.dedriver.Modules.history

import android.content.Context
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import org.json.JSONObject

class HistoryPresenter(val view: ViewNetworkState, val context: Context?): IHistoryPresenter {

    private val interactor: HistoryInteractor by lazy { HistoryInteractor(AppApiClient.MainClient()) }
    /**
     * Read once from session data; a null context yields null, which is sent as the text "null".
     */
    private val idMember: String? by lazy { context?.let { SessionData(it).idUser } }
    private val jenisMember = "driver"

    override fun requestHistoryOnProgress() {
        view.networkState = NetworkingState.ShowLoading(true)

        val requestBody = FormBody.Builder()
            .add("jenisMember", jenisMember)
            .add("idMember", idMember.toString())
            .build()

        // Runs on Dispatchers.Default, keeping the blocking call off the main thread; it is not
        // tied to the view's lifetime.
        GlobalScope.launch {
            try {
                val data = interactor.requestHistoryOnProgress(requestBody)
                // A destroyed view gets no further state, not even loading off.
                if (view.networkState is NetworkingState.Destroy) return@launch
                view.networkState = NetworkingState.ShowLoading(false)

                when(data.first){
                    true -> {
                        val jsonSuccess = JSONObject(data.second)
                        val jsonSuccessData = jsonSuccess.getString("data")
                        view.networkState = NetworkingState.ResponseSuccess(
                            "historyOnProgress" to jsonSuccessData)
                    }
                    false -> view.networkState = NetworkingState.ResponseFailure(data.second)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }


}
