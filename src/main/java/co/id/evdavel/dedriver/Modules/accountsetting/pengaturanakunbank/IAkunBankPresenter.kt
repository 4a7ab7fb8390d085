package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanakunbank

/**
 * Methods return nothing. Outcomes arrive through the view's networkState.
 */
interface IAkunBankPresenter {
    //Mark - add bank
    fun addBank(nama: String, no_rekening: String, bank: String)

    //Mark - get list bank
    fun getListBank()

    //Mark - Delete Bank
    fun deletBank(idBank: String)
}
