/*
 * Declares the Retrofit endpoints for the driver's balance features under /api/desaldo:
 * withdrawals, saved bank accounts, transfers and identity upload and status. It also declares the
 * PIN calls under /api/depayment. Every method except uploadIdentity takes a form-encoded FormBody
 * whose fields the caller chooses. Each returns the response body as a String.
 */
package co.id.evdavel.dedriver.Supports.Api

import okhttp3.FormBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST

interface DeSaldoApi {

    @POST("/api/desaldo/withdraw/detail")
    fun withDrawDetail(@Body request: FormBody): Call<String>

    @POST("/api/desaldo/withdraw/onprogress")
    fun withDrawOnProgress(@Body request: FormBody): Call<String>

    @POST("/api/desaldo/withdraw")
    fun requestWithdraw(@Body request: FormBody): Call<String>

    @POST("/api/desaldo/bank/list")
    fun listBank(@Body request: FormBody): Call<String>

    @POST("/api/desaldo/bank")
    fun addBank(@Body request: FormBody): Call<String>

    @HTTP(method = "DELETE", path = "/api/desaldo/bank", hasBody = true)
    fun deleteAkunBank(@Body request: FormBody): Call<String>

    @POST("/api/desaldo/transfer")
    fun transferSaldo(@Body request: FormBody): Call<String>

    @POST("/api/desaldo/transfer/check")
    fun checkPhoneNumber(@Body request: FormBody): Call<String>

    @POST("/api/depayment/pin/check")
    fun checkPin(@Body request: FormBody): Call<String>

    @POST("/api/depayment/pin/create")
    fun createkPin(@Body request: FormBody): Call<String>

    @POST("/api/depayment/pin/update")
    fun updatePin(@Body request: FormBody): Call<String>

    @POST("/api/depayment/pin/compare")
    fun comparePin(@Body request: FormBody): Call<String>

    @POST("/api/depayment/pin/forget")
    fun forgetPin(@Body request: FormBody): Call<String>

    @POST("/api/depayment/pin/forget/confirm")
    fun forgetConfirmPin(@Body request: FormBody): Call<String>

    @POST("/api/depayment/pin/forget/update")
    fun forgetUpdatePin(@Body request: FormBody): Call<String>

    /**
     * Takes a plain RequestBody rather than a FormBody, so the caller picks the encoding, for
     * example a multipart body holding an image.
     */
    @POST("/api/desaldo/identity")
    fun uploadIdentity(@Body requestBody: RequestBody): Call<String>

    @POST("/api/desaldo/identity/status")
    fun checkStatusIdentity(@Body request: FormBody): Call<String>

}
