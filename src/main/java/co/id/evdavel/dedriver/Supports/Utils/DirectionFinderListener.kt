/*
 * Callbacks a route lookup fires when it starts and with the routes it found.
 */
package co.id.evdavel.dedriver.Supports.Utils

import co.id.evdavel.dedriver.Entities.Model.DeExpress.Route

interface DirectionFinderListener {
    fun onDirectionFinderStart()
    fun onDirectionFinderSuccess(routes: List<Route>)
}
