/*
 * Declares one entry point that refreshes a token given as text.
 */
package co.id.evdavel.dedriver.Modules.refreshtoken

interface IRefreshTokenPresenter {
    fun refreshToken(token: String)
}
