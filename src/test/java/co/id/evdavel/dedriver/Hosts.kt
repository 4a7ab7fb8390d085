/*
 * What Robolectric, as the host, does not give the app by itself; for the tests and the start only.
 * - The two push hosts, which are not here. VerifikasiPresenter asks OneSignal for the device's ids and Firebase for
 *   its FCM token before it confirms a login code; both come from servers (OneSignal's, Google's instance-ID service
 *   through Google Play services) that Robolectric does not have. The two shadows answer in their place; a class
 *   uses them with @Config(shadows = [ShadowOneSignal::class, ShadowFirebaseInstanceId::class]).
 * - WorkManager, which the work library's own manifest entry (WorkManagerInitializer) starts once per process on a
 *   phone; Robolectric makes a new Application for each test in one process, so each gets its own.
 * - Retrofit's replies on the main thread, and the binder of a bound service.
 */
package co.id.evdavel.dedriver

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import co.id.evdavel.dedriver.Supports.AppApiClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.provider.FirebaseInitProvider
import com.onesignal.OneSignal
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException

/** The FCM token, given at once, as Google's instance-ID service would give it, or refused on a phone without it. */
@Implements(FirebaseInstanceId::class)
class ShadowFirebaseInstanceId {
    @Implementation
    fun getInstanceId(): Task<InstanceIdResult> = if (unavailable) Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))
    else Tasks.forResult(object : InstanceIdResult {
        override fun getId() = "stand-in-instance"
        override fun getToken() = FCM_TOKEN
    })

    companion object {
        const val FCM_TOKEN = "stand-in-fcm-token"
        var unavailable = false
    }
}

/** The device's OneSignal ids, given once OneSignal's server has registered it: here at once, on the main thread. */
@Implements(OneSignal::class)
class ShadowOneSignal {
    companion object {
        @JvmStatic
        @Implementation
        fun idsAvailable(handler: OneSignal.IdsAvailableHandler) {
            Handler(Looper.getMainLooper()).post { handler.idsAvailable("stand-in-player", ShadowFirebaseInstanceId.FCM_TOKEN) }
        }
    }
}

/** Firebase starts from its manifest entry, FirebaseInitProvider: Robolectric starts no content provider by itself. */
fun startFirebase(context: Context) {
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, context.packageName + ".firebaseinitprovider")
}

/** A WorkManager for this Application, with its work run at once and its database in memory. */
fun workManager(context: Context) {
    val configuration = Configuration.Builder().setExecutor { it.run() }.build()
    WorkManagerImpl.setDelegate(WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
}

/** On Android (Dalvik) Retrofit hands replies to the main thread; on the JVM it would call back on OkHttp's threads. */
fun retrofitOnMainThread() {
    AppApiClient.client = AppApiClient.client.newBuilder().callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build()
}

/** Android creates a bound service and hands its binder to the caller; Robolectric hands on the binder it is given. */
fun bindable(context: Context, service: Class<out Service>) {
    shadowOf(context as Application).setComponentNameAndServiceForBindService(ComponentName(context, service),
            Robolectric.buildService(service).create().get().onBind(Intent()))
}
