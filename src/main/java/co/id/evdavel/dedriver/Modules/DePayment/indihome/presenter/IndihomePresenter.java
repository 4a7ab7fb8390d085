/*
 * Presenter for the Indihome screen that stores the caller's context and view and creates an
 * IndihomeWireframe able to launch the Indihome activity.
 */
package co.id.evdavel.dedriver.Modules.DePayment.indihome.presenter;

import android.content.Context;

import co.id.evdavel.dedriver.Modules.DePayment.indihome.IndihomeModuleInterface;
import co.id.evdavel.dedriver.Modules.DePayment.indihome.view.IndihomeViewInterface;
import co.id.evdavel.dedriver.Modules.DePayment.indihome.wireframe.IndihomeWireframe;

public class IndihomePresenter implements IndihomeModuleInterface {
    Context context;
    IndihomeViewInterface viewInterface;
    IndihomeWireframe wireframe;

    public IndihomePresenter(Context context, IndihomeViewInterface viewInterface) {
        this.context = context;
        this.viewInterface = viewInterface;
        // The wireframe shares the presenter's context, so its launches start from the same
        // caller.
        wireframe = new IndihomeWireframe(context);
    }
}
