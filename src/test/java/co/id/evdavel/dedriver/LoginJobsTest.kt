/*
 * Drives the start screen, the update page and the sign-in flow with its SMS code through
 * Robolectric, against the server that stub talks to, and checks which screen each step asks for
 * next. Each test builds activities directly and reads the next Intent the application queued, so
 * a screen is only checked after started() has taken the request the step before it left.
 * SessionData carries the state between steps: signIn and the code screen fill it, and Root reads
 * its status and check time to choose where to go. The before hook gets WorkManager, Firebase and
 * Retrofit's callbacks ready before any screen is built.
 */
package co.id.evdavel.dedriver

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.ERROR_MESSAGE
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.Activities.Login.LoginActivity
import co.id.evdavel.dedriver.Views.Activities.Login.VerifikasiActivity
import co.id.evdavel.dedriver.Views.Activities.Update.UpdateActivity
import co.id.evdavel.dedriver.Views.Root
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The start (Root), the update page, login with its OTP code, the register link and the session's life. */
@Config(shadows = [ShadowOneSignal::class, ShadowFirebaseInstanceId::class])
class LoginJobsTest : AppTest() {
    /**
     * Runs before every test, ahead of any activity, so the screens built later find WorkManager,
     * Firebase and Retrofit's main-thread callbacks already set up for the app.
     */
    @Before
    fun hosts() {
        workManager(app)
        startFirebase(app)
        retrofitOnMainThread()
    }

    /** Runs the app until it asks for another screen, and returns that request. */
    private fun started(): Intent? {
        // peekNextStartedActivity leaves the queue as it is, so the wait can keep polling it. The
        // read that follows removes the request, so each call returns a new one and a later call
        // never sees this one again.
        settle(until = { shadowOf(app).peekNextStartedActivity() != null })
        return shadowOf(app).nextStartedActivity
    }

    /**
     * A new Root on each call. setup() takes it through create, start and resume, and the tests
     * then read the screen it asked for through started().
     */
    private fun root() = Robolectric.buildActivity(Root::class.java).setup().get()

