/*
 * Opens the transfer-confirmation screen through a single shared instance, which the holder class
 * builds thread-safely on the first getInstance call.
 */
package co.id.evdavel.dedriver.Modules.KonfirmasiTransfer.Wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.KonfirmasiTransferActivity;

public class KonfirmasiTrasnferWireframe {
    public static KonfirmasiTrasnferWireframe getInstance(){
        return KonfirmasiTrasnferWireframe.SingleTonHelper.INSTANCE;
    }

    private KonfirmasiTrasnferWireframe(){}

    public void toView(Context context){
        Intent intent = new Intent(context, KonfirmasiTransferActivity.class);
        // Android requires this flag when startActivity is called from a context that is not an
        // activity, such as a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static class SingleTonHelper{
        private static final KonfirmasiTrasnferWireframe INSTANCE = new KonfirmasiTrasnferWireframe();
    }
}
