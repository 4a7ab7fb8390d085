/*
 * Extensions that set a View's visibility or enabled state, or a SwitchCompat's checked state, in
 * one call; invisible keeps the view's layout space while gone frees it.
 */
package co.id.evdavel.dedriver.Supports

import android.view.View

import androidx.appcompat.widget.SwitchCompat

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.disable() {
    isEnabled = false
}

fun View.enable() {
    isEnabled = true
}
fun SwitchCompat.checked(){
    isChecked = true
}

fun SwitchCompat.notChecked(){
    isChecked = false
}

/** Plain forms of the helpers above, for callers that pass the view as an argument. */
@JvmName("visibleOf") fun visible(view: View) = view.visible()
/**
 * JvmName is needed because each extension compiles to a static method taking the receiver, which
 * would clash on the JVM with these plain forms.
 */
@JvmName("goneOf") fun gone(view: View) = view.gone()
@JvmName("disableOf") fun disable(view: View) = view.disable()
@JvmName("enableOf") fun enable(view: View) = view.enable()
@JvmName("notCheckedOf") fun notChecked(switch: SwitchCompat) = switch.notChecked()
