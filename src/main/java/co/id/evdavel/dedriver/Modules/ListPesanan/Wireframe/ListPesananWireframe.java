/*
 * Opens the order-list screen; getInstance hands out one instance, which the nested holder class
 * creates lazily when it is first requested.
 */
package co.id.evdavel.dedriver.Modules.ListPesanan.Wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.ListPesananActivity;

public class ListPesananWireframe {

    public static ListPesananWireframe getInstance(){
        return ListPesananWireframe.SingleTonHelper.INSTANCE;
    }

    private ListPesananWireframe(){}

    public void toView(Context context){
        Intent intent = new Intent(context, ListPesananActivity.class);
        // setFlags replaces any earlier flags; NEW_TASK lets a non-activity context start the
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static class SingleTonHelper{
        private static final ListPesananWireframe INSTANCE = new ListPesananWireframe();
    }
}
