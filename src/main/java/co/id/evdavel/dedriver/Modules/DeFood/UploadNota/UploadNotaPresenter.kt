/*
 * Builds multipart parts from plain strings and an image file, then hands them to the interactor.
 * It relays the interactor's results to the view unchanged. Making itself the interactor's output
 * in init links the callbacks, so a later presenter built on the same interactor would take them
 * over.
 */
package co.id.evdavel.dedriver.Modules.DeFood.UploadNota

import android.content.Context

import co.id.evdavel.dedriver.Modules.DeFood.UploadNotaInterface
import co.id.evdavel.dedriver.Modules.DeFood.UploadNotaOutput
import co.id.evdavel.dedriver.Modules.DeFood.UploadNotaView

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadNotaPresenter(var interactor: UploadNotaInteractor, var view: UploadNotaView, var context: Context): UploadNotaInterface, UploadNotaOutput {
    init {
        this.interactor.output = this
    }

    override fun uploadNotaSuccess(message: String) {
        view.uploadNotaSuccess(message)
    }

    override fun uploadNotaFailure(message: String) {
        view.uploadNotaFailure(message)
    }

    override fun uploadNota(idTransaksi: String, image: File, latitude: String, longitude: String){
        val idTransaksiRequest = RequestBody.create("text/plain".toMediaTypeOrNull(), idTransaksi)
        val latitudeRequest = RequestBody.create("text/plain".toMediaTypeOrNull(), latitude)
        val longitudeRequest = RequestBody.create("text/plain".toMediaTypeOrNull(), longitude)

        // The file is always labelled image/jpeg, whatever its real format, and is sent under the
        // form field image with its own file name.
        val fileReqBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), image)
        val image = MultipartBody.Part.createFormData("image", image.name, fileReqBody)

        interactor.uploadNota(idTransaksiRequest, image, latitudeRequest, longitudeRequest)
    }
}
