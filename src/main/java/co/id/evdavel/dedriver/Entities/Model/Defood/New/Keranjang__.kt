/*
 * Holds one cart entry that Gson maps to and from JSON; @SerializedName ties each key to a
 * property, so the "_id" key fills id.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood.New

import com.google.gson.annotations.SerializedName

/**
 * Price and quantity stay strings, and only potongan is numeric, defaulting to 0.
 */
data class Keranjang__ (
    @SerializedName("name")
    var name: String?    = null,
    @SerializedName("harga")
    var harga: String?    = null,
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("idMenu")
    var idMenu: String?   = null,
    @SerializedName("imageUrl")
    var imageUrl: String?   = null,
    @SerializedName("potongan")
    var potongan: Int?    = 0,
    @SerializedName("jumlah")
    var jumlah: String?    = null,
    @SerializedName("catatan")
    var catatan: String?    = null
)
