/*
 * Keeps stores in three separate synchronized lists, filled once by the constructor: nine in the
 * first, five in the second and one in the third. Each store is a name plus a logo image URL.
 * Three getters each return a new ArrayList copy of one group. No getter merges the groups, so
 * callers pick the group they need.
 */
package co.id.evdavel.dedriver.Entities.List.Deshop;

import co.id.evdavel.dedriver.Entities.Model.Deshop.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreList {
    /**
     * Groups live in separate lists rather than one tagged list, so adding a store means putting
     * it in the right list below.
     */
    List<Store> arrayListSupermarket = Collections.synchronizedList(new ArrayList<> ());
    List<Store> arrayListMinimarket = Collections.synchronizedList(new ArrayList<> ());
    List<Store> arrayListMedis = Collections.synchronizedList(new ArrayList<> ());

    public StoreList() {
        // Within each group, insertion order is the order the matching getter returns.
        arrayListSupermarket.add(new Store(
                "Loka Prestige Market Malang",
                "http://loka.co.id/data/uploads/2014/07/LOKA-logo.jpg"
        ));
        arrayListSupermarket.add(new Store(
                "Carrefour",
                "http://lh6.ggpht.com/7JNfbYgwhyCSuv1qUxb433trY0D_vD6ksmptd5XJQ7sq9GaMHmoZmTJfXTM2pCnPqA=w300"
        ));
        arrayListSupermarket.add(new Store(
                "Kem Chicks",
                "http://thewetbrush.co.id/wp-content/uploads/2017/02/KEM-CHICKS.jpg"
        ));
        arrayListSupermarket.add(new Store(
                "Giant",
                "http://www.touchpr.asia/wp-content/uploads/2014/05/Giant-logo-01-300x300.jpg"
        ));
        arrayListSupermarket.add(new Store(
                "FARMVIEW",
                "http://lh3.googleusercontent.com/k4Nyec7onN5oCp9YkVZtYJAYgOkELY8f8QV5VBnG7PoG19pRqLmiY4L9VxPoPD6GTw=w300"
        ));
        arrayListSupermarket.add(new Store(
                "99 Ranch Market",
                "http://gasolorganik.com/~gasolorg/images/logo/logo_outlet_reseller/ranch_logo.jpg"
        ));
        arrayListSupermarket.add(new Store(
                "Lotte Mart",
                "http://itviec.com/system/production/employers/logos/2234/social_square.png"
        ));
        arrayListSupermarket.add(new Store(
                "Superindo",
                "http://seeklogo.com/images/S/Super_Indo-logo-56C4FF37F7-seeklogo.com.png"
        ));
        arrayListSupermarket.add(new Store(
                "Lee Nails",
                "http://5thststation.com/wp-content/uploads/2016/08/Lee-Nails-png.png"
        ));

        // These five entries, in this order, are exactly what getArrayListMinimarket copies out.
        arrayListMinimarket.add(new Store(
                "Alfamidi",
                "https://career.undip.ac.id/assets/upload/company/thumbs/thumb300px-18-03-16-23-38-24.png"
        ));
        arrayListMinimarket.add(new Store(
                "7 Eleven",
                "http://r3.foodlogistics.com/files/base/FL/image/2015/07/16x9/300x300/7_Eleven_logo.559aa6927fefa.jpg"
        ));
        arrayListMinimarket.add(new Store(
                "Circle K",
                "https://www.polyvore.com/cgi/img-thing?.out=jpg&size=l&tid=3650556"
        ));
        arrayListMinimarket.add(new Store(
                "Indomaret",
                "https://getdiskon.com/images/uploads/brand/1495787170indomaret.png"
        ));
        arrayListMinimarket.add(new Store(
                "Alfamart",
                "http://1.bp.blogspot.com/-suhKR4cpxXY/Uyi8baw_j9I/AAAAAAAAAKU/ZuhmUEA0DFU/s1600/alfamart.jpg"
        ));

        // This group holds a single store, so callers iterating it see one element.
        arrayListMedis.add(new Store(
                "Kimia Farma",
                "http://www.dyasmitra.com/wp-content/uploads/2015/03/PT.-Kimia-Farma-Persero-Tbk.jpg"
        ));
    }


    //supermarket
    public ArrayList<Store> getArrayListSupermarket() {
        // Copying means later edits to the returned list never reach the stored group. The Store
        // objects themselves are shared.
        return new ArrayList<>(arrayListSupermarket);
    }

    public ArrayList<Store> getArrayListMedis() {
        // Returns a one-element copy, given the single store added in the constructor.
        return new ArrayList<>(arrayListMedis);
    }

    public ArrayList<Store> getArrayListMinimarket() {
        // Returns a five-element copy in insertion order.
        return new ArrayList<>(arrayListMinimarket);
    }
}
