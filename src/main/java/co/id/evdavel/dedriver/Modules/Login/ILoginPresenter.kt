/*
 * Fire-and-forget login entry; LoginPresenter reports its outcomes through the view's
 * networkState.
 */
package co.id.evdavel.dedriver.Modules.Login

interface ILoginPresenter {
    fun login(username: String)
}
