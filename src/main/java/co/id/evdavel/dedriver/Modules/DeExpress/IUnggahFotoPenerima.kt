package co.id.evdavel.dedriver.Modules.DeExpress

import java.io.File

interface IUnggahFotoPenerima {
    /**
     * image may be null here, while the iteractor requires a non-null part.
     */
    fun requestInput(idTransaksi: String, idDriver: String, recipientName: String, image: File, latitude: String, longitude: String)
}
