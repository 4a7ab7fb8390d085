/*
 * Builds a fixed list of two bank account entries when constructed and hands that list out through
 * its getter.
 */
package co.id.evdavel.dedriver.Entities.List;

import co.id.evdavel.dedriver.Entities.Model.AkunBankModel;

import java.util.ArrayList;

public class AkunBankList {
    ArrayList<AkunBankModel> akunBank = new ArrayList<>();

    public AkunBankList() {
        akunBank.add(new AkunBankModel("Holder One", "Bank BNI", "1234567890"));
        akunBank.add(new AkunBankModel("Holder Two", "Bank BCA", "0987654321"));
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in later calls.
     */
    public ArrayList<AkunBankModel> getAkunBank() {
        return akunBank;
    }
}
