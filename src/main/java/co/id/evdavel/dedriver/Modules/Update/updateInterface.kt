package co.id.evdavel.dedriver.Modules.Update

/**
 * Starts the update check; UpdatePresenter implements it.
 */
interface updateInterface {
    fun getUpdate()
}
