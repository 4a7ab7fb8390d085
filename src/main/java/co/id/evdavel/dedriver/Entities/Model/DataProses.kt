/*
 * Gson reads id, nominal, status, limit and createdAt into this record. The numeric fields are
 * Int, so a JSON number outside the Int range fails to parse.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataProses (

    @SerializedName("id")
    @Expose
    var id: Int,

    @SerializedName("nominal")
    @Expose
    var nominal: Int,

    @SerializedName("status")
    @Expose
    var status: String,

    @SerializedName("limit")
    @Expose
    var limit: Int,

    @SerializedName("createdAt")
    @Expose
    var createdAt: String
)
