/*
 * Wraps one page of DataTransaksi entries from "list" together with the paging details from
 * "pages".
 */
package co.id.evdavel.dedriver.Entities.Model

import co.id.evdavel.dedriver.Entities.Model.DeRide.Pages

import com.google.gson.annotations.SerializedName

data class DataTransaksiDesaldo (
    @SerializedName("list")
	var list: List<DataTransaksi>,
    @SerializedName("pages")
	var pages: Pages
)
