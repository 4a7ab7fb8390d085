/*
 * Holds a fixed list of three data package amounts, filled in the constructor and returned through
 * the getter.
 */
package co.id.evdavel.dedriver.Entities.List;

import co.id.evdavel.dedriver.Entities.Model.DePayment.PaketDataModel;

import java.util.ArrayList;

public class PaketDataList {
    ArrayList<PaketDataModel> paketData = new ArrayList<>();

    public PaketDataList() {
        // Each entry passes the same amount text for both constructor arguments.
        paketData.add(new PaketDataModel("50.000", "50.000"));
        paketData.add(new PaketDataModel("100.000", "100.000"));
        paketData.add(new PaketDataModel("200.000", "200.000"));
    }

    /**
     * Returns the stored list itself rather than a copy, so callers share it.
     */
    public ArrayList<PaketDataModel> getPaketData() {
        return paketData;
    }
}
