/*
 * Declares the general Retrofit endpoints the driver app calls. They cover login and registration
 * with confirmation, push-token refresh, active status and cash updates, location reports,
 * performance and ratings, the food order flow from acceptance to receipt upload, transaction
 * checks and balance top-ups. Every method returns a Call<String> with the unparsed body, and each
 * value in braces comes from the matching @Path argument.
 */
package co.id.evdavel.dedriver.Supports.Api

import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface MainApi {

    /**
     * The login fields must be serialised to JSON by the caller, because the body is passed as a
     * raw String.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("/api/mitra/driver/login")
    fun login(@Body loginBody: String): Call<String>

    @POST("/api/mitra/driver/register/confirm")
    fun registerConfirmation(@Body requestBody: FormBody): Call<String>

    @POST("/api/mitra/driver/login/confirm")
    fun loginConfirmation(@Body requestBody: FormBody): Call<String>

    @POST("/api/mitra/driver/register")
    fun register(@Body requestBody: FormBody): Call<String>

    @POST("/api/mitra/driver/resend-code")
    fun resendSmsCode(@Body smsBody: FormBody): Call<String>

    @POST("/api/driver/profile/subscribefcm")
    fun refreshToken(@Body tokenBody: FormBody): Call<String>

    @POST("/api/driver/location/heatmap/user")
    fun getHeatMapData(@Body tokenBody: FormBody): Call<String>


    /**
     * jenisApk is URL-encoded before it goes into the path, so spaces or slashes are escaped
     * rather than splitting it.
     */
    @GET("/api/app/update/last/android/{jenisApk}")
    fun checkUpdate(@Path ("jenisApk") jenisApk : String): Call<String>

    @GET("/api/mitra/driver/status/{id}")
    fun getStatusActive(@Path("id") tid: String): Call<String>

    /**
     * Retrofit matches the body and the {id} segment by annotation, not by position, so the order
     * of the parameters does not matter.
     */
    @PUT("/api/mitra/driver/status/update/{id}")
    fun updateStatusActive(@Body updateStatus: FormBody, @Path("id") tid: String): Call<String>

    @GET("/api/mitra/driver/tunai/{id}")
    fun getUangTunai(@Path("id") idDriver: String): Call<String>

    @PUT("/api/mitra/driver/tunai/update/{id}")
    fun updateUangTunai(@Body updateSaldo : FormBody, @Path("id") id: String): Call<String>

    @POST("/api/driver/location")
    fun updateLocation(@Body requestBody: FormBody?): Call<String>

    @GET("/api/general/reasoncancel/driver/{serviceName}/order")
    fun getListReason(@Path("serviceName") serviceName: String): Call<String>

    /**
     * startDate and endDate each fill their own segment exactly as the caller formats them, and no
     * date format is checked here.
     */
    @GET("/api/mitradriver/performa/{id}/{startDate}/{endDate}")
    fun getPerforma(@Path("id") id: String,
                    @Path("startDate") startDate: String,
                    @Path("endDate") endDate: String): Call<String>

    @GET("/api/mitradriver/point/{idDriver}/{startDate}/{endDate}")
    fun getPoint(@Path("idDriver") idDriver: String,
                 @Path("startDate") startDate: String,
                 @Path("endDate") endDate: String): Call<String>

    @GET("/api/general/check/location/driver/{latitude}/{longitude}")
    fun getCheckFoto(@Path("latitude") latitude: String, @Path("longitude") longitude: String): Call<String>

    @GET("/api/mitradriver/performa/countrating/{id}")
    fun getCountRating(@Path("id") idUser: String): Call<String>

    /**
     * Here page is a String, unlike the Int pages elsewhere, so the caller formats it: "2" ends
     * the URL with /2.
     */
    @GET("/api/mitradriver/performa/listrating/{id}/{page}")
    fun getListRating(@Path("id") idUser: String,
                      @Path("page") page: String): Call<String>

    @GET("/api/defood/transaksi/mitra/detail/{id}")
    fun getDetailMitra(@Path("id") id: String): Call<String>

    @GET("/api/defood/transaksi/user/detail/{id}")
    fun getDefoodUserDetailTransaksi(@Path("id") id: String): Call<String>

    @GET("/api/defood/transaksi/detail/{id}")
    fun getDefoodDetailTransaksi(@Path("id") id: String): Call<String>

    @GET("/api/defood/transaksi/keranjang/{id}")
    fun getDefoodDetailBelanjaan(@Path("id") id: String): Call<String>

    @POST("/api/defood/transaksi/konfirmasi/harga")
    fun defoodKonfirmasiHarga(@Body request: FormBody): Call<String>

    /**
     * Each named RequestBody part becomes a form-data field of that name. The unnamed image part
     * must carry its own Content-Disposition, which MultipartBody.Part.createFormData supplies.
     */
    @Multipart
    @POST("/api/defood/transaksi/nota")
    fun defoodUploadNota(@Part("idTransaksi") idTransaksi : RequestBody,
                         @Part image: MultipartBody.Part,
                         @Part("latitude") latitude : RequestBody,
                         @Part("longitude") longitude : RequestBody) : Call<String>

    @POST("/api/defood/transaksi/order/selesai")
    fun defoodOrderSelesai(@Body request: FormBody): Call<String>

    @POST("/api/defood/transaksi/driver/cancel")
    fun defoodCancelOrder(@Body request: FormBody): Call<String>

    @POST("/api/defood/transaksi/accept")
    fun acceptDefoodOrder(@Body request: FormBody): Call<String>

    @POST("/api/defood/transaksi/reject")
    fun rejectDefoodOrder(@Body request: FormBody): Call<String>

    @POST("/api/defood/transaksi/reject/timeout")
    fun rejectDefoodTimoutOrder(@Body request: FormBody): Call<String>

    /**
     * Takes a generic RequestBody, so the caller chooses multipart or form encoding for profile
     * edits.
     */
    @POST("/api/driver/update/profile/{id}")
    fun editProfile(@Path("id") id: String,
                    @Body requestBody: RequestBody): Call<String>

    @POST("/api/general/transaction/check")
    fun checkTransaction(@Body request: FormBody) : Call<String>

    @POST("/api/general/transaction/progress")
    fun requestHistoryOnProgress(@Body request: FormBody) : Call<String>

    /**
     * Filter fields travel in the form body, while the page number goes in the URL.
     */
    @POST("/api/defood/transaksi/driver/orderfinsih/{page}")
    fun defoodListOrderFinish(@Body request: FormBody, @Path("page") page: String) : Call<String>


    @GET("/api/desaldo/topup/driver/detail/{idTopup}")
    fun getDetailTopUp(@Path("idTopup") idTopup: String): Call<String>

    @GET("/api/desaldo/transaksi/{jenisTransaksi}/{jenisMember}/{idMember}/{page}")
    fun getDeSaldoTransaksi(@Path("jenisTransaksi") jenisTransaksi: String,
                            @Path("jenisMember") jenisMember: String,
                            @Path("idMember") idMember: String,
                            @Path("page") page: Int): Call<String>

    @GET("/api/desaldo/saldo/driver/{idUser}")
    fun checkSaldo(@Path("idUser") idUser: String): Call<String>

    @GET("/api/desaldo/topup/driver/onprogress/{idUser}")
    fun getTopUpProses(@Path ("idUser") idUser: String): Call<String>

    /**
     * This is the only path here outside /api, so it resolves to /general/desaldo/topupsettings on
     * the base URL's host.
     */
    @GET("/general/desaldo/topupsettings")
    fun getBankNominal(): Call<String>


    @POST("/api/desaldo/topup/driver")
    fun createTopUp(@Body request: FormBody): Call<String>

    @POST("/api/desaldo/topup/driver/confirm")
    fun confirmTopUp(@Body request: FormBody): Call<String>

    @POST("/api/desaldo/topup/driver/cancel")
    fun cancelTopUp(@Body request: FormBody): Call<String>

}
