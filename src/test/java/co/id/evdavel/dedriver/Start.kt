package co.id.evdavel.dedriver

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import co.id.evdavel.dedriver.Services.locationupdate.LocationUpdatesService
import co.id.evdavel.dedriver.Views.Root
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The start: the host's part of running the app, with Robolectric as the Android host and the stand-in server
 * (stubs/server) as its server. Robolectric creates the Application (AppContext); this starts the server on
 * loopback, points the app at it, launches Root as the launcher does, opens each screen that the app asks for and
 * prints what the driver sees. With -Dphone=NUMBER it logs that driver in as a driver would (the company has
 * registered the number on the server), typing the code of the SMS the server sent, or -Dotp=CODE instead.
 * The last screen is saved to target/start.png. Not a test (surefire's default includes skip it); run it with
 *   mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dphone=081234567890
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowOneSignal::class, ShadowFirebaseInstanceId::class], qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        val server = StubServer.start()
        System.setProperty("dedriver.api.url", server.apiUrl())
        System.setProperty("dedriver.socket.url", server.socketUrl())
        val phone = System.getProperty("phone")
        if (phone != null) call(server.apiUrl() + "/stub/driver", "name" to "Budi Santoso", "phone" to phone)
        workManager(app)
        startFirebase(app)
        retrofitOnMainThread()
        bindable(app, LocationUpdatesService::class.java)

        try {
            screenshot(run(server, phone))
        } finally {
            server.stop()
        }
    }

    /** What the driver does: opens the app and, given a phone number, logs in and looks at the three tabs. */
    private fun run(server: StubServer, phone: String?): Activity {
        var screen = show(Robolectric.buildActivity(Root::class.java,
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get())
        screen = next(screen)
        if (phone == null) return screen
        println("> types $phone and taps Masuk")
        screen.findViewById<EditText>(R.id.username).setText(phone)
        screen.findViewById<View>(R.id.masuk).performClick()
        screen = next(screen)
        val sms = call(server.apiUrl() + "/stub/sms?phone=" + screen.intent.getStringExtra("nomer")).getJSONObject("data")
        val code = System.getProperty("otp") ?: sms.getString("code")
        println("> the SMS: " + sms.getString("text") + "\n> types $code")
        screen.findViewById<EditText>(R.id.code_view).setText(code)
        screen = next(screen)
        // a wrong code: the same screen, now with the app's message
        if (screen !is Root) return screen
        screen = next(screen)
        val tabs = screen.findViewById<AHBottomNavigation>(R.id.tab)
        for (i in 1 until tabs.itemsCount) {
            println("> taps " + tabs.getItem(i).getTitle(screen))
            tabs.getViewAtPosition(i).performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            show(screen)
        }
        return screen
    }

    /** Runs the app until it opens another screen, then opens it; or until the screen shows something new. */
    private fun next(screen: Activity): Activity {
        val before = texts(screen)
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val intent = shadowOf(app).nextStartedActivity
            if (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                return show(Robolectric.buildActivity(type, intent).setup().get())
            }
            Thread.sleep(50)
            if (texts(screen) != before && !loading()) return show(screen)
        }
        show(screen)
        throw AssertionError("no screen opened after " + screen.javaClass.simpleName)
    }

    private fun loading() = ShadowDialog.getLatestDialog().let { it is ProgressDialog && it.isShowing }

    /** Draws the screen, as the phone draws a frame (which also moves a scrolling pager on), and prints it. */
    private fun show(screen: Activity): Activity {
        ShadowLooper.idleMainLooper()
        frame(screen)
        println("\n== " + screen.javaClass.simpleName)
        println("   " + texts(screen).joinToString(" | "))
        return screen
    }

    /** The texts the driver sees: shown, on the screen, not empty. */
    private fun texts(screen: Activity): List<String> {
        val found = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
            if (view is TextView && view.text.isNotBlank()) found.add(if (view is EditText) "[${view.text}]" else view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(screen.window.decorView)
        return found
    }

    private fun frame(screen: Activity): Bitmap {
        val view = screen.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    private fun screenshot(screen: Activity) {
        val file = File("target/start.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { frame(screen).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("\nscreenshot: " + file.absolutePath)
    }

    private fun call(url: String, vararg form: Pair<String, String>): JSONObject {
        val request = Request.Builder().url(url)
        if (form.isNotEmpty()) request.post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build())
        return JSONObject(OkHttpClient().newCall(request.build()).execute().body!!.string())
    }
}
