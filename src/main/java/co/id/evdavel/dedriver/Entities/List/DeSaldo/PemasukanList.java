/*
 * Fills a list with eight "Top Up" transactions when constructed and returns that list as is from
 * getTransaksi. Each new instance rebuilds its own list, so two instances never share entries.
 */
package co.id.evdavel.dedriver.Entities.List.DeSaldo;

import co.id.evdavel.dedriver.Entities.Model.TransaksiDeSaldoModel;
import co.id.evdavel.dedriver.R;

import java.util.ArrayList;

public class PemasukanList {

    ArrayList<TransaksiDeSaldoModel> transaksi = new ArrayList<>();

    public PemasukanList(){

        // Amounts are strings with dots grouping the digits, so Double.parseDouble("200.000")
        // gives 200.0; the dots must be removed before any arithmetic. All eight entries share one
        // icon, label, code and timestamp, and only the amount differs.
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_topup,"Top Up","#000113","200.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_topup,"Top Up","#000113","150.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_topup,"Top Up","#000113","300.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_topup,"Top Up","#000113","150.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_topup,"Top Up","#000113","220.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_topup,"Top Up","#000113","200.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_topup,"Top Up","#000113","150.000","11 Juli 2017, 13:23"));
        transaksi.add(new TransaksiDeSaldoModel(R.drawable.ic_topup,"Top Up","#000113","100.000","11 Juli 2017, 13:23"));
    }

    public ArrayList<TransaksiDeSaldoModel> getTransaksi() {
        return transaksi;
    }
}
