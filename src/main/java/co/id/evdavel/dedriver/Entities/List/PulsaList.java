/*
 * Keeps a fixed list of credit top-up amounts, filled once in the constructor and returned by the
 * getter.
 */
package co.id.evdavel.dedriver.Entities.List;

import co.id.evdavel.dedriver.Entities.Model.DePayment.PulsaModel;

import java.util.ArrayList;

public class PulsaList {
    ArrayList<PulsaModel> pulsa = new ArrayList<>();

    public PulsaList() {
        // Eight amounts are added in ascending order, from 25.000 to 1.000.000, and callers see
        // them in that insertion order.
        pulsa.add(new PulsaModel("25.000"));
        pulsa.add(new PulsaModel("50.000"));
        pulsa.add(new PulsaModel("100.000"));
        pulsa.add(new PulsaModel("150.000"));
        pulsa.add(new PulsaModel("200.000"));
        pulsa.add(new PulsaModel("300.000"));
        pulsa.add(new PulsaModel("500.000"));
        pulsa.add(new PulsaModel("1.000.000"));
    }

    /**
     * Returns the same list instance on every call, so any edits a caller makes persist.
     */
    public ArrayList<PulsaModel> getPulsa() {
        return pulsa;
    }
}
