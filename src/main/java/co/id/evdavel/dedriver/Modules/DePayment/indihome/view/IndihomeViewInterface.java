/*
 * Empty interface that the Indihome presenter holds as its view reference.
 */
package co.id.evdavel.dedriver.Modules.DePayment.indihome.view;

public interface IndihomeViewInterface {
}
