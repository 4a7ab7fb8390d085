/*
 * Starts each DeRide screen from a caller-supplied Context through one shared instance. Every
 * method builds an explicit Intent, sets flags that include NEW_TASK so a non-Activity context can
 * launch it, attaches any extras and calls startActivity. The instance keeps no state between
 * calls, so the methods can be called in any order.
 */
package co.id.evdavel.dedriver.Modules.DeRide;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DeRide.DeRideDetailPesananSelesaiActivity;
import co.id.evdavel.dedriver.Views.Activities.DeRide.DeRideMulaiPekerjaanView;
import co.id.evdavel.dedriver.Views.Activities.DeRide.DeRidePesananMasuk;
import co.id.evdavel.dedriver.Views.Activities.NotifikasiTerimaPesananActivity;
import co.id.evdavel.dedriver.Views.Activities.StrukPembayaranActivity;

public class DeRideWireframe {

    /**
     * SingleToHelper creates the instance once, when that holder class is first loaded on the
     * first call here.
     */
    public static DeRideWireframe getInstance() {
        return SingleToHelper.INSTANCE;
    }

    private static class SingleToHelper {
        private static final DeRideWireframe INSTANCE = new DeRideWireframe();
    }

    public void toPesananMasukView(Context context, String idTransaksi, String servie) {
        Intent intent = new Intent(context, DeRidePesananMasuk.class);
        // setFlags replaces all earlier flags. NEW_TASK with CLEAR_TASK drops the whole existing
        // task, so DeRidePesananMasuk becomes its only activity and Back has nothing to return to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Both strings go in under the keys idTransaksi and servie exactly as given, including
        // null.
        intent.putExtra("idTransaksi", idTransaksi);
        intent.putExtra("servie", servie);
        context.startActivity(intent);
    }

    public void toNotificationPesananDiterimaView(Context context, boolean isAutoBid) {
        Intent intent = new Intent(context, NotifikasiTerimaPesananActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The TYPE extra is deride here, while DeshopWireframe sends deshop under the same key to
        // this same activity.
        intent.putExtra("TYPE", "deride");
        intent.putExtra("isAutoBid", isAutoBid);
        context.startActivity(intent);
    }

    public void toMulaiPekerjaanView(Context context, boolean isPickup) {
        Intent intent = new Intent(context, DeRideMulaiPekerjaanView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deride");
        intent.putExtra("isPickup", isPickup);
        context.startActivity(intent);
    }

    public void toStrukPembayaranTunaiView(Context context) {
        Intent intent = new Intent(context, StrukPembayaranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deride");
        context.startActivity(intent);
    }

    /**
     * json is passed unparsed as a string extra under JSON, next to the from extra.
     */
    public void toDetailPesananView(Context context, String json, String from) {
        Intent intent = new Intent(context, DeRideDetailPesananSelesaiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("JSON", json);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
