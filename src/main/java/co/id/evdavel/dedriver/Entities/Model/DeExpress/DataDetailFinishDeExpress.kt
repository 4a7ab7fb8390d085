/*
 * Gson fills this from a JSON object's "list" and "pages" keys: one page of Transaksi records with
 * its paging numbers.
 */
package co.id.evdavel.dedriver.Entities.Model.DeExpress

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataDetailFinishDeExpress (

	@SerializedName("list") @Expose
	var list: MutableList<Transaksi>,

	@SerializedName("pages") @Expose
	var pages: Pages
)
