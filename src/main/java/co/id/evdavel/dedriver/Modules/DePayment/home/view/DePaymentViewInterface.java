/*
 * Empty interface that the payment home presenter holds as its view reference.
 */
package co.id.evdavel.dedriver.Modules.DePayment.home.view;

public interface DePaymentViewInterface {
}
