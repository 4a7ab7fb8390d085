/*
 * Presenter for the BPJS screen that keeps the caller's context and view reference and builds its
 * own wireframe, the object able to launch the BPJS activity.
 */
package co.id.evdavel.dedriver.Modules.DePayment.bpjs.presenter;

import android.content.Context;

import co.id.evdavel.dedriver.Modules.DePayment.bpjs.BpjsModuleInterface;
import co.id.evdavel.dedriver.Modules.DePayment.bpjs.view.BpjsViewInterface;
import co.id.evdavel.dedriver.Modules.DePayment.bpjs.wireframe.BpjsWireframe;

public class BpjsPresenter implements BpjsModuleInterface {
    Context context;
    BpjsViewInterface viewInterface;
    BpjsWireframe wireframe;

    public BpjsPresenter(Context context, BpjsViewInterface viewInterface) {
        this.context = context;
        this.viewInterface = viewInterface;
        // The wireframe gets the same context, so any launch it makes starts from the presenter's
        // caller.
        wireframe = new BpjsWireframe(context);
    }

    @Override
    public void toView() {

    }
}
