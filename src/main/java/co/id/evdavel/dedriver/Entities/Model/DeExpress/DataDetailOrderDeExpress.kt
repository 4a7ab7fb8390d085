/*
 * Gson fills this from a JSON object's "transaksi", "user" and "waktu" keys, pairing one Transaksi
 * with a User and an integer.
 */
package co.id.evdavel.dedriver.Entities.Model.DeExpress

import co.id.evdavel.dedriver.Entities.Model.Defood.New.User

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataDetailOrderDeExpress (

	@SerializedName("transaksi") @Expose
	var transaksi: Transaksi,

	@SerializedName("user") @Expose
	var user: User,

	@SerializedName("waktu") @Expose
	var waktu: Int
)
