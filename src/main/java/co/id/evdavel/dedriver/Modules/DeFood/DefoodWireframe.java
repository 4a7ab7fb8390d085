/*
 * Starts each screen of the defood order flow from any Context. It follows the deexpress launcher,
 * but sets TYPE to defood and adds screens for photo upload, price confirmation and a countdown
 * detail view. getInstance returns one shared, stateless instance kept in a nested holder class.
 * The incoming-order, start-work and finish-work launches clear the whole task before starting.
 * The other launches only add FLAG_ACTIVITY_NEW_TASK, which stacks the screen and allows
 * non-activity contexts to start it.
 */
package co.id.evdavel.dedriver.Modules.DeFood;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DeFood.DeFoodMulaiPekerjaanView;
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodDetailPesananActivity;
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodDetailPesananCountdownActivity;
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodKonfirmasiHargaActivity;
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodPesananDetailSelesaiActivity;
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodPesananMasukActivity;
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodUnggahFotoActivity;
import co.id.evdavel.dedriver.Views.Activities.NotifikasiTerimaPesananActivity;
import co.id.evdavel.dedriver.Views.Activities.SelesaiPekerjaanActivity;
import co.id.evdavel.dedriver.Views.Activities.StrukPembayaranActivity;

public class DefoodWireframe {


    private DefoodWireframe() {

    }

    /**
     * Lazy single instance: the holder class creates it the first time INSTANCE is read.
     */
    public static DefoodWireframe getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    /**
     * Order data arrives as JSON text and is put under the extra key JSON for the finished-order
     * screen.
     */
    public void toDetailPesananSelesaiView(Context context, String json) {
        Intent intent = new Intent(context, DefoodPesananDetailSelesaiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("JSON", json);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TASK together with NEW_TASK removes the screens already in the task, so the
     * incoming-order screen starts as the root and Back cannot reach older screens.
     */
    public void toPesananMasukView(Context context, String idTransaksi) {
        Intent intent = new Intent(context, DefoodPesananMasukActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("idTransaksi", idTransaksi);
        context.startActivity(intent);
    }

    /**
     * Sends only TYPE set to defood. No amount or order id is included.
     */
    public void toStrukPembayaranTunaiView(Context context) {
        Intent intent = new Intent(context, StrukPembayaranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "defood");
        context.startActivity(intent);

    }

    /**
     * The intent carries only TYPE and targets the same receipt activity.
     */
    public void toStrukPembayaranDesaldoView(Context context) {
        Intent intent = new Intent(context, StrukPembayaranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "defood");
        context.startActivity(intent);

    }

    /**
     * isAutoBid travels as a boolean extra next to TYPE.
     */
    public void toNotifikasiPesananDiterimaView(Context context, boolean isAutoBid) {
        Intent intent = new Intent(context, NotifikasiTerimaPesananActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "defood");
        intent.putExtra("isAutoBid", isAutoBid);
        context.startActivity(intent);
    }

    /**
     * Puts no isFromAccept extra, so the started screen finds that key absent rather than false.
     */
    public void toMulaiPekerjaanView(Context context) {
        Intent intent = new Intent(context, DeFoodMulaiPekerjaanView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("TYPE", "defood");
        context.startActivity(intent);

    }

    /**
     * Same cleared-task launch as the one-argument overload, plus isFromAccept, which lets the
     * caller pass an explicit value for that key.
     */
    public void toMulaiPekerjaanView(Context context, boolean isFromAccept) {
        Intent intent = new Intent(context, DeFoodMulaiPekerjaanView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("TYPE", "defood");
        intent.putExtra("isFromAccept", isFromAccept);
        context.startActivity(intent);

    }

    /**
     * Targets the finish screen from the general Activities package and clears the task first, so
     * Back cannot reopen the start-work screen.
     */
    public void toSelesaiPekerjaanView(Context context) {
        Intent intent = new Intent(context, SelesaiPekerjaanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("TYPE", "defood");
        context.startActivity(intent);

    }

    /**
     * The photo upload screen receives TYPE set to defood and opens on top of the current task.
     */
    public void toUnggahFotoView(Context context) {
        Intent intent = new Intent(context, DefoodUnggahFotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "defood");
        context.startActivity(intent);
    }

    /**
     * Starts the countdown detail screen with no extras.
     */
    public void toDetailPesananCountdownView(Context context) {
        Intent intent = new Intent(context, DefoodDetailPesananCountdownActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the detail screen with no extras, stacked on the current task.
     */
    public void toDetailPesananView(Context context) {
        Intent intent = new Intent(context, DefoodDetailPesananActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the price confirmation screen with no extras.
     */
    public void toKonfirmasiHargaView(Context context) {
        Intent intent = new Intent(context, DefoodKonfirmasiHargaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The nested holder keeps construction out of DefoodWireframe's own class initialisation until
     * getInstance is called.
     */
    private static class SingleTonHelper {
        private static final DefoodWireframe INSTANCE = new DefoodWireframe();
    }
}
