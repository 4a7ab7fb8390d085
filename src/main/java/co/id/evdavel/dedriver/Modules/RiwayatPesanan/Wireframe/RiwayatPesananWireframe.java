/*
 * Opens the order-history screen with a type string, using one instance that the holder class
 * creates lazily.
 */
package co.id.evdavel.dedriver.Modules.RiwayatPesanan.Wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.RiwayatPesananActivity;

public class RiwayatPesananWireframe {
    public static RiwayatPesananWireframe getInstance(){
        return RiwayatPesananWireframe.SingleTonHelper.INSTANCE;
    }

    private RiwayatPesananWireframe(){}

    public void toView(Context ctx, String type){
        Intent intent = new Intent(ctx, RiwayatPesananActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra key is "TYPE", spelled unlike the "TIPE" key of the upload-document route, so
        // each receiving screen must read its own key.
        intent.putExtra("TYPE", type);
        ctx.startActivity(intent);
    }

    private static class SingleTonHelper{
        private static final RiwayatPesananWireframe INSTANCE = new RiwayatPesananWireframe();
    }
}
