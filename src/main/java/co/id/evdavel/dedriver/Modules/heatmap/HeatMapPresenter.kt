/*
 * Polls heat map points on a background coroutine while the session keeps the heat map active and
 * the view is not destroyed. Each round turns the server's coordinate rows into LatLng values and
 * posts them, or a failure message, to the view's networkState. Loading is shown from the start
 * and cleared only when polling stops.
 */
package co.id.evdavel.dedriver.Modules.heatmap

import android.content.Context

import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Views.Fragments.Home.HomeFragment

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class HeatMapPresenter(val view: ViewNetworkState, var context: Context): IHeatMapPresenter {
    private val interactor by lazy {
        HeatMapInteractor(AppApiClient.MainClient())
    }
    private val session by lazy {
        SessionData(context)
    }
    override fun getHeatMap() {
        view.networkState = NetworkingState.ShowLoading(true)
        GlobalScope.launch {
            try {

                // Both conditions are checked only between rounds, so a stop takes effect only
                // after the current wait ends.
                while (session.isHeatMapActive() && view.networkState !is NetworkingState.Destroy) {
                    // The user id is read from the session on each round.
                    val xResponse = interactor.getheatMap(session.sessionObject.id_user)

                    when (xResponse.first) {
                        true -> {
                            val data = JSONObject(xResponse.second).getString("data")
                            val type = object : TypeToken<List<List<Double>>>() {}.type
                            val dataList: List<List<Double>> = Gson().fromJson(data, type)
                            // For example, the row [106.8, -6.2] becomes LatLng(-6.2, 106.8). A
                            // row with fewer than two values throws and ends polling.
                            val list = arrayListOf<LatLng>()
                            // each row is [longitude, latitude]
                            dataList.forEach { list.add(LatLng(it[1], it[0])) }
                            Debug.log("heatmap", "loaded! ${list.size} row")
                            view.networkState = NetworkingState.ResponseSuccess(Pair("get_heatmap", list))
                        }
                        false -> {
                            view.networkState = NetworkingState.ResponseFailure(xResponse.second)
                        }
                    }


                    // poll again after 30 minutes
                    delay(HomeFragment.HEAT_MAP_UPDATE)
                }
                view.networkState = NetworkingState.ShowLoading(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
