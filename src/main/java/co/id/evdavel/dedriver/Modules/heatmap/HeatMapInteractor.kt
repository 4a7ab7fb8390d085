/*
 * Posts the driver id as a form field to fetch heat map data. It returns true with the raw body,
 * or false with the server's message field, or false with ERROR_MESSAGE when anything throws.
 */
package co.id.evdavel.dedriver.Modules.heatmap

import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE

import okhttp3.FormBody

import org.json.JSONObject

class HeatMapInteractor(var api: MainApi): IHeatMapInteractor {
    override fun getheatMap(id: String): Pair<Boolean, String> {
        return try {
            val formBody = FormBody.Builder()
                .add("idDriver", id)
                .build()
            val networkComponent = api.getHeatMapData(formBody).execute()
            when (networkComponent.isSuccessful) {
                true -> {
                    Pair(true, networkComponent.body()!!)
                }
                false -> {
                    // An error body that is not JSON with a message field throws, and control ends
                    // in the catch.
                    val jsonBody = JSONObject(networkComponent.errorBody()?.string())
                    Pair(false, jsonBody.getString("message"))

                }
            }
        } catch (e: Exception) {
            Pair(false, ERROR_MESSAGE)
        }
    }
}
