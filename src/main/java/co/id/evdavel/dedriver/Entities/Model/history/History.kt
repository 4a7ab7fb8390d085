/*
 * Holds one history record as Gson maps it from the listed JSON keys; every field is nullable, so
 * an absent key can leave it null.
 */
package co.id.evdavel.dedriver.Entities.Model.history

import com.google.gson.annotations.SerializedName

data class History (
    @SerializedName("service") var service : String?,
    @SerializedName("idTransaksi") var idTransaksi : Int?,
    @SerializedName("idDriver") var idDriver : String?,
    @SerializedName("name") var name : String?,
    @SerializedName("status") var status: String?,
    @SerializedName("createdAt") var createdAt : String?
)
