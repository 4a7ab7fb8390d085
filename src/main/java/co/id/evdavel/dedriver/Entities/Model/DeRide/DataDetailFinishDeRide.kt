/*
 * Holds one paged result that Gson parses: a list of Transaksi items plus their Pages numbers.
 */
package co.id.evdavel.dedriver.Entities.Model.DeRide

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataDetailFinishDeRide(
    @SerializedName("list")
    @Expose
    var list: List<Transaksi>,
    @SerializedName("pages")
    @Expose
    var pages: Pages
)
