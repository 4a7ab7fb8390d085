/*
 * Routes to two document screens, the document-submission list and the upload screen, through one
 * instance that the holder class creates on the first getInstance call.
 */
package co.id.evdavel.dedriver.Modules.PenyerahanDokumen.Wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.PenyerahanDokumenActivity;
import co.id.evdavel.dedriver.Views.Activities.UploadDocumentActivity;

public class PenyerahanDokumenWireframe {

    public static PenyerahanDokumenWireframe getInstance(){
        return SingleTonHelper.INSTANCE;
    }

    private PenyerahanDokumenWireframe(){}

    public void toView(Context context){
        Intent intent = new Intent(context, PenyerahanDokumenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes the document kind as a string extra under the key "TIPE"; the new-task flag again
     * lets a non-activity caller start the screen.
     */
    public void toUploadDocumentView(Context context, String tipe){
        Intent intent = new Intent(context, UploadDocumentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TIPE", tipe);
        context.startActivity(intent);
    }

    private static class SingleTonHelper{
        private static final PenyerahanDokumenWireframe INSTANCE = new PenyerahanDokumenWireframe();
    }
}
