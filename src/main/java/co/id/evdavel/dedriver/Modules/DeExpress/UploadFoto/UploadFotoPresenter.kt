/*
 * Converts the form strings and the image file into multipart request parts, sends them through
 * the interactor, and forwards the upload outcome to the view. The init block registers this
 * presenter as the interactor's output. As a result, the interactor's callbacks land in
 * uploadFotoFailed or uploadFotoSuccess.
 */
package co.id.evdavel.dedriver.Modules.DeExpress.UploadFoto

import co.id.evdavel.dedriver.Modules.DeExpress.IUnggahFotoPenerima
import co.id.evdavel.dedriver.Modules.DeExpress.IUnggahFotoPenerimaPresenter
import co.id.evdavel.dedriver.Modules.DeExpress.IUnggahFotoPenerimaView
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadFotoPresenter(var iteractor: UploadFotoIteractor, var view : IUnggahFotoPenerimaView) : IUnggahFotoPenerimaPresenter, IUnggahFotoPenerima {

    init {
        iteractor.output = this
    }

    override fun requestInput(
        idTransaksi: String,
        idDriver: String,
        recipientName: String,
        image: File,
        latitude: String,
        longitude: String
    ) {
        // Each plain value is sent as a text/plain part, so the server receives it as a form
        // field, not a file.
        val reqIdTransaksi = RequestBody
            .create("text/plain".toMediaTypeOrNull(), idTransaksi)

        val reqIdDriver = RequestBody
            .create("text/plain".toMediaTypeOrNull(), idDriver)

        val reqRecipientName = RequestBody
            .create("text/plain".toMediaTypeOrNull(), recipientName)

        // The file is always labelled image/jpeg, whatever its actual format. Its bytes are read
        // from disk when the request is written.
        val reqImage = RequestBody
            .create("image/jpeg".toMediaTypeOrNull(), image)

        val reqLatitude = RequestBody
            .create("text/plain".toMediaTypeOrNull(), latitude)

        val reqLongitude = RequestBody
            .create("text/plain".toMediaTypeOrNull(), longitude)

        // The part is named "image" and carries the file's own name as the filename. For example,
        // a file at /cache/a1.jpg is sent with the filename a1.jpg.
        val sentImage = MultipartBody.Part.createFormData("image", image.name, reqImage)

        // The argument order here must match the interactor's parameter order, because all the
        // text parts share the same RequestBody type.
        iteractor.requestInput(reqIdTransaksi, reqIdDriver, reqRecipientName, sentImage, reqLatitude, reqLongitude)
    }

    override fun uploadFotoFailed(message: String) {
        view.uploadFotoFailed(message)
    }

    override fun uploadFotoSuccess(message: String) {
        view.uploadFotoSuccess()
    }
}
