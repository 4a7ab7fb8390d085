/*
 * Launches the payment history activity from the context passed to the constructor.
 */
package co.id.evdavel.dedriver.Modules.DePayment.history;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.DePayment.DepaymentHistoryView;

public class HistoryWireframe {
    Context context;

    public HistoryWireframe(Context context) {
        this.context = context;
    }

    public void toView() {
        Intent intent = new Intent(context, DepaymentHistoryView.class);
        // The new-task flag lets this launch run from a non-activity context, which Android
        // otherwise rejects with an exception.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
