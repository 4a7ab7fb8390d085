/*
 * Wraps a single pulsa string, set by the constructor and replaceable through the setter.
 */
package co.id.evdavel.dedriver.Entities.Model.DePayment;

public class PulsaModel {

    String pulsa;

    public PulsaModel(String pulsa) {
        this.pulsa = pulsa;
    }

    public String getPulsa() {
        return pulsa;
    }

    public void setPulsa(String pulsa) {
        this.pulsa = pulsa;
    }
}
