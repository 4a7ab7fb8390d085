/*
 * Gson reads these paging numbers from the "next", "previous" and "last" JSON keys, as in
 * DataDetailFinishDeExpress.
 */
package co.id.evdavel.dedriver.Entities.Model.DeExpress

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Pages (

	@SerializedName("next") @Expose
	var next: Int,

	@SerializedName("previous") @Expose
	var previous: Int,

	@SerializedName("last") @Expose
	var last: Int
)
