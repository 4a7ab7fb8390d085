/*
 * Provides five fixed product type labels as strings and returns a fresh copy on each call, so
 * callers cannot change the stored order.
 */
package co.id.evdavel.dedriver.Entities.List.Deshop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductTypeList {
    List<String> arrayList = Collections.synchronizedList(new ArrayList<> ());

    public ProductTypeList(){
        arrayList.add("Recommended Brand");
        arrayList.add("Food");
        arrayList.add("Beverage");
        arrayList.add("Personal Care");
        arrayList.add("Health Care");
    }

    public ArrayList<String> getArrayList() {
        return new ArrayList<>(arrayList);
    }
}
