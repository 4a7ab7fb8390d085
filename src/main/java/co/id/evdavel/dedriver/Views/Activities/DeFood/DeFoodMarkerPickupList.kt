/*
 * Factory object; each invoke creates a new, empty ArrayList of pickup markers.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import com.google.android.gms.maps.model.Marker

internal object DeFoodMarkerPickupList : Function0<ArrayList<Marker>> {
    override fun invoke() = ArrayList<Marker>()
}
