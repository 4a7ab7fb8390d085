package co.id.evdavel.dedriver.Entities.Model

/**
 * A row of the local notification table. Columns can be null, so both fields are nullable.
 */
data class NotifikasiModel(var idTransaksi: String?, var jenisTransaksi: String?)
