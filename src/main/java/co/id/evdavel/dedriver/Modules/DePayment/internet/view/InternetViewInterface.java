/*
 * Empty interface marking the internet module's view type.
 */
package co.id.evdavel.dedriver.Modules.DePayment.internet.view;

public interface InternetViewInterface {
}
