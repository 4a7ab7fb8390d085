package co.id.evdavel.dedriver.Supports.Data

import android.content.Context

/**
 * Small key-value store in the app's own preferences file, separate from the session.
 */
class SimpleCache(context: Context?) {

    private val preferences = context?.getSharedPreferences("simple_cache", Context.MODE_PRIVATE)

    fun putLong(key: String, value: Long) {
        preferences?.edit()?.putLong(key, value)?.apply()
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return preferences?.getLong(key, defaultValue) ?: defaultValue
    }
}
