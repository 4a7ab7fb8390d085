/*
 * A single process-wide counter, registered once through init. onActivityStarted raises it,
 * onActivityStopped lowers it and isForeground reads it. init must run before get can return a
 * tracker that sees any activity.
 */
package co.id.evdavel.dedriver.Supports.Utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells whether any of the app's activities is on screen (between onStart and onStop).
 */
class ActivityLifeCycle private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        private var instance: ActivityLifeCycle? = null

        @JvmStatic
        fun init(application: Application): ActivityLifeCycle {
            // A repeated init returns the first tracker without registering it again, which would
            // otherwise count every start twice.
            if (instance == null) {
                instance = ActivityLifeCycle()
                application.registerActivityLifecycleCallbacks(instance)
            }
            return instance!!
        }

        /**
         * The tracker registered by init; before init, one that counts no activity.
         */
        @JvmStatic
        fun get(): ActivityLifeCycle = instance ?: ActivityLifeCycle()
    }

    private var started = 0

    val isForeground: Boolean
        get() = started > 0

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        // The floor at zero keeps the count from going negative when a stop arrives for an
        // activity that started before init.
        if (started > 0) started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
