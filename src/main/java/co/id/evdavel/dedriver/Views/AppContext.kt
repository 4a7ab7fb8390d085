/*
 * Application subclass whose onCreate publishes itself and its application context through the
 * companion, starts ActivityLifeCycle tracking and configures OneSignal push. The remaining
 * methods only forward connection listening and socket start and stop to their singletons.
 */
package co.id.evdavel.dedriver.Views

import android.app.Application
import android.content.Context

import co.id.evdavel.dedriver.Services.ConnectionReceiver
import co.id.evdavel.dedriver.Services.Socketioservice.AppSocketListener
import co.id.evdavel.dedriver.Supports.Utils.ActivityLifeCycle

import com.onesignal.OneSignal

class AppContext : Application() {
    companion object {
        var appContext: Context? = null
            private set
        /**
         * Reading this before onCreate has assigned it throws
         * UninitializedPropertyAccessException; its getter is synchronized.
         */
        @get:Synchronized lateinit var instance: AppContext
        var isShouldViewNotification: Boolean = false
        /** Function forms of the properties above, as Kotlin callers call them. */
        @JvmName("appContextValue") fun getAppContext(): Context? = appContext
        /**
         * The JvmName values keep these functions from clashing at JVM level with the property
         * accessors getAppContext and setShouldViewNotification.
         */
        @JvmName("shouldViewNotification") fun setShouldViewNotification(value: Boolean) { isShouldViewNotification = value }
    }
    
    override fun onCreate() {
        super.onCreate()

        instance = this
        appContext = applicationContext
        ActivityLifeCycle.init(this)

        // Logs every level to logcat and shows nothing on screen.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        // Notifications that arrive while the app is in focus are not displayed by OneSignal.
        OneSignal.startInit(this)
                .autoPromptLocation(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init()

    }
    
    fun setConnectionListener(listener: ConnectionReceiver.ConnectionReceiveListener) {
        ConnectionReceiver.setConnectionReceiveListener(listener)
    }
    
    fun initializeSocket() {
        AppSocketListener.instance.initialize()
    }
    
    fun destroySocketListener() {
        AppSocketListener.instance.destroy()
    }

    override fun onTerminate() {
        super.onTerminate()
    }
}
