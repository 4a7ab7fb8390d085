/*
 * Declares the single navigation call a Listrik presenter must provide.
 */
package co.id.evdavel.dedriver.Modules.DePayment.listrik;

public interface ListrikModuleInterface {
    void toView();
}
