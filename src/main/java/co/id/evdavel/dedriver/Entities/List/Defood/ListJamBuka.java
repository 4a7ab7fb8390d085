/*
 * Builds seven opening-hour entries, one per day from Senin to Minggu in week order, and returns
 * them from getArrayList.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import co.id.evdavel.dedriver.Entities.Model.Defood.DefoodJamBukaModel;

import java.util.ArrayList;

public class ListJamBuka {

    ArrayList<DefoodJamBukaModel> arrayList = new ArrayList<>();

    public ListJamBuka(){

        // Each day's hours are one unparsed string, and every day holds the same range, so showing
        // or comparing times means splitting on the hyphen first.
        arrayList.add(new DefoodJamBukaModel("Senin","09:00-21:00"));
        arrayList.add(new DefoodJamBukaModel("Selasa","09:00-21:00"));
        arrayList.add(new DefoodJamBukaModel("Rabu","09:00-21:00"));
        arrayList.add(new DefoodJamBukaModel("Kamis","09:00-21:00"));
        arrayList.add(new DefoodJamBukaModel("Jumat","09:00-21:00"));
        arrayList.add(new DefoodJamBukaModel("Sabtu","09:00-21:00"));
        arrayList.add(new DefoodJamBukaModel("Minggu","09:00-21:00"));

    }

    public ArrayList<DefoodJamBukaModel> getArrayList() {
        return arrayList;
    }
}
