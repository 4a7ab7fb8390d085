package co.id.evdavel.dedriver

import android.app.Application
import org.robolectric.RuntimeEnvironment
import co.id.evdavel.dedriver.Supports.AppApiClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PipelineTest {
    @Test
    fun appResourcesAndApiClientLoad() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("DeDriver", app.getString(R.string.app_name))
        assertEquals(AppApiClient.getURL() + "/", AppApiClient.MainClient().let { AppApiClient.client.baseUrl().toString() })
    }
}
