/*
 * Empty contract implemented by the Indihome presenter; it declares no methods.
 */
package co.id.evdavel.dedriver.Modules.DePayment.indihome;

public interface IndihomeModuleInterface {
}
