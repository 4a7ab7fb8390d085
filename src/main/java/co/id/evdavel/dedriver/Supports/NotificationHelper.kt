/*
 * Builds and posts the app's status-bar notifications through NotificationManager, choosing one of
 * three builder setups by API level: 16 to 25, 26 and up where a channel must exist first, and
 * below 16. showNotifications and showNotificationsStatus post a persistent entry that opens Root
 * and that the user cannot swipe away; they differ only in where the title, text and id come from.
 * showNotificationsFromFirebase posts a tap-to-dismiss alert under the fixed id 1001, and a
 * process keyword picks the screen it opens. Persistent entries stay until removeNotification gets
 * the same id, and every method takes its context from AppContext.appContext.
 */
package co.id.evdavel.dedriver.Supports

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Views.Activities.DeSaldo.DesaldoTransaksiActivity
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.AppContext
import co.id.evdavel.dedriver.Views.Root

/**
 * Holds no state: all work is done in companion functions, so callers use
 * NotificationHelper.showNotifications(...) and never need an instance.
 */
class NotificationHelper {
    companion object {
        /**
         * Posts the notification with this id, or replaces it: a second call with the same id
         * updates the text in place rather than adding an entry. status becomes the title and
         * pesan the body, which gets no BigTextStyle here, so the collapsed view shows it on one
         * line.
         */
        fun showNotifications(status: String, pesan: String, id: Int) {
            var notification: Notification? = null

            val notificationIntent = Intent(AppContext.appContext, Root::class.java)
            // CLEAR_TOP with SINGLE_TOP: if Root is already in the task, the activities above it
            // are closed and the running Root gets the intent through onNewIntent instead of a new
            // copy being started.
            notificationIntent.flags = (
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Request code 0 with FLAG_UPDATE_CURRENT means an existing PendingIntent for an equal
            // intent is reused with its extras replaced, so this method and
            // showNotificationsStatus, which build the same Root intent, share one PendingIntent.
            val mIntent = PendingIntent.getActivity(
                AppContext.appContext,
                0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Branches are tested in order: SDK 24 takes the first, 26 the second, and only levels
            // below 16, such as 15, reach else; the first two never overlap because O is 26.
            when {
                // Before Android 8 there are no channels, so the builder ignores the channel id
                // and setPriority sets how prominent the entry is.
                Build.VERSION.SDK_INT in 16..25 -> {
                    notification = AppContext.appContext?.let {
                        // VISIBILITY_SECRET keeps the entry off a secure lock screen, and the
                        // large icon is decoded from the launcher mipmap on every call.
                        NotificationCompat.Builder(it, "M_CH_ID")
                            .setColor(Color.parseColor("#007EBE"))
                            .setContentTitle(status)
                            .setContentText(pesan)
                            .setContentIntent(mIntent)
                            .setVisibility(Notification.VISIBILITY_SECRET)
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .setLargeIcon(BitmapFactory.decodeResource(AppContext.appContext?.resources, R.mipmap.ic_launcher))
                            .setShowWhen(false)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .build()
                    }
                    // The flags are OR'd into the built object so bits set by the builder are
                    // kept. ONGOING_EVENT plus NO_CLEAR stop swipe and clear-all from removing the
                    // entry, and this has to happen before notify, which is when the system
                    // receives the flags.
                    notification?.let {
                        it.flags = it.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
                    }
                    val notificationManager = AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // The caller's id is the only handle to this entry: pass the same value to
                    // removeNotification, because the user cannot clear it.
                    notificationManager.notify(id, notification)
                }
                // On Android 8 and up a notification is shown only if its channel exists, so the
                // channel is built here and registered before notify.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    // This method and showNotificationsStatus share the channel "M_CH_ID". Whichever call creates it
                    // first fixes its importance and sound. Later createNotificationChannel calls
                    // with this id cannot raise importance or turn sound back on.
                    val channel = NotificationChannel(
                        "M_CH_ID", "De-Driver-co.id.evdavel.dedriver",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    // A null sound keeps this persistent entry silent; on these levels the
                    // channel, not the builder, decides the sound.
                    channel.setSound(null, null)
                    notification = AppContext.appContext?.let {
                        // This branch uses drivernotificationicon as the small icon, while the
                        // other two branches use the round launcher mipmap.
                        NotificationCompat.Builder(it, "M_CH_ID")
                            .setColor(Color.parseColor("#007EBE"))
                            .setContentTitle(status)
                            .setContentText(pesan)
                            .setVisibility(Notification.VISIBILITY_SECRET)
                            .setContentIntent(mIntent)
                            .setLargeIcon(
                                BitmapFactory.decodeResource(
                                    AppContext.appContext?.resources,
                                    R.mipmap.ic_launcher
                                )
                            )
                            .setSmallIcon(R.drawable.drivernotificationicon)
                            .setShowWhen(false)
                            .build()
                    }

                    notification?.let {
                        it.flags = it.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
                    }
                    val notificationManager =
                        AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Registering an id that already exists only updates its name, so after the
                    // first call this is cheap, but it must stay before notify.
                    notificationManager.createNotificationChannel(channel)
                    notificationManager.notify(id, notification)
                }
                else -> {
                    // Below API 16 no visibility, large icon or priority is set, so those keep
                    // their builder defaults.
                    notification = AppContext.appContext?.let {
                        NotificationCompat.Builder(it, "M_CH_ID")
                            .setColor(Color.parseColor("#007EBE"))
                            .setContentTitle(status)
                            .setContentText(pesan)
                            .setContentIntent(mIntent)
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .setShowWhen(false)
                            .build()
                    }

                    notification?.let {
                        it.flags = it.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
                    }
                    val notificationManager = AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(id, notification)
                }
            }


        }

        /**
         * Shows the driver's active or inactive state as a persistent entry. The fixed id means
         * that switching isActive from true to false replaces the entry rather than stacking two.
         */
        fun showNotificationsStatus(isActive: Boolean) {
            // A shared constant; removeNotification needs this same constant to take the status
            // entry down.
            val NOTIFICATION_ID = ID_NOTIF_STATUS_DRIVER
            // true picks the AKTIF title and message and false the TIDAK_AKTIF pair, so the title
            // and message always match.
            val TITLE =
                if (isActive) TITLE_NOTIF_STATUS_AKTIF_DRIVER else TITLE_NOTIF_STATUS_TIDAK_AKTIF_DRIVER
            val MESSAGE =
                if (isActive) MESSAGE_NOTIF_STATUS_AKTIF_DRIVER else MESSAGE_NOTIF_STATUS_TIDAK_AKTIF_DRIVER

            val notificationIntent = Intent(AppContext.appContext, Root::class.java)
            var notification: Notification? = null

            notificationIntent.flags = (
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP)
            val mIntent = PendingIntent.getActivity(
                AppContext.appContext,
                0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            when {
                Build.VERSION.SDK_INT in 16..25 -> {
                    notification = AppContext.appContext?.let {
                        // BigTextStyle lets a long MESSAGE expand to several lines when the entry
                        // is opened out, unlike in showNotifications.
                        NotificationCompat.Builder(it, "M_CH_ID")
                            .setColor(Color.parseColor("#007EBE"))
                            .setContentTitle(TITLE)
                            .setContentText(MESSAGE)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(MESSAGE))
                            .setContentIntent(mIntent)
                            .setVisibility(Notification.VISIBILITY_SECRET)
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .setLargeIcon(BitmapFactory.decodeResource(AppContext.appContext?.resources, R.mipmap.ic_launcher))
                            .setShowWhen(false)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .build()
                    }
                    notification?.let {
                        it.flags = it.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
                    }
                    val notificationManager = AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(NOTIFICATION_ID, notification)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    // The id, name, importance and null sound match showNotifications, so the
                    // channel ends up the same whichever method runs first.
                    val channel = NotificationChannel(
                        "M_CH_ID", "De-Driver-co.id.evdavel.dedriver",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.setSound(null, null)
                    notification = AppContext.appContext?.let {
                        NotificationCompat.Builder(it, "M_CH_ID")
                            .setColor(Color.parseColor("#007EBE"))
                            .setContentTitle(TITLE)
                            .setContentText(MESSAGE)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(MESSAGE))
                            .setVisibility(Notification.VISIBILITY_SECRET)
                            .setContentIntent(mIntent)
                            .setLargeIcon(
                                BitmapFactory.decodeResource(
                                    AppContext.appContext?.resources,
                                    R.mipmap.ic_launcher
                                )
                            )
                            .setSmallIcon(R.drawable.drivernotificationicon)
                            .setShowWhen(false)
                            .build()
                    }

                    notification?.let {
                        it.flags = it.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
                    }
                    val notificationManager =
                        AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.createNotificationChannel(channel)
                    notificationManager.notify(NOTIFICATION_ID, notification)
                }
                else -> {
                    // Below API 16 this is the same reduced setup as in showNotifications, plus
                    // BigTextStyle.
                    notification = AppContext.appContext?.let {
                        NotificationCompat.Builder(it, "M_CH_ID")
                            .setColor(Color.parseColor("#007EBE"))
                            .setContentTitle(TITLE)
                            .setContentText(MESSAGE)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(MESSAGE))
                            .setContentIntent(mIntent)
                            .setShowWhen(false)
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .build()
                    }

                    notification?.let {
                        it.flags = it.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
                    }
                    val notificationManager = AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(NOTIFICATION_ID, notification)
                }
            }
        }

        /**
         * Posts a dismissable alert for a pushed message. process is compared case-insensitively:
         * "LOGOUT" opens Root, "TopUp" opens DesaldoTransaksiActivity, and any other value, such
         * as "order", opens HomeActivity.
         */
        fun showNotificationsFromFirebase(title: String, messageBody: String, process: String) {
            // Starts with no target; each branch of the when sets the component with setClass only
            // while AppContext.appContext is non-null.
            val intent = Intent()
            when {
                process.equals("logout", true) -> AppContext.appContext?.let {
                    intent.setClass(
                        it,
                        Root::class.java
                    )
                }
                process.equals("topup", true) -> AppContext.appContext?.let {
                    intent.setClass(
                        it,
                        DesaldoTransaksiActivity::class.java
                    )
                }
                else -> {
                    AppContext.appContext?.let {
                        intent.setClass(
                            it,
                            HomeActivity::class.java
                        )
                    }
                }
            }
            var notificationR: Notification? = null

            // The system's default notification sound. The builder applies it on API 25 and below,
            // while on 26 and up the channel's sound is used.
            val defaultSoundUri: Uri? =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // Uses the same request code 0 as the other methods, but the target class depends on
            // process, so Root, DesaldoTransaksiActivity and HomeActivity each get their own
            // PendingIntent.
            val mIntent = PendingIntent.getActivity(
                AppContext.appContext,
                0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            when {
                // On these levels PRIORITY_MAX asks for heads-up display, and setAutoCancel
                // removes the entry when it is tapped.
                Build.VERSION.SDK_INT in 16..25 -> {
                    notificationR = AppContext.appContext?.let {
                        NotificationCompat.Builder(it, "M_CH_ID")
                            .setColor(Color.parseColor("#007EBE"))
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                            .setContentIntent(mIntent)
                            .setSound(defaultSoundUri)
                            .setAutoCancel(true)
                            .setShowWhen(false)
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .setPriority(Notification.PRIORITY_MAX)
                            .build()
                    }
                    val notificationManager =
                        AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Fixed id 1001: each new push replaces the previous one instead of piling up,
                    // and removeNotification(1001) clears it.
                    notificationManager.notify(1001, notificationR)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    // Push messages use their own channel, so the silent DEFAULT importance of
                    // "M_CH_ID" never applies to them.
                    val channel = NotificationChannel(
                        "M_CH_ID_PUSH", "De-Driver-co.id.evdavel.dedriver-push",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    // The channel id given to the builder must equal the one registered below, or
                    // Android 8 and up will not show the entry.
                    notificationR = AppContext.appContext?.let {
                        NotificationCompat.Builder(it, "M_CH_ID_PUSH")
                            .setColor(Color.parseColor("#007EBE"))
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                            .setContentIntent(mIntent)
                            .setSound(defaultSoundUri)
                            .setAutoCancel(true)
                            .setShowWhen(false)
                            .setSmallIcon(R.drawable.drivernotificationicon)
                            .build()
                    }
                    val notificationManager =
                        AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // IMPORTANCE_HIGH is set when M_CH_ID_PUSH is first created. No sound is set
                    // on the channel, so these alerts peek on screen and play the default sound.
                    notificationManager.createNotificationChannel(channel)
                    notificationManager.notify(1001, notificationR)
                }
                else -> {
                    // Below API 16 there is no priority or visibility setting, but the sound and
                    // auto-cancel still apply.
                    notificationR = AppContext.appContext?.let {
                        NotificationCompat.Builder(it, "M_CH_ID")
                            .setColor(Color.parseColor("#007EBE"))
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                            .setContentIntent(mIntent)
                            .setSound(defaultSoundUri)
                            .setAutoCancel(true)
                            .setShowWhen(false)
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .build()
                    }
                    val notificationManager =
                        AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(1001, notificationR)
                }
            }
        }

        /**
         * Cancels whatever this app posted under id, including entries flagged ongoing or no-clear
         * that the user cannot dismiss; an id with nothing posted is ignored.
         */
        fun removeNotification(id: Int) {
            val notificationManager =
                AppContext.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(id)
        }
    }
}
