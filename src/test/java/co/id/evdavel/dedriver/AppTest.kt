package co.id.evdavel.dedriver

import co.id.evdavel.dedriver.Entities.Model.UserModel
import co.id.evdavel.dedriver.Supports.AppApiClient
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.ActivityLifeCycle
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import stubserver.StubServer
import java.net.URLEncoder

/**
 * Base of the tests that run the app against the stand-in server (stubs/server): a fresh server for each test,
 * the app pointed at it through its settings (dedriver.api.url, dedriver.socket.url), and helpers for the
 * server's /stub/ calls.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer.start()
        System.setProperty("dedriver.api.url", server.apiUrl())
        System.setProperty("dedriver.socket.url", server.socketUrl())
        // AppApiClient is built once per sandbox, maybe by an earlier test whose calls still run: a new client, as the app builds it
        AppApiClient.client = Retrofit.Builder().baseUrl(AppApiClient.getURL()).addConverterFactory(ScalarsConverterFactory.create()).build()
    }

    /** Hands each call the app makes from here on to [interceptor] first, as a network between app and server would. */
    fun interceptCalls(interceptor: Interceptor) {
        AppApiClient.client = AppApiClient.client.newBuilder().client(OkHttpClient.Builder().addInterceptor(interceptor).build()).build()
    }

    /** Robolectric makes a new Application for each test but keeps statics: the activity tracker watches this one, as after a process start. */
    @Before
    fun trackActivities() {
        ActivityLifeCycle::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ActivityLifeCycle.init(app)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** A /stub/ call: GET, or POST with the given form fields. Returns the reply's JSON. */
    fun stub(path: String, vararg form: Pair<String, Any>): JSONObject {
        val request = Request.Builder().url(server.apiUrl() + path)
        if (form.isNotEmpty()) {
            val body = form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
            request.post(body.toRequestBody("application/x-www-form-urlencoded".toMediaType()))
        }
        return JSONObject(OkHttpClient().newCall(request.build()).execute().body!!.string())
    }

    /** A driver on the server, signed in on the phone the way VerifikasiPresenter leaves the session. */
    fun signIn(vararg fields: Pair<String, Any>): JSONObject {
        val driver = stub("/stub/driver", "name" to "Budi", "phone" to "081234567890", *fields).getJSONObject("data")
        SessionData(app).apply {
            createSession(UserModel(driver.getString("id"), driver.getString("name"), driver.getString("phone"),
                    driver.optString("email"), "", "", driver.optString("noPolisi")))
            updateStatus()
        }
        return driver
    }

    /** Lets the app's background calls (coroutines, enqueued Retrofit calls) finish and the main looper run. */
    fun settle(until: () -> Boolean = { false }, millis: Long = 5000) {
        val end = System.currentTimeMillis() + millis
        do {
            ShadowLooper.idleMainLooper()
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }
}
