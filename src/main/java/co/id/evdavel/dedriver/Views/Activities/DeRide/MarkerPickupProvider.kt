/*
 * Function object that returns a new empty ArrayList<Marker> on every invoke, so callers never
 * share one list.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import com.google.android.gms.maps.model.Marker

internal object MarkerPickupProvider : () -> ArrayList<Marker> {
    override fun invoke(): ArrayList<Marker> {
        return ArrayList()
        }
}
