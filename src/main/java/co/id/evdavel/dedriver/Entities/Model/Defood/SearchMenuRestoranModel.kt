package co.id.evdavel.dedriver.Entities.Model.Defood

/**
 * Sample data. No caller reads the two flags, so their meaning is not given.
 */
data class SearchMenuRestoranModel(
    var imageUrl: String,
    var namaMenu: String,
    var harga: String,
    var namaRestoran: String,
    var alamat: String,
    var rating: String,
    var flag1: Boolean,
    var flag2: Boolean
)
