/*
 * Holds a user parsed by Gson; its four nullable fields have no defaults, so code must pass all
 * four.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood.New

import co.id.evdavel.dedriver.Entities.Model.DeRide.Src

import com.google.gson.annotations.SerializedName

data class User (
    @SerializedName("_id")
    var _id: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("phone")
    var phone: String?,
    @SerializedName("src")
    var src: Src?
)
