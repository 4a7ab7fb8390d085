package co.id.evdavel.dedriver.Entities.Model.Defood.New.RiwayatPesanan

import co.id.evdavel.dedriver.Entities.Model.history.Pages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of finished food orders. List is the order model of this package, not
 * kotlin.collections.List.
 */
data class Data (
    @SerializedName("list")
    @Expose
    var list: ArrayList<List>,
    @SerializedName("pages")
    @Expose
    var pages: Pages
)
