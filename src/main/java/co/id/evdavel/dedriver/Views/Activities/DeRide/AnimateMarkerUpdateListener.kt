/*
 * Handles each frame of the marker animation by blending the runnable's start and end points and
 * then moving and turning the view's marker.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import android.animation.ValueAnimator
import com.google.android.gms.maps.model.LatLng

internal class AnimateMarkerUpdateListener(private val runnable: AnimateMarkerRunnable) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val v = animation!!.animatedFraction
        // This is a straight-line blend. At fraction 0.25 between (0,0) and (4,8), it gives lat 1
        // and lng 2.
        val lng = v * runnable.endPosition.longitude + (1 - v) * runnable.startPosition.longitude
        val lat = v * runnable.endPosition.latitude + (1 - v) * runnable.startPosition.latitude
        val newLatLon = LatLng(lat, lng)
        // If marker is null, the safe calls skip all three updates.
        runnable.view.marker?.position = newLatLon
        runnable.view.marker?.setAnchor(0.5f, 0.5f)
        // The bearing is measured from the fixed start point, not from the previous frame.
        runnable.view.marker?.rotation = runnable.view.getBearing(runnable.startPosition, newLatLon)
    }
}
