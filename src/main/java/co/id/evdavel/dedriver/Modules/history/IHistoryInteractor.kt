/*
 * Contract for fetching in-progress history: success flag plus body or error message.
 */
package co.id.evdavel.dedriver.Modules.history

import okhttp3.FormBody

interface IHistoryInteractor {

    fun requestHistoryOnProgress(request: FormBody): Pair<Boolean, String>

}
