package co.id.evdavel.dedriver

import android.app.Application
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsInflateTest {
    /**
     * Every layout of the app (src/main/res/layout) inflates through its R.layout field in an
     * activity with the app theme, as the screens, fragments, dialogs and adapters inflate them.
     * Each gets a fresh activity, since the map fragment id repeats across layouts.
     */
    @Test
    fun everyAppLayoutInflates() {
        val names = File("src/main/res/layout").list { _, n -> n.endsWith(".xml") }!!.map { it.removeSuffix(".xml") }.sorted()
        assertTrue(names.isNotEmpty())
        for (name in names) {
            val id = try {
                R.layout::class.java.getField(name).getInt(null)
            } catch (e: NoSuchFieldException) {
                fail("R.layout.$name is missing"); return
            }
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            try {
                activity.layoutInflater.inflate(id, FrameLayout(activity), false)
            } catch (e: Exception) {
                throw AssertionError("layout $name does not inflate", e)
            }
        }
    }
}
