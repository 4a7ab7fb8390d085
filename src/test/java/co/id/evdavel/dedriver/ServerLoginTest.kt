/*
 * Drives the login interactors against the stub server: it seeds a driver, logs in by email to
 * learn the stored phone, then reads the SMS code the server issued for that phone. Login then
 * checks that a wrong code is refused, that the right code returns the token the server's store
 * holds and records the FCM id, and that a used code fails. A separate test checks that an
 * unregistered number gets back the server's own message.
 */
package co.id.evdavel.dedriver

import co.id.evdavel.dedriver.Modules.Login.LoginInteractor
import co.id.evdavel.dedriver.Modules.VerifikasiAkun.VerifikasiInteractor
import co.id.evdavel.dedriver.Supports.AppApiClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's login interactors against the stand-in server (stubs/server), reached through dedriver.api.url. */
class ServerLoginTest : AppTest() {
    @Test
    fun theSmsCodeOfALoginOpensASession() {
        stub("/stub/driver", "name" to "Budi", "phone" to "081234567890", "email" to "budi@example.com")
        val api = AppApiClient.MainClient()
        val login = LoginInteractor(api).login("budi@example.com")
        // The response body is the assertion message, so a failure shows what the server answered.
        assertTrue(login.second, login.first)
        val phone = JSONObject(login.second).getJSONObject("data").getString("phone")
        val code = stub("/stub/sms?phone=$phone").getJSONObject("data").getString("code")
        val verifikasi = VerifikasiInteractor(api)

        // Adding one modulo 10000 keeps four digits and always differs from the code: "0042" gives
        // "0043", "9999" wraps to "0000".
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
        assertEquals(Pair(false, "Nomor telepon atau email belum terdaftar sebagai driver"),
                LoginInteractor(AppApiClient.MainClient()).login("089900000000"))
    }
}
