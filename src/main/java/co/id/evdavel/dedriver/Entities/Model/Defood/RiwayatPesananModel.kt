package co.id.evdavel.dedriver.Entities.Model.Defood

/**
 * Sample data. No caller reads the flag, so its meaning is not given.
 */
data class RiwayatPesananModel(
    var imageUrl: String,
    var waktu: String,
    var namaRestoran: String,
    var alamat: String,
    var harga: String,
    var flag: Boolean
)
