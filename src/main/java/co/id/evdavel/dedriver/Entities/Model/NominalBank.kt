/*
 * Gson-mapped record pairing a bank name and logo with a list of integer amounts.
 */
package co.id.evdavel.dedriver.Entities.Model

import com.google.gson.annotations.SerializedName

data class NominalBank(
    @SerializedName("bank")
    var bank: String?,
    @SerializedName("logo")
    var logo: String?,
    @SerializedName("amounts")
    var amounts: MutableList<Int>
)
