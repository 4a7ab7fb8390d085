/*
 * Holds eight product categories, each a display name and an image URL, created in the constructor
 * and handed out as a copy.
 */
package co.id.evdavel.dedriver.Entities.List.Deshop;

import co.id.evdavel.dedriver.Entities.Model.Deshop.ProductCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductCategoryList {
    /**
     * Collections.synchronizedList makes each single add or get lock on the list. The constructor
     * finishes filling it before the instance is reachable from anywhere else.
     */
    List<ProductCategory> arrayList = Collections.synchronizedList(new ArrayList<> ());

    public ProductCategoryList(){
        // Insertion order is the order callers get back. Adding a category means adding one more
        // add call here.
        arrayList.add(new ProductCategory(
                "Instant Food",
                "http://1.bp.blogspot.com/-e6rxdTzGqlU/VTVYW7msfrI/AAAAAAAAXKY/Aa1m4Yw7Bhw/s1600/Photo%2B21-4-15%2B3%2B15%2B18%2Bam.jpg"
        ));
        arrayList.add(new ProductCategory(
                "Snack",
                "https://s2.bukalapak.com/img/7634377031/large/1177e6809c005056ae6654_scaled.jpg"
        ));
        arrayList.add(new ProductCategory(
                "Frozen Food",
                "https://www.polyvore.com/cgi/img-thing?.out=jpg&size=l&tid=33502035"
        ));
        arrayList.add(new ProductCategory(
                "Bakery",
                "http://criollo-id.com/wp-content/uploads/2015/12/web-roti-tawar-keju.jpg"
        ));
        arrayList.add(new ProductCategory(
                "Milks",
                "https://s.productreview.com.au/products/images/1326d2cb-2443-437a-b376-4df68b532b2c.jpeg"
        ));
        arrayList.add(new ProductCategory(
                "Soft Drinks",
                "http://grub.gunaxin.com/wp-content/uploads/2016/01/Soda-300x300.jpg"
        ));

        arrayList.add(new ProductCategory(
                "Tea",
                "http://mittalteas.com/wp-content/uploads/2014/07/mit_-_kashmiri_kahwa_green_tea_5_of_6_-300x300.jpg"
        ));
        arrayList.add(new ProductCategory(
                "Coffee",
                "https://m.media-amazon.com/images/S/aplus-media/sota/4dd8d31f-2997-4c3a-a423-b20cb8febab0._SR300,300_.jpg"
        ));
    }

    /**
     * Builds a new ArrayList from the synchronized list, so callers can change the result without
     * touching the stored categories. The ProductCategory objects inside are shared, not copied.
     */
    public ArrayList<ProductCategory> getArrayList() {return new ArrayList<>(arrayList);}
}
