/*
 * Fills a list with eight transactions at construction and returns that list from getTransaksi
 * without copying it. Changes a caller makes therefore show up in later calls on the same
 * instance.
 */
package co.id.evdavel.dedriver.Entities.List.DeSaldo;

import co.id.evdavel.dedriver.Entities.Model.TransaksiDeSaldoModel;
import co.id.evdavel.dedriver.R;

import java.util.ArrayList;

public class PengeluaranList {

    ArrayList<TransaksiDeSaldoModel> transaksi = new ArrayList<>();

    public PengeluaranList(){

        // All eight entries are identical, so position in the list is the only thing that tells
        // them apart, and a lookup by field values matches every one. Amounts are dot-grouped
        // strings such as "30.000", not numbers.
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_de_shop_circle_red,"Alfamart","#000123","30.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_de_shop_circle_red,"Alfamart","#000123","30.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_de_shop_circle_red,"Alfamart","#000123","30.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_de_shop_circle_red,"Alfamart","#000123","30.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_de_shop_circle_red,"Alfamart","#000123","30.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_de_shop_circle_red,"Alfamart","#000123","30.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_de_shop_circle_red,"Alfamart","#000123","30.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_de_shop_circle_red,"Alfamart","#000123","30.000","11 Juli 2017, 13:23"));
    }

    public ArrayList<TransaksiDeSaldoModel> getTransaksi() {
        return transaksi;
    }
}
