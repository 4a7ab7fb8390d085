/*
 * Launches the Listrik activity from the context passed to the constructor.
 */
package co.id.evdavel.dedriver.Modules.DePayment.listrik.wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DePayment.ListrikView;

public class ListrikWireframe {
    Context context;

    public ListrikWireframe(Context context) {
        this.context = context;
    }

    public void toView() {
        Intent intent = new Intent(context, ListrikView.class);
        // The new-task flag allows starting from a non-activity context, which Android otherwise
        // rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
