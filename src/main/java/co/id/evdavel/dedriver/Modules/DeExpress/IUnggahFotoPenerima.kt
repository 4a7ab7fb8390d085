/*
 * Submits the recipient's name and photo file with the transaction, the driver and the
 * coordinates.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import java.io.File

interface IUnggahFotoPenerima {
    fun requestInput(idTransaksi: String, idDriver: String, recipientName: String, image: File, latitude: String, longitude: String)
}
