/*
 * Holds two fixed phone numbers as strings, which keeps their leading zero, and returns that list
 * unchanged.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import java.util.ArrayList;

public class ListNomorTelpon {

    ArrayList<String> arrayList = new ArrayList<>();

    public ListNomorTelpon(){
        arrayList.add("081200000001");
        arrayList.add("081200000002");
    }

    public ArrayList<String> getArrayList() {
        return arrayList;
    }

}
