/*
 * Creates two menu items, each an image address, a name and a price string, and returns that list
 * from getArrayList. ListMenuFavoritParent builds one instance and hands its list to every parent
 * entry it creates.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import co.id.evdavel.dedriver.Entities.Model.Defood.MenuFavoritChildModel;

import java.util.ArrayList;

public class ListMenuFavoritChild {

    ArrayList<MenuFavoritChildModel> arrayList = new ArrayList<>();

    public ListMenuFavoritChild(){

        arrayList.add(new MenuFavoritChildModel("https://img-global.cpcdn.com/003_recipes/567e60eebab844b3/400x400cq70/photo.jpg","Martabak Biasa Daging Ayam","Rp. 75.000"));
        arrayList.add(new MenuFavoritChildModel("https://b.zmtcdn.com/data/pictures/3/7400293/f6e546b185f2ec2593f4b910e5ccff37_featured_v2.jpg","Martabak Biasa Ikan Tuna","Rp. 75.000"));

    }

    public ArrayList<MenuFavoritChildModel> getArrayList() {
        return arrayList;
    }

}
