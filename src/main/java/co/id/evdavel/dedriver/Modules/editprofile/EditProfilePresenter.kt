/*
 * Builds a multipart profile form from the entered fields and an optional photo. It sends the form
 * for the signed-in user in a coroutine while toggling the view's loading state. A 2xx reply is
 * checked again through its "success" flag, so the server can still reject an edit. Both
 * rejections and transport failures reach the view as ResponseFailure.
 */
package co.id.evdavel.dedriver.Modules.editprofile

import android.content.Context
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NetworkingState
import co.id.evdavel.dedriver.Supports.ViewNetworkState
import co.id.evdavel.dedriver.Supports.setNetworkState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File

class EditProfilePresenter(var view: ViewNetworkState, context: Context): IEditProfilePresenter {

    private val interactor by lazy {
        EditProfileInteractor(AppApiClient.MainClient())
    }

    /**
     * Read from the stored session on first use, which happens inside the coroutine during the
     * first edit.
     */
    private val idUser by lazy {
        SessionData(context).getSessionObject().id_user
    }

    override fun editProfile(name: String, email: String, phone: String, no_polisi: String, image: File?) {
        // The FORM type makes this multipart/form-data. The four text fields are always sent, even
        // when empty.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("name", name)
        builder.addFormDataPart("email", email)
        builder.addFormDataPart("phone", phone)
        builder.addFormDataPart("no_polisi", no_polisi)
        // Without a file, the image part is omitted and only the text fields are edited. With a
        // file, the part is labelled image/jpeg and carries the file's own name.
        if (image != null) {
            val newFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), image)
            if (newFile != null) {
                builder.addFormDataPart("image", image.name, newFile)
            }
        }
        val body = builder.build()
        view.setNetworkState(NetworkingState.ShowLoading(true))
        GlobalScope.launch {
            val state = interactor.editProfile(idUser,body)
            view.setNetworkState(NetworkingState.ShowLoading(false))
            if (state.first){
                val obj = JSONObject(state.second)
                val success = obj.getBoolean("success")
                val message = obj.getString("message")
                if (success) {
                    // The "editProfile" tag lets the view tell this success apart from other
                    // responses.
                    view.setNetworkState(NetworkingState.ResponseSuccess(Pair("editProfile",message)))
                } else {
                    view.setNetworkState(NetworkingState.ResponseFailure(message))
                }
            } else {
                view.setNetworkState(NetworkingState.ResponseFailure(state.second))
            }
        }
    }
}
