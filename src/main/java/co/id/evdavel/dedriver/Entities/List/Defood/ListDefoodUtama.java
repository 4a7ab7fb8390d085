/*
 * Supplies food category data. The constructor adds twenty-four entries, each pairing a display
 * name with a remote image address, and getArrayList hands back that same list. Nothing here loads
 * images or checks addresses; the strings pass through unchanged, so any loading or failure
 * handling happens wherever the list is consumed. Each instance builds its own list and shares no
 * state with other instances.
 */
package co.id.evdavel.dedriver.Entities.List.Defood;

import co.id.evdavel.dedriver.Entities.Model.Defood.KategoriModel;

import java.util.ArrayList;

public class ListDefoodUtama {
    /**
     * This field is package-private, so classes in this package can change it directly as well as
     * through the getter. Insertion order is the order callers see.
     */
    ArrayList<KategoriModel> arrayList = new ArrayList<>();

    /**
     * Entries are added in a fixed sequence, so get(0) always returns the first category. Names
     * are never checked for uniqueness and vary in case (one is all lowercase), so compare them
     * exactly as written.
     */
    public ListDefoodUtama(){
        // Some addresses use http and others https, and the list stores each one exactly as
        // written.
        arrayList.add(new KategoriModel("Lalapan","https://igx.4sqi.net/img/general/200x200/68505337_HeUFnhaW4yb3Nl7D4nI5I3YVVEuRE_hhYZqgwXA_cyY.jpg"));
        arrayList.add(new KategoriModel("Aneka Nasi","https://www.femina.co.id/images/images_article/004_001_1463_thumb.jpg"));
        arrayList.add(new KategoriModel("Ayam & Bebek","https://b.zmtcdn.com/data/reviews_photos/423/9fe285acbb0d7db147cc696a37330423_1498048230.jpg"));
        arrayList.add(new KategoriModel("Bakso","https://b.zmtcdn.com/data/pictures/chains/0/18343450/fea1dad9455a45c4891f8d6546df7bd8.jpg"));
        arrayList.add(new KategoriModel("Chinese Food","http://igx.4sqi.net/img/general/200x200/60711821_EKgfVPcTef_GRHAJcb9Fupp3hJJj2EL9JeeULBd8wcQ.jpg"));
        // This image address is repeated for a later category, and one other pair below also
        // shares an address, so an image alone does not identify a category.
        arrayList.add(new KategoriModel("Japanese Food","https://b.zmtcdn.com/data/pictures/8/17841648/55894f28e6373cdc623a8472927c7fbb.jpg"));
        arrayList.add(new KategoriModel("Korean Food","https://igx.4sqi.net/img/general/200x200/9296199_aPJfeo6gEyMLz-nuEWxXL6CHT8b3VIUh182P6mprkTw.jpg"));
        arrayList.add(new KategoriModel("Middle Eastern","http://igx.4sqi.net/img/general/200x200/132835072_f70lvvlCCWH4XvUh6J0Bvz_GQky08c4-AN3-_MtVd9I.jpg"));
        arrayList.add(new KategoriModel("Western Food","http://igx.4sqi.net/img/general/200x200/59631808_m5eQthXAx5t175iXunGbFfKme8X6r818AVRJr1gHPhA.jpg"));
        arrayList.add(new KategoriModel("Sea Food","http://i.pinimg.com/736x/fe/b1/fd/feb1fd02f96a973217a2fafc03858cb5--seafood-dishes-seafood-recipes.jpg"));
        arrayList.add(new KategoriModel("Fast Food","https://i.pinimg.com/736x/c7/07/15/c70715bff1e8da1d1ea1de98fe48fbad--healthy-fast-food-options-fast-foods.jpg"));
        arrayList.add(new KategoriModel("Bakmie","https://b.zmtcdn.com/data/reviews_photos/371/4331c8aa0ca35fb0bd842f23083a3371_1499181488.jpg"));
        arrayList.add(new KategoriModel("Roti","http://images.detik.com/content/2011/03/02/766/roti2-ts-dlm.jpg"));
        arrayList.add(new KategoriModel("Sweet Dessert","https://igx.4sqi.net/img/general/200x200/9296199_aPJfeo6gEyMLz-nuEWxXL6CHT8b3VIUh182P6mprkTw.jpg"));
        arrayList.add(new KategoriModel("jajanan","https://ecs7.tokopedia.net/img/cache/200-square/product-1/2015/11/29/5135003/5135003_1fa924dd-213c-42aa-aff6-06c954235879.jpg"));
        arrayList.add(new KategoriModel("Sate","https://igx.4sqi.net/img/general/200x200/134751554_SEe1yDoioPkiyZGRvl63VAQmU_vOFlTkuT-9lFrDfZ4.png"));
        arrayList.add(new KategoriModel("Pizza & Pasta","https://b.zmtcdn.com/data/pictures/chains/0/16737360/1e72748250f72350259d575d7e00d2cb.jpg"));
        arrayList.add(new KategoriModel("Donat","https://3.bp.blogspot.com/-BiwqySBK-mM/V2FKJdTrFBI/AAAAAAAAAb0/4DYVeBXzedMwHxMfPmMt0z8ixwdMlmRawCLcB/s200-c/resep%2Bdonat.jpg"));
        arrayList.add(new KategoriModel("Burger","https://i.pinimg.com/736x/d8/fc/17/d8fc17e958bd70dcdb63bb887a43c5d8--chili-s-beef-burgers.jpg"));
        arrayList.add(new KategoriModel("Terang Bulan","https://igx.4sqi.net/img/general/200x200/5530679_BBd97V3fsxeRl1y9UZ0Y8MDeDiBAe86lisIaTnrXCMs.jpg"));
        arrayList.add(new KategoriModel("Martabak","https://b.zmtcdn.com/data/reviews_photos/f05/b0035b35e2c68f88767349586341cf05_1483770717.jpg"));
        arrayList.add(new KategoriModel("Street Food","https://b.zmtcdn.com/data/pictures/8/17841648/55894f28e6373cdc623a8472927c7fbb.jpg"));
        arrayList.add(new KategoriModel("Coffee","https://b.zmtcdn.com/data/pictures/chains/3/7400103/bbbfa84602571fb94cd0e7d8b982aa30.jpg"));
        arrayList.add(new KategoriModel("Minuman","https://images.detik.com/visual/2016/12/11/cc655c1e-2c03-4eff-af4a-8df585fbb9bb_11.jpg"));
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes what later calls
     * on this instance return.
     */
    public ArrayList<KategoriModel> getArrayList() {
        return arrayList;
    }
}
