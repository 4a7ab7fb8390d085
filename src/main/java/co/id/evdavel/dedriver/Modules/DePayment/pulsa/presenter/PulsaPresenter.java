/*
 * Presenter for the Pulsa screen that stores the caller's context and view and creates a
 * PulsaWireframe from that context.
 */
package co.id.evdavel.dedriver.Modules.DePayment.pulsa.presenter;

import android.content.Context;

import co.id.evdavel.dedriver.Modules.DePayment.pulsa.PulsaModuleInterface;
import co.id.evdavel.dedriver.Modules.DePayment.pulsa.view.PulsaViewInterface;
import co.id.evdavel.dedriver.Modules.DePayment.pulsa.wireframe.PulsaWireframe;

public class PulsaPresenter implements PulsaModuleInterface {
    Context context;
    PulsaViewInterface viewInterface;
    PulsaWireframe wireframe;

    public PulsaPresenter(Context context, PulsaViewInterface viewInterface) {
        this.context = context;
        this.viewInterface = viewInterface;
        // The wireframe receives the same context, so any launch it performs starts from the
        // presenter's caller.
        wireframe = new PulsaWireframe(context);
    }

    @Override
    public void toView() {

    }
}
