/*
 * Keeps a floating icon over other apps while clients are bound, and becomes a foreground service
 * with a silent ongoing notification once the last client unbinds. Binding or rebinding stores the
 * incoming intent, rebuilds the floating view from it and leaves the foreground state. Unbinding
 * enters the foreground state unless a configuration change was flagged first.
 * onConfigurationChanged sets mChangingConfiguration and the bind callbacks clear it. Tapping the
 * icon opens Root, and when the floating view library reports the view finished, the service
 * removes it and stops itself.
 */
package co.id.evdavel.dedriver.Services

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Binder
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.core.app.NotificationCompat

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.ID_NOTIF_STATUS_DRIVER
import co.id.evdavel.dedriver.Supports.Debug
import co.id.evdavel.dedriver.Views.AppContext
import co.id.evdavel.dedriver.Views.Root

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager

class FloatingWidgetService : Service(), FloatingViewListener {
    val TAG = FloatingWidgetService::class.java.simpleName
    /**
     * Set by onConfigurationChanged and cleared on each bind or rebind. While it is true, onUnbind
     * skips the foreground notification, so an unbind that follows a configuration change leaves
     * the service in the background.
     */
    private var mChangingConfiguration: Boolean = false
    private var mNotificationManager: NotificationManager? = null
    /**
     * Null whenever no floating view is shown. requestShowFloating replaces it, and
     * destroyFloatingView removes its views and resets it.
     */
    private var mFloatingViewManager: FloatingViewManager? = null
    private val mBinder: IBinder = LocalBinder()
    val CHANNEL_ID = "M_CH_ID"
    private val NOTIFICATION_ID = ID_NOTIF_STATUS_DRIVER
    /**
     * Bound to the looper of a HandlerThread named after TAG, which onCreate starts.
     */
    private var mServiceHandler: Handler? = null
    /**
     * Holds the last intent passed to any bind, rebind, unbind or start callback.
     * requestShowFloating reads the cutout safe area from it, so it must be set before that call.
     */
    private var intentFloating : Intent? = null

    companion object {
        /**
         * Key of the Rect extra that the floating view manager uses as its safe inset area around
         * a display cutout.
         */
        val EXTRA_CUTOUT_SAFE_AREA = "cutout_safe_area"
    }

    /**
     * Clears any current floating views, then builds a new manager with the inflated icon placed
     * halfway down the screen, e.g. y = 1200 on a 2400-pixel-high display. It then starts this
     * service by intent, so the service keeps running after clients unbind. A SecurityException
     * raised anywhere in these steps is only logged.
     */
    fun requestShowFloating(){
        try {
            // Removes the old views first so that a repeated call does not leave two icons on
            // screen.
            if (mFloatingViewManager != null) {
                mFloatingViewManager!!.removeAllViewToWindow()
            }

            val metrics = DisplayMetrics()
            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.getDefaultDisplay().getMetrics(metrics)

            val inflater = LayoutInflater.from(this)
            val iconView = inflater.inflate(R.layout.float_wiget, null, false) as RelativeLayout
            iconView.setOnClickListener {
                val intent = Intent(this@FloatingWidgetService, Root::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // required when starting from a Service
                startActivity(intent)
            }

            val screenHeight = metrics.heightPixels
            val options = FloatingViewManager.Options()
            options.floatingViewY = screenHeight / 2

            mFloatingViewManager = FloatingViewManager(this, this)
            mFloatingViewManager!!.setFixedTrashIconImage(R.drawable.ic_clear_white)
            mFloatingViewManager!!.setActionTrashIconImage(R.drawable.circle_grey_transparent)

            // Reads the Rect that the binding or starting component put under
            // EXTRA_CUTOUT_SAFE_AREA.
            val safeInsetRect = intentFloating?.getParcelableExtra<Rect>(EXTRA_CUTOUT_SAFE_AREA) as Rect

            mFloatingViewManager!!.setSafeInsetRect(safeInsetRect)

            mFloatingViewManager!!.addViewToWindow(iconView, options)
            Debug.log(TAG,"Requesting show floating")
            startService(Intent(applicationContext, FloatingWidgetService::class.java))
        }catch (e : SecurityException){
            Debug.log(TAG,"Null exeption. ${e}")
        }
    }

    /**
     * Removes the floating views and asks the service to stop. A service that still has bound
     * clients stays alive until they unbind.
     */
    fun removeFloating(){
        destroyFloatingView()
        stopSelf()
    }

    /**
     * Shows the floating icon and leaves the foreground state while a client is bound. Returns the
     * local binder so that callers in the same process can reach the service through getService().
     */
    override fun onBind(intent: Intent?): IBinder? {
        Debug.log(TAG, "i onBind()")
        intentFloating = intent

        requestShowFloating()

        stopForeground(true)
        mChangingConfiguration = false
        return mBinder
    }

    /**
     * Runs for a new bind after onUnbind returned true, and repeats the onBind steps so that the
     * icon and background state match a fresh bind.
     */
    override fun onRebind(intent: Intent?) {
        Debug.log(TAG, "i onRebind()")
        intentFloating = intent
        requestShowFloating()
        stopForeground(true)
        mChangingConfiguration = false
        super.onRebind(intent)
    }

    /**
     * Runs when the last client unbinds. Returning true makes a later bind arrive through onRebind
     * instead of onBind.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Debug.log(TAG, "Last client unbound from service")
         intentFloating = intent
        if (!mChangingConfiguration) {
            Debug.log(TAG, "Starting foreground service")
            startForeground(NOTIFICATION_ID, createNotification(this))
        }
        return true
    }

    /**
     * Only records the start intent. START_REDELIVER_INTENT makes the system pass the same intent
     * again if it restarts the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intentFloating = intent
       Debug.log(TAG,"onStartCommand")
        return START_REDELIVER_INTENT

    }

    /**
     * Starts the background handler thread. On API 26 and above it also registers the notification
     * channel under CHANNEL_ID with default importance.
     */
    override fun onCreate() {
        super.onCreate()

        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        mServiceHandler = Handler(handlerThread.looper)
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (SDK_INT >= O) {
            val name = getString(R.string.app_name)
            val mChannel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)
            mNotificationManager?.createNotificationChannel(mChannel)
        }
    }

