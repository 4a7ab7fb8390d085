/*
 * Declares an empty interface, with no methods, for the TV kabel view.
 */
package co.id.evdavel.dedriver.Modules.DePayment.tvKabel.view;

public interface TVKabelViewInterface {


}
