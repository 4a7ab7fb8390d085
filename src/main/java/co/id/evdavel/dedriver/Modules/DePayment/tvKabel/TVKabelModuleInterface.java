/*
 * Declares one navigation call, toView, which TVKabelPresenter implements.
 */
package co.id.evdavel.dedriver.Modules.DePayment.tvKabel;

public interface TVKabelModuleInterface {

    void toView();

}
