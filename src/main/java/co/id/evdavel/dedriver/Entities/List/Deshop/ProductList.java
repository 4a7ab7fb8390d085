/*
 * Keeps eight products, each a name and an image URL. Callers can get a copy of all of them or a
 * new list holding only the first three.
 */
package co.id.evdavel.dedriver.Entities.List.Deshop;

import co.id.evdavel.dedriver.Entities.Model.Deshop.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductList {
    List<Product> arrayList = Collections.synchronizedList(new ArrayList<> ());

    public ProductList(){
        // Image URLs line up by position with those in the category list, so product i uses the
        // same picture as category i.
        arrayList.add(new Product(
                "Indomie Ayam Bawang",
                "http://1.bp.blogspot.com/-e6rxdTzGqlU/VTVYW7msfrI/AAAAAAAAXKY/Aa1m4Yw7Bhw/s1600/Photo%2B21-4-15%2B3%2B15%2B18%2Bam.jpg"
        ));
        arrayList.add(new Product(
                "Snack rasa ayam",
                "https://s2.bukalapak.com/img/7634377031/large/1177e6809c005056ae6654_scaled.jpg"
        ));
        arrayList.add(new Product(
                "Sosis So nice",
                "https://www.polyvore.com/cgi/img-thing?.out=jpg&size=l&tid=33502035"
        ));
        arrayList.add(new Product(
                "Roti Tawar Susu",
                "http://criollo-id.com/wp-content/uploads/2015/12/web-roti-tawar-keju.jpg"
        ));
        arrayList.add(new Product(
                "Susu Full Cream",
                "https://s.productreview.com.au/products/images/1326d2cb-2443-437a-b376-4df68b532b2c.jpeg"
        ));
        arrayList.add(new Product(
                "Coca Cola kaleng",
                "http://grub.gunaxin.com/wp-content/uploads/2016/01/Soda-300x300.jpg"
        ));

        arrayList.add(new Product(
                "Teh Kotak cap naga kembar",
                "http://mittalteas.com/wp-content/uploads/2014/07/mit_-_kashmiri_kahwa_green_tea_5_of_6_-300x300.jpg"
        ));
        arrayList.add(new Product(
                "Indocafe cappucino original",
                "https://m.media-amazon.com/images/S/aplus-media/sota/4dd8d31f-2997-4c3a-a423-b20cb8febab0._SR300,300_.jpg"
        ));
    }

    public ArrayList<Product> getArrayList() {
        // Copies into a plain ArrayList, so callers may reorder or remove entries freely while the
        // stored list stays as built.
        return new ArrayList<>(arrayList);
    }
    public ArrayList<Product> getSomeArraylist() {
        // Returns the first three products in insertion order, as a new list that shares the same
        // Product objects.
        ArrayList<Product> arrayTemp = new ArrayList<>();

        // The bound is fixed at three, not tied to the list size, so it needs at least three
        // stored products. With fewer, get throws IndexOutOfBoundsException.
        for(int i = 0; i<3; i++){
            arrayTemp.add(arrayList.get(i));
        }
        return arrayTemp;
    }
}
