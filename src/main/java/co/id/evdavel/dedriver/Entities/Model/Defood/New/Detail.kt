/*
 * Holds one food-order record as Gson reads it from JSON, with each field bound to its JSON key
 * through @SerializedName. Coordinates arrive as strings, so callers must parse them before doing
 * any distance math.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood.New

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use. A
 * missing key keeps its default, which leaves potonganHarga at 0, but an explicit JSON null still
 * sets it to null.
 */
data class Detail (

  @SerializedName("id") var id: Int?=null,
  @SerializedName("idUser") var idUser: String?=null,
  @SerializedName("idRestoran") var idRestoran: String?=null,
  @SerializedName("userlat") var userlat: String?=null,
  @SerializedName("userlon") var userlon: String?=null,
  @SerializedName("mitralat") var mitralat: String?=null,
  @SerializedName("mitralon") var mitralon: String?=null,
  @SerializedName("namaRestoran") var namaRestoran: String?=null,
  @SerializedName("alamatRestoran") var alamatRestoran: String?=null,
  @SerializedName("alamatUser") var alamatUser: String?=null,
  @SerializedName("catatanAlamat") var catatanAlamat: String?=null,
  @SerializedName("perkiraanHarga") var perkiraanHarga: Int?=null,
  @SerializedName("biayaAntar") var biayaAntar: Int?=null,
  @SerializedName("biayaAdmin") var biayaAdmin: Int?=null,
  @SerializedName("jarakAntar") var jarakAntar: Double?=null,
  @SerializedName("tipePromo") var tipePromo: String?=null,
  @SerializedName("potonganHarga") var potonganHarga: Int?=0,
  @SerializedName("kodePromo") var kodePromo: String?=null,
  @SerializedName("payment") var payment: String?=null,
  @SerializedName("status") var status: String?=null,
  @SerializedName("createdAt") var createdAt: String?=null

)
