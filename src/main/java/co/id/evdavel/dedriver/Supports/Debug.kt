package co.id.evdavel.dedriver.Supports

import android.util.Log

import co.id.evdavel.dedriver.BuildConfig

object Debug {

    /**
     * Writes a debug line only in debug builds; a null message is logged as "null".
     */
    @JvmStatic
    fun log(tag: String, message: String?) {
        if (BuildConfig.DEBUG) Log.d(tag, message ?: "null")
    }
}
