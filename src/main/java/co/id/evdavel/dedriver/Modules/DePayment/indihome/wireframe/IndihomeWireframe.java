/*
 * Launches the Indihome activity from the context passed to the constructor.
 */
package co.id.evdavel.dedriver.Modules.DePayment.indihome.wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DePayment.IndihomeView;

public class IndihomeWireframe {
    Context context;

    public IndihomeWireframe(Context context) {
        this.context = context;
    }

    public void toView() {
        Intent intent = new Intent(context, IndihomeView.class);
        // The new-task flag allows starting from a non-activity context, which Android otherwise
        // rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
