/*
 * Declares the presenter entry point that takes a typed SOS request.
 */
package co.id.evdavel.dedriver.Modules.SOS

import co.id.evdavel.deliv.Modules.DeRide.SOS.SOSRequest

interface ISOSPresenter {
    fun sendSOS(request: SOSRequest)
}
