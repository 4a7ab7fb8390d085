/*
 * Opens the PulsaView activity from the context given at construction. The context is stored and
 * reused on every toView call.
 */
package co.id.evdavel.dedriver.Modules.DePayment.pulsa.wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DePayment.PulsaView;

public class PulsaWireframe {

    Context context;

    public PulsaWireframe(Context context) {
        this.context = context;
    }

    public void toView(){
        Intent intent = new Intent(context, PulsaView.class);
        // NEW_TASK lets startActivity run from a non-Activity context, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
