/*
 * Takes every field as multipart data: the id and coordinates as RequestBody and the image as a
 * Part.
 */
package co.id.evdavel.dedriver.Modules.DeFood

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface UploadNotaInput {
    fun uploadNota(idTransaksi: RequestBody, image: MultipartBody.Part, latitude: RequestBody, longitude: RequestBody)
}
