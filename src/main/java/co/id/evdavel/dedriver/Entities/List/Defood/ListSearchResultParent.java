/*
 * Groups search results into two sections labelled by header text, both filled from one child
 * list.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import co.id.evdavel.dedriver.Entities.Model.Defood.SearchResultParentModel;

import java.util.ArrayList;

public class ListSearchResultParent {
    ArrayList<SearchResultParentModel> arrayList = new ArrayList<>();

    public ListSearchResultParent(){
        // Only one child instance is created, so both sections hold the very same list object. A
        // change made through one section's children shows in the other.
        ListSearchResultChild listSearchResultChild = new ListSearchResultChild();
        arrayList.add(new SearchResultParentModel(
                "RESTORAN", listSearchResultChild.getArrayList()
        ));
        arrayList.add(new SearchResultParentModel(
                "MENU", listSearchResultChild.getArrayList()
        ));
    }

    public ArrayList<SearchResultParentModel> getArrayList(){return arrayList;}
}
