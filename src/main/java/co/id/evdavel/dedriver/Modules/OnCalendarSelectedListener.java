/*
 * Callback that delivers a chosen calendar date as a long millisecond value.
 */
package co.id.evdavel.dedriver.Modules;

public interface OnCalendarSelectedListener {
    void onCalendarSelected(long dateInMillis);
}
