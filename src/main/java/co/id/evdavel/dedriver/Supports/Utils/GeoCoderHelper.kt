package co.id.evdavel.dedriver.Supports.Utils

import android.content.Context
import android.location.Geocoder
import android.os.Handler
import android.os.Looper

import com.google.android.gms.maps.model.LatLng

import java.io.IOException
import java.util.Locale

/**
 * Looks up addresses off the main thread and hands them to the listener on it, tagged with the
 * caller's request code. Only the latest request is answered, and none after cancelRequest.
 */
class GeoCoderHelper(private val context: Context) {

    interface CompleteGetLoc {
        fun onCompleteGetLoc(loc: LatLng, i: Int)
        fun onCompleteGetAddress(address: String, i: Int)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var completeGetLoc: CompleteGetLoc? = null
    private var request = 0

    fun setCompleteGetLoc(completeGetLoc: CompleteGetLoc) {
        this.completeGetLoc = completeGetLoc
    }

    /**
     * The address lines of the place at latitude, longitude, joined with ", ". Nothing is
     * answered when no address is found or the lookup service fails.
     */
    fun getCompleteAddressString(latitude: Double, longitude: Double, requestCode: Int) {
        val current = ++request
        Thread {
            val address = try {
                @Suppress("DEPRECATION")
                Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()
            } catch (e: IOException) {
                null
            }
            if (address != null) {
                val text = (0..address.maxAddressLineIndex).joinToString(", ") { address.getAddressLine(it) }
                mainHandler.post {
                    if (current == request) completeGetLoc?.onCompleteGetAddress(text, requestCode)
                }
            }
        }.start()
    }

    fun cancelRequest() {
        request++
    }
}
