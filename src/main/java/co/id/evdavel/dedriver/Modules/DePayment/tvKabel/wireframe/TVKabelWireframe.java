/*
 * Opens the TVKabelView activity from the context given at construction. The context is stored and
 * reused on every toView call.
 */
package co.id.evdavel.dedriver.Modules.DePayment.tvKabel.wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DePayment.TVKabelView;

public class TVKabelWireframe {

    Context context;

    public TVKabelWireframe(Context context) {
        this.context = context;
    }

    public void toView() {
        Intent intent = new Intent(context, TVKabelView.class);
        // NEW_TASK lets startActivity run from a non-Activity context, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
