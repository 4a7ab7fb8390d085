/*
 * Opens the partnership-application screen from any context, using a single instance that the JVM
 * creates once, when getInstance first loads the holder class.
 */
package co.id.evdavel.dedriver.Modules.PengajuanKemitraan.Wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.PengajuanKemitraanActivity;

public class PengajuanKemitraanWireframe {
    public static PengajuanKemitraanWireframe getInstance(){
        return PengajuanKemitraanWireframe.SingleTonHelper.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PengajuanKemitraanWireframe(){}

    public void toView(Context context){
        Intent intent = new Intent(context, PengajuanKemitraanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static class SingleTonHelper{
        private static final PengajuanKemitraanWireframe INSTANCE = new PengajuanKemitraanWireframe();
    }
}