    /**
     * Flags the change so that an unbind caused by it does not put the service in the foreground.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Debug.log(TAG,"onConfigurationChanged")
        mChangingConfiguration = true
    }

    /**
     * Removes any floating views so the overlay does not outlive the service.
     */
    override fun onDestroy() {
        destroyFloatingView()
        super.onDestroy()
    }


    /**
     * Gives bound clients in the same process a direct reference to this service.
     */
    inner class LocalBinder : Binder() {
        fun getService(): FloatingWidgetService {
            return this@FloatingWidgetService
        }
    }

    /**
     * Floating view library callback for a finished view. It removes the views and stops the
     * service.
     */
    override fun onFinishFloatingView() {
        removeFloating()
        stopSelf()
    }

    /**
     * Only logs whether the touch ended with the view being finished.
     */
    override fun onTouchFinished(isFinishing: Boolean, x: Int, y: Int) {
        if(isFinishing){
            Debug.log(TAG,"Finish Service")
        }else{
            Debug.log(TAG,"Not Finish Service")
        }
    }

    /**
     * Does nothing when no manager exists, so a later onDestroy after removeFloating does not
     * remove the views a second time.
     */
    private fun destroyFloatingView() {
        if (mFloatingViewManager != null) {
            mFloatingViewManager!!.removeAllViewToWindow()
            mFloatingViewManager = null
        }
    }

    /**
     * Builds the silent, ongoing, minimum-priority notification used by startForeground. On API 26
     * and above it first creates the channel again with minimum importance and no sound, through
     * the shared app context.
     */
    @SuppressLint("NewApi")
    private fun createNotification(context: Context): Notification {
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        if (SDK_INT >= O) {
            val mNotificationManager = AppContext.appContext?.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val mChannel= NotificationChannel(CHANNEL_ID, "Default Channel", NotificationManager.IMPORTANCE_MIN)
            mChannel.setSound(null,null)
            mNotificationManager.createNotificationChannel(mChannel)
        }
        builder.setShowWhen(false)
        builder.setOngoing(true)
        builder.setPriority(Notification.PRIORITY_MIN)
        builder.setCategory(Notification.CATEGORY_SERVICE)
        return builder.build()
    }

    /**
     * Walks the services reported by ActivityManager. It returns true for one whose class name
     * equals this object's runtime class name and that is running in the foreground, and false
     * when none matches.
     */
    @Suppress("DEPRECATION")
    fun serviceIsRunningInForeground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (javaClass.name == service.service.className) {
                if (service.foreground) {
                    return true
                }
            }
        }
        return false
    }

}
