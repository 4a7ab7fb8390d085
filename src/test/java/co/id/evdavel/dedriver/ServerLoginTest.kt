package co.id.evdavel.dedriver

import android.app.Application
import co.id.evdavel.dedriver.Modules.Login.LoginInteractor
import co.id.evdavel.dedriver.Modules.VerifikasiAkun.VerifikasiInteractor
import co.id.evdavel.dedriver.Supports.Api.MainApi
import co.id.evdavel.dedriver.Supports.AppApiClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The app's login interactors against the stand-in server (stubs/server), reached through dedriver.api.url. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerLoginTest {
    private lateinit var server: StubServer
    private lateinit var api: MainApi

    @Before
    fun start() {
        server = StubServer.start()
        System.setProperty("dedriver.api.url", server.apiUrl())
        useSetting()
        stub("/stub/driver", "name=Budi&phone=081234567890&email=budi@example.com")
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("dedriver.api.url")
        useSetting()
    }

    /** AppApiClient is built once per sandbox, maybe by an earlier test: build it again from the setting. */
    private fun useSetting() {
        AppApiClient.client = AppApiClient.client.newBuilder().baseUrl(AppApiClient.getURL()).build()
        api = AppApiClient.MainClient()
    }

    private fun stub(path: String, form: String? = null): JSONObject {
        val request = Request.Builder().url(server.apiUrl() + path)
        if (form != null) request.post(form.toRequestBody("application/x-www-form-urlencoded".toMediaType()))
        return JSONObject(OkHttpClient().newCall(request.build()).execute().body!!.string())
    }

    @Test
    fun theSmsCodeOfALoginOpensASession() {
        val login = LoginInteractor(api).login("budi@example.com")
        assertTrue(login.second, login.first)
        val phone = JSONObject(login.second).getJSONObject("data").getString("phone")
        val code = stub("/stub/sms?phone=$phone").getJSONObject("data").getString("code")
        val verifikasi = VerifikasiInteractor(api)

        val wrong = String.format("%04d", (code.toInt() + 1) % 10000)
        assertEquals(Pair(false, "Kode OTP salah"), verifikasi.loginVerifikasi(phone, wrong, "fcm-1"))

        val confirm = verifikasi.loginVerifikasi(phone, code, "fcm-1")
        assertTrue(confirm.second, confirm.first)
        val data = JSONObject(confirm.second).getJSONObject("data")
        val driver = server.store.drivers[data.getString("_id")]!!
        assertEquals(driver.token, data.getString("token"))
        assertEquals("fcm-1", driver.fcmId)
        assertEquals("B 1234 XYZ", data.getJSONArray("identitas_kendaraan").getJSONObject(0).getString("no_polisi"))
        // the code is used up
        assertFalse(verifikasi.loginVerifikasi(phone, code, "fcm-1").first)
    }

    @Test
    fun anUnknownNumberGetsTheServersMessage() {
        assertEquals(Pair(false, "Nomor telepon atau email belum terdaftar sebagai driver"), LoginInteractor(api).login("089900000000"))
    }
}
