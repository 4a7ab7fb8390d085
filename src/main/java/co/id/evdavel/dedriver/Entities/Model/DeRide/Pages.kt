/*
 * Holds the next, previous and last page numbers that DataDetailFinishDeRide carries beside its
 * list.
 */
package co.id.evdavel.dedriver.Entities.Model.DeRide

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Pages(
    @SerializedName("next")
    @Expose
    var next: Int,
    @SerializedName("previous")
    @Expose
    var previous: Int,
    @SerializedName("last")
    @Expose
    var last: Int
)
