package co.id.evdavel.dedriver.Entities.Model.Defood

/**
 * Sample data. No caller reads the flag, so its meaning is not given.
 */
data class DetailRiwayatPesananModel(
    var imageUrl: String,
    var nama: String,
    var harga: String,
    var jumlah: String,
    var flag: Boolean
)
