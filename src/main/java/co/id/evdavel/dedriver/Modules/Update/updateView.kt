package co.id.evdavel.dedriver.Modules.Update

import co.id.evdavel.dedriver.Entities.Model.Data

/**
 * Callbacks UpdatePresenter uses to deliver decoded Data or a message.
 */
interface updateView {
    fun getUpdateSuccess(data: List<Data>)
    fun getUpdateFailure(message: String)
}
