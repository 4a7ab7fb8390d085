/*
 * Vibrates for 400 ms when created, plays the default notification sound on each start command,
 * and releases the player when destroyed.
 */
package co.id.evdavel.dedriver.Services

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.IBinder
import android.os.Vibrator

class NotifSoundBackground : Service() {

    /**
     * Created in onCreate with looping off, used by onStartCommand, and released in onDestroy.
     */
    lateinit var mp : MediaPlayer
    lateinit var vibrator : Vibrator

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mp.start()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        vibrator.vibrate(400)

        mp = MediaPlayer.create(this, alert)
        mp.isLooping = false

    }

    /**
     * Stops the vibration and any playback still running, then frees the player.
     */
    override fun onDestroy() {
        super.onDestroy()

        vibrator.cancel()

        if(mp.isPlaying){
            mp.stop()
        }
        mp.release()
        stopSelf()
    }

}
