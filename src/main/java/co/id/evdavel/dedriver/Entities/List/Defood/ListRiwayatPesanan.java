/*
 * Builds two entries and returns them from getArrayList. Each entry holds an image address, a time
 * label, a name, a street address, a price string and a flag.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import co.id.evdavel.dedriver.Entities.Model.Defood.RiwayatPesananModel;

import java.util.ArrayList;

public class ListRiwayatPesanan {

    ArrayList<RiwayatPesananModel> arrayList = new ArrayList<>();

    public ListRiwayatPesanan(){

        // The time label is display text, not a parsed date, so ordering entries by it compares
        // strings rather than times.
        arrayList.add(new RiwayatPesananModel("https://img-global.cpcdn.com/003_recipes/567e60eebab844b3/400x400cq70/photo.jpg","31 AGT 2017, 15:18","Martabak Agung","Jl. Merdeka Timur No.2F, Kiduldalem, Klojen, Kota Malang, Jawa Timur 65119","Rp. 75.000",true));
        arrayList.add(new RiwayatPesananModel("https://b.zmtcdn.com/data/pictures/3/7400293/f6e546b185f2ec2593f4b910e5ccff37_featured_v2.jpg","02 SEP 2017, 18:35","Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119","Rp. 75.000",false));

    }

    public ArrayList<RiwayatPesananModel> getArrayList() {
        return arrayList;
    }
}
