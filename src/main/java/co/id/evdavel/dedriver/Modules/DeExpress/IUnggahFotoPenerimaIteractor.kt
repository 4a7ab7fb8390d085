/*
 * Interactor contract that takes multipart pieces: a text RequestBody for each field plus the
 * image as a MultipartBody.Part.
 */
package co.id.evdavel.dedriver.Modules.DeExpress

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface IUnggahFotoPenerimaIteractor {
    fun requestInput(idTransaksi: RequestBody, idDriver: RequestBody, recipient: RequestBody, image: MultipartBody.Part, latitude: RequestBody, longitude: RequestBody)
}
