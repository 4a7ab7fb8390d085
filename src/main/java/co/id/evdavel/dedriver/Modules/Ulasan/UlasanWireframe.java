/*
 * Opens the review screen from any context through one shared instance; the holder class defers
 * its creation to the first getInstance call, and toView sets NEW_TASK for callers outside an
 * activity.
 */
package co.id.evdavel.dedriver.Modules.Ulasan;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.UlasanActivity;

public class UlasanWireframe {

    public static UlasanWireframe getInstance(){
        return UlasanWireframe.SingleTonHelper.INSTANCE;
    }

    private UlasanWireframe(){}

    public void toView(Context context){
        Intent intent = new Intent(context, UlasanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static class SingleTonHelper{
        private static final UlasanWireframe INSTANCE = new UlasanWireframe();
    }
}
