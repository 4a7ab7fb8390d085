package co.id.evdavel.dedriver.Entities.Model.Defood

/**
 * Sample data. No caller reads the flag, so its meaning is not given.
 */
data class RestoranModel(
    var imageUrl: String,
    var nama: String,
    var alamat: String,
    var jamBuka: String,
    var rating: String,
    var flag: Boolean
)
