/*
 * Builds five restaurant entries at construction and returns that list from getArrayList. Each
 * entry holds an image address, a name, a street address, an hours string, a decimal string and a
 * flag. The values match ListMenuFavoritParent entry for entry, without the child menu lists.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import co.id.evdavel.dedriver.Entities.Model.Defood.RestoranModel;

import java.util.ArrayList;

public class ListRestoran {

    ArrayList<RestoranModel> arrayList = new ArrayList<>();

    public ListRestoran(){
        // The hours and the decimal value stay strings, so sorting by them compares text. "4.2"
        // sorts before "6.0", but that holds only while every value keeps one digit before the
        // point.
        arrayList.add(new RestoranModel("https://img-global.cpcdn.com/003_recipes/567e60eebab844b3/400x400cq70/photo.jpg","Martabak Agung","Jl. Merdeka Timur No.2F, Kiduldalem, Klojen, Kota Malang, Jawa Timur 65119","09:00 - 22:00","4.2",true));
        arrayList.add(new RestoranModel("https://b.zmtcdn.com/data/pictures/3/7400293/f6e546b185f2ec2593f4b910e5ccff37_featured_v2.jpg","Holland Martabak Terang Bulan","Jl. Kyai Haji Hasyim Asyari No. 15, Kauman, Klojen, Kauman, Klojen, Kota Malang, Jawa Timur 65119","09:00 - 22:00","4.7",true));
        arrayList.add(new RestoranModel("https://b.zmtcdn.com/data/pictures/1/7422951/9b91fcb4b4967fb1692bf1c342e8b5c4_featured_v2.jpg","Madonna Terang Bulan Pukis Martabak","Jl. Kawi Atas No.35, Gading Kasri, Klojen, Kota Malang, Jawa Timur 65116","11:00 - 23:00","5.5",false));
        arrayList.add(new RestoranModel("https://img-global.cpcdn.com/003_recipes/7a81514ab522e5a3/400x400cq70/photo.jpg","Martabak Mesir","Jl. Panji Suroso, Polowijen, Blimbing, Kota Malang, Jawa Timur 651266","09:00 - 22:00","6.0",true));
        arrayList.add(new RestoranModel("https://b.zmtcdn.com/data/pictures/8/7421508/81a0a0d4925a0c73f7bef7e19a7520d2_featured_v2.jpg","Martabak NomNom","Ruko griya Shanta DR 16, Jl. Soekarno-Hatta, Mojolangu, Lowokwaru, Malang, Jawa Timur 65141","09:00 - 22:00","6.0",false));
    }

    /**
     * Returns the live list, so changes made through it persist on this instance.
     */
    public ArrayList<RestoranModel> getArrayList() {
        return arrayList;
    }
}
