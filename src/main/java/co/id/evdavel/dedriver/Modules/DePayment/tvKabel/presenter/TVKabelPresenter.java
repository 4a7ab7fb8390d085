/*
 * Wires a TV kabel view callback and a TVKabelWireframe together around one shared context.
 * TVKabelPresenter fulfils TVKabelModuleInterface, and screen launches go through its wireframe.
 */
package co.id.evdavel.dedriver.Modules.DePayment.tvKabel.presenter;

import android.content.Context;

import co.id.evdavel.dedriver.Modules.DePayment.tvKabel.TVKabelModuleInterface;
import co.id.evdavel.dedriver.Modules.DePayment.tvKabel.view.TVKabelViewInterface;
import co.id.evdavel.dedriver.Modules.DePayment.tvKabel.wireframe.TVKabelWireframe;

public class TVKabelPresenter implements TVKabelModuleInterface {

    TVKabelViewInterface viewInterface;
    TVKabelWireframe wireframe;
    Context context;

    public TVKabelPresenter(Context context, TVKabelViewInterface viewInterface) {
        this.context = context;
        this.viewInterface = viewInterface;
        // The wireframe gets the presenter's own context, so launches use whatever context the
        // caller supplied.
        wireframe = new TVKabelWireframe(context);
    }

    @Override
    public void toView() {

    }
}
