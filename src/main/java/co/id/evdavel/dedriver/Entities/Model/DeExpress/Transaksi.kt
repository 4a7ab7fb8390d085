package co.id.evdavel.dedriver.Entities.Model.DeExpress

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One delivery order: the ride fields plus sender, recipient and package. Coordinates stay strings
 * as received; callers parse them.
 */
data class Transaksi (

	@SerializedName("id") @Expose
	var id: Int,

	@SerializedName("vehicle") @Expose
	var vehicle: String,

	@SerializedName("pickAddress") @Expose
	var pickAddress: String,

	@SerializedName("picklat") @Expose
	var picklat: String,

	@SerializedName("picklon") @Expose
	var picklon: String,

	@SerializedName("destAddress") @Expose
	var destAddress: String,

	@SerializedName("destlat") @Expose
	var destlat: String,

	@SerializedName("destlon") @Expose
	var destlon: String,

	@SerializedName("distance") @Expose
	var distance: Double,

	@SerializedName("senderName") @Expose
	var senderName: String,

	@SerializedName("senderNumber") @Expose
	var senderNumber: String,

	@SerializedName("recipientName") @Expose
	var recipientName: String,

	@SerializedName("recipientNumber") @Expose
	var recipientNumber: String,

	@SerializedName("packageInfo") @Expose
	var packageInfo: String,

	@SerializedName("note") @Expose
	var note: String,

	@SerializedName("price") @Expose
	var price: Int,

	@SerializedName("discount") @Expose
	var discount: Int,

	@SerializedName("payment") @Expose
	var payment: String,

	@SerializedName("status") @Expose
	var status: String,

	@SerializedName("createdAt") @Expose
	var createdAt: String,

	@SerializedName("updatedAt") @Expose
	var updatedAt: String
)
