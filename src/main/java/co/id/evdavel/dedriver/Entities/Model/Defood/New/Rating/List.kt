package co.id.evdavel.dedriver.Entities.Model.Defood.New.Rating

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One review: star rating and optional text; either is null when its key is absent.
 */
data class List (
    @SerializedName("rating")
    @Expose
    var rating: Int?,
    @SerializedName("keterangan")
    @Expose
    var keterangan: String?
)
