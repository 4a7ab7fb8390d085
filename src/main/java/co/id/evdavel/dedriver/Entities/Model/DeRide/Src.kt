/*
 * Holds image and thumbnail strings plus an id that Gson reads from the JSON key _id.
 */
package co.id.evdavel.dedriver.Entities.Model.DeRide

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Src(
    @SerializedName("image")
    @Expose
    var image: String,
    @SerializedName("thumbnail")
    @Expose
    var thumbnail: String,
    @SerializedName("_id")
    @Expose
    var id: String
)
