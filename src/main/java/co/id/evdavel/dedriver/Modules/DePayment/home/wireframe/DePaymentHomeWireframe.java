/*
 * Starts the payment home activity and routes to the history screen and the six category screens.
 * The home screen is launched here with a direct intent. Each other target is reached by creating
 * that module's wireframe with this same context and calling its toView, so each screen's launch
 * details stay in its own module. No state is kept besides the context.
 */
package co.id.evdavel.dedriver.Modules.DePayment.home.wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Modules.DePayment.bpjs.wireframe.BpjsWireframe;
import co.id.evdavel.dedriver.Modules.DePayment.history.HistoryWireframe;
import co.id.evdavel.dedriver.Modules.DePayment.indihome.wireframe.IndihomeWireframe;
import co.id.evdavel.dedriver.Modules.DePayment.internet.wireframe.InternetWireframe;
import co.id.evdavel.dedriver.Modules.DePayment.listrik.wireframe.ListrikWireframe;
import co.id.evdavel.dedriver.Modules.DePayment.pulsa.wireframe.PulsaWireframe;
import co.id.evdavel.dedriver.Modules.DePayment.tvKabel.wireframe.TVKabelWireframe;
import co.id.evdavel.dedriver.Views.Activities.DePayment.DePaymentHomeView;

public class DePaymentHomeWireframe {
    Context context;

    public DePaymentHomeWireframe(Context context) {
        this.context = context;
    }

    public void toView() {
        Intent intent = new Intent(context, DePaymentHomeView.class);
        // The new-task flag allows a launch from a non-activity context, which Android otherwise
        // rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void toHistory() {
        // A fresh wireframe per call is cheap because it holds only the context, so nothing
        // carries over between launches.
        new HistoryWireframe(context).toView();
    }

    public void pulsa() {
        new PulsaWireframe(context).toView();
    }

    public void listrik() {
        new ListrikWireframe(context).toView();
    }

    public void bpjs() {
        new BpjsWireframe(context).toView();
    }

    public void indihome() {
        new IndihomeWireframe(context).toView();
    }

    public void internet() {
        new InternetWireframe(context).toView();
    }

    public void tvKabel() {
        new TVKabelWireframe(context).toView();
    }
}
