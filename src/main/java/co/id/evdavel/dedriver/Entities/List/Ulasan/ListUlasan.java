/*
 * Fills a list with six UlasanModel objects from the no-argument constructor and exposes that
 * list.
 */
package co.id.evdavel.dedriver.Entities.List.Ulasan;

import co.id.evdavel.dedriver.Entities.Model.UlasanModel;

import java.util.ArrayList;

public class ListUlasan {
    ArrayList<UlasanModel> arrayList = new ArrayList<>();

    public ListUlasan() {
        for (int i = 0; i < 6; i++) {
            arrayList.add(
                    new UlasanModel()
            );
        }
    }

    /**
     * Returns the live list, so caller edits change this object.
     */
    public ArrayList<UlasanModel> getArrayList() {
        return arrayList;
    }
}
