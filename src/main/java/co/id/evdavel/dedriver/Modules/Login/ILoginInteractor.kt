/*
 * Synchronous login contract: the Boolean marks success, and the String carries the body or a
 * message.
 */
package co.id.evdavel.dedriver.Modules.Login

interface ILoginInteractor {
    fun login(username: String): Pair<Boolean, String>
}
