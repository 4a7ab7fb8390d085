/*
 * Empty contract for the internet module; it declares no methods.
 */
package co.id.evdavel.dedriver.Modules.DePayment.internet;

public interface InternetModuleInterface {
}
