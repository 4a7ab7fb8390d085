/*
 * Launches the BPJS activity from the context passed to the constructor.
 */
package co.id.evdavel.dedriver.Modules.DePayment.bpjs.wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DePayment.BpjsView;

public class BpjsWireframe {
    Context context;

    public BpjsWireframe(Context context) {
        this.context = context;
    }

    public void toView() {
        Intent intent = new Intent(context, BpjsView.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity context such as the
        // application context, which Android otherwise rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
