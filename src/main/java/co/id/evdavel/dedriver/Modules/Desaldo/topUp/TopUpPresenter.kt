/*
 * Drives the top-up screen: each action first flags loading on the view, then runs the matching
 * TopUpInteractor call in a GlobalScope coroutine and reports the outcome through the single
 * view.networkState property. Success is wrapped as ResponseSuccess with a Pair whose first
 * element names the action ("banks", "createTopUp", "confirmTopUp", "cancelTopUp"), so the view
 * can tell which request finished. Failures become ResponseFailure carrying a message. Loading is
 * switched off before every result, including the exception path, and the interactor and user id
 * are created lazily on first use inside a coroutine.
 */
package co.id.evdavel.dedriver.Modules.Desaldo.topUp

import android.content.Context
import co.id.evdavel.dedriver.Entities.Model.DataConfirm
import co.id.evdavel.dedriver.Entities.Model.DataTopUp
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TopUpPresenter(var view: ViewNetworkState, context: Context) : ITopUpPresenter {

    /**
     * Built on first access, which happens on a coroutine thread; lazy's default synchronization
     * keeps it to one instance even if two actions start together.
     */
    val interactor: TopUpInteractor by lazy {
        TopUpInteractor(AppApiClient.MainClient())
    }

    /**
     * Computed once and cached on the first createTopUp or cancelTopUp; if it throws, nothing is
     * cached, the next access retries, and the coroutine's catch reports the error.
     */
    val idUser: String by lazy {
        val session = SessionData(context)
        session.checkSession()

        return@lazy session.getIdUser()
    }

    override fun loadBankNominal() {
        // Set on the caller's thread before the coroutine starts, so loading shows at once and is
        // cleared later from the coroutine.
        this.view.networkState = NetworkingState.ShowLoading(true)

        // Without a dispatcher argument this runs on Dispatchers.Default, keeping the blocking
        // interactor call off the main thread; the state updates below are made from that
        // background thread too.
        GlobalScope.launch {
            try {
                val response = interactor.loadBankNominal()

                // the result is not used; the view is updated even when destroyed
                val destroy = view.networkState is NetworkingState.Destroy

                // Cleared before the result, so the view hides loading first and then reacts to
                // success or failure.
                this@TopUpPresenter.view.networkState = NetworkingState.ShowLoading(false)

                if (response.first) {
                    val data = response.second
                    // The raw "data" text is passed on unparsed, unlike the other three actions.
                    this@TopUpPresenter.view.networkState = NetworkingState.ResponseSuccess(Pair("banks", data))
                } else {
                    this@TopUpPresenter.view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: java.lang.Exception) {
                // Reached only by exceptions outside the interactor's own handling, such as
                // building the interactor or resolving idUser; loading is still cleared so it
                // never stays on.
                e.printStackTrace()
                this@TopUpPresenter.view.networkState = NetworkingState.ShowLoading(false)
                this@TopUpPresenter.view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }

    override fun createTopUp(bank: String, nominal: String) {
        this.view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            try {
                val response = interactor.createTopUp(idUser, bank, nominal)

                // the result is not used; the view is updated even when destroyed
                val destroy = view.networkState is NetworkingState.Destroy

                this@TopUpPresenter.view.networkState = NetworkingState.ShowLoading(false)

                if (response.first) {
                    // The "data" text becomes a DataTopUp; if Utils.stringToObject throws, the
                    // catch below reports the failure instead.
                    val topUp = Utils.stringToObject(response.second, DataTopUp::class.java)

                    this@TopUpPresenter.view.networkState = NetworkingState.ResponseSuccess(Pair("createTopUp", topUp))
                } else {
                    this@TopUpPresenter.view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                this@TopUpPresenter.view.networkState = NetworkingState.ShowLoading(false)
                this@TopUpPresenter.view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }

    override fun confirmTopUp(idTopUp: String) {
        this.view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            try {
                val response = interactor.confirmTopUp(idTopUp)

                // the result is not used; the view is updated even when destroyed
                val destroy = view.networkState is NetworkingState.Destroy

                this@TopUpPresenter.view.networkState = NetworkingState.ShowLoading(false)

                if (response.first) {
                    // Confirmation data is parsed as DataConfirm and passed on under the key
                    // confirmTopUp.
                    val topUp = Utils.stringToObject(response.second, DataConfirm::class.java)

                    this@TopUpPresenter.view.networkState = NetworkingState.ResponseSuccess(Pair("confirmTopUp", topUp))
                } else {
                    this@TopUpPresenter.view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                this@TopUpPresenter.view.networkState = NetworkingState.ShowLoading(false)
                this@TopUpPresenter.view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }

    override fun cancelTopUp(idTopUp: String) {
        this.view.networkState = NetworkingState.ShowLoading(true)

        GlobalScope.launch {
            try {
                // Passes both the cached user id and the top-up id; the interactor sends them as
                // idDriver and idTopup.
                val response = interactor.cancelTopUp(idUser, idTopUp)

                // the result is not used; the view is updated even when destroyed
                val destroy = view.networkState is NetworkingState.Destroy

                this@TopUpPresenter.view.networkState = NetworkingState.ShowLoading(false)

                if (response.first) {
                    val topUp = Utils.stringToObject(response.second, DataConfirm::class.java)

                    // The view receives the fixed text "success cancel" rather than any parsed
                    // server data.
                    this@TopUpPresenter.view.networkState = NetworkingState.ResponseSuccess(Pair("cancelTopUp", "success cancel"))
                } else {
                    // Carries the server's message, or ERROR_MESSAGE when the interactor caught an
                    // exception.
                    this@TopUpPresenter.view.networkState = NetworkingState.ResponseFailure(response.second)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                this@TopUpPresenter.view.networkState = NetworkingState.ShowLoading(false)
                this@TopUpPresenter.view.networkState = NetworkingState.ResponseFailure(e.toString())
            }
        }
    }
}
