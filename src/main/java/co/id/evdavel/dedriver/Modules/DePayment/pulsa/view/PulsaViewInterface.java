/*
 * Declares an empty interface, with no methods, for the pulsa view.
 */
package co.id.evdavel.dedriver.Modules.DePayment.pulsa.view;

public interface PulsaViewInterface {


}
