/*
 * Launches DeShop screens from a caller-supplied Context through one lazily created instance. Each
 * method builds an explicit Intent, sets NEW_TASK so a non-Activity context can start it, and
 * calls startActivity. Activities outside the DeShop package get the extra TYPE deshop, and those
 * inside it get no extra at all. No state is kept, so the calls can come in any order.
 */
package co.id.evdavel.dedriver.Modules.DeShop;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodUnggahFotoActivity;
import co.id.evdavel.dedriver.Views.Activities.DeShop.DeshopDetailBelanjaActivity;
import co.id.evdavel.dedriver.Views.Activities.DeShop.DeshopDetailBelanjaCountdownActivity;
import co.id.evdavel.dedriver.Views.Activities.DeShop.DeshopDetailPesananSelesaiActivity;
import co.id.evdavel.dedriver.Views.Activities.DeShop.DeshopPesananMasukActivity;
import co.id.evdavel.dedriver.Views.Activities.KonfirmasiHargaActivity;
import co.id.evdavel.dedriver.Views.Activities.MulaiPekerjaanActivity;
import co.id.evdavel.dedriver.Views.Activities.NotifikasiTerimaPesananActivity;
import co.id.evdavel.dedriver.Views.Activities.SelesaiPekerjaanActivity;
import co.id.evdavel.dedriver.Views.Activities.StrukPembayaranActivity;

public class DeshopWireframe {

    /**
     * The private constructor leaves getInstance as the only way to obtain the object.
     */
    private DeshopWireframe() {
    }

    /**
     * Returns the instance that SingleTonHelper creates once, when that holder class is first
     * loaded.
     */
    public static DeshopWireframe getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    public void toDetailPesananSelesaiView(Context context) {
        Intent intent = new Intent(context, DeshopDetailPesananSelesaiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void toPesananMasukView(Context context) {
        Intent intent = new Intent(context, DeshopPesananMasukActivity.class);
        // NEW_TASK plus CLEAR_TASK removes every activity already in the task, so
        // DeshopPesananMasukActivity starts as its only activity and Back leaves the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Both receipt methods here open StrukPembayaranActivity with TYPE deshop as the only extra.
     */
    public void toStrukPembayaranTunaiView(Context context) {
        Intent intent = new Intent(context, StrukPembayaranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deshop");
        context.startActivity(intent);
    }

    public void toStrukPembayaranDesaldoView(Context context) {
        Intent intent = new Intent(context, StrukPembayaranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deshop");
        context.startActivity(intent);
    }

    public void toNotifikasiPesananDiterimaView(Context context) {
        Intent intent = new Intent(context, NotifikasiTerimaPesananActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deshop");
        context.startActivity(intent);
    }

    public void toMulaiPekerjaanView(Context context) {
        Intent intent = new Intent(context, MulaiPekerjaanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deshop");
        context.startActivity(intent);
    }

    public void toSelesaiPekerjaanView(Context context) {
        Intent intent = new Intent(context, SelesaiPekerjaanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deshop");
        context.startActivity(intent);
    }

    /**
     * Reuses the DeFood photo upload activity, with TYPE deshop as its sole extra.
     */
    public void toUnggahFotoView(Context context) {
        Intent intent = new Intent(context, DefoodUnggahFotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", "deshop");
        context.startActivity(intent);
    }

    public void toDetailBelanjaCountdownView(Context context) {
        // This activity lives in the DeShop package, so it is launched without a TYPE extra.
        Intent intent = new Intent(context, DeshopDetailBelanjaCountdownActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void toDetailBelanjaView(Context context) {
        Intent intent = new Intent(context, DeshopDetailBelanjaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void toKonfirmasiHargaView(Context context) {
        Intent intent = new Intent(context, KonfirmasiHargaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // KonfirmasiHargaActivity sits outside the DeShop package and so receives TYPE deshop,
        // like the other activities launched here from outside that package.
        intent.putExtra("TYPE", "deshop");
        context.startActivity(intent);
    }

    /**
     * The JVM initialises this static holder on first access, which gives lazy, single creation
     * without explicit locking.
     */
    private static class SingleTonHelper {
        private static final DeshopWireframe INSTANCE = new DeshopWireframe();
    }

}
