/*
 * Builds three store category entries, each from a single heading string, and returns them as a
 * new list copy.
 */
package co.id.evdavel.dedriver.Entities.List.Deshop;

import co.id.evdavel.dedriver.Entities.Model.Deshop.StoreCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreCategoryList {
    List<StoreCategory> arrayList = Collections.synchronizedList(new ArrayList<> ());

    public StoreCategoryList(){
        // Insertion order is the order of the copy returned below; no sorting is applied.
        arrayList.add(new StoreCategory(
                "SUPERMARKET"
        ));
        arrayList.add(new StoreCategory(
                "MINIMARKET"
        ));
        arrayList.add(new StoreCategory(
                "KESEHATAN & OBAT-OBATAN"
        ));
    }

    /**
     * The copy protects the stored list, but the StoreCategory objects themselves are shared with
     * callers.
     */
    public ArrayList<StoreCategory> getArrayList() {
        return new ArrayList<>(arrayList);
    }
}
