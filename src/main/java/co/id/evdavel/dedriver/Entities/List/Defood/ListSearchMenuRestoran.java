/*
 * Builds a fixed, in-memory list of nine restaurant menu search entries in its constructor and
 * returns it through one getter. Each entry holds an image URL, item name, price text, restaurant
 * name, address, rating text and two boolean flags, all written directly in the code. Nothing is
 * loaded, filtered or sorted at runtime.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import co.id.evdavel.dedriver.Entities.Model.Defood.SearchMenuRestoranModel;

import java.util.ArrayList;

public class ListSearchMenuRestoran {
    /**
     * Filled once by the constructor; getArrayList returns this same object, so this field and
     * every caller share one list.
     */
    ArrayList<SearchMenuRestoranModel> arrayList = new ArrayList<>();

    public ListSearchMenuRestoran(){
        // Entries follow a three-item cycle repeated three times. The first, fourth and seventh
        // share name, price and flags true/true. The second, fifth and eighth use false/false. The
        // third, sixth and ninth use false/true. Apart from the image URL, each cycle repeats the
        // same values.
        arrayList.add(new SearchMenuRestoranModel(
                "https://img-global.cpcdn.com/003_recipes/567e60eebab844b3/400x400cq70/photo.jpg",
                "Martabak Biasa Daging Ayam","Rp. 75.000",
                "Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, " +
                "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "4.7",true, true
        ));
        // Price and rating are plain strings such as "Rp. 75.000" and "4.7", so sorting or summing
        // them would need parsing first.
        arrayList.add(new SearchMenuRestoranModel(
                "https://b.zmtcdn.com/data/pictures/3/7400293/f6e546b185f2ec2593f4b910e5ccff37_featured_v2.jpg",
                "Martabak Biasa Ikan Tuna","Rp. 75.000",
                "Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, " +
                "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "4.7",false, false
        ));
        // The double space inside this item name is part of the literal and appears wherever the
        // name is shown or compared.
        arrayList.add(new SearchMenuRestoranModel(
                "https://b.zmtcdn.com/data/pictures/1/7422951/9b91fcb4b4967fb1692bf1c342e8b5c4_featured_v2.jpg",
                "Martabak Daging Super  Special Mozarella","Rp. 125.000",
                "Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, " +
                "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "4.7",false, true
        ));
        arrayList.add(new SearchMenuRestoranModel(
                "https://b.zmtcdn.com/data/pictures/8/7421508/81a0a0d4925a0c73f7bef7e19a7520d2_featured_v2.jpg",
                "Martabak Biasa Daging Ayam","Rp. 75.000",
                "Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, " +
                "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "4.7",true, true
        ));
        arrayList.add(new SearchMenuRestoranModel(
                "https://img-global.cpcdn.com/003_recipes/567e60eebab844b3/400x400cq70/photo.jpg",
                "Martabak Biasa Ikan Tuna","Rp. 75.000",
                "Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, " +
                "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "4.7",false, false
        ));
        arrayList.add(new SearchMenuRestoranModel(
                "https://img-global.cpcdn.com/003_recipes/7a81514ab522e5a3/400x400cq70/photo.jpg",
                "Martabak Daging Super  Special Mozarella","Rp. 125.000",
                "Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, " +
                "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "4.7",false, true
        ));
        arrayList.add(new SearchMenuRestoranModel(
                "https://b.zmtcdn.com/data/pictures/3/7400293/f6e546b185f2ec2593f4b910e5ccff37_featured_v2.jpg",
                "Martabak Biasa Daging Ayam","Rp. 75.000",
                "Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, " +
                "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "4.7",true, true
        ));
        arrayList.add(new SearchMenuRestoranModel(
                "https://img-global.cpcdn.com/003_recipes/567e60eebab844b3/400x400cq70/photo.jpg",
                "Martabak Biasa Ikan Tuna","Rp. 75.000",
                "Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, " +
                "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "4.7",false, false
        ));
        arrayList.add(new SearchMenuRestoranModel(
                "https://b.zmtcdn.com/data/pictures/1/7422951/9b91fcb4b4967fb1692bf1c342e8b5c4_featured_v2.jpg",
                "Martabak Daging Super  Special Mozarella","Rp. 125.000",
                "Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, " +
                "Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119",
                "4.7",false, true
        ));
    }

    /**
     * Returns the live internal list, not a copy, so adding or removing through the result changes
     * what later calls on this instance return. Each new instance rebuilds its own nine entries.
     */
    public ArrayList<SearchMenuRestoranModel> getArrayList() {return arrayList;}
}
