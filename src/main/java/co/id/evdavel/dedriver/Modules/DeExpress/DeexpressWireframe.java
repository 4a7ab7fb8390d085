/*
 * Starts each screen of the deexpress order flow from any Context, putting into the intent the
 * order id, JSON text or flags that each screen expects. Callers reach it through getInstance,
 * which returns one shared instance held by a nested holder class; the instance keeps no state
 * between calls. Every launch adds FLAG_ACTIVITY_NEW_TASK, so a service or application context can
 * start these screens. Screens outside the DeExpress package also receive TYPE set to deexpress,
 * which marks the flow they are serving.
 */
package co.id.evdavel.dedriver.Modules.DeExpress;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressDetailPesananActivity;
import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressDetailPesananSelesaiActivity;
import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressInformasiPenerimaActivity;
import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressPesananMasukActivity;
import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressSelesaiPekerjaanActivity;
import co.id.evdavel.dedriver.Views.Activities.MulaiPekerjaanActivity;
import co.id.evdavel.dedriver.Views.Activities.NotifikasiTerimaPesananActivity;
import co.id.evdavel.dedriver.Views.Activities.StrukPembayaranActivity;

public class DeexpressWireframe {


    private DeexpressWireframe() {
    }

    /**
     * The holder class is loaded only on the first call, so the instance is built lazily, and
     * class initialisation runs once even when several threads call at the same moment.
     */
    public static DeexpressWireframe getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    /**
     * The caller passes order data already serialised as JSON text, and it travels under the extra
     * key JSON.
     */
    public void toDetailPesananSelesaiView(Context context, String json) {
        Intent intent = new Intent(context, DeexpressDetailPesananSelesaiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("JSON", json);
        context.startActivity(intent);
    }

    public void toPesananMasukView(Context context, String idTransaksi) {
        Intent intent = new Intent(context, DeexpressPesananMasukActivity.class);
        // NEW_TASK combined with CLEAR_TASK empties the task before this screen starts, so the
        // incoming-order screen becomes its root and Back does not return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("idTransaksi", idTransaksi);
        context.startActivity(intent);
    }

    /**
     * Only the TYPE extra is sent, so no amount or order id travels in this intent.
     */
    public void toStrukPembayaranTunaiView(Context context) {
        Intent intent = new Intent(context, StrukPembayaranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deexpress");
        context.startActivity(intent);

    }

    /**
     * The intent carries TYPE alone and names the same receipt activity.
     */
    public void toStrukPembayaranDesaldoView(Context context) {
        Intent intent = new Intent(context, StrukPembayaranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deexpress");
        context.startActivity(intent);

    }

    /**
     * isAutoBid is passed through unchanged as a boolean extra, next to TYPE.
     */
    public void toNotifikasiPesananDiterimaView(Context context, boolean isAutoBid) {
        Intent intent = new Intent(context, NotifikasiTerimaPesananActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deexpress");
        intent.putExtra("isAutoBid", isAutoBid);
        context.startActivity(intent);
    }

    /**
     * isPickup travels as a boolean extra next to TYPE. No order id is sent to the start-work
     * screen.
     */
    public void toMulaiPekerjaanView(Context context, boolean isPickup) {
        Intent intent = new Intent(context, MulaiPekerjaanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deexpress");
        intent.putExtra("isPickup", isPickup);
        context.startActivity(intent);

    }

    /**
     * Starts the deexpress finish screen with no extras, stacked on the current task.
     */
    public void toSelesaiPekerjaanView(Context context) {
        Intent intent = new Intent(context, DeexpressSelesaiPekerjaanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the detail screen with no extras.
     */
    public void toDetailPesananView(Context context) {
        Intent intent = new Intent(context, DeexpressDetailPesananActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * idTransaksi uses the same key as in toPesananMasukView, but this launch keeps the existing
     * task instead of clearing it.
     */
    public void toInformasiPenerimaView(Context context, String idTransaksi) {
        Intent intent = new Intent(context, DeexpressInformasiPenerimaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("idTransaksi", idTransaksi);
        context.startActivity(intent);
    }

    /**
     * Holding the instance in a nested class defers its construction until getInstance first reads
     * INSTANCE.
     */
    private static class SingleTonHelper {
        private static final DeexpressWireframe INSTANCE = new DeexpressWireframe();
    }
}
