/*
 * Declares the single navigation call a Pulsa presenter must provide.
 */
package co.id.evdavel.dedriver.Modules.DePayment.pulsa;

public interface PulsaModuleInterface {
    void toView();
}
