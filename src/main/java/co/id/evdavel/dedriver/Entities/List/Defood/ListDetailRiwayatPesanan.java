/*
 * Builds two order-detail items at construction, each holding an image address, a name, a price
 * string, a further string and a flag, and returns that list from getArrayList. The flag is true
 * for the first item only.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import co.id.evdavel.dedriver.Entities.Model.Defood.DetailRiwayatPesananModel;

import java.util.ArrayList;

public class ListDetailRiwayatPesanan {

    ArrayList<DetailRiwayatPesananModel> arrayList = new ArrayList<>();

    public ListDetailRiwayatPesanan(){

        arrayList.add(new DetailRiwayatPesananModel("https://img-global.cpcdn.com/003_recipes/567e60eebab844b3/400x400cq70/photo.jpg","Martabak Superior","Rp. 50.000","1",true));
        arrayList.add(new DetailRiwayatPesananModel("https://b.zmtcdn.com/data/pictures/3/7400293/f6e546b185f2ec2593f4b910e5ccff37_featured_v2.jpg","Martabak Special","Rp. 40.000","1",false));

    }

    public ArrayList<DetailRiwayatPesananModel> getArrayList() {
        return arrayList;
    }
}
