/*
 * Wraps a cart response. Because restoran is List<Any>, Gson fills it with untyped values that
 * callers must cast.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood.New

import com.google.gson.annotations.SerializedName

data class Keranjang (

  @SerializedName("keranjang") var keranjang : List<Keranjang_>? = null,
  @SerializedName("restoran") var restoran : List<Any>?                = null

)