    /**
     * Text of a Material snackbar attached to the activity's window, or null while none is shown.
     * The tests use that null as their wait condition.
     */
    private fun snackbar(activity: Activity) =
            activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * Types the entry and taps the sign-in button, then returns at once. The reply comes later, so
     * callers wait for its effect themselves.
     */
    private fun login(text: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.username).setText(text)
        login.findViewById<View>(R.id.masuk).performClick()
        return login
    }

    /**
     * Reaches the code screen the way a real sign-in does: stub registers a driver with that phone
     * number, login asks for it, and VerifikasiActivity is built from the Intent LoginActivity
     * started, extras included.
     */
    private fun verifikasi(): VerifikasiActivity {
        stub("/stub/driver", "name" to "Budi", "phone" to "081234567890")
        login("081234567890")
        return Robolectric.buildActivity(VerifikasiActivity::class.java, started()).setup().get()
    }

    /**
     * Asks the server for the code it holds for that number, so a test can type what the driver
     * would receive by SMS.
     */
    private fun sentCode() = stub("/stub/sms?phone=081234567890").getJSONObject("data").getString("code")

    /**
     * The route depends only on the stored session. An empty one sends the start screen to login,
     * and after signIn the same start goes home.
     */
    @Test
    fun aFreshInstallOpensLoginAndASignedInDriverGoesHome() {
        root()
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)

        signIn()
        root()
        assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)
    }

    /**
     * The stored time marks the last session check. At 7 days 23 hours old the start still goes
     * home and resets the time to now. At 8 days 1 hour old it goes to login, sets the status to
     * "none" and empties the user id. The cut-off therefore lies between those two ages.
     */
    @Test
    fun aSessionExpiresAfterSevenDaysWithoutACheck() {
        signIn()
        val session = SessionData(app)
        // commit() writes at once, unlike apply(), so the Root built next already reads the
        // back-dated time.
        session.editor.putLong("time", System.currentTimeMillis() - Duration.ofDays(7).plusHours(23).toMillis()).commit()
        root()
        assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)
        // the check counts again from now
        assertTrue(System.currentTimeMillis() - session.session.getLong("time", 0) < 60000)

        session.editor.putLong("time", System.currentTimeMillis() - Duration.ofDays(8).plusHours(1).toMillis()).commit()
        root()
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)
        assertEquals("none", session.getStatus())
        assertEquals("", session.getIdUser())
    }

    /**
     * A versionCode one above the build's counts as a newer release. jenisUpdate "false" marks it
     * optional, and the update page receives both the url and that flag as extras.
     */
    @Test
    fun aNewerReleaseOpensTheUpdatePageUnlessAnOptionalOneWasSkipped() {
        stub("/stub/release", "versionNumber" to "0.2.3", "versionCode" to BuildConfig.VERSION_CODE + 1,
                "url" to "http://store.example/dedriver", "jenisUpdate" to "false")
        root()
        val update = started()!!
        assertEquals(UpdateActivity::class.java.name, update.component!!.className)
        assertEquals("http://store.example/dedriver", update.getStringExtra("url"))
        assertFalse(update.getBooleanExtra("jenisUpdate", true))

        // the driver skips it: from then on the start goes on to login
        val page = Robolectric.buildActivity(UpdateActivity::class.java, update).setup().get()
        page.findViewById<View>(R.id.button_skip).performClick()
        // Moves the main looper's clock two seconds ahead, so any delayed step of the skip runs
        // before the next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)
        // The skip is remembered, so a later start with the same release goes straight to login.
        root()
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)

        // a mandatory one is shown all the same, with no way past it but the store
        stub("/stub/release", "versionNumber" to "0.2.4", "versionCode" to BuildConfig.VERSION_CODE + 2,
                "url" to "http://store.example/dedriver2", "jenisUpdate" to "true")
        // A release two codes above the build and marked mandatory opens the page even though an
        // earlier one was skipped. On that page the skip button is GONE and the update button
        // opens the release url with ACTION_VIEW.
        root()
        val forced = Robolectric.buildActivity(UpdateActivity::class.java, started()).setup().get()
        assertEquals(View.GONE, forced.findViewById<View>(R.id.button_skip).visibility)
        forced.findViewById<View>(R.id.button_update).performClick()
        val store = started()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("http://store.example/dedriver2", store.dataString)
    }

    /**
     * An entry in the +62 form reaches the code screen with the number rewritten to its local form
     * starting with 0 and tipe "login". Exactly one SMS is stored under that local number.
     */
    @Test
    fun aPhoneNumberWithTheCountryCodeGetsTheCode() {
        stub("/stub/driver", "name" to "Budi", "phone" to "081234567890")
        login("+6281234567890")
        val verifikasi = started()!!
        assertEquals(VerifikasiActivity::class.java.name, verifikasi.component!!.className)
        assertEquals("081234567890", verifikasi.getStringExtra("nomer"))
        assertEquals("login", verifikasi.getStringExtra("tipe"))
        assertEquals(1, server.store.sms["081234567890"]!!.size)
    }

    /**
     * With fewer than three characters the button stays disabled. The spaced entry gets past that
     * length check, but the lookup finds no driver, so the error shows and no screen starts.
     */
    @Test
    fun anUnknownOrTooShortEntryStaysOnLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val username = login.findViewById<EditText>(R.id.username)
        val masuk = login.findViewById<View>(R.id.masuk)
        val error = login.findViewById<View>(R.id.text_message_error_username)
        username.setText("12")
        assertFalse(masuk.isEnabled)

        // three characters with spaces pass the button; the trimmed "1" is asked for as "01"
        username.setText("  1")
        masuk.performClick()
        // The lookup replies asynchronously, so the test waits for the error first. Checking for
        // no started screen any earlier could pass before the reply arrived.
        settle(until = { error.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, error.visibility)
        assertNull(shadowOf(app).nextStartedActivity)

        // Editing the field again hides the error as INVISIBLE, which keeps its layout space,
        // unlike GONE.
        username.setText("081")
        assertEquals(View.INVISIBLE, error.visibility)
    }

    /**
     * The help link sends the registration page to a browser as an ACTION_VIEW of its url.
     */
    @Test
    fun theRegisterLinkOpensTheRegistrationPage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.help).performClick()
        val page = started()!!
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("http://courier.example/Registrasi/driver", page.dataString)
    }

    /**
     * Typing the whole code is enough, with no button press. The screen starts Root, fills the
     * session with status "true" and the driver record's name and plate, stores the driver's
     * token, sends the FCM token from ShadowFirebaseInstanceId to the server and finishes itself.
     */
    @Test
    fun theSmsCodeSignsTheDriverIn() {
        val screen = verifikasi()
        screen.findViewById<EditText>(R.id.code_view).setText(sentCode())
        assertEquals(Root::class.java.name, started()!!.component!!.className)
        val session = SessionData(app)
        assertEquals("true", session.getStatus())
        assertEquals("Budi", session.getSessionObject().nama)
        assertEquals("B 1234 XYZ", session.getSessionObject().nopol)
        val driver = server.store.drivers.values.single()
        assertEquals(driver.token, session.getToken())
        assertEquals(ShadowFirebaseInstanceId.FCM_TOKEN, driver.fcmId)
        assertTrue(screen.isFinishing)
    }

    /**
     * With no FCM token available, even the right code signs nobody in: the screen shows
     * ERROR_MESSAGE in a snackbar and the status stays "none". The flag is static on the shadow,
     * so the finally block resets it for the tests that run after.
     */
    @Test
    fun withoutAnFcmTokenTheCodeSignsNobodyIn() {
        val screen = verifikasi()
        ShadowFirebaseInstanceId.unavailable = true
        try {
            screen.findViewById<EditText>(R.id.code_view).setText(sentCode())
            settle(until = { snackbar(screen) != null })
            assertEquals(ERROR_MESSAGE, snackbar(screen))
            assertEquals("none", SessionData(app).getStatus())
        } finally {
            ShadowFirebaseInstanceId.unavailable = false
        }
    }

    @Test
    fun aWrongCodeStaysAndAResentCodeRestartsTheCountdown() {
        val screen = verifikasi()
        val code = sentCode()
        // Builds a code that always differs from the one sent: add one, wrap with % 10000 and pad
        // to four digits. For example, "0420" becomes "0421" and "9999" becomes "0000".
        screen.findViewById<EditText>(R.id.code_view).setText(String.format("%04d", (code.toInt() + 1) % 10000))
        settle(until = { snackbar(screen) != null })
        assertEquals("Pastikan kode verifikasi yang anda masukkan benar", snackbar(screen))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("none", SessionData(app).getStatus())

        // After 61 seconds of main-looper time the countdown has run out and the resend link
        // shows. Tapping it hides the link, brings the timer back and records a second SMS for the
        // same number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val resend = screen.findViewById<View>(R.id.resend)
        assertEquals(View.VISIBLE, resend.visibility)
        resend.performClick()
        settle(until = { resend.visibility == View.INVISIBLE })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.time).visibility)
        assertEquals(2, server.store.sms["081234567890"]!!.size)
    }
}
