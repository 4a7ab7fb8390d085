/*
 * Takes plain strings and a File, unlike the multipart parts used by UploadNotaInput.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import java.io.File

interface UploadNotaInterface {
    fun uploadNota(idTransaksi: String, image: File, latitude: String, longitude: String)
}
