package co.id.evdavel.dedriver.Entities.Model.DePayment

/**
 * One DE-PAYMENT history row, all display text. statusTransaksi is "pending", "proses", "cancel"
 * or "done".
 */
data class HistoryModel(
    var namaTransaksi: String,
    var idTransaksi: String,
    var nominalTransaksi: String,
    var statusTransaksi: String,
    var tanggalTransaksi: String,
    var kodeToken: String
)
