/*
 * Lists the payment home screen's actions: its own view, history and six category screens.
 */
package co.id.evdavel.dedriver.Modules.DePayment.home;

public interface DePaymentModuleInterface {
    void toView();

    void toHistory();

    void pulsa();

    void listrik();

    void bpjs();

    void indihome();

    void internet();

    void tvKabel();
}
