/*
 * Declares the Retrofit endpoints for ride orders. It has the same accept, cancel, reject,
 * timeout, pickup and complete steps under /api/deride, plus a notification status check, an
 * emergency POST and paged finished orders per vehicle.
 */
package co.id.evdavel.dedriver.Supports.Api

import okhttp3.FormBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface DeRideApi {

    /**
     * The body is a raw String, so callers must pass ready-made JSON text, and this header sets
     * the content type sent with it.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("/api/general/emergency")
    fun sendSOS(@Body requestBody: String) : Call<String>

    @POST("/api/deride/transaksi/driver/statusnotif")
    fun checkStatusNotification(@Body request: FormBody) : Call<String>

    @POST("/api/deride/transaksi/driver/accept")
    fun acceptOrder(@Body request: FormBody): Call<String>

    @POST("/api/deride/transaksi/driver/cancel")
    fun cancelOrder(@Body request: FormBody): Call<String>

    @POST("/api/deride/transaksi/driver/reject")
    fun rejectOrder(@Body request: FormBody): Call<String>

    @POST("/api/deride/transaksi/driver/timeout")
    fun timeoutOrder(@Body request: FormBody): Call<String>

    @POST("/api/deride/transaksi/driver/pickup")
    fun pickUpOrder(@Body request: FormBody): Call<String>

    @POST("/api/deride/transaksi/driver/complete")
    fun completeOrder(@Body request: FormBody): Call<String>

    @GET("/api/deride/transaksi/driver/detail/{idTransaksi}")
    fun getDetailOrder(@Path("idTransaksi") idTransaksi: String): Call<String>

    /**
     * Each value is URL-encoded into its own segment, so a slash inside vehicle or idDriver does
     * not split the path.
     */
    @GET("/api/deride/transaksi/driver/finished/{idDriver}/{vehicle}/{page}")
    fun getDetailFinishOrder(@Path("idDriver") idDriver: String,
                             @Path("vehicle") vehicle: String,
                             @Path("page") page: Int): Call<String>

}
