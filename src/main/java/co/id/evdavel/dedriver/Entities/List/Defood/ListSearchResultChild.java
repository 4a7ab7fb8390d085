/*
 * Supplies three restaurant search results, each a name, street address and distance label,
 * through a getter that returns the internal list itself.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import co.id.evdavel.dedriver.Entities.Model.Defood.SearchResultChildModel;

import java.util.ArrayList;

public class ListSearchResultChild {
    ArrayList<SearchResultChildModel> arrayList = new ArrayList<>();

    public ListSearchResultChild(){
        // Distances are display text with a comma decimal and a unit, such as "4,2 km". Their
        // increasing order comes from insertion, not from any sort.
        arrayList.add(new SearchResultChildModel(
                "Martabak Agung",
                "Jl. Merdeka Timur No.2F, Kiduldalem, " +
                        "Klojen, Kota Malang, Jawa Timur 65119",
                "4,2 km"
        ));
        arrayList.add(new SearchResultChildModel(
                "Holland Martabak Terang Bulan",
                "Jl. Kyai Haji Hasyim Asyari No. 15, " +
                        "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "5,7 km"
        ));
        arrayList.add(new SearchResultChildModel(
                "Madonna Terang Bulan Pukis Martabak",
                "Jl. Kawi Atas No.35, Gading Kasri, " +
                        "Klojen, Kota Malang, Jawa Timur 65116",
                "7,3 km"
        ));
    }

    public ArrayList<SearchResultChildModel> getArrayList() {return arrayList;}
}
