/*
 * Declares the Retrofit endpoints a driver uses for delivery orders. Form-encoded POSTs move a
 * transaksi through accept, reject, timeout, pickup, cancel and complete. A multipart confirm call
 * carries a photo, and two GETs return one order's detail and a paged finished list. Each method
 * only builds a Call, and nothing is sent until the caller runs execute or enqueue.
 */
package co.id.evdavel.dedriver.Supports.Api

import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface DeExpressApi {

    /**
     * Paths begin with a slash, so Retrofit resolves them against the base URL's host and drops
     * any path segment the base URL has.
     */
    @POST("/api/deexpress/transaksi/driver/accept")
    fun acceptOrder(@Body request: FormBody): Call<String>

    @POST("/api/deexpress/transaksi/driver/cancel")
    fun cancelOrder(@Body request: FormBody): Call<String>

    @POST("/api/deexpress/transaksi/driver/reject")
    fun rejectOrder(@Body request: FormBody): Call<String>

    @POST("/api/deexpress/transaksi/driver/timeout")
    fun timeoutOrder(@Body request: FormBody): Call<String>

    @POST("/api/deexpress/transaksi/driver/pickup")
    fun pickUpOrder(@Body request: FormBody): Call<String>

    @POST("/api/deexpress/transaksi/driver/complete")
    fun completeOrder(@Body request: FormBody): Call<String>

    /**
     * Named parts become form-data fields, and the unnamed image part must bring its own part
     * headers.
     */
    @Multipart
    @POST("/api/deexpress/transaksi/driver/confirm")
    fun uploadFoto(@Part("idTransaksi") idTransaksi : RequestBody,
                   @Part("idDriver") idDriver : RequestBody,
                   @Part("recipient") recipient : RequestBody,
                   @Part image: MultipartBody.Part,
                   @Part("latitude") latitude : RequestBody,
                   @Part("longitude") longitude : RequestBody) : Call<String>

    @GET("/api/deexpress/transaksi/driver/detail/{idTransaksi}")
    fun getDetailOrder(@Path("idTransaksi") idTransaksi: String): Call<String>


    /**
     * page is written into the path through toString, so page 3 ends the URL with /3.
     */
    @GET("/api/deexpress/transaksi/driver/finished/{idDriver}/{page}")
    fun getOrderFinish(@Path("idDriver") idDriver: String,
                       @Path("page") page: Int): Call<String>
}
