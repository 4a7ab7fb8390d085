/*
 * Performs the two identity requests synchronously through DeSaldoApi and turns each response into
 * a Pair of success flag and text. Upload builds a multipart form from the session member id, the
 * fixed member type and two JPEG parts, while the status check sends a form built by the caller.
 * Both return the raw body on success, the error body's JSON message otherwise, and ERROR_MESSAGE
 * on any exception.
 */
package co.id.evdavel.dedriver.Modules.accountsetting.pengaturanidentitas

import android.content.Context

import co.id.evdavel.dedriver.Supports.Api.DeSaldoApi
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import co.id.evdavel.dedriver.Supports.Data.SessionData

import java.io.File

import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

class IdentitasInteractor(val api:DeSaldoApi, val context: Context) : IIdentitasInteractor{
    /**
     * Read once on first use from SessionData, after checkSession runs, then reused for every
     * upload.
     */
    private val idMember by lazy {
        val data = SessionData(context)
        data.checkSession()
        data.idUser
    }
    private val jenisMember = "driver"

    /**
     * Both files must be non-null: the !! on them runs while the request is built, before the try,
     * so a null throws to the caller rather than becoming a false Pair.
     */
    override fun upload(filePribadi: File?, fileKtp: File?): Pair<Boolean, String> {
        val request = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("idMember", idMember)
            .addFormDataPart("jenisMember", jenisMember)
            .addFormDataPart(
                "foto_pribadi", filePribadi?.name,
                RequestBody.create("image/jpeg".toMediaTypeOrNull(), filePribadi!!)
            )
            .addFormDataPart(
                "foto_identitas", fileKtp?.name,
                RequestBody.create("image/jpeg".toMediaTypeOrNull(), fileKtp!!)
            ).build()

        return try {
            val call = api.uploadIdentity(request).execute()

            when {
                call.isSuccessful -> {
                    Pair(true, call.body()!!)
                }
                else -> {
                    val errBody = call.errorBody()
                    // An error body that is missing, not JSON or lacking message throws here and
                    // is caught below, giving ERROR_MESSAGE.
                    Pair(false, JSONObject(errBody?.string()).getString("message"))
                }
            }

        }catch (e: Exception){
            Pair(false, ERROR_MESSAGE)
        }
    }

    override fun checkStatus(request: FormBody): Pair<Boolean, String> {
        return try {
            val call = api.checkStatusIdentity(request).execute()

            when {
                call.isSuccessful -> {
                    Pair(true, call.body()!!)
                }
                else -> {
                    val errBody = call.errorBody()
                    Pair(false, JSONObject(errBody?.string()).getString("message"))
                }
            }

        }catch (e : Exception){
            Pair(false, ERROR_MESSAGE)
        }
    }

}
