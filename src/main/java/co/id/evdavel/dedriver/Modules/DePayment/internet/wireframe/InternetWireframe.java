/*
 * Launches the internet activity from the context passed to the constructor.
 */
package co.id.evdavel.dedriver.Modules.DePayment.internet.wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DePayment.InternetView;

public class InternetWireframe {
    Context context;

    public InternetWireframe(Context context) {
        this.context = context;
    }

    public void toView() {
        Intent intent = new Intent(context, InternetView.class);
        // The new-task flag allows starting from a non-activity context, which Android otherwise
        // rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
