/*
 * Declares the single navigation call a BPJS presenter must provide.
 */
package co.id.evdavel.dedriver.Modules.DePayment.bpjs;

public interface BpjsModuleInterface {
    void toView();
}
