/*
 * Class in the internet module with no fields or methods.
 */
package co.id.evdavel.dedriver.Modules.DePayment.internet.presenter;

public class InternetPresenter {
}
