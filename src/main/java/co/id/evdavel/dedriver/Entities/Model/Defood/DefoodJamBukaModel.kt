/*
 * Data class of two strings; instances with equal fields compare equal.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood

data class DefoodJamBukaModel(var hari: String, var jam: String)
