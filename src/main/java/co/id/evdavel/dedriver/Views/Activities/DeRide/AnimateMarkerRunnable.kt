/*
 * Animates a map marker from startPosition to endPosition over three seconds: run starts a linear
 * 0-to-1 ValueAnimator and lets AnimateMarkerUpdateListener turn each frame into a marker
 * position.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.model.LatLng

internal class AnimateMarkerRunnable(val view : DeRideMulaiPekerjaanView, val endPosition : LatLng, val startPosition : LatLng) : Runnable {
    override fun run() {
        val valueAnimator: ValueAnimator
        valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 3000 // duration 3 seconds
        // Linear timing gives the marker a constant speed, so the animated fraction equals the
        // share of the distance covered.
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener(AnimateMarkerUpdateListener(this))
        valueAnimator.start()
    }
}
