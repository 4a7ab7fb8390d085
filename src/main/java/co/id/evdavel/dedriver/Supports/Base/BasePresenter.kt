/*
 * Empty marker interface, so implementing it requires no methods at all.
 */
package co.id.evdavel.dedriver.Supports.Base

interface BasePresenter {

}
