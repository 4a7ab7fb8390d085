package co.id.evdavel.dedriver.Modules.Update

/**
 * Callbacks through which UpdateInteractor reports the data string or an error message.
 */
interface updateOutput {
    fun requestUpdateSuccess(data: String)
    fun requestUpdateFailure(message: String)
}
