/*
 * Function object that returns a new empty ArrayList<Marker> on every invoke, so no list is
 * shared.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import com.google.android.gms.maps.model.Marker

internal object MarkerDriverProvider : () -> ArrayList<Marker> {

    override fun invoke(): ArrayList<Marker> {
        return ArrayList()
    }
}
