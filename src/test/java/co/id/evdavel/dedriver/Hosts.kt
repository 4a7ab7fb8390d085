/*
 * What Robolectric, as the host, does not give the app by itself; for the tests and the start only.
 * - The two push hosts, which are not here. VerifikasiPresenter asks OneSignal for the device's ids and Firebase for
 *   its FCM token before it confirms a login code; both come from servers (OneSignal's, Google's instance-ID service
 *   through Google Play services) that Robolectric does not have.
 * - WorkManager, which the work library's own manifest entry (WorkManagerInitializer) starts once per process on a
 *   phone; Robolectric makes a new Application for each test in one process, so each gets its own.
 */
package co.id.evdavel.dedriver

import android.content.Context
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The FCM token, given at once, as Google's instance-ID service would give it. Use with @Config(shadows = [...]). */
@Implements(FirebaseInstanceId::class)
class ShadowFirebaseInstanceId {
    @Implementation
    fun getInstanceId(): Task<InstanceIdResult> = Tasks.forResult(object : InstanceIdResult {
        override fun getId() = "stand-in-instance"
        override fun getToken() = FCM_TOKEN
    })

    companion object {
        const val FCM_TOKEN = "stand-in-fcm-token"
    }
}

/** OneSignal gives its ids once its server has registered the device: here, as if it had done so on an earlier run. */
fun oneSignalRegistered(context: Context) {
    context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE).edit().putString("GT_PLAYER_ID", "stand-in-player").commit()
}

/** A WorkManager for this Application, with its work run at once and its database in memory. */
fun workManager(context: Context) {
    val configuration = Configuration.Builder().setExecutor { it.run() }.build()
    WorkManagerImpl.setDelegate(WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
}
