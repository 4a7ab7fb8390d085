/*
 * Ties one cart entry to a transaction, maps the JSON key _id to id, and nests a list of
 * Keranjang__ values.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood.New

import com.google.gson.annotations.SerializedName

data class Keranjang_ (

  @SerializedName("_id") var id: String?=null,
  @SerializedName("idTransaksi") var idTransaksi: String?=null,
  @SerializedName("keranjang") var keranjang: List<Keranjang__>? = null

)
